/*
 * Runs the subscription home screen, which has three parts: a grid of subscribed news channels
 * read from the local database, a sliding banner of hot photo news fetched from the server (or the
 * stored copy when offline), and a full-screen cover image that slides away. Network replies and
 * the cover-loading thread report to one main-thread Handler by message code, and that Handler
 * updates the views. onCreate creates the Handler before calling initData and initUI; initData
 * must run first so that the grid adapter wraps the list it queried. When the server reports a
 * higher version number, the screen offers an update. On confirmation it downloads the package
 * with DownloadManager and starts the installer once the archive's signers match the running app.
 */
package com.brivovo.zzyzy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.sliding.AbSlidingPlayView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.adapter.SubscriptionGridViewAdapter;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.bean.PhotoNews;
import com.brivovo.zzyzy.bean.Version;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;
import com.brivovo.zzyzy.util.AssetsUtil;
import com.brivovo.zzyzy.util.ImageDowloadUtil;
import com.brivovo.zzyzy.util.NetworkUtils;
import com.zhf.android_viewflow.CircleFlowIndicator;
import com.zhf.android_viewflow.ImageAdapter;
import com.zhf.android_viewflow.ViewFlow;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own touch listener for the title bar, grid, scroll view and cover, and as the
 * gesture listener fed by the detector; among the gesture callbacks only onFling does anything.
 */
