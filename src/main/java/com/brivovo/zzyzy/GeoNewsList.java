/*
 * Shows a paged list of news near the device, fetched from the server by position and a chosen
 * distance range. At start-up, if a last network location fix exists, it is converted with the
 * Baidu map converter and page 1 is requested. Pull-down, the refresh icon and a range pick
 * request page 1 again, while pull-up requests the next page. Each reply is parsed in the HTTP
 * callback into the shared lists field, and a message to handler then refreshes the adapter,
 * closes the progress dialog and stops the pull animations. The type field must be set before each
 * request, because the reply reads it to decide whether to clear the list and how to move page.
 */
package com.brivovo.zzyzy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.GeoNewsListAdapter;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.NetworkUtils;
import com.brivovo.zzyzy.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoNewsList extends BaseActivity {
    final String TAG = "GeoNewsList";

    /**
     * Only one dialog is kept: getDateList dismisses the old one before showing a new one, and
     * every handler message dismisses it.
     */
    private ProgressDialog pd;// 等待进度对话框
    /**
     * 当前页
     */
    int page;
    /**
     * 每页显示数量
     */
    int pagesize;
    /**
     * 新闻列表
     */
    private ArrayList<News> lists;
    /**
     * 是否加载更多的标识,1-刷新，2-加载更多
     */
    int type;
    private Handler handler;// 处理网络请求结果的消息
    AbPullListView recommend_listview;// 滚动listview控件
    GeoNewsListAdapter myAdapter;

    private RelativeLayout recommend_rl_title;
    private Button geo_news_range;
    private ImageView geo_news_refresh;

    // 当前经纬度及查询距离范围
    private double x = 0D, y = 0D;
    /**
     * Search radius in metres sent with each request; getDateList sets it from the range button's
     * text before every request, so this starting value is always replaced.
     */
    private double range = 20000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_news_list);

        // type starts as load-more, but getXYByNetwork switches it to refresh before the first
        // request it sends.
        page = 1;
        pagesize = 10;
        type = 2;
        lists = new ArrayList<News>();

        // Created in onCreate with no looper argument, so it uses the main thread's looper and
        // messages from the HTTP callbacks update views there. Codes: 0 is a failure, 1 means rows
        // were added, 5 means the page came back empty.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (pd != null) {
                    pd.dismiss();
                }
                if (msg.what == 0)// 0-链接错误
                {
                    Toast.makeText(GeoNewsList.this, "数据加载异常，请重新加载！",
                            Toast.LENGTH_SHORT).show();
                    // A reply that failed part way may have cleared or partly filled the list.
                    myAdapter.notifyDataSetChanged();
                } else if (msg.what == 1)// 1-更新适配器
                {
                    myAdapter.notifyDataSetChanged();
                } else if (msg.what == 5)// 5-已是最新数据
                {
                    myAdapter.notifyDataSetChanged();
                    Toast.makeText(GeoNewsList.this, "已是最新数据",
                            Toast.LENGTH_SHORT).show();
                }

                // Runs for every code, so the pull header and footer stop spinning after any
                // reply, success or failure.
                recommend_listview.stopRefresh();
                recommend_listview.stopLoadMore();

                return true;
            }
        });

        // initUI must run first because getDateList reads the range button and the handler calls
        // the adapter, and both are created there.
        initUI();
        initData();

    }

    /**
     * 初始化UI
     */
    private void initUI() {
        recommend_rl_title = (RelativeLayout) findViewById(R.id.geo_news_rl_title);
        recommend_rl_title.setBackgroundColor(CacheUtil.skinColorInt);
        geo_news_refresh = (ImageView) findViewById(R.id.geo_news_refresh);
        geo_news_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as a pull-down refresh: type 1 makes the reply clear the list and reset
                // page to 2.
                type = 1;
                getDateList(1, pagesize);
            }
        });
        geo_news_range = (Button) findViewById(R.id.geo_news_range);
        geo_news_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int xoff = geo_news_range.getTop();
                xoff = recommend_rl_title.getHeight() + 10;
                int yoff = getWindowManager().getDefaultDisplay().getWidth() / 4;
                // The first argument is the horizontal offset, so the popup sits a quarter of the
                // display width from the left and the title bar height plus 10 pixels from the
                // top.
                showPopupWindow(yoff, xoff);
            }
        });

        // 获取ListView对象
        recommend_listview = (AbPullListView) findViewById(R.id.geo_news_listview);
        // 使用自定义的Adapter
        myAdapter = new GeoNewsListAdapter(this, lists);
        // The adapter is given the same lists object that the HTTP reply fills, so
        // notifyDataSetChanged in the handler is enough to show new rows; assigning a new list to
        // the field would detach it from the adapter.
        recommend_listview.setAdapter(myAdapter);
        // 设置进度条的样式
        recommend_listview.setPullRefreshEnable(true);
        recommend_listview.setPullLoadEnable(true);
        recommend_listview.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        recommend_listview.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));

        // 列表数据为空
        TextView list_empty_text = (TextView) findViewById(R.id.geo_news_empty_text);
        // 给listview设置数据为空的显示内容
        recommend_listview.setEmptyView(list_empty_text);

        // 设置刷新和加载更多监听
        recommend_listview
                .setAbOnListViewListener(new AbOnListViewListener() {
                    @Override
                    public void onRefresh() {
                        // 下拉获取最新列表数据
                        type = 1;
                        getDateList(1, pagesize);
                    }

                    @Override
                    public void onLoadMore() {
                        // 上拉加载更多
                        type = 2;
                        // page already holds the next page to fetch: a refresh leaves it at 2, and
                        // each load-more reply that has rows adds one.
                        getDateList(page, pagesize);
                    }
                });
        recommend_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent i = new Intent(GeoNewsList.this,
                                NewsInfoActivity.class);
                        // Position 0 is taken by the pull list's header row, so the list index is
                        // position minus one.
                        i.putExtra("News", lists.get(position - 1));
                        startActivity(i);
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getLocation();
    }

    /**
     * 获取定位信息
     *
     */
    private void getLocation() {
        // 获取地理位置管理器
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is used. If it is disabled or there is no connection, no
        // request is sent at start-up; a manual refresh still sends one, with the zero coordinates
        // that getDateList warns about.
        boolean network_enabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (network_enabled) {
            if (NetworkUtils.isNetConnected(GeoNewsList.this)) {
                getXYByNetwork();
            }else {
                Toast.makeText(this,"无网络，请开启网络！",Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this,
                    "网络定位服务不可用，请检查手机是否开启网络定位权限！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 位置监听
    private final LocationListener locationListener = new LocationListener() {

        // 位置发生改变后调用
        public void onLocationChanged(Location location) {
            // Stores the raw fix without Baidu conversion and without reloading; the next request
            // picks up the new values.
            getLocationInfo(location);
        }

        // provider 被用户关闭后调用
        public void onProviderDisabled(String provider) {
            // Both provider changes pass null, which only shows the failure toast.
            getLocationInfo(null);
        }

        // provider 被用户开启后调用
        public void onProviderEnabled(String provider) {
            getLocationInfo(null);
        }

        // provider 状态变化时调用
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    };

    // 地理位置管理器
    private LocationManager locationManager;


    private boolean locationFirstFalg = false;

    /**
     * Registers for updates even when there is no last fix, but requests the first page only when
     * a last fix exists, after converting it. Returns the unconverted fix, or null.
     */
    private Location getXYByNetwork() {
        // 获取地理位置的网络提供者
        String location_provider = LocationManager.NETWORK_PROVIDER;

        // 获取上一次的地理位置
        Location lastlocation = locationManager
                .getLastKnownLocation(location_provider);

        // 监听地理位置更新
        locationManager.requestLocationUpdates(location_provider, 0, 0.0f,
                locationListener);

        if (lastlocation != null) {
            x = lastlocation.getLatitude();
            y = lastlocation.getLongitude();
            // Overwrites x and y with Baidu coordinates, so the request below sends converted
            // values.
            gpsToBaiducoord(x, y);
            type = 1;
            getDateList(1, pagesize);
        }
        return lastlocation;
    }

    /**
     * Converts a GPS-sourced latitude/longitude pair into Baidu's coordinate system with the Baidu
     * map SDK converter. The result is written into the x and y fields, which the parameters
     * shadow, hence the this. qualifiers.
     */
    public void gpsToBaiducoord(double x, double y) {
        LatLng sourceLatLng = new LatLng(x, y);

        CoordinateConverter converter = new CoordinateConverter();

        converter.from(CoordinateConverter.CoordType.GPS);

        converter.coord(sourceLatLng);

        LatLng desLatLng = converter.convert();

        this.x = desLatLng.latitude;
        this.y = desLatLng.longitude;

    }

    /**
     *
     * 精度高
     */
    private Location getXYByGps() {
        // Unlike the network path, the fix goes through getLocationInfo, so it is stored without
        // Baidu conversion, and a null fix shows the failure toast.
        String location_provider = LocationManager.GPS_PROVIDER;

        Location location = locationManager
                .getLastKnownLocation(location_provider);

        locationManager.requestLocationUpdates(location_provider, 0, 0.0f,
                locationListener);

        getLocationInfo(location);

        return location;
    }

    // 获取位置信息
    private void getLocationInfo(Location location) {
        // x keeps latitude and y keeps longitude; both keep their previous values when the fix is
        // null.
        if (location != null) {
            x = location.getLatitude();
            y = location.getLongitude();

            Log.i(TAG, "手机当前经纬度：(" + x + ","+ y + ")");
        } else {
            Toast.makeText(this, "获取位置信息失败，请检查手机信号！",Toast.LENGTH_SHORT).show();
        }
    }


    private void getDateList(int mypage, int mypagesize) {
        // 获取新闻列表 JSON格式
        if (x == 0.0d && y == 0.0d) {
            Toast.makeText(this,"获取位置信息失败，请检查手机是否开启了网络获取位置权限！",Toast.LENGTH_SHORT).show();
        }

        // Dismissing first stops a second request from stacking another dialog over the first.
        if (pd != null) {
            pd.dismiss();
        }
        pd = ProgressDialog.show(this, "", "加载中，请稍后……");

        // The radius follows the button text, which the popup sets from title; any other text
        // falls back to 20000. Example: "5公里" gives 5000.
        String rangeStr = geo_news_range.getText().toString();
        if ("1公里".equals(rangeStr)) {
            range = 1000;
        } else if ("5公里".equals(rangeStr)) {
            range = 5000;
        }else if ("10公里".equals(rangeStr)) {
            range = 10000;
        }else if ("15公里".equals(rangeStr)) {
            range = 15000;
        }else if ("20公里".equals(rangeStr)) {
            range = 20000;
        }else{
            range = 20000;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mypage);
            jsonObject.put("pagesize", mypagesize);
            // The server keys are the reverse of the fields: the request's x is the longitude held
            // in field y, and its y is the latitude held in field x.
            jsonObject.put("x", y);
            jsonObject.put("y", x);
            jsonObject.put("range", range);

            jsonObject.put("publishflag", 2);

        } catch (JSONException e2) {
            e2.printStackTrace();
            handler.sendEmptyMessage(0);
        }

        ByteArrayEntity entity;
        try {
            // getBytes declares UnsupportedEncodingException for a named charset, which is why
            // this block is wrapped in a try.
            entity = new ByteArrayEntity(jsonObject.toString().getBytes("utf-8"));

            YzyHttpClient.post(GeoNewsList.this, HttpUrlConfig.newsList, entity,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(int statecode, String arg0) {
                            // Any other status is treated as a failure and posts code 0.
                            if (statecode == 200) {

                                try {
                                    // A refresh empties the list before parsing and sets page to
                                    // 2, the page the following load-more will request. If the
                                    // rows then turn out empty, the list stays cleared and code 5
                                    // is sent.
                                    if (type == 1) {
                                        lists.clear();
                                        page = 2;
                                    }

                                    JSONObject js = new JSONObject(arg0);
                                    // This local lists shadows the field, which is why rows are
                                    // added through GeoNewsList.this.lists.
                                    JSONArray lists = js.getJSONArray("rows");
                                    if (lists.length() > 0) {
                                        // Load-more advances page only when rows came back, so an
                                        // empty page is requested again next time. Example: page 3
                                        // returning ten rows becomes 4.
                                        if (type == 2) {
                                            page++;
                                        }
                                        // One decimal, with at least one integer digit: 12345 m gives
                                        // "12.3公里" and 500 m gives "0.5公里".
                                        DecimalFormat   d_f=new DecimalFormat("#######0.0");//保留1位小数

                                        for (int i = 0; i < lists.length(); i++) {
                                            JSONObject jb = (JSONObject) lists
                                                    .get(i);
                                            News news = new News();
                                            // A missing or mistyped key throws JSONException: rows
                                            // already added stay in the list, later ones are
                                            // skipped, and for a load-more page has already moved
                                            // on.
                                            news.setNewid(jb.getInt("newid"));
                                            news.setDistince(jb.getDouble("distince"));
                                            news.setDistinceStr(d_f.format(news.getDistince()/1000) +"公里");
                                            news.setPublishdate(jb
                                                    .getLong("publishdate"));
                                            String timeStr = TimeUtil
                                                    .converTime(news
                                                            .getPublishdate());
                                            news.setTime(timeStr);

                                            news.setTitle(jb.getString("title"));
                                            news.setSubtilte(jb.getString("subtitle"));
                                            news.setContent(jb.getString("content"));
                                            news.setSource(jb.getString("source"));
                                            news.setSourceaddress(jb.getString("sourceaddress"));

                                            JSONArray newsPicSet = jb
                                                    .getJSONArray("newsPicRelaList");
                                            // A row's thumbnail comes from the first photo only.
                                            // With no photos, picUrl is empty and newsPhotos is
                                            // left unset.
                                            if (newsPicSet.length() > 0) {
                                                // 获取第一张 图片
                                                JSONObject newsPicObj = newsPicSet.getJSONObject(0);
                                                // getString returns the text "null" for a JSON null,
                                                // so the original address is used when no compressed
                                                // one exists.
                                                if ("null".equals(newsPicObj.getString("compressionaddress"))) {
                                                    if (newsPicObj.getString("address").contains("http")) {
                                                        news.setPicUrl(newsPicObj.getString("address"));
                                                    } else {
                                                        news.setPicUrl(HttpUrlConfig.photoDir
                                                                + newsPicObj.getString("address"));
                                                    }

                                                } else {
                                                    // Example: a compressed address of "a/b.jpg" becomes
                                                    // photoDir followed by "a/b.jpg", while one
                                                    // containing http is used unchanged.
                                                    news.setPicUrl((newsPicObj.getString("compressionaddress").contains("http") ? "" : HttpUrlConfig.photoDir)
                                                            + newsPicObj.getString("compressionaddress"));
                                                }
                                                ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
                                                // Every photo, including the first, is copied into
                                                // npList and travels with the News item passed to
                                                // NewsInfoActivity.
                                                for (int j = 0; j < newsPicSet.length(); j++) {
                                                    NewsPhoto np = new NewsPhoto();
                                                    JSONObject npObj = newsPicSet
                                                            .getJSONObject(j);

                                                    // Addresses that already contain "http" are used as
                                                    // they are; others get the photoDir prefix. A null
                                                    // compressed address ends in "null", which the photo
                                                    // screen reads as none.
                                                    np.setAddress((npObj.getString("address").contains("http") ? "" : HttpUrlConfig.photoDir) + npObj.getString("address"));

                                                    np.setCompressionaddress((npObj.getString("compressionaddress").contains("http") ? "" : HttpUrlConfig.photoDir) + npObj.getString("compressionaddress"));

                                                    np.setCreatedate(npObj
                                                            .getLong("createdate"));
                                                    np.setCreatedateStr(npObj
                                                            .getString("createdateStr"));
                                                    np.setNewid(npObj
                                                            .getInt("newid"));
                                                    np.setPicdesc(npObj
                                                            .getString("picdesc"));
                                                    np.setPicid(npObj
                                                            .getInt("picid"));

                                                    npList.add(np);
                                                }
                                                news.setNewsPhotos(npList);
                                            } else {
                                                news.setPicUrl("");
                                            }

                                            GeoNewsList.this.lists.add(news);
                                        }

                                        // Sent once after the whole page is parsed, so the adapter
                                        // is refreshed once per reply and not once per row.
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        handler.sendEmptyMessage(5);
                                    }

                                } catch (JSONException e) {
                                    // Also reached when "rows" is missing or the body is not JSON;
                                    // after a refresh the list was already cleared by then.
                                    handler.sendEmptyMessage(0);
                                    e.printStackTrace();
                                }

                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0) {
                            // A network failure posts code 0 just like a bad status, so the dialog
                            // and pull animations are still cleared.
                            handler.sendEmptyMessage(0);
                        }
                    });
        } catch (UnsupportedEncodingException e1) {
            handler.sendEmptyMessage(0);
            e1.printStackTrace();
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        // The updates removed at pause start again, so later fixes still update x and y.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Registering the same listener again replaces its earlier request, so this does not
            // double the one made by getXYByNetwork.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, locationListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops fixes while the screen is in the background; onResume registers the listener
        // again.
        locationManager.removeUpdates(locationListener);
    }

    /******************************
     * 弹出对话框定位
     *****************************/
    private PopupWindow popupWindow;
    private ListView listView;
    private LinearLayout layout;
    /**
     * These labels must match the strings getDateList maps to metres; the array order is the order
     * of the popup rows.
     */
    private String[] title = {"20公里", "15公里",
            "10公里", "5公里", "1公里"};

    // 弹出popupWindow
    public void showPopupWindow(int xoff, int yoff) {
        // 布局管理器绑定dialog
        layout = (LinearLayout) LayoutInflater.from(GeoNewsList.this).inflate(
                R.layout.dialog, null);
        listView = (ListView) layout.findViewById(R.id.lv_dialog);
        listView.setAdapter(new ArrayAdapter<String>(GeoNewsList.this,
                R.layout.text, R.id.tv_text, title));

        // A new popup and list are built each time the range button is pressed, and the reference
        // is cleared after a pick.
        popupWindow = new PopupWindow(GeoNewsList.this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
        // 设置popupWindow显示的大小
        popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
        // Height is a fixed 300 pixels, while width is half the display width.
        popupWindow.setHeight(300);
        // 设置内容
        popupWindow.setOutsideTouchable(true);
        // Being focusable with a background set lets a touch outside or Back close the popup
        // without a pick, leaving the range unchanged.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        // 设置所在位置
        popupWindow.showAtLocation(
                (View) GeoNewsList.this.findViewById(R.id.geo_news_rl_title),
                Gravity.TOP | Gravity.LEFT, xoff, yoff);

        // 选择距离范围后刷新列表
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The text is set before the refresh because getDateList derives range from it.
                // Example: row 3 is "5公里", which gives 5000 m.
                geo_news_range.setText(title[arg2]);
                popupWindow.dismiss();
                popupWindow = null;
                type = 1;
                getDateList(1, pagesize);
            }
        });
    }
}
