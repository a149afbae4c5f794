/*
 * Covers the home screen SubscriptionActivity under Robolectric: the channel grid, the slide
 * pager, the cover image, the screen each tap opens, unsubscribing by long press, and the version
 * check that downloads an APK. home() starts from StartupTest.launchInstalled, subscribes channels
 * in the database and builds the activity. The static helpers slides, tapSlide, next, assertOpens
 * and fling drive and inspect it, and unsubscribeFirstCell is shared by two tests. CacheUtil's
 * fields are static and survive between tests, so they are reset before each test and set again
 * after it.
 */
package com.brivovo.zzyzy;

import static com.brivovo.zzyzy.TestEnv.offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The home screen (SubscriptionActivity): channels, slides, cover, what they open, unsubscribing, the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The server's base address, from the yzy.server system property; the Intents below must carry
     * addresses built on it, and it is null when the property is unset.
     */
    static final String BASE = System.getProperty("yzy.server");

    @Before
    public void freshProcess() {
        // CacheUtil's fields are static and outlive a test, so each test starts with converFlag 0,
        // no cover bitmap, update tip state 0 and userid 0.
        CacheUtil.converFlag = 0;
        CacheUtil.converBitmap = null;
        CacheUtil.isUpdateTipState = 0;
        CacheUtil.userid = 0;
    }

    /** The values of a new process, left for the tests that follow. */
    @After
    public void newProcess() throws Exception {
        TestEnv.settle();
        CacheUtil.converFlag = 0;
        CacheUtil.converBitmap = null;
        // Unlike the reset before each test, this leaves isUpdateTipState at 1 for the classes run
        // later; tests here that want the update dialog set it to 1 themselves.
        CacheUtil.isUpdateTipState = 1;
        CacheUtil.userid = 0;
    }

    /** Starts the app from its launcher after the first run, subscribes the given channels (parent, id) as discovery does, and opens home. */
    static SubscriptionActivity home(int... subscribe) throws Exception {
        Intent intent = StartupTest.launchInstalled();
        // subscribe is read in pairs of parent id then channel id, so home(2, 3, 4, 401)
        // subscribes channel 3 under parent 2 and 401 under parent 4; the array must hold an even
        // number of values.
        for (int i = 0; i < subscribe.length; i += 2) {
            for (NewsType nt : NewsTypeDB.queryTypeListById(subscribe[i])) {
                if (nt.getTypeid() == subscribe[i + 1]) {
                    // Only a channel whose id matches is added, so a pair naming no known channel
                    // subscribes nothing and raises no error.
                    NewsTypeDB.addSub(nt, 0);
                }
            }
        }
        return Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
    }

    static ViewPager slides(Activity screen, int id) {
        // The pager is the first child of the sliding-play container with the given id.
        return (ViewPager) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
    }

    static void tapSlide(Activity screen, int id, String caption) {
        ViewPager pager = slides(screen, id);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is selected without animation, and the looper is idled so the pager lays
            // it out. The caption is then sought among all the pager's children, since
            // neighbouring pages may be attached as well; if no page matches, the test fails.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View slide = pager.getChildAt(c);
                if (caption.equals(((TextView) slide.findViewById(R.id.mPlayText)).getText().toString())) {
                    slide.performClick();
                    return;
                }
            }
        }
        fail("no slide " + caption);
    }

    static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    static void assertOpens(Activity screen, Class<?> target) {
        Intent intent = next(screen);
        // A missing Intent is compared as null against the class name, so the failure shows the
        // expected screen instead of throwing.
        assertEquals(target.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    static void fling(View view, float fromY, float toY) {
        // Down, move and up share one start time and come 20 ms apart, with the move halfway
        // along; fling(grid, 0, 460 * density) drags 460 density-scaled pixels downward at x 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void homeShowsChannelsSlidesAndTheCoverThatSlidesAwayComesBackAndIsSaved() throws Exception {
        TestEnv.server();
        SubscriptionActivity home = home();
        GridView grid = home.findViewById(R.id.main_GridView);
        // The grid holds one cell per subscribed channel plus a last cell whose item is null; that
        // last cell opens discovery in a later test.
        int channels = NewsTypeDB.querySubNewsTypeList().size();
        assertTrue(channels >= 5);
        assertEquals(channels + 1, grid.getAdapter().getCount());
        assertNull(grid.getAdapter().getItem(channels));
        assertTrue(StartupTest.await(() -> slides(home, R.id.dy_AbSlidingPlayView).getAdapter().getCount() == 5));
        assertTrue(StartupTest.await(() -> CacheUtil.converBitmap != null));

        // Saving writes the cover bitmap loaded above; the toast names the file and its folder.
        home.findViewById(R.id.conver_download).performClick();
        assertEquals("最新封面图.png已成功保存到/mnt/sdcard/yzyfile", ShadowToast.getTextOfLatestToast());
        assertTrue(new File("/mnt/sdcard/yzyfile/最新封面图.png").length() > 0);

        View cover = home.findViewById(R.id.conver);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Five seconds on the main looper hide the cover and set converFlag to 1; a downward drag
        // on the grid brings the cover back, and an upward drag on the cover hides it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, cover.getVisibility());
        assertEquals(1, CacheUtil.converFlag);
        fling(grid, 0, 460 * CacheUtil.phonedensity);
        assertEquals(View.VISIBLE, cover.getVisibility());
        fling(cover, 400, 100);
        assertEquals(View.INVISIBLE, cover.getVisibility());

        // a second load of the cover that comes back empty, as a concurrent one does, before message 31 keeps it
        CacheUtil.converBitmap = null;
        // The activity is only created, so its own loading does not start. The private coverPicUrl
        // and runnable are set and run through reflection, first with a real cover and then with
        // an address whose load comes back empty; renaming either field breaks this test.
        SubscriptionActivity again = Robolectric.buildActivity(SubscriptionActivity.class).create().get();
        Field address = SubscriptionActivity.class.getDeclaredField("coverPicUrl");
        Field load = SubscriptionActivity.class.getDeclaredField("runnable");
        address.setAccessible(true);
        load.setAccessible(true);
        address.set(again, "upload/cover.png");
        ((Runnable) load.get(again)).run();
        address.set(again, "upload/no-cover.png");
        ((Runnable) load.get(again)).run();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper handles the messages of both loads, the ImageView still holds a bitmap,
        // so the empty second load did not replace the first.
        assertNotNull(((BitmapDrawable) ((ImageView) again.findViewById(R.id.conver_pic)).getDrawable()).getBitmap());
    }

    @Test
    public void offlineHomeShowsTheSlidesSavedBefore() throws Exception {
        TestEnv.server();
        SubscriptionActivity home = home();
        assertTrue(StartupTest.await(() -> slides(home, R.id.dy_AbSlidingPlayView).getAdapter().getCount() == 5));
        tapSlide(home, R.id.dy_AbSlidingPlayView, "掌上中原");
        offline();
        SubscriptionActivity again = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertEquals("网络不给力，请检查网络！", ShadowToast.getTextOfLatestToast());
        // The home reopened offline toasts the network message while it is built and shows one
        // slide instead of five.
        assertEquals(1, slides(again, R.id.dy_AbSlidingPlayView).getAdapter().getCount());
    }

    @Test
    public void cellsSlidesTitleAndBottomBarOpenTheirScreens() throws Exception {
        TestEnv.server();
        // Channels 3 and 401 are added to the seeded ones; the loop then finds the grid positions
        // of 3, 401 and 127, leaving out the last, add cell.
        SubscriptionActivity home = home(2, 3, 4, 401);
        GridView grid = home.findViewById(R.id.main_GridView);
        int[] cells = new int[3];
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            int typeid = ((NewsType) grid.getAdapter().getItem(i)).getTypeid();
            for (int k = 0; k < 3; k++) {
                if (typeid == new int[] {3, 401, 127}[k]) {
                    cells[k] = i;
                }
            }
        }
        // Channel 3 opens PhotoNewsListActivity, 401 passes its NewsType, and 127 opens
        // NewsListActivity with its id and a logo address under BASE.
        grid.performItemClick(null, cells[0], 0);
        assertOpens(home, PhotoNewsListActivity.class);
        grid.performItemClick(null, cells[1], 0);
        assertEquals(401, ((NewsType) next(home).getSerializableExtra("newsType")).getTypeid());
        grid.performItemClick(null, cells[2], 0);
        Intent list = next(home);
        assertEquals(NewsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(127, list.getIntExtra("newsTypeId", 0));
        assertEquals(BASE + "upload/logo-blue.png", list.getStringExtra("logoaddress"));

        assertTrue(StartupTest.await(() -> slides(home, R.id.dy_AbSlidingPlayView).getAdapter().getCount() == 5));
        // Each slide opens something different: a news slide passes a News, 雪后郑州 an int newsid, a
        // channel slide its newsTypeId, a web slide wapUrl, and 城市交通专题 starts nothing.
        tapSlide(home, R.id.dy_AbSlidingPlayView, "郑州地铁新线路开通");
        assertEquals(1001, ((News) next(home).getSerializableExtra("News")).getNewid());
        tapSlide(home, R.id.dy_AbSlidingPlayView, "雪后郑州");
        assertEquals(1501, next(home).getIntExtra("newsid", 0));
        tapSlide(home, R.id.dy_AbSlidingPlayView, "掌上中原");
        assertEquals(127, next(home).getIntExtra("newsTypeId", 0));
        tapSlide(home, R.id.dy_AbSlidingPlayView, "网上郑州");
        assertEquals("http://www.example.com/", next(home).getStringExtra("wapUrl"));
        tapSlide(home, R.id.dy_AbSlidingPlayView, "城市交通专题");
        assertNull(next(home));

        home.findViewById(R.id.subscription_rl_title).performClick();
        assertOpens(home, GeoNewsList.class);
        home.findViewById(R.id.main_icon_tj_ll).performClick();
        assertOpens(home, RecommendTwoActivity.class);
        home.findViewById(R.id.main_icon_fx_ll).performClick();
        assertOpens(home, BusinessOneList.class);
        home.findViewById(R.id.main_icon_wd_ll).performClick();
        assertOpens(home, SettingActivity.class);
        // The last grid cell opens discovery and finishes home.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        assertOpens(home, DiscoveryActivity.class);
        assertTrue(home.isFinishing());

        offline();
        // Offline, the channel slide only shows a toast and starts nothing.
        tapSlide(home, R.id.dy_AbSlidingPlayView, "掌上中原");
        assertEquals("网络不给力，无法加载，请检查网络！", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));
    }

    /** Unsubscribes the first channel through the long-press popup and returns its id. */
    static int unsubscribeFirstCell(SubscriptionActivity home) {
        GridView grid = home.findViewById(R.id.main_GridView);
        // cells counts the extra last cell, so after one removal the grid has cells - 1 entries
        // and the database has cells - 2 subscriptions.
        int cells = grid.getAdapter().getCount();
        int typeid = ((NewsType) grid.getAdapter().getItem(0)).getTypeid();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView menu = popup.getContentView().findViewById(R.id.gridView);
        // Index 2 of the popup menu is delete; choosing it closes the popup.
        menu.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals(cells - 1, grid.getAdapter().getCount());
        assertEquals(cells - 2, NewsTypeDB.querySubNewsTypeList().size());
        for (NewsType nt : NewsTypeDB.querySubNewsTypeList()) {
            assertTrue(nt.getTypeid() != typeid);
        }
        return typeid;
    }

    @Test
    public void longPressOnAChannelOffersDeleteWhichUnsubscribesItHereAndOnTheServer() throws Exception {
        StandInServer server = TestEnv.server();
        // With userid 1 the unsubscribe is also posted to the server with that id;
        // loggedOutTheUnsubscribeStaysOnThePhone leaves it at 0, and nothing is posted.
        CacheUtil.userid = 1;
        int typeid = unsubscribeFirstCell(home());
        assertTrue(StartupTest.await(() -> !server.posted("deleteSubscribeNewsType").isEmpty()));
        Map<String, Object> sent = server.posted("deleteSubscribeNewsType").get(0);
        assertEquals(typeid, ((Number) sent.get("newstypeid")).intValue());
        assertEquals(1, ((Number) sent.get("userid")).intValue());
    }

    @Test
    public void loggedOutTheUnsubscribeStaysOnThePhone() throws Exception {
        StandInServer server = TestEnv.server();
        unsubscribeFirstCell(home());
        assertTrue(server.posted("deleteSubscribeNewsType").isEmpty());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedThroughTheDownloadManager() throws Exception {
        TestEnv.server();
        // Set to 1 so that the dialog is offered; once the dialog is shown, the state reads 0.
        CacheUtil.isUpdateTipState = 1;
        ActivityController<SubscriptionActivity> screen =
                Robolectric.buildActivity(SubscriptionActivity.class, StartupTest.launchInstalled()).setup();
        SubscriptionActivity home = screen.get();
        assertTrue(StartupTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前不是wife网络，是否下载！", shadowOf(dialog).getMessage().toString());
        assertEquals(0, CacheUtil.isUpdateTipState);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = null;
        // Request ids are not known in advance, so ids are tried from 0 until one returns a
        // request; with a request count of 1 this finds the only one.
        for (long id = 0; request == null; id++) {
            request = shadowOf(dm).getRequest(id);
        }
        assertEquals(BASE + "upload/zzyzy-1.1.apk", shadowOf(request).getUri().toString());
        // The destination is a file named yzy_ followed by digits with an .apk ending, inside a
        // Download folder.
        assertTrue(shadowOf(request).getDestination().getPath().matches(".*/Download/yzy_\\d+\\.apk"));
        // the finished download's broadcast and change notices open the installer once
        TestEnv.finishApkDownload(home, request, SubscriptionActivity.CONTENT_URI);
        // Exactly one Intent with the APK MIME type is started; the second getNextStartedActivity
        // is null, so the broadcast and change notices together opened the installer only once.
        assertEquals("application/vnd.android.package-archive", shadowOf(home).getNextStartedActivity().getType());
        assertNull(shadowOf(home).getNextStartedActivity());

        // leaving home lets go of the download's receiver and observer
        screen.destroy();
        // After destroy, no content observer is left on CONTENT_URI and no receiver for
        // ACTION_DOWNLOAD_COMPLETE remains registered.
        assertTrue(shadowOf(home.getContentResolver()).getContentObservers(SubscriptionActivity.CONTENT_URI).isEmpty());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void theSameVersionSaysNothing() throws Exception {
        TestEnv.server();
        Context app = RuntimeEnvironment.getApplication();
        // The installed versionName becomes 1.1, the version of the APK the server offers, so the
        // check finds nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        CacheUtil.isUpdateTipState = 1;
        SubscriptionActivity home = home();
        // the version is asked before the slides, whose arrival shows that the answers are in
        assertTrue(StartupTest.await(() -> slides(home, R.id.dy_AbSlidingPlayView).getAdapter().getCount() == 5));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // No dialog was shown, and the state keeps the 1 it was set to.
        assertEquals(1, CacheUtil.isUpdateTipState);
    }
}
