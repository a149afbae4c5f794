/*
 * Reaches 推荐 through the home bottom bar and 我的收藏 through Settings, from reset static state with
 * converFlag 1. recommend() and collections() repeat the user's taps, building each next activity
 * from the intent the previous one recorded, via HomeTest.next. The columns arrive asynchronously
 * and are polled with StartupTest.await. scrollToRightEdge drives the horizontal strip's
 * load-more, and OtherScreensTest uses it as well.
 */
package com.brivovo.zzyzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.http.CacheUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 推荐 (RecommendTwoActivity) from the home bottom bar, and 我的收藏 (RecommendActivity) from Settings. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    @After
    public void newProcess() throws Exception {
        new HomeTest().newProcess();
    }

    @Before
    public void freshProcess() {
        // converFlag is 1 here, where OtherScreensTest sets 0; the other flag is zeroed in both.
        CacheUtil.converFlag = 1;
        CacheUtil.isUpdateTipState = 0;
    }

    static RecommendTwoActivity recommend() throws Exception {
        SubscriptionActivity home = HomeTest.home();
        home.findViewById(R.id.main_icon_tj_ll).performClick();
        // The recommend screen is built from the intent home recorded, so it gets the same extras
        // the tap gave it.
        return Robolectric.buildActivity(RecommendTwoActivity.class, HomeTest.next(home)).setup().get();
    }

    /** Scrolls the strip to its end and lifts the finger there. */
    static void scrollToRightEdge(View strip) {
        // Idling first lets pending layout and loads finish, so the scroll sees the full strip.
        shadowOf(Looper.getMainLooper()).idle();
        // The offset is chosen to exceed the strip's content width in these tests.
        strip.scrollTo(100000, 0);
        long t = SystemClock.uptimeMillis();
        // The lift carries the same down and event time at point 0,0; the 500 ms idle afterwards
        // runs callbacks the lift posted with a delay.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void recommendShowsSlidesAndArticleColumnsLoadsMoreAtTheRightEdgeAndOpensAColumn() throws Exception {
        TestEnv.server();
        RecommendTwoActivity recommend = recommend();
        ViewGroup columns = recommend.findViewById(R.id.scrollview_layout);
        // The first load gives six children in the strip and three slides in the player.
        assertTrue(StartupTest.await(() -> columns.getChildCount() == 6));
        assertTrue(StartupTest.await(() -> HomeTest.slides(recommend, R.id.tj_AbSlidingPlayView).getAdapter().getCount() == 3));
        assertTrue(((ViewGroup) columns.getChildAt(0)).getChildAt(0) instanceof MyWebView);
        // Child 1 is not an article: its background is a ColorDrawable in the lightgray resource
        // color.
        assertEquals(recommend.getResources().getColor(R.color.lightgray),
                ((ColorDrawable) columns.getChildAt(1).getBackground()).getColor());

        scrollToRightEdge(recommend.findViewById(R.id.scrollViewCustom));
        assertTrue(StartupTest.await(() -> columns.getChildCount() == 12));

        MyWebView first = (MyWebView) ((ViewGroup) columns.getChildAt(0)).getChildAt(0);
        columns.getChildAt(0).performClick();
        Intent article = HomeTest.next(recommend);
        assertEquals(NewsInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(first.getNews().getNewid(), article.getIntExtra("newsid", 0));

        // The 掌上医生 slide opens a screen with newsTypeId 138, while 健康生活专题 starts nothing, so next
        // returns null.
        HomeTest.tapSlide(recommend, R.id.tj_AbSlidingPlayView, "掌上医生");
        assertEquals(138, HomeTest.next(recommend).getIntExtra("newsTypeId", 0));
        HomeTest.tapSlide(recommend, R.id.tj_AbSlidingPlayView, "健康生活专题");
        assertEquals(null, HomeTest.next(recommend));
        recommend.findViewById(R.id.main_icon_dy_ll).performClick();
        HomeTest.assertOpens(recommend, SubscriptionActivity.class);
    }

    @Test
    public void anArticleColumnThatCannotLoadAsksThreeTimesMoreAndSaysSoOnce() throws Exception {
        StandInServer server = TestEnv.server();
        // With queryNewsInfoById failing, each of three columns posts four times (12 in all) and
        // shows one toast (3 in all).
        server.fail("queryNewsInfoById");
        recommend();
        // three columns, each asked four times in all, and one toast each
        assertTrue(StartupTest.await(() -> server.posted("queryNewsInfoById").size() == 12
                && ShadowToast.shownToastCount() == 3));
        assertEquals("新闻加载异常！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineRecommendSaysSoAndLoadsNoColumns() throws Exception {
        TestEnv.server();
        SubscriptionActivity home = HomeTest.home();
        home.findViewById(R.id.main_icon_tj_ll).performClick();
        // The network goes off after the home tap but before the recommend screen is built, so
        // only the recommend load sees it missing.
        TestEnv.offline();
        RecommendTwoActivity recommend = Robolectric.buildActivity(RecommendTwoActivity.class, HomeTest.next(home))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不给力，请检查网络！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) recommend.findViewById(R.id.scrollview_layout)).getChildCount());
    }

    static RecommendActivity collections() throws Exception {
        SubscriptionActivity home = HomeTest.home();
        home.findViewById(R.id.main_icon_wd_ll).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, HomeTest.next(home)).setup().get();
        settings.findViewById(R.id.setting_collect_rl).performClick();
        return Robolectric.buildActivity(RecommendActivity.class, HomeTest.next(settings)).setup().get();
    }

    @Test
    public void myCollectionsListTheCollectedArticlesAndOpenOne() throws Exception {
        TestEnv.server();
        HomeTest.home();
        // Collected flags persist in NewsDB, so every row in the queried range is cleared, leaving
        // 1001 the only collected article.
        for (News old : NewsDB.queryCollectionNewsList(0, 10000)) {
            NewsDB.updateNewsCollectionState(0, old.getNewid());
        }
        News news = new News();
        news.setNewid(1001);
        news.setTitle("郑州地铁新线路开通");
        news.setSource("掌上中原");
        news.setPublishdate(System.currentTimeMillis());
        NewsDB.saveNews(news);
        NewsDB.updateNewsCollectionState(1, 1001);

        RecommendActivity collections = collections();
        ListView list = collections.findViewById(R.id.recommend_listview);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, collections.findViewById(R.id.colleci_list_empty_text).getVisibility());
        // Header and footer views are subtracted to count data rows, and the click position is
        // offset past the headers.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        assertEquals(1001, ((News) HomeTest.next(collections).getSerializableExtra("News")).getNewid());

        // Un-collecting 1001 and reopening must show the empty text instead of the list.
        NewsDB.updateNewsCollectionState(0, 1001);
        RecommendActivity empty = collections();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.colleci_list_empty_text).getVisibility());
    }
}
