/*
 * Shows the child news types of the parent passed in by DiscoveryRRKActivity and routes each tap
 * to a screen chosen from that child's fields. onCreate reads the parent NewsType to get pid,
 * builds the Handler, then loads children for that pid before initUI wraps them in the adapter. A
 * tapped row opens a web page, photo news, a business grid or a news list, in that order of
 * precedence.
 */
package com.brivovo.zzyzy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ab.view.pullview.AbPullListView;
import com.brivovo.zzyzy.adapter.DiscoveryRRKAddListAdapter;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;

import java.util.ArrayList;

public class DiscoveryRRKAddActivity extends BaseActivity {

    private AbPullListView discovery_rrk_add_listview;
    private ImageView discovery_rrk_add_back;
    private RelativeLayout discovery_rrk_add_rl;
    private Handler handler;
    private ProgressDialog pd;

    private NewsType nt;
    private ArrayList<NewsType> lists = new ArrayList<NewsType>();
    private DiscoveryRRKAddListAdapter myAdapter;
    private int page = 1;
    private int pagesize = 10;
    /**
     * Parent type id for the database query; it stays 0 when no NewsType extra was passed.
     */
    private int pid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取信息源列表ID
        nt = (NewsType) getIntent().getSerializableExtra("NewsType");
        if (null != nt) {
            // The parent's typeid becomes the pid of the children to load.
            pid = nt.getTypeid();
        }
        setContentView(R.layout.activity_discovery_rrkadd);
        // Only codes 0 and 1 are handled; any other code only dismisses the dialog.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (pd != null) {
                    pd.dismiss();
                }
                int flag = msg.what;
                if (flag == 0) {
                    Toast.makeText(DiscoveryRRKAddActivity.this, "数据加载异常！",
                            2).show();
                } else if (flag == 1) {
                    // 通知加载完数据
                    myAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        initData();
        initUI();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        lists.clear();
        // Children whose parent is pid are loaded; this must precede initUI, which hands this list
        // object to the adapter.
        lists = NewsTypeDB.queryTypeListById(pid);
    }

    /**
     * 初始化页面
     */
    private void initUI() {
        discovery_rrk_add_rl = (RelativeLayout) findViewById(R.id.discovery_rrk_add_rl);
        // The header colour comes from the cached skin colour.
        discovery_rrk_add_rl.setBackgroundColor(CacheUtil.skinColorInt);
        // 返回键
        discovery_rrk_add_back = (ImageView) findViewById(R.id.discovery_rrk_add_back);
        discovery_rrk_add_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon goes through onBackPressed, so both back routes behave the same.
                onBackPressed();
            }
        });

        discovery_rrk_add_listview = (AbPullListView) findViewById(R.id.discovery_rrk_add_listview);
        myAdapter = new DiscoveryRRKAddListAdapter(DiscoveryRRKAddActivity.this, lists);
        discovery_rrk_add_listview.setAdapter(myAdapter);
        discovery_rrk_add_listview.setPullLoadEnable(false);
        discovery_rrk_add_listview.setPullRefreshEnable(false);
        discovery_rrk_add_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The data index is position minus one because the pull list's header sits at
                // position 0.
                int typeId = lists.get(position - 1).getTypeid();
                String typeUrl = lists.get(position - 1).getTypeurl();
                // A usable URL wins over every other rule; null, empty or the text "null" fall
                // through to the type checks.
                if (typeUrl != null && !"null".equals(typeUrl) && !"".equals(typeUrl)) {
                    if (!typeUrl.contains("mms://")) {
                        Intent intent = new Intent(DiscoveryRRKAddActivity.this, WapNewsType.class);
                        intent.putExtra("wapUrl", typeUrl);
                        intent.putExtra("typeName", lists.get(position - 1).getTypename());
                        startActivity(intent);
                    }
                } else {
                    // Type id 3 opens the photo news list with no extras, whatever its type flag.
                    if (typeId == 3) {
                        // 图片新闻
                        Intent intent = new Intent(DiscoveryRRKAddActivity.this, PhotoNewsListActivity.class);
                        startActivity(intent);
                    } else {
                        // Type flag 5 opens the business grid with the whole NewsType; any other
                        // flag opens the news list with id and logo only.
                        if (lists.get(position - 1).getTypeflag() == 5) {
                            Intent intent = new Intent(DiscoveryRRKAddActivity.this, BusinessGridActivity.class);
                            intent.putExtra("newsType", lists.get(position - 1));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(DiscoveryRRKAddActivity.this, NewsListActivity.class);
                            intent.putExtra("newsTypeId", lists.get(position - 1).getTypeid());
                            intent.putExtra("logoaddress", lists.get(position - 1).getLogoaddress());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
