/*
 * Shows one news article in a WebView and lets the user share it, change its font size, toggle
 * praise and collection state, and open comments or an activity photo upload. onResume calls
 * initData, which either fills the article from the local NewsDB copy or calls getDateList to
 * fetch it from the server; both paths post message 1 to the handler, which runs initUi to fill an
 * HTML template from assets and then addNewsLogsInfo to report the view. Network callbacks never
 * touch views directly; they post numeric codes to the handler, which turns them into toasts, icon
 * changes and database updates. The fields news, sqliteNews, collectState, goodState and textsize
 * are shared across all of these steps. The two popup windows built by initShareUI must exist
 * before the handler runs, because the handler dismisses the share popup on every message.
 */
package com.brivovo.zzyzy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photo.choosephotos.PhotoMainActivity;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.CameraUtil;
import com.brivovo.zzyzy.util.EmptyUtil;
import com.brivovo.zzyzy.util.NetworkUtils;
import com.brivovo.zzyzy.util.TimeUtil;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * The first initData call must run with flag 1, so that the popups and share content exist before
 * the handler handles message 1. initUi reads news and wires buttons to the parent and
 * settingparent anchors that initShareUI creates.
 */
public class NewsInfoActivity extends BaseActivity {
    /**
     * Rows in the share popup; each row is bound to one share method in initShareUI, and
     * fronita_save toggles collection.
     */
    private LinearLayout fronita_sina_weibo, fronita_qq_weibo, fronita_renren, fronita_baidu, fronita_weixin, fronita_sms, fronita_qzone, fronita_qq,
            fronita_save;
    private ImageView fronita_collect_img;
    private Button fronita_share_cancel;
    private PopupWindow popupWindow;
    private View contentView, parent;
    private TextView news_info_setting_textsize_text;
    private Button news_info_setting_cancel;
    private TextView news_info_setting_textsize_add, news_info_setting_textsize_del;

    /**
     * Bottom popup for the font-size settings, inflated from news_info_seting_more and anchored at
     * settingparent.
     */
    private PopupWindow settingpopupWindow;
    WebView wv;
    private View settingContentView;
    private View settingparent;
    WebView webView;
    WebSettings webSetting;
    News news;
    private TextView news_soure_tv;
    /**
     * Path of the cropped JPEG written by setPicToView and read by changeHead; an empty value
     * makes changeHead upload an empty stream instead of a file.
     */
    String filePath = "";
    private TextView news_time;
    private LinearLayout new_but_setting_rl;
    private Bitmap bm;
    /**
     * Kept between 16 and 24 in steps of 2 by the plus and minus buttons, and mapped to a
     * WebSettings.TextSize by webViewSetTextSize.
     */
    private int textsize = CacheUtil.textsize;
    /**
     * Editor for the shared yzy_setting_config preferences; the font-size buttons store their
     * value under the key setting_more_textsize.
     */
    SharedPreferences.Editor editor = MyApplication.yzy_setting_config.edit();
    /**
     * Collection flag, where 0 is not collected and 1 is collected. It is loaded from the database
     * row and flipped only by handler messages 11 and 21, which also write it back to NewsDB.
     */
    private int collectState = 0;
    /**
     * Article id from the intent extra newsid. A value of 0 means the News extra supplies the id;
     * any value above 0 takes priority for loading, for the share link and for the view log.
     */
    private int newsid = 0;
    private ImageView new_but_good;
    private ImageView new_but_back;
    private ImageView new_but_share;
    private ImageView new_but_setting;
    private int newsTypeId = 0;
    private LinearLayout new_but_talk_rl;
    private ImageView new_but_talk;
    private FrontiaSocialShare mSocialShare;
    private View tipActivity;
    private View news_line;
    /**
     * Local database copy of the article. A null value means the article came from the network, so
     * initUi inserts it with NewsDB.saveNews.
     */
    private News sqliteNews = null;
    /**
     * A single share payload reused by every share target; smsShare changes its title only for the
     * length of one share call.
     */
    private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

    /**
     * Colour palette; initUi picks one random index so the divider line and the source label get
     * the same colour.
     */
    private int[] bg_c = new int[] { R.color.lightyellow, R.color.aqua, R.color.bisque, R.color.deeppink, R.color.lightblue, R.color.lightgreen,
            R.color.red, R.color.gold, R.color.lightgoldenrodyellow };

    private ProgressDialog pd;
    /**
     * Fed every touch by dispatchTouchEvent; a double tap anywhere on the screen goes back.
     */
    private GestureDetector gd;
    private Handler handler;
    /**
     * Praise flag, where 0 is not praised and 1 is praised. It is loaded from the database and
     * flipped by the praise button before any server call is made.
     */
    private int goodState = 0;

