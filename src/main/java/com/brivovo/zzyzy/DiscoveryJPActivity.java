/*
 * Shows a list of news types read from the local database and opens the news list for the tapped
 * type. onCreate builds a Handler first, then initData swaps in the database list, then initUI
 * binds the adapter to that same list object. This order matters: with initUI first, the adapter
 * would keep the discarded empty list. getDateList posts a request, appends parsed rows to the
 * shared list and sends the Handler code 0, 1 or 5. The Handler then updates the adapter, shows a
 * toast and ends any running pull refresh or load-more.
 */
package com.brivovo.zzyzy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.DiscoveryJPListAdapter;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryJPActivity extends BaseActivity {
    private AbPullListView discovery_jp_listview;

    int page = 1;
    int pagesize = 10;
    /**
     * Set to 1 by onRefresh and 2 by onLoadMore to record which pull action started the latest
     * request; it starts at 2.
     */
    int type = 2;

    private Handler handler;
    private ProgressDialog pd;
    String[] imageUrls;
    /**
     * Backing list shared with the adapter. initData replaces this reference, and getDateList
     * appends to whatever list is current, so the adapter must be created after initData.
     */
    private ArrayList<NewsType> lists = new ArrayList<NewsType>();
    DiscoveryJPListAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_jp);
        // Every network outcome reaches the screen through this callback: code 0 is an error, 1
        // means rows were added, 5 means the server returned no rows.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The dialog is only dismissed when one exists, so a null dialog does not throw
                // here.
                if (pd != null) {
                    pd.dismiss();
                }
                if (msg.what == 0) {
                    // 数据读取异常
                    Toast.makeText(DiscoveryJPActivity.this, "数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    // 数据读取完毕
                    myAdapter.notifyDataSetChanged();
                } else if (msg.what == 5) {
                    // Code 5 still notifies the adapter, then tells the user the data is already
                    // the newest.
                    myAdapter.notifyDataSetChanged();
                    Toast.makeText(DiscoveryJPActivity.this, "已是最新数据", Toast.LENGTH_SHORT).show();
                }
                // Both indicators are stopped for every code, so neither the header nor the footer
                // keeps spinning after an error or an empty result.
                discovery_jp_listview.stopRefresh();
                discovery_jp_listview.stopLoadMore();
                return true;
            }
        });

        // initData must come before initUI because the adapter is built over the list reference
        // that initData assigns.
        initData();
        initUI();
    }

    private void initUI() {
        discovery_jp_listview = (AbPullListView) findViewById(R.id.discovery_jp_listview);
        myAdapter = new DiscoveryJPListAdapter(DiscoveryJPActivity.this, lists);
        discovery_jp_listview.setAdapter(myAdapter);
        // Pull refresh and load-more both start disabled, so the listener below only fires once
        // these are enabled.
        discovery_jp_listview.setPullRefreshEnable(false);
        discovery_jp_listview.setPullLoadEnable(false);
        //设置进度条样式
        discovery_jp_listview.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // The footer uses the same circular drawable as the header, so both loading indicators
        // look alike.
        discovery_jp_listview.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        discovery_jp_listview.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1; load-more uses the current page field.
                type = 1;
                getDateList(1, pagesize);
            }

            @Override
            public void onLoadMore() {
                type = 2;
                getDateList(page, pagesize);
            }
        });

        discovery_jp_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull list places its header view at position 0, so the tapped position is
                // shifted down by one to index the data list. For example, the first data row at
                // position 1 maps to lists.get(0).
                NewsType nt = lists.get(position - 1);
                Intent intent = new Intent(DiscoveryJPActivity.this, NewsListActivity.class);
                // NewsListActivity receives the type id and the logo URL as separate extras, not
                // the whole NewsType.
                intent.putExtra("newsTypeId", nt.getTypeid());
                intent.putExtra("logoaddress", nt.getLogoaddress());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Clearing empties the initial list before the field is pointed at the database result.
        lists.clear();
        lists = NewsTypeDB.queryJPTypeList();
    }

    /**
     * 获取列表数据
     */
    private void getDateList(int mypage, int mypagesize) {
        // The request body is the JSON object {"typeflag":2}, encoded as UTF-8 bytes below.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("typeflag", 2);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        byte[] mBytes;
        try {
            // If UTF-8 encoding throws, the catch below sends code 0 and no request is made.
            mBytes = jsonObject.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(mBytes);
            // The post runs asynchronously; its results reach the list only through the callbacks
            // below and the Handler messages they send.
            YzyHttpClient.post(DiscoveryJPActivity.this,
                    HttpUrlConfig.newsTypeList, entity, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String content) {
                            try {
                                JSONObject jb = new JSONObject(content);
                                // This local array hides the activity field of the same name, so
                                // the field is reached below as DiscoveryJPActivity.this.lists.
                                JSONArray lists = jb.getJSONArray("rows");

                                // An empty rows array sends code 5 instead of 1, which shows the
                                // newest-data toast.
                                if (lists.length() > 0) {
                                    for (int i = 0; i < lists.length(); i++) {
                                        JSONObject newsObj = (JSONObject) lists.get(i);
                                        NewsType nt = new NewsType();
                                        nt.setTypeid(newsObj.getInt("typeid"));
                                        String pidStr = newsObj.getString("pid");
                                        // getString returns the text "null" for a JSON null, so
                                        // that case, like an empty string, yields pid 0. For
                                        // example, "12" becomes 12 and null becomes 0.
                                        if (pidStr != null && !"".equals(pidStr) && !"null".equals(pidStr)) {
                                            nt.setPid(Integer.parseInt(pidStr));
                                        } else {
                                            nt.setPid(0);
                                        }
                                        // The server sends relative paths, and each is prefixed
                                        // with BASE_URL to form a full address.
                                        nt.setLogoaddress(HttpUrlConfig.BASE_URL + newsObj.getString("logoaddress"));
                                        nt.setBgaddress(HttpUrlConfig.BASE_URL + newsObj.getString("bgaddress"));
                                        nt.setTypeaddress(HttpUrlConfig.BASE_URL + newsObj.getString("typeaddress"));
                                        nt.setTypename(newsObj.getString("typename"));
                                        nt.setTypeflag(newsObj.getInt("typeflag"));
                                        // Rows are appended after existing entries; nothing is
                                        // cleared before parsing.
                                        DiscoveryJPActivity.this.lists.add(nt);
                                    }
                                    // 发送数据加载成功通知
                                    handler.sendEmptyMessage(1);
                                } else {
                                    // 没有数据显示
                                    handler.sendEmptyMessage(5);
                                }

                            } catch (JSONException e) {
                                // A missing key or malformed JSON sends code 0, but rows parsed
                                // before the failing one stay in the list.
                                handler.sendEmptyMessage(0);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // Network or server failure maps to the same code 0 error toast as a
                            // parse error.
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFinish() {
                            // onFinish runs after success or failure and only writes to standard
                            // output.
                            System.out.println("完成调用！");
                        }
                    });

        } catch (UnsupportedEncodingException e1) {
            // 数据加载异常
            handler.sendEmptyMessage(0);
            e1.printStackTrace();
        }
    }


}
