/*
 * Exercises the 我的 tab from a signed-out state: its labels, the newer-version dot, the apk
 * download through DownloadManager, row navigation, clearing the cache and sharing the app. Tests
 * that depend on the cache size set external storage through ShadowEnvironment and write files
 * under /mnt/sdcard/yzyfile. Outcomes are read from Robolectric shadows, NewsDB and
 * FrontiaSocialShare.SHARES rather than only from the screen.
 */
package com.brivovo.zzyzy;

import static com.brivovo.zzyzy.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.download.DownloadListMain;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The 我的 tab: what it shows, the update check and download, its rows, clearing the cache and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** The settings screen as the bottom bar opens it. */
    static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Before
    public void signedOut() {
        // The user fields are static, and clearing them before each test makes the login prompt
        // show.
        CacheUtil.userid = 0;
        CacheUtil.userName = "";
    }

    @After
    public void settle() throws Exception {
        TestEnv.settle();
    }

    @Test
    public void showsLoginPromptCacheSizeVersionAndTheRedDotOfANewerVersion() throws Exception {
        TestEnv.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File("/mnt/sdcard/yzyfile");
        folder.mkdirs();
        // A 2048-byte file gives the size label digits and a unit, which the pattern below checks.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "setting-test.png"))) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = settings();
        assertEquals("登录体验更多功能", text(settings, R.id.setting_user_name));
        assertTrue(text(settings, R.id.setting_cache_size).matches("当前共有缓存[0-9.]+[KMG]"));
        assertEquals("当前版本v1.0", text(settings, R.id.setting_app_version));
        // The dot appears only after the background version check, which reports 1.1 against the
        // shown v1.0.
        assertTrue(TestEnv.waitFor(() -> settings.findViewById(R.id.setting_update_tip).getVisibility() == View.VISIBLE));
    }

    @Test
    public void withoutAnSdCardTheCacheIsZeroAndItSaysSo() {
        // With storage removed, the screen shows a toast and the literal text 0Mb.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SettingActivity settings = settings();
        assertEquals("手机SD卡未加载！", ShadowToast.getTextOfLatestToast());
        assertEquals("当前共有缓存0Mb", text(settings, R.id.setting_cache_size));
    }

    @Test
    public void updateRowAsksOffWifiThenDownloadsTheNewApkInstallsItOnceAndOnWifiShowsWhatIsNew() throws Exception {
        TestEnv.server();
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = screen.get();
        assertTrue(TestEnv.waitFor(() -> settings.findViewById(R.id.setting_update_tip).getVisibility() == View.VISIBLE));
        ConnectivityManager cm = settings.getSystemService(ConnectivityManager.class);
        // On a mobile connection, tapping the update row asks before downloading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        settings.findViewById(R.id.setting_update).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前不是wife网络，是否下载！", shadowOf(ask).getMessage());
        // Confirming enqueues exactly one request, for the 1.1 apk, with a Download/yzy_ followed
        // by digits .apk destination.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        DownloadManager downloads = settings.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(HttpUrlConfig.BASE_URL + "upload/zzyzy-1.1.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().matches(".*/Download/yzy_\\d+\\.apk"));
        // Completion is signalled through SettingActivity.CONTENT_URI; exactly one install intent
        // of the apk MIME type follows, and the null after it shows no second install.
        TestEnv.finishApkDownload(settings, request, SettingActivity.CONTENT_URI);
        assertEquals("application/vnd.android.package-archive", shadowOf(settings).getNextStartedActivity().getType());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // On wifi there is no network question: the dialog shows the new version's notes, and
        // confirming adds a second request.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        settings.findViewById(R.id.setting_update).performClick();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新版本", shadowOf(update).getTitle());
        assertEquals("1.1版：新增商圈评论，修复已知问题。", shadowOf(update).getMessage());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // Destroying the screen must remove its observer on CONTENT_URI and its download-complete
        // receiver.
        screen.destroy();
        assertTrue(shadowOf(settings.getContentResolver()).getContentObservers(SettingActivity.CONTENT_URI).isEmpty());
        assertFalse(shadowOf(settings.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void rowsAndBottomBarOpenTheirScreens() {
        SettingActivity settings = settings();
        // Each row is paired with the screen its click must start; reading the next started
        // activity consumes it, so each row is checked on its own.
        Object[][] rows = {{R.id.setting_collect_rl, RecommendActivity.class},
                {R.id.setting_more, SettingMoreActivity.class},
                {R.id.setting_use_info_back, UseInfoBackActivity.class},
                {R.id.setting_apps, SettingAppListActivity.class},
                {R.id.setting_download_rl, DownloadListMain.class},
                {R.id.setting_aboutus, AboutusActivity.class},
                {R.id.setting_icon_dy_ll, SubscriptionActivity.class},
                {R.id.setting_icon_tj_ll, RecommendTwoActivity.class},
                {R.id.setting_icon_fx_ll, BusinessOneList.class}};
        for (Object[] row : rows) {
            settings.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void clearCacheAfterConfirmingEmptiesTheImageCacheAndTheCachedTables() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity settings = settings();
        TestEnv.installDatabase();
        News news = new News();
        news.setNewid(7001);
        news.setTitle("缓存的新闻");
        news.setNewstypeId(127);
        // Repeating the text 2000 times makes the row large enough that deleting it frees pages,
        // giving the freelist check something to catch.
        news.setContent("新线路今日开通运营。".repeat(2000));
        assertTrue(NewsDB.saveNews(news));
        NewsDB.updateNewsCollectionState(1, 7001);
        // A file at the disc-cache path for an arbitrary URL, which the clear must delete.
        File cached = new File(ImageLoader.getInstance().getDiscCache().get("http://127.0.0.1/x.png").getPath());
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        new File("/mnt/sdcard/yzyfile").mkdirs();
        try (FileOutputStream out = new FileOutputStream("/mnt/sdcard/yzyfile/cached.png")) {
            out.write(new byte[2048]);
        }

        settings.findViewById(R.id.setting_cache_rl).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要清除所有缓存?", shadowOf(confirm).getMessage());
        // The negative button dismisses without clearing, so the article is still stored.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(NewsDB.queryNewsById(7001));

        settings.findViewById(R.id.setting_cache_rl).performClick();
        // Confirming deletes the row, leaves no free pages in the database, and removes the
        // disc-cache file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(NewsDB.queryNewsById(7001));
        assertEquals("the freed pages are compacted away", 0, android.database.DatabaseUtils.longForQuery(
                com.brivovo.zzyzy.database.DBUtil.getDb(), "pragma freelist_count", null));
        assertFalse(cached.exists());
        // The open screen reads 0M, while a freshly built one reads 0B, so both formats are
        // pinned.
        assertEquals("当前共有缓存0M", text(settings, R.id.setting_cache_size));
        assertEquals("当前共有缓存0B", text(settings(), R.id.setting_cache_size));
        assertEquals("已清除所有已过期的缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareDialogHandsTheAppLinkToSinaWeiboAndWechatMoments() {
        SettingActivity settings = settings();
        FrontiaSocialShare.SHARES.clear();
        // Dialog item i must share to targets[i]; SHARES.get(i) works because the list was cleared
        // and each pass adds one share.
        String[] targets = {"SINAWEIBO", "WEIXIN_TIMELINE"};
        for (int i = 0; i < targets.length; i++) {
            settings.findViewById(R.id.setting_share).performClick();
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("推荐给好友", dialog.getTitle());
            dialog.clickOnItem(i);
            FrontiaSocialShare.Shared shared = FrontiaSocialShare.SHARES.get(i);
            assertEquals(targets[i], shared.mediaType);
            assertEquals("豫头条安卓客户端", shared.title);
            assertEquals("豫头条新闻客户端", shared.content);
            // The link is BASE_URL plus the content of the market.json asset as channel code.
            assertEquals(HttpUrlConfig.BASE_URL + "getAppAddressByPhonetype?channelcode="
                    + com.brivovo.zzyzy.util.AssetsUtil.loadJSONFromAsset(settings, "market.json"), shared.linkUrl);
            assertNotNull(shared.imageData);
            assertEquals("恭喜你分享成功！", ShadowToast.getTextOfLatestToast());
        }
    }
}