public class SubscriptionActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

    private MyGridView grid;
    Handler handler;
    private PopupWindow popupWindow;
    private ScrollView sub_scrollview;
    private ImageView subscription_logoin;
    private RelativeLayout subscription_ll, subscription_rl_title;

    private ImageAdapter myAdapter2;
    /**
     * Hot photo news shown by the banner; banner page n is hotLists entry n because addHotData
     * adds pages in list order, and the banner click listener indexes this list by page position.
     */
    private ArrayList<PhotoNews> hotLists = new ArrayList<PhotoNews>();
    private SubscriptionGridViewAdapter myAdapter;
    private LinearLayout main_icon_dy_ll, main_icon_tj_ll, main_icon_fx_ll, main_icon_wd_ll;

    private ImageView main_top_01, main_top_02, main_top_03, conver_pic, conver_download;

    private View parent;
    private LayoutInflater mInflater;
    private GestureDetector detector;
    private RelativeLayout coverImage;
    private SlidingSwitcherView slidingLayout;

    private AbSlidingPlayView dy_AbSlidingPlayView;
    private ViewFlow viewFlow;
    private CircleFlowIndicator indic;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    DisplayImageOptions options = MyApplication.options;

    /**
     * Icons and labels for the long-press popup; getAdapter pairs them by index and loops over
     * images.length, so names needs at least as many entries. Position 2 is the delete entry
     * handled by the popup click listener.
     */
    private int[] images = {R.drawable.icon_newboxview_boxview_tab, R.drawable.icon_newboxview_channallist_tab,
            R.drawable.icon_newboxview_hotdaily_tab};
    private String[] names = {"置顶该频道", "发送至桌面", "删除订阅"};
    /**
     * Subscribed channels; initData replaces this reference with the database query before initUI
     * hands it to the grid adapter, so the adapter and the popup's delete step work on the same
     * list.
     */
    private ArrayList<NewsType> lists = new ArrayList<NewsType>();

    private ArrayList<NewsType> templists=new ArrayList<NewsType>();
    /**
     * Last cover bitmap produced by the loading thread; onResume asks for a cover again while this
     * is still null.
     */
    private Bitmap converBitmap = null;
    /**
     * Relative cover address from the server, empty until a reply names one; message 30 branches
     * on its length.
     */
    private String coverPicUrl = "";
    private int coverImageValue = View.VISIBLE;
    /**
     * Runs on a worker thread started by message 30 and always ends with message 31, so the view
     * is updated on the main thread whether or not a bitmap arrived.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A second, concurrent load of the same address comes back null; it keeps the loaded cover.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(HttpUrlConfig.BASE_URL + coverPicUrl);
            if (bitmap != null) {
                converBitmap = bitmap;
            }
            handler.sendEmptyMessage(31);
        }
    };
    /**
     * Hides the cover automatically after initData posts it with a 5 s delay. It reposts itself
     * for 2 s later and then removes every pending post of itself, the new one included, so each
     * post runs upConver once.
     */
    private Runnable uprunnable = new Runnable() {
        @Override
        public void run() {
            upConver();
            handler.postDelayed(this, 2000);
            handler.removeCallbacks(uprunnable);
        }
    };
    /**
     * Channel and grid position picked by the last long press; the popup's delete entry reads
     * both.
     */
    private NewsType tempNewsType;
    private int tempNewsIndext;

    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    private static final String downloadPath = "content://downloads/my_downloads";

    private DownloadManager dowanloadmanager = null;
    /**
     * Id returned by the most recent enqueue; queryDownloadStatus filters the download table by
     * it.
     */
    private long lastDownloadId = 0;
    /**
     * Starts at -1 so that the first successful download id differs from it and triggers one
     * install.
     */
    private long installedDownloadId = -1;//已启动安装的下载

    /**
     * checkVersion replaces this with "yzy_" plus the current milliseconds, so each check names a
     * new file; downloadApk and queryDownloadStatus must both see the same value to find the file.
     */
    private String apkName = "云中原最新新闻客户端";
    private String apkUpdateinfo = "";
    private String apkUrl = "";
    private String apkVersion = "";
    /**
     * Default channel code; appUpdate overwrites it with the text of the market.json asset before
     * the version query is sent.
     */
    private String marketcode = "yzygw_android";
    private Version version = null;

    /**
     * Bounds that keep the dragged cover on screen in onTouch.
     */
    int screenWidth, screenHeight;

    // 拖动封面时的起始坐标
    private int startX;
    private int startY;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_02);

        // Single main-thread dispatcher for asynchronous results: 0 shows a failure toast, 1
        // refreshes the grid, 20 fills the banner, 30 starts the cover load, 31 shows the cover,
        // 50 compares versions. Any other code, such as 5 for an empty hot list, matches no branch
        // and is ignored.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    Toast.makeText(SubscriptionActivity.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    myAdapter.notifyDataSetChanged();
                } else if (msg.what == 20) {
                    addHotData();
                } else if (msg.what == 30) {
                    // The server returns a relative address, which the loading thread makes
                    // absolute. loadImageSync blocks, so the load runs on a new thread, which reports
                    // back with message 31.
                    if (coverPicUrl.length() > 0) {
                        new Thread(runnable).start();
                    } else {
                        // With no address the default background is shown, unless a bitmap from an
                        // earlier load is already on screen.
                        if (converBitmap == null) {
                            conver_pic.setBackgroundResource(R.drawable.loginback);
                        }
                    }
                } else if (msg.what == 31) {
                    // Keeping the bitmap in CacheUtil lets a later instance with converFlag 1 show
                    // it without a request, and gives the save button in subAllClick something to
                    // write.
                    if (converBitmap != null) {
                        conver_pic.setImageBitmap(converBitmap);
                        CacheUtil.converBitmap = converBitmap;
                    } else {
                        conver_pic.setBackgroundResource(R.drawable.loginback);
                    }
                    if (CacheUtil.converTipState == 1) {
                        CacheUtil.converTipState = 0;
                    }

                } else if (msg.what == 50) {//检查更新
                    // The installed and server version names are compared as decimal numbers. For
                    // example, installed 1.2 against server 1.3 gives 1.2 < 1.3 and an update
                    // prompt; an equal or lower server number does nothing.
                    apkVersion = getVersionName();
                    if (apkVersion.length() > 0) {
                        if (version.getVersion().length() > 0) {
                            double apkVersionNum = Double.parseDouble(apkVersion);
                            double apkServerVersionNum = Double.parseDouble(version.getVersion());
                            if (apkVersionNum < apkServerVersionNum) {
                                // Setting the flag to 0 stops initData from calling appUpdate
                                // again while CacheUtil keeps this value.
                                CacheUtil.isUpdateTipState = 0;
                                // On Wi-Fi the dialog shows the server's update notes; on other
                                // networks it asks first whether to download. The confirm button
                                // of either dialog calls downloadApk.
                                if (NetworkUtils.isWifiConnected(SubscriptionActivity.this)) {
                                    dowloadShow();
                                } else {
                                    wifeShow();
                                }
                            }
                        }
                    }
                }
                return true;
            }

        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Fifty pixels are taken off the display height, which lowers the bottom limit for
        // dragging the cover.
        screenHeight = dm.heightPixels - 50;

        // initData must come first because it fills lists, which initUI passes to the grid
        // adapter. initData also sends message 1 while myAdapter is still null; this works only
        // because the message is handled after onCreate returns, when initUI has created the
        // adapter.
        initData();
        initUI();
    }


    private void initUI() {

        ImageView main_icon_dy = (ImageView) findViewById(R.id.main_icon_dy);
        // Picks the channel-tab icon for the current skin, loaded synchronously through the image
        // loader's drawable scheme; an unknown or null skin name falls through to dy_blue.
        if ("skyblue".equals(CacheUtil.skinColorString)) {
            main_icon_dy.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.dy_red));
        } else if ("lightpink".equals(CacheUtil.skinColorString)) {
            main_icon_dy.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.dy_lightpink));
        } else if ("red".equals(CacheUtil.skinColorString)) {
            main_icon_dy.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.dy_blue));
        } else if ("gray_black".equals(CacheUtil.skinColorString)) {
            main_icon_dy.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.dy_gray_black));
        } else {
            main_icon_dy.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.dy_blue));
        }
        TextView main_icon_dy_text = (TextView) findViewById(R.id.main_icon_dy_text);
        main_icon_dy_text.setTextColor(CacheUtil.skinColorInt);
        main_icon_tj_ll = (LinearLayout) findViewById(R.id.main_icon_tj_ll);

        subscription_rl_title = (RelativeLayout) findViewById(R.id.subscription_rl_title);
        subscription_rl_title.setBackgroundColor(CacheUtil.skinColorInt);
        // The title bar, grid, scroll view and cover all use this activity as touch listener, so a
        // fling over any of them can hide or bring back the cover.
        subscription_rl_title.setOnTouchListener(this);

        subscription_logoin = (ImageView) findViewById(R.id.subscription_logoin);

        dy_AbSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.dy_AbSlidingPlayView);
        dy_AbSlidingPlayView.startPlay();
        dy_AbSlidingPlayView.setPageLineHorizontalGravity(Gravity.CENTER);

        dy_AbSlidingPlayView.setOnItemClickListener(new AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Banner taps need a network; each tap records the item in the local hot-news
                // store before choosing a screen.
                if (NetworkUtils.isNetConnected(SubscriptionActivity.this)) {
                    PhotoNews pn = hotLists.get(position);
                    NewsDB.saveMoveNews(pn);
                    int typeid = pn.getTypeid();
                    Intent intent = null;
                    String wapUrl = pn.getTypeurl();
                    // The text "null" is rejected as well, because a JSON null read with getString
                    // arrives as that text; getHotList only fills typeurl for rows with typeid 2.
                    if (wapUrl != null && !"null".equals(wapUrl) && !"".equals(wapUrl)) {
                        //新类型的有URL的，则跳转到URL
                        if (!wapUrl.contains("mms://")) {
                            intent = new Intent(SubscriptionActivity.this, WapNewsType.class);
                            intent.putExtra("wapUrl", wapUrl);
                            intent.putExtra("typeName", pn.getNewstypename());
                        } else {
                            Toast.makeText(SubscriptionActivity.this, "功能建设中。。", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        startActivity(intent);
                    } else {
                        // Without an address, typeid 1 opens a single item (the photo viewer when
                        // newstype is 2), typeid 2 opens the channel's list with an absolute logo
                        // address, and any other typeid leaves intent null.
                        if (typeid == 1) {
                            if (pn.getNewstype() == 2) {
                                intent = new Intent(SubscriptionActivity.this, PhotoNewsInfoActivity.class);
                                intent.putExtra("newsid", pn.getNews().getNewid());
                            } else {
                                intent = new Intent(SubscriptionActivity.this, NewsInfoActivity.class);
                                intent.putExtra("newsTypeId", pn.getNewstypeid());
                                intent.putExtra("News", pn.getNews());
                            }
                        } else if (typeid == 2) {
                            intent = new Intent(SubscriptionActivity.this, NewsListActivity.class);
                            intent.putExtra("newsTypeId", pn.getRelaid());
                            intent.putExtra("logoaddress", HttpUrlConfig.BASE_URL + pn.getLogoaddress());
                        }
                        // Any other typeid opens nothing.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(SubscriptionActivity.this, "网络不给力，无法加载，请检查网络！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        View contentView = getLayoutInflater().inflate(R.layout.popwindow, null);
        GridView ppgridView = (GridView) contentView.findViewById(R.id.gridView);
        ppgridView.setBackgroundColor(CacheUtil.skinColorInt);
        ppgridView.setAdapter(getAdapter());
        ppgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentGrid, View viewItem, int position, long idItem) {
                switch (position) {
                    case 2: {
                        if (CacheUtil.userid != 0) {
                            // The server delete is tried only for a signed-in user (userid not 0);
                            // the local delete and the list removal run either way, without
                            // waiting for the server reply.
                            deleteSubscribeNewsType(CacheUtil.userid, tempNewsType.getTypeid());
                        }
                        NewsTypeDB.delSub(tempNewsType.getTypeid());
                        // Removing by the stored index relies on lists not changing between the
                        // long press and this tap.
                        lists.remove(tempNewsIndext);
                        myAdapter.notifyDataSetChanged();
                        handler.sendEmptyMessage(1);
                        break;
                    }
                    default:
                        break;
                }

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss(); // 关闭
                }
            }

        });
        // Built once here and reused for every long press in the grid.
        popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.animation); // 设置动画

        // The grid serves as the anchor window for the popup, which always opens at the bottom of
        // the screen, not at the pressed cell.
        parent = findViewById(R.id.main_GridView);

        grid = (MyGridView) findViewById(R.id.main_GridView);
        grid.setOnTouchListener(this);
        myAdapter = new SubscriptionGridViewAdapter(this, lists);
        grid.setAdapter(myAdapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A position equal to lists.size(), one past the last channel, opens the discovery
                // screen and finishes this one.
                if (arg2 == lists.size()) {
                    Intent intent = new Intent(SubscriptionActivity.this, DiscoveryActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    NewsType nt = lists.get(arg2);
                    int typeid = nt.getTypeid();
                    String wapUrl = nt.getTypeurl();
                    Intent intent = null;
                    if (wapUrl != null && !"null".equals(wapUrl) && !"".equals(wapUrl)) {
                        //新类型的有URL的，则跳转到URL
                        if (!wapUrl.contains("mms://")) {
                            intent = new Intent(SubscriptionActivity.this, WapNewsType.class);
                            intent.putExtra("wapUrl", wapUrl);
                            intent.putExtra("typeName", nt.getTypename());
                            startActivity(intent);
                        }
                    } else {
                        // Without a URL, typeid 3 opens the photo list, typeflag 5 opens the
                        // business grid with the whole NewsType, and any other channel opens its
                        // news list with its stored logo address.
                        if (typeid == 3) {
                            intent = new Intent(SubscriptionActivity.this, PhotoNewsListActivity.class);
                            startActivity(intent);
                        } else if (nt.getTypeflag() == 5) {// 商圈
                            Intent in = new Intent(SubscriptionActivity.this, BusinessGridActivity.class);
                            in.putExtra("newsType", nt);
                            startActivity(in);
                        } else {
                            intent = new Intent(SubscriptionActivity.this, NewsListActivity.class);
                            intent.putExtra("newsTypeId", lists.get(arg2).getTypeid());
                            intent.putExtra("logoaddress", lists.get(arg2).getLogoaddress());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> view, View arg1, int arg2, long arg3) {
                // A long press past the last channel is ignored, so tempNewsType always refers to
                // an entry that exists; returning true marks the long click as consumed, so no
                // ordinary click follows.
                if (arg2 < lists.size()) {
                    tempNewsType = lists.get(arg2);
                    tempNewsIndext = arg2;
                    openPopWindow(arg1);
                }
                return true;
            }
        });
    }

    private void initData() {
        // The version check only runs while CacheUtil.isUpdateTipState is 1; message 50 sets it to
        // 0 once an update has been offered.
        if (CacheUtil.isUpdateTipState == 1) {
            appUpdate();
        }
        // The detector drives onFling; onTouch passes every event to it.
        detector = new GestureDetector(this);

        coverImage = (RelativeLayout) findViewById(R.id.conver);
        conver_pic = (ImageView) findViewById(R.id.conver_pic);
        conver_download = (ImageView) findViewById(R.id.conver_download);
        coverImage.setOnTouchListener(this);
        subscription_ll = (RelativeLayout) findViewById(R.id.subscription_ll);
        coverImage.setVisibility(coverImageValue);
        conver_pic.setOnTouchListener(this);
        // converFlag 0 means the cover has not been dismissed yet (upConver and onFling set it to
        // 1), so the cover is shown, the newest one is fetched and the automatic slide-up is
        // scheduled for 5 s later. converFlag 1 reuses the cached bitmap with the cover already
        // hidden.
        if (CacheUtil.converFlag == 0) {
            if (NetworkUtils.isNetConnected(this)) {
                getCoverImage();
            } else {
                Toast.makeText(this, "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(SubscriptionActivity.this, "上滑可进入首页", Toast.LENGTH_SHORT).show();
            handler.postDelayed(uprunnable, 5000);
        } else if (CacheUtil.converFlag == 1) {
            conver_pic.setImageBitmap(CacheUtil.converBitmap);
            coverImage.setVisibility(View.INVISIBLE);
        }

        sub_scrollview = (ScrollView) findViewById(R.id.sub_scrollview);
        sub_scrollview.setOnTouchListener(this);
        sub_scrollview.smoothScrollTo(0, 0);
        // Reassigning lists here, before initUI runs, is what gives the grid adapter the database
        // list.
        lists = NewsTypeDB.querySubNewsTypeList();
        handler.sendEmptyMessage(1);
        // Online, the banner waits for getHotList; offline, the stored type-1 copy is shown right
        // away through message 20.
        if (NetworkUtils.isNetConnected(this)) {
            getHotList();
        } else {
            hotLists.addAll(NewsDB.queryMoveNewsList(1));
            handler.sendEmptyMessage(20);
            Toast.makeText(this, "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    private void appUpdate() {
        // The asset's text becomes the channel code sent with the version query.
        marketcode = getMaketCode(this, "market.json");
        checkVersion();
    }

    /**
     * Posts flag 1 and showFlag 1 as UTF-8 JSON and turns each returned row into a PhotoNews. A
     * reply with rows sends 20, a reply without rows sends 5, and a parse error or failed request
     * sends 0.
     */
    private void getHotList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flag", 1);
            jsonObject.put("showFlag", 1);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        try {
            byte[] bytes;
            bytes = jsonObject.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(this, HttpUrlConfig.photosNewsList, entity, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        if (statusCode == 200) {
                            JSONObject object = new JSONObject(content);
                            JSONArray lists = object.getJSONArray("rows");
                            if (lists.length() > 0) {
                                // The store is cleared only when rows came back, so an empty reply
                                // leaves the stored copy in place for offline use.
                                NewsDB.chearMoveNews(1);
                                for (int i = 0; i < lists.length(); i++) {
                                    JSONObject jb = (JSONObject) lists.get(i);
                                    if (jb != null) {
                                        PhotoNews nt = new PhotoNews();
                                        // Photo addresses are kept absolute, so the banner loads
                                        // them without a prefix.
                                        nt.setPhotoaddress(HttpUrlConfig.BASE_URL + jb.getString("photoaddress"));
                                        nt.setPhotosdesc(jb.getString("photosdesc"));
                                        nt.setPhotosid(jb.getInt("photosid"));
                                        nt.setRelaid(jb.getInt("relaid"));
                                        nt.setTypeid(jb.getInt("typeid"));
                                        nt.setFlag(jb.getInt("flag"));
                                        News news = new News();
                                        String newsStr = jb.getString("news");
                                        // A missing news object comes back as the text "null"; in
                                        // that case the nested object is skipped and the PhotoNews
                                        // keeps no News and no newstype.
                                        if (!"".equals(newsStr) && newsStr != null && !"null".equals(newsStr)) {
                                            JSONObject newsObj = jb.getJSONObject("news");
                                            news.setNewid(newsObj.getInt("newid"));
                                            news.setTitle(newsObj.getString("title"));
                                            news.setSubtilte(newsObj.getString("subtitle"));
                                            news.setContent(newsObj.getString("content"));
                                            news.setSource(newsObj.getString("source"));
                                            news.setSourceaddress(newsObj.getString("sourceaddress"));
                                            nt.setNews(news);
                                            nt.setNewstype(newsObj.getInt("newstype"));
                                        }

                                        // Only rows with typeid 2 are read for a nested newsType,
                                        // which supplies the channel fields and the web address
                                        // used by the banner click.
                                        if (nt.getTypeid() == 2) {
                                            JSONObject newstypeObj = jb.getJSONObject("newsType");
                                            nt.setLogoaddress(newstypeObj.getString("logoaddress"));
                                            nt.setNewstypeid(newstypeObj.getInt("typeid"));
                                            nt.setNewstypename(newstypeObj.getString("typename"));
                                            nt.setTypeaddress(newstypeObj.getString("typeaddress"));
                                            nt.setBgaddress(newstypeObj.getString("bgaddress"));
                                            nt.setTypeurl(newstypeObj.getString("url"));  //获取wap的地址
                                        }
                                        hotLists.add(nt);
                                    }
                                }
                                handler.sendEmptyMessage(20);
                            } else {
                                handler.sendEmptyMessage(5);
                            }
                        }
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFinish() {
                    System.out.println("完成调用！");
                }
            });
        } catch (UnsupportedEncodingException e1) {
            handler.sendEmptyMessage(0);
            e1.printStackTrace();
        }
    }


    /**
     * Sends the user and channel ids to the server; nothing goes back to the handler on success,
     * failure or a bad reply.
     */
    private void deleteSubscribeNewsType(int userid, int newstypeid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userid);
            jsonObject.put("newstypeid", newstypeid);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        try {
            byte[] bytes;
            bytes = jsonObject.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(this, HttpUrlConfig.deleteSubscribeNewsType, entity, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    if (statusCode == 200) {
                        try {
                            JSONObject object = new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {

                }

                @Override
                public void onFinish() {
                    System.out.println("完成调用！");
                }
            });
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Builds the popup's three cells; the keys "image" and "name" map to the image and text views
     * of the item layout.
     */
    private ListAdapter getAdapter() {
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < images.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("image", images[i]);
            item.put("name", names[i]);
            data.add(item);
        }
        return new SimpleAdapter(this, data, R.layout.grid_item, new String[]{"image", "name"}, new int[]{R.id.imageView,
                R.id.textView});
    }

    /**
     * v plays no part in placement; the popup always appears at the bottom, anchored to the grid.
     */
    public void openPopWindow(View v) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Also runs right after onCreate, so on a first start with converFlag 0 a second cover query
     * follows the one from initData; it retries each time the screen returns without a cover.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (converBitmap == null) {
            getCoverImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloadApk registers the receiver and the observer together.
        if (downloadObserver != null) {
            unregisterReceiver(receiver);
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    /**
     * 向上滑动图片
     */
    public void upConver() {
        // Slides the cover 800 px upward over one second, speeding up as it goes.
        Animation aUP = new TranslateAnimation(0.0f, 0.0f, 0.0f, -800.0f);
        aUP.setDuration(1000);
        aUP.setRepeatCount(0);
        aUP.setInterpolator(new AccelerateInterpolator());
        int flag = coverImage.getVisibility();
        // The view is hidden right after the animation starts. A parent still draws a child with a
        // running animation, so the slide still plays and the cover ends invisible.
        if (flag == View.VISIBLE) {
            coverImage.startAnimation(aUP);
            coverImage.setVisibility(View.INVISIBLE);
            CacheUtil.converFlag = 1;
        }
    }

    /**
     * Minimum downward fling length, 450 times CacheUtil.phonedensity as read when the activity is
     * constructed; for example 900 px when the density value is 2.
     */
    private int verticalMinDistance = (int) (450 * CacheUtil.phonedensity);

    /**
     * Zero: any speed in the matching direction passes the velocity test.
     */
    private int minVelocity = 0;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getY() - e2.getY() > 20 &&//转动幅度大于20向上滑动
                Math.abs(velocityY) > minVelocity) {//速度大于minVelocity的移动
            Animation aUP = new TranslateAnimation(0.0f, 0.0f, 0.0f, -800.0f);
            aUP.setDuration(1000);
            aUP.setRepeatCount(0);
            aUP.setInterpolator(new AccelerateInterpolator());
            int flag = coverImage.getVisibility();
            if (flag == View.VISIBLE) {
                coverImage.startAnimation(aUP);
                coverImage.setVisibility(View.INVISIBLE);
                CacheUtil.converFlag = 1;
            }
        } else if (e2.getY() - e1.getY() > verticalMinDistance &&
                velocityY > minVelocity) {//向下滑动
            // The listener does nothing; visibility is switched right after the animation starts,
            // the same way as in upConver.
            Animation am2 = new TranslateAnimation(0.0f, 0.0f, -800.0f, 0.0f);
            am2.setDuration(1000);
            am2.setRepeatCount(0);
            am2.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                }
            });
            am2.setInterpolator(new AccelerateInterpolator());
            if (coverImage.getVisibility() == View.INVISIBLE) {
                coverImage.startAnimation(am2);
                coverImage.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {


    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {


    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int dx;
        int dy;
        int left;
        int right;
        int top;
        int bottom;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获得开始的坐标
                Log.i("wmh", "ACTION_DOWN");
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (v.getId() == coverImage.getId()) {
                    // 获得移动坐标
                    int endX = (int) event.getRawX();
                    int endY = (int) event.getRawY();
                    // 计算移动距离
                    dx = endX - startX;
                    dy = endY - startY;
                    left = v.getLeft() + dx;
                    // 记录移动后的各个坐标
                    // 参数分别为left，top，right，bottom
                    top = v.getTop() + dy;
                    right = v.getRight() + dx;
                    bottom = v.getBottom() + dy;
                    // 移动包括布局的整个ImageView，以达到就图的效果
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    // The bottom limit uses screenHeight, already reduced by 50 px in onCreate.
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - v.getHeight();
                    }
                    v.layout(left, top, right, bottom);
                    Log.i("", "position：" + left + ", " + top + ", " + right + ", " + bottom);
                    // 给起始做坐标重新赋值
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // Every event also goes to the detector, so flings work on all listened views; the
        // detector's result is returned as this listener's result.
        return detector.onTouchEvent(event);
    }

    /**
     * 查询是否有封面图片
     */
    private void getCoverImage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 2);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        try {
            byte[] bytes;
            bytes = jsonObject.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(this, HttpUrlConfig.queryCoverListByNewest, entity, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    if (statusCode == 200) {
                        try {
                            JSONObject object = new JSONObject(content);
                            JSONArray ja = object.getJSONArray("rows");
                            // 只取第一张封面
                            if (ja.length() > 0) {
                                JSONObject jb = ja.getJSONObject(0);
                                coverPicUrl = jb.getString("address");
                            }
                            handler.sendEmptyMessage(30);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {

                }

                @Override
                public void onFinish() {

                }

            });
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adds one banner page per hotLists entry, with its description and an image loaded
     * asynchronously; existing pages are kept, so each message 20 appends the whole list again.
     */
    private void addHotData() {
        mInflater = getLayoutInflater();
        for (int i = 0; i < hotLists.size(); i++) {
            PhotoNews pn = hotLists.get(i);
            View mPlayView = mInflater.inflate(R.layout.play_view_item, null);

            ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
            TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
            mPlayText.setTextAppearance(getApplicationContext(), R.style.AudioFileInfoOverlayText);
            mPlayText.setText(pn.getPhotosdesc());
            ImageLoader.getInstance().displayImage(pn.getPhotoaddress(), mPlayImage, options, animateFirstListener);
            dy_AbSlidingPlayView.addView(mPlayView);
        }
    }

    /**
     * Posts apkFlag 2 and the channel code to read the newest release. On a 200 reply it fills
     * version, apkUrl, apkUpdateinfo and a fresh apkName, then sends 50; a parse error sends
     * nothing.
     */
    private void checkVersion() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apkFlag", 2);
            jsonObject.put("channelcode", marketcode);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        try {
            byte[] bytes;
            bytes = jsonObject.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(this, HttpUrlConfig.queryChannelByNewest, entity, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statecode, String content) {
                    if (statecode == 200) {
                        try {
                            JSONObject verObj = new JSONObject(content);
                            version = new Version();
                            version.setApkAddress(verObj.getString("apkAddress"));
                            version.setApkFlag(verObj.getInt("apkFlag"));
                            version.setChannelcode(verObj.getString("channelcode"));
                            version.setChannelid(verObj.getInt("channelid"));
                            version.setChannelname(verObj.getString("channelname"));
                            version.setCreatetime(verObj.getLong("createdate"));
                            version.setCreatetimeStr(verObj.getString("createdateStr"));
                            version.setVersion(verObj.getString("nestversion"));
                            version.setVersiondesc(verObj.getString("versiondesc"));
                            apkUrl = version.getApkAddress();
                            apkUpdateinfo = version.getVersiondesc();

                            Long timeStr = System.currentTimeMillis();
                            apkName = "yzy_" + timeStr + ".apk";
                            handler.sendEmptyMessage(50);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {

                }

                @Override
                public void onFinish() {
                }

            });
        } catch (UnsupportedEncodingException e1) {
            handler.sendEmptyMessage(0);
            e1.printStackTrace();
        }

    }

    /**
     * Returns "1.0" when the package lookup fails.
     */
    private String getVersionName() {
        String version = "1.0";
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version = packInfo.versionName;
            int versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Opens the package installer only for a file that exists and whose signers match this app;
     * otherwise nothing happens.
     */
    private void installAPK(String fileName) {
        File file = new File(fileName);
        if (file.exists() && hasSameSignatures(fileName)) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * 校验下载的安装包与当前应用的签名是否一致
     */
    private boolean hasSameSignatures(String fileName) {
        // Compares the signer sets of the archive and of the installed app, ignoring order. A file
        // that cannot be read as a package, or an empty or missing signer list on either side,
        // gives false.
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(fileName, PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || self.signatures == null || self.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(self.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @SuppressLint("NewApi")
    public void downloadApk() {
        dowanloadmanager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(apkUrl);
        // Makes sure the public Download directory exists before it is named as the destination.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
        lastDownloadId = dowanloadmanager.enqueue(new DownloadManager.Request(uri).setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false).setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, apkName).setTitle(apkName));

        // 自定义广播接收下载完成状态
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadObserver = new DownloadChangeObserver(null);
        // Passing true also reports changes to rows below CONTENT_URI, so progress updates of the
        // download trigger status queries as well.
        getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);

    }

    /**
     * Reacts to every download-complete broadcast; queryDownloadStatus itself narrows the result
     * to lastDownloadId.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("tag", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
            queryDownloadStatus();
        }
    };

    private DownloadChangeObserver downloadObserver;

    /**
     * 文件下载的数据观察者。
     */
    class DownloadChangeObserver extends ContentObserver {

        /**
         * With a null handler, onChange is called on the thread that delivers the change, not the
         * main thread; queryDownloadStatus is synchronized so these calls and the broadcast's
         * calls do not interleave.
         */
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryDownloadStatus();
        }
    }

    @SuppressLint("NewApi")
    private synchronized void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(lastDownloadId);
        Cursor c = dowanloadmanager.query(query);
        if (c != null && c.moveToFirst()) {

            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
            int fileSizeIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            String title = c.getString(titleIdx);
            int fileSize = c.getInt(fileSizeIdx);
            int bytesDL = c.getInt(bytesDLIdx);
            int reason = c.getInt(reasonIdx);
            StringBuilder sb = new StringBuilder();
            sb.append(title).append("\n");
            sb.append("Downloaded ").append(bytesDL).append(" / ").append(fileSize);
            Log.d("tag", sb.toString());

            switch (status) {
                // Paused and pending fall through into the running case, logging each later label
                // on the way, and then do nothing.
                case DownloadManager.STATUS_PAUSED:
                    Log.v("tag", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("tag", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    Log.v("tag", "STATUS_RUNNING");
                    //正在下载，不做任何事情
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.v("tag", "下载完成");
                    // This path must match the destination given to enqueue: public Download
                    // directory plus apkName. The broadcast and each change notice query again; the
                    // installer starts once per download.
                    if (installedDownloadId != lastDownloadId) {
                        installedDownloadId = lastDownloadId;
                        installAPK(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + apkName);
                    }
                    //完成
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.v("tag", "STATUS_FAILED");
                    // A failed download is removed from the manager, which also deletes any
                    // partial file.
                    dowanloadmanager.remove(lastDownloadId);
                    //清除已下载的内容
                    break;
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * 读取Assets目录下的渠道配置文件
     */
    private String getMaketCode(Context context, String fileName) {
        return AssetsUtil.loadJSONFromAsset(context, fileName);
    }

    private void dowloadShow() {
        // Confirm starts the download; cancel only closes the dialog.
        new AlertDialog.Builder(this).setTitle("更新版本").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setMessage(apkUpdateinfo).show();
    }

    private void wifeShow() {
        // Same buttons as dowloadShow, with a fixed warning about the network instead of the
        // update notes.
        new AlertDialog.Builder(this).setTitle("提醒").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setMessage("当前不是wife网络，是否下载！").show();
    }

    /**
     * Click handler that dispatches by view id. The title opens the geo news list and keeps this
     * screen; the three tab entries open their screens and finish this one. The cover download
     * button saves the cached cover and shows a toast only when the save succeeds.
     */
    public void subAllClick(View v) {
        switch (v.getId()) {
            case R.id.subscription_rl_title:
                Intent intent = new Intent(SubscriptionActivity.this, GeoNewsList.class);
                startActivity(intent);
                break;
            case R.id.main_icon_tj_ll:
                Intent intent2 = new Intent(SubscriptionActivity.this, RecommendTwoActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.main_icon_fx_ll:
                Intent intent3 = new Intent(SubscriptionActivity.this, BusinessOneList.class);
                startActivity(intent3);
                finish();
                break;
            case R.id.main_icon_wd_ll:
                Intent intent4 = new Intent(SubscriptionActivity.this, SettingActivity.class);
                startActivity(intent4);
                finish();
                break;
            case R.id.conver_download:
                if ((CacheUtil.converBitmap != null) && ImageDowloadUtil.saveMyBitmap(this, "最新封面图", CacheUtil.converBitmap)) {
                    Toast.makeText(this, "最新封面图" + ".png" + "已成功保存到" + "/mnt/sdcard/" + "yzyfile", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
