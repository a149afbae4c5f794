/*
 * Drives the two offline-download screens end to end under Robolectric, with requests recorded by
 * the StandInServer. startApp resets the installed database and lets FirstActivity fetch the
 * channels. downloads() reaches DownloadListMain through its Settings row, and row() finds a
 * channel's drawn row by its name. Each test taps a download button, then checks the button text,
 * the posted newsList request and the articles saved in NewsDB; the first test also reads a saved
 * article offline. The older DownloadNewsActivity is driven directly with item clicks, and every
 * test takes the server before calling startApp.
 */
package com.brivovo.zzyzy;

import static com.brivovo.zzyzy.TestEnv.offline;
import static com.brivovo.zzyzy.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.zzyzy.database.DBUtil;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.download.DownloadListMain;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Offline download: Settings → 我的下载 (DownloadListMain) and the older DownloadNewsActivity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Starts the app as a user does: the database installed, the subscriptions seeded, the channels fetched. The app
     * starts as an installed one with no subscription or saved article left from an earlier test.
     */
    static void startApp() {
        TestEnv.installDatabase();
        // The deletes run after installDatabase, so any rows that step leaves in these three
        // tables are gone before FirstActivity starts, and counts such as the six saved articles
        // of channel 127 start from zero.
        for (String table : new String[] {"news_type_sub", "news", "pics"}) {
            DBUtil.getDb().execSQL("delete from " + table);
        }
        // setup() runs the create, start and resume steps, which let FirstActivity seed the
        // subscriptions; the wait after it passes only once exactly five channels are listed for
        // download, the count every test here relies on.
        Robolectric.buildActivity(FirstActivity.class).setup();
        assertTrue(TestEnv.waitFor(() -> NewsTypeDB.querySubNewsTypeDownloadList().size() == 5));
    }

    /** Settings → 我的下载, its rows laid out. */
    private static ListView downloads() {
        // The screen is reached the way a user gets there: the Settings row click records an
        // Intent, and that Intent is used to build DownloadListMain, so any extras Settings puts
        // on it are kept.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_download_rl).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(DownloadListMain.class, open).setup().get()
                .findViewById(R.id.download_listview);
        // Idling the main looper runs the queued layout and adapter work, so getChildAt in row()
        // sees drawn rows; without it the list may have no children yet.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Only rows currently laid out as children are searched, so a channel scrolled out of view is
     * not found; a miss fails the test with the channel's name.
     */
    private static View row(ListView list, String channel) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (channel.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(channel + " not listed");
    }

    @After
    public void settle() throws Exception {
        TestEnv.settle();
    }

    @Test
    public void aChannelDownloadsTodaysArticlesWithPicturesThatThenReadOffline() throws Exception {
        // Taken first, because the assertions below read the requests it recorded through
        // posted().
        StandInServer server = TestEnv.server();
        startApp();
        ListView list = downloads();
        assertEquals(5, list.getAdapter().getCount());
        View row = row(list, "掌上中原");
        // A channel not yet downloaded shows 0% before its button is tapped.
        assertEquals("0%", text(row, R.id.size));
        // The picture is deleted first, so the isFile check further down proves this download
        // wrote it and no earlier run did.
        new File("/mnt/sdcard/yzyfile/news-purple.png").delete();
        row.findViewById(R.id.download_btn).performClick();
        // The button reads 等待中 right after the click, before any answer from the server.
        assertEquals("等待中", text(row, R.id.download_btn));
        // row() is called again inside the lambda instead of reusing row, so a rebound or redrawn
        // child is looked up afresh on each check.
        assertTrue(TestEnv.waitFor(() -> "已下载".equals(text(row(list, "掌上中原"), R.id.download_btn))));
        assertEquals("100%", text(row(list, "掌上中原"), R.id.size));
        // The other channel still offers 下载, showing the download touched only the tapped row.
        assertEquals("下载", text(row(list, "掌上医生"), R.id.download_btn));
        Map<String, Object> asked = server.posted("newsList").get(0);
        // The request window is the current local day from midnight to 23:59:59; a run on day D
        // expects starttime "D 00:00:00" and endtime "D 23:59:59".
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(127L, ((Number) asked.get("typeid")).longValue());
        assertEquals(today + " 00:00:00", asked.get("starttime"));
        assertEquals(today + " 23:59:59", asked.get("endtime"));
        // Today's six published articles of 掌上中原, each fetched by id and saved with its pictures, 城市书房 too,
        // whose text has one <img> more than it has pictures.
        assertTrue(TestEnv.waitFor(() -> NewsDB.queryNewsList(0, 12, 127).size() == 6
                && new File("/mnt/sdcard/yzyfile/news-purple.png").isFile()));

        // From here the network is off, so the channel list, the article and its picture must all
        // come from what the download saved.
        offline();
        Intent channel = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class)
                .putExtra("newsTypeId", 127);
        Activity news = Robolectric.buildActivity(NewsListActivity.class, channel).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The channel list is a ViewFlow; its selected view is the page shown, and its news_1 slot
        // holds the article tapped next.
        View page = ((com.zhf.android_viewflow.ViewFlow) news.findViewById(R.id.news_list_viewflow)).getSelectedView();
        assertEquals("摄影大赛征集作品", text(page, R.id.news_1_title));
        page.findViewById(R.id.news_1).performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        WebView article = Robolectric.buildActivity(NewsInfoActivity.class, open).setup().get()
                .findViewById(R.id.news_webview);
        shadowOf(Looper.getMainLooper()).idle();
        // The HTML last handed to loadDataWithBaseURL must name the saved picture file, showing
        // the page refers to local storage and not to the server.
        String html = shadowOf(article).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("/mnt/sdcard/yzyfile/news-purple.png"));
        // Still exactly six detail requests after the offline read, so opening the article posted
        // no further queryNewsInfoById.
        assertTrue(server.posted("queryNewsInfoById").size() == 6);
    }

    @Test
    public void aChannelWhoseListFailsOffersItsDownloadAgain() throws Exception {
        StandInServer server = TestEnv.server();
        startApp();
        ListView list = downloads();
        // The failure is set after the list is shown, so the channel fetch in startApp succeeds
        // and only the tapped download's list request fails.
        server.fail("newsList");
        row(list, "掌上医生").findViewById(R.id.download_btn).performClick();
        // A failed list request returns the button to 下载 and leaves it enabled, so the user can
        // start the download again.
        assertTrue(TestEnv.waitFor(() -> "下载".equals(text(row(list, "掌上医生"), R.id.download_btn))));
        assertTrue(row(list, "掌上医生").findViewById(R.id.download_btn).isEnabled());
    }

    @Test
    public void aDownloadOfflineSaysTheNetworkIsMissing() throws Exception {
        TestEnv.server();
        startApp();
        ListView list = downloads();
        // The network goes off after the screen is built, so the tap itself meets the network
        // check: the toast comes at once and the button never leaves 下载.
        offline();
        row(list, "掌上医生").findViewById(R.id.download_btn).performClick();
        assertEquals("网络不给力，请检查网络！", ShadowToast.getTextOfLatestToast());
        assertEquals("下载", text(row(list, "掌上医生"), R.id.download_btn));
    }

    @Test
    public void theOlderDownloadScreenDownloadsARowThroughTheTaskQueue() throws Exception {
        StandInServer server = TestEnv.server();
        startApp();
        Activity screen = Robolectric.buildActivity(DownloadNewsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.download_news_list_listview);
        shadowOf(Looper.getMainLooper()).idle();
        // The scan starts at position 1, so position 0 is never compared, and it stops at the
        // first row named 掌上医生.
        int position = 1;
        while (!"掌上医生".equals(text(list.getChildAt(position), R.id.download_news_item_name))) {
            position++;
        }
        // The row's position is passed as both its position and its id.
        list.performItemClick(list.getChildAt(position), position, position);
        // The row drawn at once: the end of its download, which sets it back, waits for the main looper.
        assertEquals("下载中", text(list.getAdapter().getView(position, null, list), R.id.download_news_item_down));
        // The toast names the tapped channel; it is posted once the queued task starts, so the
        // test waits for it.
        assertTrue(TestEnv.waitFor(() -> "掌上医生新闻下载中...".equals(ShadowToast.getTextOfLatestToast())));
        // Channel 138 is the one named 掌上医生 in this data, as the posted typeid below confirms, and
        // its download saves two articles.
        assertTrue(TestEnv.waitFor(() -> NewsDB.queryNewsList(0, 12, 138).size() == 2));
        assertEquals(138L, ((Number) server.posted("newsList").get(0).get("typeid")).longValue());
        // Its download done, the row offers it again.
        int row = position;
        // The lambda reads row, an effectively final copy of position, which the loop above
        // reassigns; the child is looked up again on each check.
        assertTrue(TestEnv.waitFor(() -> "下载".equals(text(list.getChildAt(row), R.id.download_news_item_down))));
    }

    @Test
    public void theOlderDownloadScreenOfflineSaysTheNetworkIsMissing() throws Exception {
        TestEnv.server();
        startApp();
        Activity screen = Robolectric.buildActivity(DownloadNewsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.download_news_list_listview);
        shadowOf(Looper.getMainLooper()).idle();
        offline();
        // The first listed row is clicked with the network off; this screen's toast says 连接 where
        // DownloadListMain's says 检查, and the row keeps 下载.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("网络不给力，请连接网络！", ShadowToast.getTextOfLatestToast());
        assertEquals("下载", text(list.getChildAt(1), R.id.download_news_item_down));
    }
}
