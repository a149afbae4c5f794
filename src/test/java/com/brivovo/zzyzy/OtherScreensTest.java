/*
 * Exercises the push-click receiver and screens built directly rather than reached by navigation,
 * each test starting from zeroed CacheUtil flags. pushClick broadcasts a notification click
 * carrying a JSON payload, drains the main looper so the receiver runs, and returns the activity
 * it started; PhotoNewsTest reuses it. The MainActivity and HSActivity tests need TestEnv.server()
 * and StartupTest.launchInstalled() before the activity is built. Their content arrives
 * asynchronously, so they poll with StartupTest.await. Teardown borrows HomeTest's newProcess so
 * state left here is cleared the same way as after the home tests.
 */
package com.brivovo.zzyzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.brivovo.zzyzy.http.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push receiver, and the screens that nothing in the app starts: MainActivity (under Robolectric its TabHost is a
 * recording stand-in, so the tabs' screens are not started inside it), HSActivity, Test, BaiduPushActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Reusing HomeTest's teardown keeps the reset of static and stored state identical across test
     * classes that share one JVM.
     */
    @After
    public void newProcess() throws Exception {
        new HomeTest().newProcess();
    }

    @Before
    public void freshProcess() {
        // CacheUtil fields are static and outlive a test, so they are set before each one;
        // converFlag is 0 here, while RecommendTest sets it to 1.
        CacheUtil.converFlag = 0;
        CacheUtil.isUpdateTipState = 0;
    }

    /**
     * Addresses the push service's click action to this package, with the JSON under the
     * custom-content extra; returns null when the receiver starts nothing.
     */
    static Intent pushClick(String content) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .setPackage(app.getPackageName()).putExtra("extra_extra_custom_content", content));
        // Delivery happens on the main looper, so without idling the started-activity queue would
        // be read before onReceive ran.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aClickedPushOpensItsArticleAndOneWithoutATypeNothing() {
        // A payload with newid 1001 and newstype 1 must open the article screen with newsid 1001
        // and FLAG_ACTIVITY_NEW_TASK, which Android requires when a receiver starts an activity.
        Intent article = pushClick("{\"newid\":1001,\"newstype\":1}");
        assertEquals(NewsInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1001, article.getIntExtra("newsid", 0));
        assertTrue((article.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A payload without newstype, or no payload at all, starts nothing.
        assertNull(pushClick("{\"newid\":1001}"));
        assertNull(pushClick(null));
    }

    @Test
    public void mainActivityHasFourTabsAndTheCover() throws Exception {
        TestEnv.server();
        StartupTest.launchInstalled();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.getTabHost();
        Class<?>[] screens = {SubscriptionActivity.class, RecommendTwoActivity.class, DiscoveryActivity.class,
                SettingActivity.class};
        for (int i = 0; i < 4; i++) {
            // Tags run TAG1 to TAG4 in the same order as the screens array, and each spec's
            // content is an intent naming that screen.
            TabHost.TabSpec tab = shadowOf(tabs).getSpecByTag("TAG" + (i + 1));
            assertEquals(screens[i].getName(), shadowOf(tab).getContentAsIntent().getComponent().getClassName());
        }
        ((RadioButton) main.findViewById(R.id.tab_icon_address)).setChecked(true);
        assertEquals(1, tabs.getCurrentTab());
        ((RadioButton) main.findViewById(R.id.tab_icon_myself)).setChecked(true);
        assertEquals(3, tabs.getCurrentTab());

        View cover = main.findViewById(R.id.conver);
        ImageView picture = cover.findViewById(R.id.conver_pic);
        // The cover picture loads asynchronously and is awaited before the fling, which must then
        // leave the cover INVISIBLE.
        assertTrue(StartupTest.await(() -> picture.getDrawable() != null));
        HomeTest.fling(cover, 400, 100);
        assertEquals(View.INVISIBLE, cover.getVisibility());
    }

    @Test
    public void hsActivityShowsArticlePreviewsLoadsMoreAtTheEdgeAndOpensOne() throws Exception {
        TestEnv.server();
        StartupTest.launchInstalled();
        HSActivity hs = Robolectric.buildActivity(HSActivity.class).setup().get();
        ViewGroup items = hs.findViewById(R.id.scrollview_layout);
        // The first load yields six children, and reaching the right edge appends a second batch
        // for twelve.
        assertTrue(StartupTest.await(() -> items.getChildCount() == 6));
        // The preview is taken before scrolling so that the later click on child 0 can be checked
        // against the news it holds.
        MyWebView preview = (MyWebView) ((ViewGroup) items.getChildAt(0)).getChildAt(0);
        RecommendTest.scrollToRightEdge(hs.findViewById(R.id.scrollViewCustom));
        assertTrue(StartupTest.await(() -> items.getChildCount() == 12));
        items.getChildAt(0).performClick();
        assertEquals(preview.getNews().getNewid(), HomeTest.next(hs).getIntExtra("newsid", 0));
    }

    @Test
    public void testAndBaiduPushActivityStartBlank() {
        // Fully qualified because org.junit.Test, imported above, has the same simple name.
        com.brivovo.zzyzy.Test blank = Robolectric.buildActivity(com.brivovo.zzyzy.Test.class).setup().get();
        BaiduPushActivity push = Robolectric.buildActivity(BaiduPushActivity.class).setup().get();
        assertFalse(blank.isFinishing() || push.isFinishing());
        // Neither activity sets a content view, so android.R.id.content stays without children.
        assertEquals(0, ((ViewGroup) blank.findViewById(android.R.id.content)).getChildCount());
        assertEquals(0, ((ViewGroup) push.findViewById(android.R.id.content)).getChildCount());
    }
}
