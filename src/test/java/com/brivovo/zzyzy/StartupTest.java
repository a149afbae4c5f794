/*
 * Launches the app as the home screen does, under Robolectric, and checks what a start does:
 * installing the database, subscribing the default channels, posting the one-time channel log to
 * the server from TestEnv.server, and choosing between the guide and the home screen. launch()
 * builds the activity named by the package's launch intent, idles the main looper in 200 ms steps
 * until that activity finishes, and returns the intent it started. launchInstalled() installs the
 * database and marks the guide as seen, so the start goes straight home. settle() after each test
 * waits for the app's requests to drain, so their replies can't reach the next test.
 */
package com.brivovo.zzyzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.DBUtil;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.zhf.android_viewflow.ViewFlow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The launcher screen (FirstActivity) and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Starts the app after its first run, its database installed and kept as a phone keeps it; the default channels
     * are subscribed again.
     */
    static Intent launchInstalled() throws Exception {
        TestEnv.installDatabase();
        MyApplication.yzy_setting_config.edit().putInt("guideState", 1).commit();
        return launch();
    }

    /** Starts the app's launcher activity as the home screen does, and returns the screen it opens after the splash. */
    static Intent launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher class is read from the manifest's launch intent, so the test follows
        // whichever activity the manifest names.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        assertTrue(await(() -> {
            // Each poll advances the looper's clock by 200 ms, which lets the splash's delayed
            // steps run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return first.isFinishing();
        }));
        // Null if the launcher finished without starting a screen; this also takes that intent off
        // the started list.
        return shadowOf(first).getNextStartedActivity();
    }

    /** TestEnv.waitFor with room for a loaded machine. */
    static boolean await(BooleanSupplier condition) {
        // Each waitFor gives up after ten seconds, and || stops at the first success, so the wait
        // is at most about thirty seconds.
        return TestEnv.waitFor(condition) || TestEnv.waitFor(condition) || TestEnv.waitFor(condition);
    }

    static int count(String table) {
        // Returns the table's row count; try-with-resources closes the cursor even when the query
        // fails.
        try (Cursor c = DBUtil.getDb().rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @After
    public void settle() throws Exception {
        TestEnv.settle();
    }

    @Test
    public void firstStartInstallsTheDatabaseLogsTheChannelLoadsChannelsAndOpensTheGuide() throws Exception {
        StandInServer server = TestEnv.server();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("豫头条", RuntimeEnvironment.getApplication().getApplicationInfo()
                .loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString());
        // A fresh process has no guideState, so the first launch must open the guide.
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CacheUtil.phoneWidth > 0);
        assertEquals(12, count("news_type")); // every channel but the two topics
        List<Integer> subscribed = new ArrayList<>();
        for (NewsType nt : NewsTypeDB.querySubNewsTypeList()) {
            subscribed.add(nt.getTypeid());
        }
        // Only these five typeids are required among the subscriptions; others may also be
        // subscribed.
        assertTrue(subscribed.containsAll(Arrays.asList(127, 138, 208, 209, 213)));
        assertEquals(1, MyApplication.yzy_setting_config.getInt("initSubNewsTypeState", 0));
        try (Cursor c = DBUtil.getDb().rawQuery("select logoaddress from news_type_sub where typeid=127", null)) {
            c.moveToFirst();
            // The stored logo address is the yzy.server address followed by the upload path.
            assertEquals(System.getProperty("yzy.server") + "upload/logo-blue.png", c.getString(0));
        }
        Map<String, Object> log = server.posted("addChannelLogsInfo").get(0);
        assertEquals("yzygw_android", log.get("channelcode"));
        // channelLogsState becomes 1 only after the reply is handled, so the looper is idled until
        // it does.
        assertTrue(TestEnv.waitFor(() -> MyApplication.yzy_setting_config.getInt("channelLogsState", 0) == 1));
        assertEquals(1, MyApplication.yzy_setting_config.getInt("guideState", 0));

        // the next start skips the guide, sends no second channel log and goes home
        assertEquals(SubscriptionActivity.class.getName(), launch().getComponent().getClassName());
        // A single recorded post after the second launch shows the saved state stops the log from
        // being sent again.
        assertEquals(1, server.posted("addChannelLogsInfo").size());
    }

    @Test
    public void withoutNetworkTheStartSaysSoAndStillGoesOn() throws Exception {
        StandInServer server = TestEnv.server();
        // With no active network, the start must still reach home without ever requesting the
        // channel list.
        TestEnv.offline();
        assertEquals(SubscriptionActivity.class.getName(), launchInstalled().getComponent().getClassName());
        assertEquals("网络不给力，请检查网络！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.posted("newsTypeList").isEmpty());
    }

    @Test
    public void anEmptyChannelListStillGoesOn() throws Exception {
        TestEnv.server();
        String channels = HttpUrlConfig.newsTypeList;
        HttpUrlConfig.newsTypeList = HttpUrlConfig.newsDiscussList; // the comments of no article: no rows
        // The finally block restores the static address, so later tests in the process request the
        // real channel list.
        try {
            assertEquals(SubscriptionActivity.class.getName(), launchInstalled().getComponent().getClassName());
        } finally {
            HttpUrlConfig.newsTypeList = channels;
        }
    }

    @Test
    public void theGuideShowsItsFourPagesAndTheLastOneOpensHome() throws Exception {
        TestEnv.server();
        Intent next = launch();
        // The guide is built from the very intent the launcher started.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewFlow pages = guide.findViewById(R.id.guide_viewflow);
        assertEquals(4, pages.getAdapter().getCount());
        // Clicking the first page's image starts nothing; only the fourth page, at index 3, opens
        // home and finishes the guide.
        pages.getSelectedView().findViewById(R.id.guide_img).performClick();
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        pages.setSelection(3);
        pages.getSelectedView().findViewById(R.id.guide_img).performClick();
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(SubscriptionActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
