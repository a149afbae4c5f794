/*
 * Lists top-level type entries read from the local NewsTypeDB in a pull list, under a
 * skin-coloured title bar and above a bottom navigation bar. Both pull-to-refresh and load-more
 * are switched off. initData loads the list, then initUI wires it to a DiscoveryRRKListAdapter.
 * Tapping a row opens DiscoveryRRKAddActivity with that NewsType, and tapping the title opens the
 * search screen with typeflag 5. The handler built in onCreate dismisses pd if it is set, updates
 * the list or shows a toast by message code, then ends any refresh or load-more in progress.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.zzyzy.adapter.DiscoveryRRKListAdapter;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;

import java.util.ArrayList;

public class BusinessOneList extends BaseActivity {
    private AbPullListView business_one_list_listview;
    private Handler handler;
    String[] imageUrls;
    DiscoveryRRKListAdapter myAdapter;
    int page = 1;
    int pagesize = 10;
    private ImageView business_one_list_search;

    private LinearLayout main_icon_dy_ll;
    private LinearLayout main_icon_fx_ll;
    private LinearLayout main_icon_tj_ll;
    private LinearLayout main_icon_wd_ll;
    int type = 2;
    private ArrayList<NewsType> lists = new ArrayList<NewsType>();
    private RelativeLayout business_one_list_rl_title;
    private ProgressDialog pd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_one_list);
        // Message codes: 0 shows the load-error toast, 1 refreshes the list, and 5 refreshes it
        // and shows the already-latest toast; any other code only stops the refresh and load-more
        // indicators. Built in onCreate, it runs on the main thread, where adapter updates are
        // allowed.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // pd may be null, and the check lets messages be handled when no progress dialog
                // exists.
                if (pd != null) {
                    pd.dismiss();
                }
                if (msg.what == 0) {
                    // 刷新失败
                    Toast.makeText(BusinessOneList.this, "数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    myAdapter.notifyDataSetChanged();
                } else if (msg.what == 5) {
                    myAdapter.notifyDataSetChanged();
                    Toast.makeText(BusinessOneList.this, "已是最新数据", Toast.LENGTH_SHORT).show();
                }
                business_one_list_listview.stopRefresh();
                business_one_list_listview.stopLoadMore();
                return true;
            }
        });
        // initData must run before initUI: it replaces lists with the database result, and the
        // adapter keeps whichever list the field refers to when it is built.
        initData();
        initUI();
    }

    private void initUI() {
        business_one_list_search = (ImageView) findViewById(R.id.business_one_list_search);
        business_one_list_rl_title = (RelativeLayout) findViewById(R.id.business_one_list_rl_title);
        business_one_list_rl_title.setBackgroundColor(CacheUtil.skinColorInt);
        business_one_list_rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessOneList.this, DiscoverSearchActivity.class);
                intent.putExtra("typeflag", 5);
                startActivity(intent);
            }
        });
        business_one_list_listview = (AbPullListView) findViewById(R.id.business_one_list_listview);
        myAdapter = new DiscoveryRRKListAdapter(
                BusinessOneList.this,
                lists
        );
        business_one_list_listview.setAdapter(myAdapter);
        // With both pull gestures off, the list shows only what initData loaded.
        business_one_list_listview.setPullRefreshEnable(false);
        business_one_list_listview.setPullLoadEnable(false);

        business_one_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(BusinessOneList.this, DiscoveryRRKAddActivity.class);
                // Positions are offset by one against lists, so position 1 opens lists.get(0); the
                // NewsType travels as an intent extra.
                intent.putExtra("NewsType", lists.get(position - 1));
                startActivity(intent);
            }
        });
        final ImageView main_icon_fx = (ImageView) findViewById(R.id.main_icon_fx);//发现
        if ("skyblue".equals(CacheUtil.skinColorString)) {
            main_icon_fx.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.icon_fx_1));
        } else if ("lightpink".equals(CacheUtil.skinColorString)) {
            main_icon_fx.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.icon_fx_0));
        } else if ("red".equals(CacheUtil.skinColorString)) {
            main_icon_fx.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.icon_fx));
        } else if ("gray_black".equals(CacheUtil.skinColorString)) {
            main_icon_fx.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.icon_fx_a));
        } else {
            main_icon_fx.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.icon_fx_1));
        }

        TextView main_icon_fx_text = (TextView) findViewById(R.id.main_icon_fx_text);
        main_icon_fx_text.setTextColor(CacheUtil.skinColorInt);

        main_icon_dy_ll = (LinearLayout) findViewById(R.id.main_icon_dy_ll);
        main_icon_dy_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BusinessOneList.this, SubscriptionActivity.class);
                startActivity(intent);
                // Each navigation tab finishes this activity after starting its target, so the
                // bottom bar switches screens instead of stacking them.
                BusinessOneList.this.finish();
            }
        });
        main_icon_tj_ll = (LinearLayout) findViewById(R.id.main_icon_tj_ll);
        main_icon_tj_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BusinessOneList.this, RecommendTwoActivity.class);
                startActivity(intent);
                BusinessOneList.this.finish();
            }
        });
        main_icon_wd_ll = (LinearLayout) findViewById(R.id.main_icon_wd_ll);
        main_icon_wd_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BusinessOneList.this, SettingActivity.class);
                startActivity(intent);
                BusinessOneList.this.finish();
            }
        });

    }

    private void initData() {
        // clear() empties the list the field held before, and the database result then replaces
        // it.
        lists.clear();
        lists = NewsTypeDB.queryParnteSJTypeList();
    }
}
