/*
 * Exercises the article screen along the path a reader takes: before each test the server is taken
 * from TestEnv, the saved news is cleared, and CacheUtil's login, text size and image mode are
 * reset along with the recorded shares. Each test then opens channel 127 and taps an item through
 * NewsListJobsTest. Results are read back from the requests the server recorded, from the
 * WebView's shadow, from toasts and popup windows, and from NewsDB. CacheUtil and
 * FrontiaSocialShare.SHARES are static, so the reset in the @Before method is what keeps one
 * test's login, size or share out of the next.
 */
package com.brivovo.zzyzy;

import static com.brivovo.zzyzy.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;

import com.photo.choosephotos.PhotoMainActivity;
import com.zhf.android_viewflow.ViewFlow;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.server.StandInServer;

/** Reading an article (NewsInfoActivity): its text, settings, share, collect, like, photos and event upload. */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoJobsTest {

    /**
     * Used to read back the requests the app posted, counted per operation name such as
     * addNewsLogsInfo.
     */
    private StandInServer server;
    /**
     * JUnit builds a new instance for every test, so this is null at each test's start; it is
     * opened on the first openFromList call and reused by later ones, so a second tap goes through
     * the same list.
     */
    private NewsListActivity list;

    @Before
    public void freshArticles() throws Exception {
        server = TestEnv.server();
        NewsListJobsTest.forgetCachedNews();
        // A userid of 0 is what the liking test relies on to get the login toast before it sets 1;
        // 18 is the size the text size test steps from.
        CacheUtil.userid = 0;
        CacheUtil.textsize = 18;
        CacheUtil.imageLoadingState = 0;
        FrontiaSocialShare.SHARES.clear();
    }

    /** The article of an item of the channel's first news page. */
    private NewsInfoActivity openFromList(int itemId) {
        return openFromList(0, itemId);
    }

    private NewsInfoActivity openFromList(int page, int itemId) {
        // Opening the channel once per test keeps the server's newsList requests to one channel
        // load.
        if (list == null) {
            list = NewsListJobsTest.openChannel(127);
        }
        ViewFlow flow = list.findViewById(R.id.news_list_viewflow);
        // Channel 127 fills two pages; waiting for both means setSelection(page) lands on a loaded
        // page whichever page is asked for.
        assertTrue(TestEnv.waitFor(() -> flow.getAdapter().getCount() == 2));
        flow.setSelection(page);
        // Returns only once the server has recorded one more addNewsLogsInfo post, so the article
        // is loaded before the caller checks it.
        return NewsListJobsTest.tapArticle(list, server, itemId);
    }

    @After
    public void settle() throws Exception {
        // Runs after every test, passing or failing, so work a test leaves behind does not spill
        // into the next.
        TestEnv.settle();
    }

    @Test
    public void anArticleIsFetchedShownSavedAndLoggedOnceThenReadFromTheSavedCopy() {
        NewsInfoActivity article = openFromList(R.id.news_2);
        // One open makes exactly one fetch and one view log, and the log carries 1001, the id of
        // the first page's second item.
        assertEquals(1, server.posted("queryNewsInfoById").size());
        assertEquals(1, server.posted("addNewsLogsInfo").size());
        assertEquals(1001L, ((Number) server.posted("addNewsLogsInfo").get(0).get("newsid")).longValue());
        // The HTML is read from the shadow's record of the last loadDataWithBaseURL call, since
        // the WebView does not render under Robolectric.
        String page = shadowOf((WebView) article.findViewById(R.id.news_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h1 id=\"title\">郑州地铁新线路开通</h1>"));
        assertTrue(page, page.contains("新线路今日开通运营。"));
        assertTrue(page, page.contains("src=\"" + HttpUrlConfig.photoDir + "upload/news-orange.png\""));
        assertEquals("掌上中原", text(article, R.id.news_soure_tv));
        assertEquals("10分钟前", text(article, R.id.news_time));
        // The first view saves the article to NewsDB, which the open below depends on.
        assertEquals("郑州地铁新线路开通", NewsDB.queryNewsById(1001).getTitle());

        // Opened by id alone, the article has to come from the saved copy: the view is logged a
        // second time while queryNewsInfoById stays at one.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), NewsInfoActivity.class).putExtra("newsid", 1001);
        ActivityController<NewsInfoActivity> opened = Robolectric.buildActivity(NewsInfoActivity.class, again).setup();
        NewsInfoActivity saved = opened.get();
        // The view log is posted off the main thread, so its arrival is polled rather than read at
        // once.
        assertTrue(TestEnv.waitFor(() -> server.posted("addNewsLogsInfo").size() == 2));
        assertEquals(1, server.posted("queryNewsInfoById").size());
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) saved.findViewById(R.id.news_webview))
                .getLastLoadDataWithBaseURL();
        assertTrue(shown.data.contains("新线路今日开通运营。"));
        // back from its comments, the article is neither shown nor counted again
        opened.pause().stop().restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(shown, shadowOf((WebView) saved.findViewById(R.id.news_webview)).getLastLoadDataWithBaseURL());

        // a double tap on the article goes back
        View screen = saved.getWindow().getDecorView();
        // The loop runs twice, at t and t + 100, giving two taps 100 ms apart at the same point,
        // each pressed for 10 ms; that pair is what finishes the activity.
        long t = SystemClock.uptimeMillis();
        for (long down = t; down <= t + 100; down += 100) {
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 100, 300, 0));
        }
        assertTrue(saved.isFinishing());
    }

    @Test
    public void aLinkInTheArticleShowsItsPageWithoutTheAppsBridge() {
        // Following a link drops the javatojs interface the article page had, so the linked page
        // is loaded with no such bridge.
        NewsInfoActivity article = openFromList(R.id.news_2);
        WebView web = article.findViewById(R.id.news_webview);
        ShadowWebView shadow = shadowOf(web);
        assertNotNull(shadow.getJavascriptInterface("javatojs"));
        String link = HttpUrlConfig.BASE_URL + "upload/news-orange.png";
        // Calling the WebViewClient directly does what a tap on the link would, without rendering
        // the page.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadow.getLastLoadedUrl());
        assertNull(shadow.getJavascriptInterface("javatojs"));
    }

    @Test
    public void anArticleTheServerDoesNotHaveSaysItCouldNotLoad() {
        // Id 999 is not among the server's articles, so the fetch fails, the error toast is shown
        // and no view log is posted for it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsInfoActivity.class).putExtra("newsid", 999);
        Robolectric.buildActivity(NewsInfoActivity.class, intent).setup();
        assertTrue(TestEnv.waitFor(() -> "数据加载异常！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, server.posted("addNewsLogsInfo").size());
    }

    @Test
    public void textSizeStepsWithinItsBoundsAndIsKept() {
        NewsInfoActivity article = openFromList(R.id.news_2);
        // The settings button opens a PopupWindow; the application's shadow hands back the latest
        // one so its buttons can be pressed.
        article.findViewById(R.id.new_but_setting_rl).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The presses are counted so the last ones fall on a bound: the text reads 24 after four
        // presses up and the WebView is at its largest size.
        for (int i = 0; i < 4; i++) {
            popup.findViewById(R.id.news_info_setting_textsize_add).performClick();
        }
        assertEquals("当前字体大小为24号", ((TextView) popup.findViewById(R.id.news_info_setting_textsize_text)).getText());
        assertEquals(WebSettings.TextSize.LARGEST,
                ((WebView) article.findViewById(R.id.news_webview)).getSettings().getTextSize());
        // Five presses down end at 16, the lower bound, with the WebView at its smallest size.
        for (int i = 0; i < 5; i++) {
            popup.findViewById(R.id.news_info_setting_textsize_del).performClick();
        }
        assertEquals(16, CacheUtil.textsize);
        // The final size is written both to CacheUtil.textsize and to the setting_more_textsize
        // preference, so it outlasts this screen.
        assertEquals(16, MyApplication.yzy_setting_config.getInt("setting_more_textsize", 0));
        assertEquals(WebSettings.TextSize.SMALLEST,
                ((WebView) article.findViewById(R.id.news_webview)).getSettings().getTextSize());
    }

    @Test
    public void shareHandsTheArticleToThePlatform() {
        NewsInfoActivity article = openFromList(R.id.news_2);
        // The share button opens its own popup, whose Sina Weibo entry hands the article to
        // FrontiaSocialShare.
        article.findViewById(R.id.new_but_share).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.fronita_sina_weibo).performClick();
        assertEquals("恭喜你分享成功！", ShadowToast.getTextOfLatestToast());
        // SHARES records each share made; the entry carries the fixed share title, the article's
        // title as content, and a link to the article's page on the server with newid=1001.
        FrontiaSocialShare.Shared shared = FrontiaSocialShare.SHARES.get(0);
        assertEquals("SINAWEIBO", shared.mediaType);
        assertEquals("豫头条分享", shared.title);
        assertEquals("郑州地铁新线路开通", shared.content);
        assertEquals(HttpUrlConfig.BASE_URL + "queryNewsStringById?newid=1001", shared.linkUrl);
        assertNotNull(shared.imageData);
    }

    @Test
    public void collectingIsKeptAndShownWhenTheArticleOpensAgain() {
        DownloadTest.startApp();
        NewsInfoActivity article = openFromList(R.id.news_2);
        article.findViewById(R.id.new_but_share).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Before collecting, the popup shows the layout's uncollected icon, identified by the
        // resource id its drawable was created from.
        assertEquals(R.drawable.social_collect_unbind_icon,
                shadowOf(((ImageView) popup.findViewById(R.id.fronita_collect_img)).getDrawable()).getCreatedFromResId());
        popup.findViewById(R.id.fronita_save).performClick();
        // The collect result and its toast come through the main looper, so it is idled before
        // they are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("恭喜你新闻收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, NewsDB.queryNewsById(1001).getCollectionstate());
        // Logged in as user 1, a tap on like sets goodstate, so the download below can be seen to
        // keep it.
        CacheUtil.userid = 1;
        article.findViewById(R.id.new_but_good).performClick();
        // 掌上中原 downloaded for reading offline saves the article again, liked as well as collected
        SettingActivity settings = SettingActivityTest.settings();
        // From the settings screen the test follows the started intent to DownloadListMain, whose
        // first row is the 掌上中原 source.
        settings.findViewById(R.id.setting_download_rl).performClick();
        ViewGroup downloads = TestEnv.follow(settings, com.brivovo.zzyzy.download.DownloadListMain.class)
                .findViewById(R.id.download_listview);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("掌上中原", text(downloads.getChildAt(0), R.id.name));
        downloads.getChildAt(0).findViewById(R.id.download_btn).performClick();
        // Done when NewsDB.queryNewsList(0, 12, 127) returns six rows and article 1001's content
        // points at files under /mnt/sdcard/yzyfile/, which shows the download rewrote the saved
        // copy; goodstate is then checked to have survived that rewrite.
        assertTrue(TestEnv.waitFor(() -> NewsDB.queryNewsList(0, 12, 127).size() == 6
                && NewsDB.queryNewsById(1001).getContent().contains("/mnt/sdcard/yzyfile/")));
        assertEquals(1, NewsDB.queryNewsById(1001).getGoodstate());

        // The article is opened again from the same list, so its popup is built from the
        // downloaded copy.
        openFromList(R.id.news_2).findViewById(R.id.new_but_share).performClick();
        View popup2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ImageView icon = popup2.findViewById(R.id.fronita_collect_img);
        // The icon is only checked not to be the uncollected one; the second save press then
        // removes the collection and sets collectionstate back to 0.
        assertNotEquals("the layout's uncollected icon", R.drawable.social_collect_unbind_icon,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        popup2.findViewById(R.id.fronita_save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("恭喜你新闻取消收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, NewsDB.queryNewsById(1001).getCollectionstate());
    }

    @Test
    public void likingNeedsLoginAndIsToldToTheServer() {
        NewsInfoActivity article = openFromList(R.id.news_2);
        View good = article.findViewById(R.id.new_but_good);
        // With userid 0 the like is refused with the login toast and nothing is posted.
        good.performClick();
        assertEquals("未登录无法操作，请登录！", ShadowToast.getTextOfLatestToast());
        CacheUtil.userid = 1;
        good.performClick();
        // A logged-in press posts saveNewsPraiseRela with userid 1 and stores goodstate 1; a
        // second press posts deleteNewsPraiseRela and clears it, so the button toggles.
        assertTrue(TestEnv.waitFor(() -> server.posted("saveNewsPraiseRela").size() == 1));
        assertEquals(1L, ((Number) server.posted("saveNewsPraiseRela").get(0).get("userid")).longValue());
        assertEquals(1, NewsDB.queryNewsById(1001).getGoodstate());
        good.performClick();
        assertTrue(TestEnv.waitFor(() -> server.posted("deleteNewsPraiseRela").size() == 1));
        assertEquals(0, NewsDB.queryNewsById(1001).getGoodstate());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLongPressOnAPictureOpensTheArticlesPhotos() {
        NewsInfoActivity article = openFromList(R.id.news_2);
        WebView web = article.findViewById(R.id.news_webview);
        ShadowWebView shadow = shadowOf(web);
        // The long-press listener reads the WebView's hit test result; an IMAGE_TYPE result naming
        // the article's picture makes it start PhotoNewsInfoActivity.
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                HttpUrlConfig.photoDir + "upload/news-orange.png"));
        shadow.getOnLongClickListener().onLongClick(web);
        Intent photos = shadowOf(article).getNextStartedActivity();
        assertEquals(PhotoNewsInfoActivity.class.getName(), photos.getComponent().getClassName());
        // The photos arrive as a serializable ArrayList under photoList, hence the unchecked cast;
        // the first photo's description is checked.
        ArrayList<NewsPhoto> list = (ArrayList<NewsPhoto>) photos.getSerializableExtra("photoList");
        assertEquals("首班列车", list.get(0).getPicdesc());
    }

    @Test
    public void anEventArticleWearsItsBadgeAndOpensTheUploadScreen() {
        // Item news_1 on the second page is article 1006, an event, as the newsId extra below
        // confirms.
        NewsInfoActivity article = openFromList(1, R.id.news_1);
        View talk = article.findViewById(R.id.new_but_talk);
        ViewGroup frame = (ViewGroup) talk.getParent();
        // The talk button's parent holds a second child, the badge TextView carrying the event
        // label.
        assertEquals(2, frame.getChildCount());
        assertEquals("参加活动", ((TextView) frame.getChildAt(1)).getText().toString());
        // The upload screen receives the article id as newsId and the badge text as activityalert.
        article.findViewById(R.id.new_but_talk_rl).performClick();
        Intent upload = shadowOf(article).getNextStartedActivity();
        assertEquals("com.photo.choosephotos.PhotoMainActivity", upload.getComponent().getClassName());
        assertEquals(1006, upload.getIntExtra("newsId", 0));
        assertEquals("参加活动", upload.getStringExtra("activityalert"));

        PhotoMainActivity event = Robolectric.buildActivity(PhotoMainActivity.class, upload).setup().get();
        // Sending before a picture is chosen only shows a toast and posts nothing.
        event.findViewById(R.id.pic_send).performClick();
        assertEquals("请先选择图片！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.posted("addActivityPicRela").isEmpty());
        // Pressing allPic starts a picker; the content resolver is given three bytes for a media
        // URI and that URI is returned as the picker's result, so the upload has a file to read.
        event.findViewById(R.id.allPic).performClick();
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(event).receiveResult(shadowOf(event).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picture));
        event.findViewById(R.id.pic_send).performClick();
        // The upload is waited for by its success toast; the server then holds an
        // addActivityPicRela post whose newid is the article id as a string.
        assertTrue(TestEnv.waitFor(() -> "图片上传成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1006", server.posted("addActivityPicRela").get(0).get("newid"));
    }

    @Test
    public void theRecommendedColumnsPreviewEachArticleAndALinkTapStaysInThePreview() {
        // RecommendTwoActivity lays out columns whose first child holds a MyWebView preview of one
        // News.
        RecommendTwoActivity recommend = Robolectric.buildActivity(RecommendTwoActivity.class).setup().get();
        ViewGroup columns = recommend.findViewById(R.id.scrollview_layout);
        // Both the first column and its loaded HTML have to exist before the preview can be read,
        // so the wait checks them together.
        assertTrue(TestEnv.waitFor(() -> columns.getChildCount() > 0 && shadowOf(preview(columns))
                .getLastLoadDataWithBaseURL() != null));
        MyWebView web = preview(columns);
        ShadowWebView shadow = shadowOf(web);
        String page = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h2>郑州地铁新线路开通</h2>"));
        assertTrue(page, page.contains("新线路今日开通运营。"));
        assertEquals(1001, web.getNews().getNewid());
        String link = HttpUrlConfig.BASE_URL + "upload/news-orange.png";
        // The preview's client reports the link as handled by returning true and loads it into the
        // same preview.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadow.getLastLoadedUrl());
        ShadowWebView.LoadDataWithBaseURL shown = shadow.getLastLoadDataWithBaseURL();
        // On a load error (code -2) the preview goes back to its article: after the main looper
        // runs, a new loadDataWithBaseURL record holding the article text replaces the one shown
        // before the link.
        shadow.getWebViewClient().onReceivedError(web, -2, "无网络", link);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotSame(shown, shadow.getLastLoadDataWithBaseURL());
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("新线路今日开通运营。"));
    }

    /**
     * The first column's first child is cast to MyWebView, so a different layout fails here with a
     * ClassCastException.
     */
    private static MyWebView preview(ViewGroup columns) {
        return (MyWebView) ((ViewGroup) columns.getChildAt(0)).getChildAt(0);
    }
}