    /**
     * 当Activity被第一次创建的时候调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        Intent i = getIntent();
        // The News extra may be null when the caller passes only newsid. In that case the newsid
        // == 0 branch of initData cannot be used, so a caller must supply at least one of the two
        // extras.
        news = (News) i.getSerializableExtra("News");
        newsTypeId = getIntent().getIntExtra("newsTypeId", 0);
        newsid = getIntent().getIntExtra("newsid", 0);

        // Created on the main thread, so messages from the asynchronous HTTP callbacks are handled
        // there. The codes are 0 for a load error, 1 for article ready, 10 and 11 for collect
        // failure and success, and 20 and 21 for uncollect failure and success.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (pd != null) {
                    pd.dismiss();
                }
                // popupWindow is dereferenced without a null check. It exists only because
                // initData(1) calls initShareUI in the same call that posts message 1, before the
                // handler runs.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                if (msg.what == 0) {
                    Toast.makeText(NewsInfoActivity.this, "数据加载异常！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    // initUi must run first, because it may insert a network-fetched article into
                    // the database; the view is then reported to the server once per load.
                    initUi();
                    addNewsLogsInfo();
                } else if (msg.what == 10) {
                    Toast.makeText(NewsInfoActivity.this, "新闻收藏失败，请重新收藏！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 11) {
                    Toast.makeText(NewsInfoActivity.this, "恭喜你新闻收藏成功！", Toast.LENGTH_SHORT).show();
                    fronita_collect_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_collect_bind_icon));
                    collectState = 1;
                    NewsDB.updateNewsCollectionState(collectState, news.getNewid());
                } else if (msg.what == 20) {
                    Toast.makeText(NewsInfoActivity.this, "取消收藏失败，请重新操作！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 21) {
                    Toast.makeText(NewsInfoActivity.this, "恭喜你新闻取消收藏成功！", Toast.LENGTH_SHORT).show();
                    fronita_collect_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_collect_unbind_icon));
                    collectState = 0;
                    // Writes state 0 back for the same newid, so initData restores the uncollected
                    // state on the next open.
                    NewsDB.updateNewsCollectionState(collectState, news.getNewid());

                }
                return true;

            }

        });

        // 设置手势接收器
        gd = new GestureDetector(this, new OnDoubleClick());

    }

    /**
     * Builds the share payload and both popups and wires their buttons. It is called only when
     * initData gets flag 1, which onResume passes while popupWindow is still null.
     */
    private void initShareUI() {
        // 获取分享实例
        mSocialShare = Frontia.getSocialShare();

        // 设置Activity
        mSocialShare.setContext(this);
        // 设置ClientId
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), HttpUrlConfig.sinaAppKey);

        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
        mSocialShare.setClientName(FrontiaAuthorization.MediaType.BAIDU.toString(), "百度");
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), HttpUrlConfig.weixinAppKey);

        mImageContent.setTitle("豫头条分享");
        // With no News object, for example when only newsid was passed and the fetch is still
        // pending, the share text falls back to fixed default text.
        if (news != null) {
            mImageContent.setContent(news.getTitle());
        } else {
            mImageContent.setContent("豫头条最新新闻分享");
        }
        // 点击分享内容后跳转的页面地址
        if (newsid > 0) {
            mImageContent.setLinkUrl(HttpUrlConfig.BASE_URL + HttpUrlConfig.queryNewsStringById + "?newid=" + newsid);
        } else {
            mImageContent.setLinkUrl(HttpUrlConfig.BASE_URL + HttpUrlConfig.queryNewsStringById + "?newid=" + news.getNewid());
        }

        // The launcher icon is decoded synchronously and used as the share image for every target.
        bm = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.ic_launcher);
        mImageContent.setImageData(bm);

        contentView = getLayoutInflater().inflate(R.layout.baidu_share, null);
        // Both popups are full width and wrap their content height; showAtLocation with
        // Gravity.BOTTOM in openPopWindow places them at the screen bottom.
        popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.animation);
        parent = contentView.findViewById(R.id.pop_baidu_share_layout);

        settingContentView = getLayoutInflater().inflate(R.layout.news_info_seting_more, null);
        settingpopupWindow = new PopupWindow(settingContentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        settingpopupWindow.setAnimationStyle(R.style.animation);

        settingparent = settingContentView.findViewById(R.id.news_info_setting_ll);

        news_info_setting_cancel = (Button) settingContentView.findViewById(R.id.news_info_setting_cancel);
        news_info_setting_cancel.setBackgroundColor(CacheUtil.skinColorInt);
        news_info_setting_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // The cancel button acts as a toggle: it closes the popup if it is showing, and
                // otherwise reopens it.
                if (settingpopupWindow.isShowing()) {
                    settingpopupWindow.dismiss();
                } else {
                    settingOpenPopWindow(settingparent);
                }
            }
        });
        news_info_setting_textsize_text = (TextView) settingContentView.findViewById(R.id.news_info_setting_textsize_text);
        news_info_setting_textsize_text.setText("当前字体大小为" + textsize + "号");

        news_info_setting_textsize_add = (TextView) settingContentView.findViewById(R.id.news_info_setting_textsize_add);
        news_info_setting_textsize_del = (TextView) settingContentView.findViewById(R.id.news_info_setting_textsize_del);
        fronita_share_cancel = (Button) contentView.findViewById(R.id.fronita_share_cancel);

        fronita_share_cancel.setBackgroundColor(CacheUtil.skinColorInt);

        news_info_setting_textsize_add.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // For example, 20 becomes 22 and 22 becomes 24; at 24 the value stays at 24, so
                // the size never exceeds the LARGEST step.
                if (textsize >= 24) {
                    textsize = 24;
                } else {
                    textsize = textsize + 2;
                }
                news_info_setting_textsize_text.setText("当前字体大小为" + textsize + "号");
                // The value is written to CacheUtil so that other screens see it now, and
                // committed to preferences so it survives a restart. It is applied through
                // webSetting, which initUi sets; the settings popup opens only from a button wired
                // in initUi.
                CacheUtil.textsize = textsize;

                editor.putInt("setting_more_textsize", textsize);
                editor.commit();

                webViewSetTextSize(textsize);

            }
        });

        // Looks up the same minus view found just above and attaches its listener.
        news_info_setting_textsize_del = (TextView) settingContentView.findViewById(R.id.news_info_setting_textsize_del);
        news_info_setting_textsize_del.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // For example, 18 becomes 16, and 16 stays at 16, which maps to SMALLEST.
                if (textsize <= 16) {
                    textsize = 16;
                } else {
                    textsize = textsize - 2;
                }
                news_info_setting_textsize_text.setText("当前字体大小为" + textsize + "号");
                CacheUtil.textsize = textsize;

                editor.putInt("setting_more_textsize", textsize);
                editor.commit();

                webViewSetTextSize(textsize);

            }
        });

        fronita_share_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    openPopWindow(parent);
                }
            }
        });
        fronita_sina_weibo = (LinearLayout) contentView.findViewById(R.id.fronita_sina_weibo);
        fronita_sina_weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sinaWeiboShare();
            }

        });
        fronita_qq_weibo = (LinearLayout) contentView.findViewById(R.id.fronita_qq_weibo);
        fronita_qq_weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                qqWeiboShare();
            }
        });
        fronita_renren = (LinearLayout) contentView.findViewById(R.id.fronita_renren);
        fronita_renren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                renrenShare();
            }
        });

        fronita_weixin = (LinearLayout) contentView.findViewById(R.id.fronita_weixin);
        fronita_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                weixinShare();
            }
        });

        fronita_sms = (LinearLayout) contentView.findViewById(R.id.fronita_sms);
        fronita_sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                smsShare();
            }
        });

        fronita_collect_img = (ImageView) contentView.findViewById(R.id.fronita_collect_img);
        // The icon reflects the database row, which initData has just loaded. For a
        // network-fetched article sqliteNews is null, so the layout's default icon stays.
        if (sqliteNews != null && sqliteNews.getCollectionstate() == 1) {
            fronita_collect_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_collect_bind_icon));
        }
        fronita_save = (LinearLayout) contentView.findViewById(R.id.fronita_save);
        fronita_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The toggle posts 11 or 21 straight to the handler, which swaps the icon, flips
                // collectState and writes NewsDB; no server request is made from here.
                if (collectState == 0) {
                    handler.sendEmptyMessage(11);
                } else if (collectState == 1) {
                    handler.sendEmptyMessage(21);
                }

            }
        });

    }

    /**
     * Loads the article from NewsDB or from the server, then, when flag is 1, builds the share UI.
     * Every successful path ends in handler message 1.
     */
    private void initData(int flag) {

        if (newsid == 0) {
            // The id comes from the News extra; on a cache miss getDateList replaces news
            // asynchronously, and on a hit the cached fields are merged into it.
            sqliteNews = NewsDB.queryNewsById(news.getNewid());
            if (sqliteNews == null) {
                getDateList(news.getNewid());
            } else {
                // Only content and type id come from the cache, so the title, source and time of
                // the passed News object are kept.
                news.setContent(sqliteNews.getContent());
                news.setNewstypeId(sqliteNews.getNewstypeId());
                collectState = sqliteNews.getCollectionstate();
                goodState = sqliteNews.getGoodstate();
                // sendEmptyMessage only queues the message, so with flag 1 initShareUI below still
                // runs before initUi is called.
                handler.sendEmptyMessage(1);
            }
        } else {
            sqliteNews = NewsDB.queryNewsById(newsid);

            if (sqliteNews == null) {
                getDateList(newsid);
            } else {
                // With an explicit id the whole cached record replaces news, including its photos
                // and activity alert.
                news = sqliteNews;
                // A default thank-you text is used when the stored alert is empty, because initUi
                // passes it to PhotoMainActivity for type 3 articles.
                if (!EmptyUtil.IsNotEmpty(sqliteNews.getActivityalert())) {
                    news.setActivityalert("谢谢您参加活动！");
                }
                collectState = sqliteNews.getCollectionstate();
                goodState = sqliteNews.getGoodstate();
                handler.sendEmptyMessage(1);

            }
        }
        if (flag == 1) {
            initShareUI();
        }
    }

    /**
     * The argument is ignored; the popup is always anchored at the parent field at the bottom,
     * with no offset.
     */
    public void openPopWindow(View v) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void settingOpenPopWindow(View v) {
        settingpopupWindow.showAtLocation(settingparent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * If the asset cannot be opened, message 0 is posted and a null stream is passed on. The read
     * that follows then throws, and initUi's catch-all catches it.
     */
    String getStringFromAssets(String fileName) {
        AssetManager am = getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
        return inputStream2String(is);
    }

    /**
     * Reads the stream in 4096-byte chunks, decoding each chunk with the default charset and
     * appending it, then closes the stream. On an IOException it posts message 0 and returns the
     * text read so far.
     */
    public String inputStream2String(InputStream is) {
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        try {
            for (int n; (n = is.read(b)) != -1;) {
                out.append(new String(b, 0, n));
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
        return out.toString();
    }

    private void sinaWeiboShare() {
        // Every share method passes the same payload, one Frontia media type string and a fresh
        // ShareListener, whose callbacks close the share popup and show a result toast.
        mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.SINAWEIBO.toString(), new ShareListener(), true);
    }

    private void qqWeiboShare() {
        mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QQWEIBO.toString(), new ShareListener(), true);
    }

    private void qzoneShare() {
        mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QZONE.toString(), new ShareListener(), true);
    }

    private void qqShare() {
        mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QQFRIEND.toString(), new ShareListener(), true);
    }

    private void weixinShare() {
        mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), new ShareListener(), true);
    }

    /**
     * The title is set to the article title only for this share, using the WEIXIN_TIMELINE media
     * type. It is then reset to the default title that the other share methods rely on.
     */
    private void smsShare() {
        if (news != null) {
            mImageContent.setTitle(news.getTitle());
        }
        mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(), new ShareListener(), true);
        mImageContent.setTitle("豫头条分享");
    }

    private void renrenShare() {
        mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.RENREN.toString(), new ShareListener(), true);
    }

    private void baiduShare() {
        mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.BAIDU.toString(), new ShareListener(), true);
    }

    /**
     * Runs only from handler message 1, once news is filled. It binds the toolbar, inserts new
     * articles into NewsDB, and renders the article through the news.html template.
     */
    public void initUi() {

        news_line = findViewById(R.id.news_line);
        Random random = new Random();
        // nextInt(bg_c.length) returns a value from 0 to 8 for the nine colours, so the index is
        // always in range.
        int randomNumber = random.nextInt(bg_c.length);
        // 随机颜色
        news_line.setBackgroundColor(getResources().getColor(bg_c[randomNumber]));

        news_soure_tv = (TextView) findViewById(R.id.news_soure_tv);
        news_soure_tv.setBackgroundColor(getResources().getColor(bg_c[randomNumber]));// 随机颜色
        news_time = (TextView) findViewById(R.id.news_time);
        // The source field may hold the literal text "null" from JSON, which is shown as an
        // unknown source, the same as an empty value.
        if (!TextUtils.isEmpty(news.getSource())) {
            if ("null".equals(news.getSource())) {
                news_soure_tv.setText("未知来源");
            } else {
                news_soure_tv.setText(news.getSource());
            }

        } else {
            news_soure_tv.setText("未知来源");
        }
        news_time.setText(news.getTime());

        new_but_good = (ImageView) this.findViewById(R.id.new_but_good);
        // 点赞
        if (sqliteNews != null) {
            if (sqliteNews.getGoodstate() == 0) {
                new_but_good.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.new_but_good));
                news.setGoodstate(0);
            } else {
                news.setGoodstate(1);
                new_but_good.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_collect_bind_icon));

            }
        }
        new_but_back = (ImageView) this.findViewById(R.id.new_but_back);
        new_but_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // onBackPressed already calls finish in this class, so finish runs again here.
                onBackPressed();
                finish();
            }
        });

        // Inserting here means the next open of this id takes the cached path in initData.
        if (sqliteNews == null) {
            // 插入新闻，保存到数据库
            NewsDB.saveNews(news);
        }

        new_but_good.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Only a logged-in user (userid > 0) can toggle. The icon and goodState flip
                // first, and the server call is made only when the database update reports
                // success.
                if (CacheUtil.userid > 0) {
                    if (goodState == 0) {
                        new_but_good.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_collect_bind_icon));
                        goodState = 1;
                        if (NewsDB.updateNewsGoodState(goodState, news.getNewid())) {
                            newsYesGood();
                        }
                    } else if (goodState == 1) {
                        new_but_good.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.new_but_good));
                        goodState = 0;
                        if (NewsDB.updateNewsGoodState(goodState, news.getNewid())) {
                            newsNoGood();
                        }
                    }
                } else {
                    Toast.makeText(NewsInfoActivity.this, "未登录无法操作，请登录！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        new_but_share = (ImageView) this.findViewById(R.id.new_but_share);
        new_but_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openPopWindow(parent);
            }
        });
        new_but_setting = (ImageView) this.findViewById(R.id.new_but_setting);
        new_but_setting_rl = (LinearLayout) this.findViewById(R.id.new_but_setting_rl);
        new_but_setting_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                settingOpenPopWindow(settingparent);
            }
        });

        new_but_talk_rl = (LinearLayout) this.findViewById(R.id.new_but_talk_rl);
        new_but_talk = (ImageView) this.findViewById(R.id.new_but_talk);

        // Type 3 articles get a badge on the talk button, and the button opens the photo upload
        // screen instead of the comment list.
        if (news.getNewstype() == 3) {
            BadgeView badge = new BadgeView(this, new_but_talk);
            badge.setText("参加活动");
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badge.show();
        }

        new_but_talk_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 如果是活动证明可以上传图片。
                if (news.getNewstype() == 3) {
                    Intent intent = new Intent(NewsInfoActivity.this, PhotoMainActivity.class);
                    intent.putExtra("newsId", news.getNewid());
                    intent.putExtra("activityalert", news.getActivityalert());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewsInfoActivity.this, CommentListActivity.class);
                    intent.putExtra("newsId", news.getNewid());
                    startActivity(intent);
                }
            }
        });

        try {
            webView = (WebView) findViewById(R.id.news_webview);

            // Exposes this activity to page scripts under the name javatojs while the local
            // template is shown.
            webView.addJavascriptInterface(this, "javatojs");
            // 设置滚动条的样式
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            webSetting = webView.getSettings();
            // 设置编码
            webSetting.setDefaultTextEncodingName("utf-8");

            webSetting.setJavaScriptEnabled(true);
            // 不获取焦点
            webSetting.setNeedInitialFocus(false);

            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // 设置适应屏幕
            webSetting.setLoadWithOverviewMode(true);
            // 设置支持缩放
            webSetting.setSupportZoom(true);

            // 设置文字大小
            webViewSetTextSize(textsize);

            // 默认缓存模式
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

            String newsBodyStr = "";
            // Image mode 0 shows the original images, mode 1 swaps every img src for a bundled
            // placeholder, and mode 2 shows images only on Wi-Fi. Any other value leaves the body
            // empty.
            if (CacheUtil.imageLoadingState == 0) {
                newsBodyStr = news.getContent();
            } else if (CacheUtil.imageLoadingState == 1) {// 无图状态
                // 解析图片替换图片路径

                newsBodyStr = jsoupParserImg(news.getContent());

            } else if (CacheUtil.imageLoadingState == 2) {// 仅wifi
                if (NetworkUtils.isWifiConnected(this)) {
                    newsBodyStr = news.getContent();
                } else {
                    newsBodyStr = jsoupParserImg(news.getContent());
                }
            }
            newsBodyStr = Jsoup.clean(newsBodyStr, Whitelist.relaxed().addProtocols("img", "src", "file"));

            // 1.获取assets文件夹下的网页文件
            String html = getStringFromAssets("news.html");
            // 2.加载本地网页
            final String LOCAL_PATH = "file:///android_asset/";

            // The title and source URL are HTML-encoded, while the cleaned body is inserted as
            // markup and #time# is blanked. The asset base URL lets relative links inside
            // news.html resolve to bundled files.
            webView.loadDataWithBaseURL(LOCAL_PATH, html.replace("#title#", TextUtils.htmlEncode(news.getTitle())) // 新闻标题
                    .replace("#time#", "") // 时间 日期
                    .replace("#content#", newsBodyStr)// 内容
                    .replace("#url#", TextUtils.htmlEncode(news.getSourceaddress())), "text/html", "utf-8", null);

            webView.setWebViewClient(new webViewClient());
            // 设置长按事件触发
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();

                    // Long-pressing any image opens the gallery with the article's whole photo
                    // list rather than only the pressed image. Returning false lets the WebView
                    // continue its default long-press handling.
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
                            || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Log.e("news", "长按保存这个图片！" + hitTestResult.getExtra().toString());
                        // 直接切换到大图展示界面
                        Intent intent = new Intent(NewsInfoActivity.this, PhotoNewsInfoActivity.class);
                        intent.putExtra("photoList", news.getNewsPhotos());
                        startActivity(intent);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the page, including a missing template, ends in the
            // load-error toast.
            handler.sendEmptyMessage(0);
        }
    }

    @SuppressLint("NewApi")
    private void webViewSetTextSize(int textsize) {
        if (textsize == 16) {
            webSetting.setTextSize(WebSettings.TextSize.SMALLEST);
        } else if (textsize == 18) {
            webSetting.setTextSize(WebSettings.TextSize.SMALLER);
        } else if (textsize == 20) {
            webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        } else if (textsize == 22) {
            webSetting.setTextSize(WebSettings.TextSize.LARGER);
        } else if (textsize == 24) {
            webSetting.setTextSize(WebSettings.TextSize.LARGEST);
        } else {
            webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        }

    }

    class webViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels navigation to an empty URL. Otherwise the WebView loads the
            // link itself, so tapped links open in place rather than in another app.
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(NewsInfoActivity.this, "新闻源地址为空，无法加载！", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // A page from outside the app gets no bridge to this activity.
                view.removeJavascriptInterface("javatojs");
                view.loadUrl(url);
                return false;
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops and blanks the view so a half-rendered error page is not left showing, then
            // posts the load-error toast.
            view.stopLoading();
            view.clearView();
            handler.sendEmptyMessage(0);
        }

        public void onPageFinished(WebView view, String url) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first, but the result of the normal dispatch is returned,
        // so scrolling and taps keep working.
        gd.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    class OnDoubleClick extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning false does not consume the tap, but the activity is already finishing.
            onBackPressed();
            return false;
        }

    }

    /**
     * All three outcomes dismiss the share popup if it is showing and show a toast; nothing else
     * changes.
     */
    private class ShareListener implements FrontiaSocialShareListener {

        @Override
        public void onSuccess() {
            Log.d("Test", "share success");
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            Toast.makeText(NewsInfoActivity.this, "恭喜你分享成功！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            Log.d("Test", "share errCode " + errCode);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            Toast.makeText(NewsInfoActivity.this, "分享失败，请重新分享！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Log.d("Test", "cancel ");
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            Toast.makeText(NewsInfoActivity.this, "分享取消！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts {"newid": id} as a UTF-8 JSON body to queryNewsInfoById. On HTTP 200 it rebuilds news
     * from the "news" object and posts message 1; a non-200 status, any missing JSON key or a
     * transport failure posts message 0.
     */
    private void getDateList(int newid) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newid", newid);// 新闻编号
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        ByteArrayEntity entity;
        try {
            byte[] bytes = jsonObject.toString().getBytes("utf-8");
            entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(NewsInfoActivity.this, HttpUrlConfig.queryNewsInfoById, entity, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    if (statusCode == 200) {
                        // 转换成java对象集合
                        try {
                            JSONObject jsonObject = new JSONObject(content);

                            JSONObject newsObj = jsonObject.getJSONObject("news");
                            news = new News();
                            // Relative image paths in the body are made absolute before storing,
                            // so the WebView and the database copy both hold loadable URLs.
                            news.setContent(firstReplaceImgSrc(newsObj.getString("content")));
                            news.setNewid(newsObj.getInt("newid"));
                            news.setNewstypeId(newsObj.getInt("newstype"));
                            news.setNewstype(newsObj.getInt("newstype"));
                            if (newsObj.has("activityalert")) {
                                news.setActivityalert(newsObj.getString("activityalert"));
                            }
                            news.setTitle(newsObj.getString("title"));
                            news.setSubtilte(newsObj.getString("subtitle"));
                            news.setSource(newsObj.getString("source"));
                            news.setSourceaddress(newsObj.getString("sourceaddress"));
                            news.setPublishdate(newsObj.getLong("publishdate"));
                            news.setTime(TimeUtil.converTime(news.getPublishdate()));
                            // newstypeId was first set from "newstype" and is overwritten here by
                            // "typeid"; newstype keeps the "newstype" value that initUi checks
                            // against 3.
                            news.setNewstypeId(newsObj.getInt("typeid"));

                            // 解析图片
                            JSONArray newsPicSet = newsObj.getJSONArray("newsPicRelaList");
                            if (newsPicSet.length() > 0) {
                                ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
                                for (int j = 0; j < newsPicSet.length(); j++) {
                                    NewsPhoto np = new NewsPhoto();
                                    JSONObject npObj = newsPicSet.getJSONObject(j);
                                    // For example, an address of "pic/1.jpg" becomes photoDir +
                                    // "pic/1.jpg", while any value containing "http" is kept as it
                                    // is.
                                    if (npObj.getString("address").contains("http")) {
                                        np.setAddress(npObj.getString("address"));
                                    } else {
                                        np.setAddress(HttpUrlConfig.photoDir + npObj.getString("address"));
                                    }

                                    if (npObj.getString("compressionaddress").contains("http")) {
                                        np.setCompressionaddress(npObj.getString("compressionaddress"));
                                    } else {
                                        np.setCompressionaddress(HttpUrlConfig.photoDir + npObj.getString("compressionaddress"));
                                    }
                                    np.setCreatedate(npObj.getLong("createdate"));
                                    np.setCreatedateStr(npObj.getString("createdateStr"));
                                    np.setNewid(npObj.getInt("newid"));
                                    // The JSON may carry the text "null" for a missing
                                    // description; it is stored as an empty string.
                                    if (!"null".equals(npObj.getString("picdesc"))) {
                                        np.setPicdesc(npObj.getString("picdesc"));
                                    } else {
                                        np.setPicdesc("");
                                    }

                                    np.setPicid(npObj.getInt("picid"));
                                    npList.add(np);
                                }
                                news.setNewsPhotos(npList);
                            } else {
                                // With no pictures, the photo list stays unset and picUrl is
                                // cleared.
                                news.setPicUrl("");
                            }

                            handler.sendEmptyMessage(1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(0);

                        }
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFinish() {
                    System.out.println("完成调用！");
                }
            });
        } catch (UnsupportedEncodingException encodingEx) {
            handler.sendEmptyMessage(0);
            encodingEx.printStackTrace();
        }

    }

    /**
     * Reports a view with the news id (the intent id is preferred), the user name or "", the type
     * id and the device IMEI. The response is parsed but not used. An encoding failure posts
     * message 10.
     */
    private void addNewsLogsInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (newsid > 0) {
                jsonObject.put("newsid", newsid);// 新闻编号
            } else {
                if (news != null) {
                    jsonObject.put("newsid", news.getNewid());// 新闻编号
                }
            }
            if (CacheUtil.userid > 0) {
                jsonObject.put("username", CacheUtil.userName);// 用户名
            } else {
                jsonObject.put("username", "");// 用户名
            }

            // news must be non-null here; it is always non-null when this method is called from
            // handler message 1.
            jsonObject.put("typeid", news.getNewstypeId());// 新闻类型编号
            jsonObject.put("uniqueStr", CacheUtil.imei);// 设备唯一标识
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        try {
            byte[] bytes = jsonObject.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(NewsInfoActivity.this, HttpUrlConfig.addNewsLogsInfo, entity, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    if (statusCode == 200) {
                        // 转换成java对象集合
                        try {
                            new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    System.out.println(error.toString());
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (UnsupportedEncodingException encodingEx) {
            handler.sendEmptyMessage(10);
            encodingEx.printStackTrace();
        }

    }

    // 收藏
    private void newsRecode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newsid", news.getNewid());
            jsonObject.put("userid", CacheUtil.userid);
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        ByteArrayEntity entity;
        try {
            byte[] bytes = jsonObject.toString().getBytes("utf-8");
            entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(NewsInfoActivity.this, HttpUrlConfig.saveUserNewsRela, entity, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    if (statusCode == 200) {
                        // 转换成java对象集合
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String message = jsonObject.getString("message");
                            if ("add_success".equals(message)) {
                                // 直接更新数据库状态
                                handler.sendEmptyMessage(11);
                            } else {
                                handler.sendEmptyMessage(10);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(10);
                        }
                    } else {
                        handler.sendEmptyMessage(10);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(10);
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (UnsupportedEncodingException encodingEx) {
            handler.sendEmptyMessage(10);
            encodingEx.printStackTrace();
        }

    }

    /**
     * Posts to deleteUserNewsRela. A reply message of add_success posts 21, and any other reply,
     * status or failure posts 20; an encoding failure posts 10.
     */
    private void newsNORecode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newsid", news.getNewid());
            jsonObject.put("userid", CacheUtil.userid);
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        ByteArrayEntity entity;
        try {
            byte[] bytes = jsonObject.toString().getBytes("utf-8");
            entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(NewsInfoActivity.this, HttpUrlConfig.deleteUserNewsRela, entity, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    if (statusCode == 200) {
                        // 转换成java对象集合
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String message = jsonObject.getString("message");
                            if ("add_success".equals(message)) {
                                // 直接更新数据库状态
                                handler.sendEmptyMessage(21);
                            } else {
                                handler.sendEmptyMessage(20);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(20);
                        }
                    } else {
                        handler.sendEmptyMessage(20);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(20);
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (UnsupportedEncodingException encodingEx) {
            handler.sendEmptyMessage(10);
            encodingEx.printStackTrace();
        }
    }

    /**
     * Posts to deleteNewsPraiseRela and ignores the outcome, so the local praise state stays
     * flipped whatever the server answers.
     */
    private void newsNoGood() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newsid", news.getNewid());
            jsonObject.put("userid", CacheUtil.userid);
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        ByteArrayEntity entity;
        try {
            byte[] bytes = jsonObject.toString().getBytes("utf-8");
            entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(NewsInfoActivity.this, HttpUrlConfig.deleteNewsPraiseRela, entity, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    if (statusCode == 200) {
                        // 转换成java对象集合
                        try {
                            new JSONObject(content);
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
        } catch (UnsupportedEncodingException encodingEx) {
            encodingEx.printStackTrace();
        }
    }

    /**
     * Posts to saveNewsPraiseRela; as with newsNoGood, the reply is parsed but not acted on.
     */
    private void newsYesGood() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newsid", news.getNewid());
            jsonObject.put("userid", CacheUtil.userid);
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        ByteArrayEntity entity;
        try {
            byte[] bytes = jsonObject.toString().getBytes("utf-8");
            entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(NewsInfoActivity.this, HttpUrlConfig.saveNewsPraiseRela, entity, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    if (statusCode == 200) {
                        // 转换成java对象集合
                        try {
                            new JSONObject(content);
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
        } catch (UnsupportedEncodingException encodingEx) {
            encodingEx.printStackTrace();
        }
    }

    /**
     * Replaces every img src with the bundled loading placeholder and logs the original URL.
     * Jsoup.parse wraps the fragment in a full document, and the later Jsoup.clean keeps only the
     * body content.
     */
    private String jsoupParserImg(String newsBody) {

        Document doc = Jsoup.parse(newsBody);
        Elements pngs = doc.select("img[src]");
        for (Element element : pngs) {

            String imgUrl = element.attr("src");
            System.out.println("图片原地址：" + imgUrl);

            imgUrl = "file:///android_asset/img_loding.png";
            element.attr("src", imgUrl);

        }
        return doc.toString();
    }

    private String replaceImgSrc(String newsBody) {
        Document doc = Jsoup.parse(newsBody);
        Elements pngs = doc.select("img[src]");
        for (int i = 0; i < pngs.size(); i++) {
            Element e = pngs.get(i);
            if (news.getNewsPhotos() != null) {
                NewsPhoto np = news.getNewsPhotos().get(i);
                if (np != null) {
                    String imgUrl = news.getNewsPhotos().get(i).getCompressionaddress();
                    imgUrl = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());
                    imgUrl = "file:///mnt/sdcard/yzyfile/" + imgUrl;
                    e.attr("src", imgUrl);
                }
            }
        }
        return doc.toString();
    }

    /**
     * Any src not containing "http" is prefixed with photoDir. For example, "upload/1.jpg" becomes
     * photoDir + "upload/1.jpg".
     */
    private String firstReplaceImgSrc(String newsBody) {
        Document doc = Jsoup.parse(newsBody);
        Elements pngs = doc.select("img[src]");
        for (Element element : pngs) {
            String imgUrl = element.attr("src");
            if (!imgUrl.contains("http")) {
                imgUrl = HttpUrlConfig.photoDir + imgUrl;
            }
            element.attr("src", imgUrl);
        }
        return doc.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the article is shown, coming back to it neither loads nor counts it again.
        if (webView == null) {
            // webView stays null until initUi runs. A resume while a network fetch is still
            // pending therefore calls initData again, with flag 2, because popupWindow already
            // exists.
            initData(popupWindow == null ? 1 : 2);
        }
    }

    /**
     * Offers two sources: the gallery, which needs mounted external storage and uses request 1, or
     * the camera, which needs camera hardware, writes to a fixed JPEG in external storage and uses
     * request 2. Both results go through onActivityResult to cropping.
     */
    private void ShowPickDialog() {
        new AlertDialog.Builder(NewsInfoActivity.this).setTitle("图片上传选择")
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, 1);
                        } else {
                            Toast.makeText(NewsInfoActivity.this, "SD卡未加载！", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // 判断是否有相机，没有相机，就提示不能用；有相机就运行相机拍照
                        if (CameraUtil.checkCameraHardware(NewsInfoActivity.this)) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
                            startActivityForResult(intent, 2);

                        } else {
                            Toast.makeText(NewsInfoActivity.this, "手机无相机，无法拍照！", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 crops the picked image, request 2 crops the fixed camera file, and request 3
        // saves and uploads the crop. Case 2 does not read data, because the camera writes to the
        // EXTRA_OUTPUT file.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case 2:
                File temp = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case 3:
                if (data != null) {
                    setPicToView(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for a square 1:1 crop scaled to 250×250 with return-data set, so the bitmap comes back
     * in the "data" extra under request 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);

    }

    /**
     * Saves the returned bitmap as a JPEG at quality 100 to /mnt/sdcard/yzyfile/, named with the
     * current milliseconds, then uploads it. filePath is set before writing, so changeHead reads
     * that path.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            new BitmapDrawable(photo);
            FileOutputStream out = null;
            String timeString = System.currentTimeMillis() + "";
            filePath = ("/mnt/sdcard/yzyfile/" + timeString + ".jpg");

            try {
                out = new FileOutputStream(filePath);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            changeHead();

        }
    }

    /**
     * Builds a multipart request with the file under "uploads", the type jpg, resize 250X250,
     * userid and newid, and sends it to addActivityPicRela. A reply message of add_success shows
     * the success toast, and a non-200 status shows the failure toast.
     */
    private void changeHead() {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                try {
                    params.put("uploads", file);
                    params.put("file_type", "jpg");
                    params.put("resize", "250X250");
                } catch (FileNotFoundException e1) {

                    e1.printStackTrace();
                }
            }
        } else {
            // With no file path, an empty byte stream is sent as "uploads", so the request still
            // carries that part.
            byte[] bytes = new byte[0];
            InputStream isBitmap = new ByteArrayInputStream(bytes);
            params.put("uploads", isBitmap);
        }

        params.put("userid", CacheUtil.userid + "");
        params.put("newid", news.getNewid() + "");
        YzyHttpClient.postRequestParams(HttpUrlConfig.addActivityPicRela, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                System.out.println(content.toString());
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(response);
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        if ("add_success".equals(message)) {
                            Toast.makeText(getBaseContext(), "图片上传成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

}
