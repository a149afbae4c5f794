/*
 * Lists parent news types from the local database; tapping one opens DiscoveryRRKAddActivity with
 * the whole NewsType as a serializable extra. onCreate builds the Handler, then initData replaces
 * the list, then initUI binds the adapter to it, so initData has to run first. getDateList posts a
 * pid request, keeps only HTTP 200 replies, appends parsed rows to the shared list and sends the
 * Handler code 0, 1 or 5. The Handler refreshes the adapter, shows a toast and stops the pull
 * indicators.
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

import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.DiscoveryRRKListAdapter;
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

public class DiscoveryRRKActivity extends BaseActivity {

    private AbPullListView discovery_rrk_listview;

    int page = 1;
    int pagesize = 10;
    /**
     * Default pull mode; this class has no pull listener, so nothing here changes it.
     */
    int type = 2;

    private Handler handler;
    private ProgressDialog pd;
    String[] imageUrls;
    /**
     * Shared by reference with the adapter; after initData reassigns it, rows added by getDateList
     * go into the database list.
     */
    private ArrayList<NewsType> lists = new ArrayList<NewsType>();
    DiscoveryRRKListAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_rrk);
        // Same codes as the callback that sends them: 0 is an error, 1 means rows were added, 5
        // means no rows came back.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (pd != null) {
                    pd.dismiss();
                }
                if (msg.what == 0) {
                    // 数据读取异常
                    Toast.makeText(DiscoveryRRKActivity.this, "数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    // 数据读取完毕
                    myAdapter.notifyDataSetChanged();
                } else if (msg.what == 5) {
                    myAdapter.notifyDataSetChanged();
                    Toast.makeText(DiscoveryRRKActivity.this, "已是最新数据", Toast.LENGTH_SHORT).show();
                }
                // The pull header and footer are stopped for every message so they never stay
                // active after an error.
                discovery_rrk_listview.stopRefresh();
                discovery_rrk_listview.stopLoadMore();
                return true;
            }
        });

        // initData must run before initUI because the adapter wraps the list object that initData
        // assigns.
        initData();
        initUI();
    }

    private void initUI() {
        discovery_rrk_listview = (AbPullListView) findViewById(R.id.discovery_rrk_listview);
        myAdapter = new DiscoveryRRKListAdapter(DiscoveryRRKActivity.this, lists);
        discovery_rrk_listview.setAdapter(myAdapter);
        // Both pull gestures are disabled and no pull listener is set, so the list only shows the
        // database rows.
        discovery_rrk_listview.setPullRefreshEnable(false);
        discovery_rrk_listview.setPullLoadEnable(false);

        discovery_rrk_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole NewsType is passed under the key "NewsType", which
                // DiscoveryRRKAddActivity reads back to get the parent id.
                Intent intent = new Intent(DiscoveryRRKActivity.this, DiscoveryRRKAddActivity.class);
                // The index is shifted by one because the pull list's header occupies position 0.
                intent.putExtra("NewsType", lists.get(position - 1));
                startActivity(intent);
            }
        });
    }

    private void initData() {
        lists.clear();
        // Loads parent types from the database; the old list object is cleared first and then
        // dropped.
        lists = NewsTypeDB.queryParnteTypeList();
    }

    /**
     * 获取列表数据
     */
    private void getDateList(int mypage, int mypagesize) {
        JSONObject jsonObject = new JSONObject();

        try {
            // The body asks for types whose pid is 0, encoded as the JSON {"pid":0}.
            jsonObject.put("pid", 0);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        byte[] mBytes;
        try {
            mBytes = jsonObject.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(mBytes);
            YzyHttpClient.post(DiscoveryRRKActivity.this,
                    HttpUrlConfig.newsTypeList, entity, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                // Only status 200 is parsed; any other status sends no message,
                                // leaving the adapter and indicators untouched.
                                if (statusCode == 200) {
                                    JSONObject jb = new JSONObject(content);
                                    // This local array hides the field, which is reached below
                                    // through DiscoveryRRKActivity.this.lists.
                                    JSONArray lists = jb.getJSONArray("rows");

                                    if (lists.length() > 0) {
                                        for (int i = 0; i < lists.length(); i++) {
                                            JSONObject newsObj = (JSONObject) lists.get(i);
                                            // Null entries are skipped, while entries with a
                                            // missing key still throw and end parsing with code 0.
                                            if (newsObj != null) {
                                                NewsType nt = new NewsType();
                                                nt.setTypeid(newsObj.getInt("typeid"));
                                                String pidStr = newsObj.getString("pid");
                                                // getString yields the text "null" for a JSON null;
                                                // that, an empty string or null text all give pid 0,
                                                // and "7" gives 7.
                                                if (pidStr != null && !"".equals(pidStr) && !"null".equals(pidStr)) {
                                                    nt.setPid(Integer.parseInt(pidStr));
                                                } else {
                                                    nt.setPid(0);
                                                }
                                                // Each relative path from the server is prefixed
                                                // with BASE_URL.
                                                nt.setLogoaddress(HttpUrlConfig.BASE_URL + newsObj.getString("logoaddress"));
                                                nt.setBgaddress(HttpUrlConfig.BASE_URL + newsObj.getString("bgaddress"));
                                                nt.setTypeaddress(HttpUrlConfig.BASE_URL + newsObj.getString("typeaddress"));
                                                nt.setTypename(newsObj.getString("typename"));
                                                nt.setTypeflag(newsObj.getInt("typeflag"));
                                                DiscoveryRRKActivity.this.lists.add(nt);
                                            }
                                        }
                                        // 发送数据加载成功通知
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        // 没有数据显示
                                        handler.sendEmptyMessage(5);
                                    }
                                }
                            } catch (JSONException e) {
                                // Rows parsed before the failing entry remain in the list even
                                // though code 0 is sent.
                                handler.sendEmptyMessage(0);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error, String content) {
                            // Any failure, whatever its status code or body, shows the generic
                            // error toast.
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFinish() {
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
