/*
 * Checks how channel and topic screens split their news into pages. openChannel builds
 * NewsListActivity with the same extras the home screen passes, and tests wait on the ViewFlow
 * adapter's page count as the server's answers arrive. Titles are read through the six fixed item
 * ids in TITLES. forgetCachedNews runs before each test and, like openChannel and tapArticle, is
 * also used by NewsInfoJobsTest, so articles saved in one test do not shape the next. The offline
 * cases switch the server off through TestEnv and see only what NewsDB holds.
 */
package com.brivovo.zzyzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.database.DBUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.zhf.android_viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** A channel's news pages (NewsListActivity) and a topic's pages (TopicListActivity). */
@RunWith(RobolectricTestRunner.class)
public class NewsListJobsTest {

    /**
     * Title ids of a page's six item slots in display order; titlesOf reads them in this order, so
     * its lists line up with the page.
     */
    static final int[] TITLES = {R.id.news_1_title, R.id.news_2_title, R.id.news_3_title, R.id.news_4_title,
            R.id.news_5_title, R.id.news_6_title};

    /** The channel screen as SubscriptionActivity opens it. */
    static NewsListActivity openChannel(int typeid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class);
        intent.putExtra("newsTypeId", typeid);
        // The channel's logo is passed as a full URL on the server.
        intent.putExtra("logoaddress", HttpUrlConfig.BASE_URL + "upload/logo-blue.png");
        return Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
    }

    /**
     * Empty slots on a short page come back as empty strings, which is why some expected lists end
     * with "".
     */
    static List<String> titlesOf(View page) {
        List<String> titles = new ArrayList<>();
        for (int id : TITLES) {
            titles.add(((TextView) page.findViewById(id)).getText().toString());
        }
        return titles;
    }

    /** Installs the app's database the way FirstActivity does, if missing, and forgets the stand-in's cached news. */
    static void forgetCachedNews() {
        TestEnv.installDatabase();
        // Removes news rows 1000 through 1999 inclusive, the range that holds the articles these
        // tests open, such as 1001 and 1006.
        String[] ids = {"1000", "1999"};
        try {
            DBUtil.getDb().delete("news", "newsid between ? and ?", ids);
        } catch (SQLiteException e) {
            // Tests that copy the database over the open one make the next statement fail once.
            DBUtil.getDb().delete("news", "newsid between ? and ?", ids);
        }
    }

    /** Opens the article that a tap on the current page's item starts, and waits until it is shown. */
    static NewsInfoActivity tapArticle(NewsListActivity list, StandInServer server, int itemId) {
        ViewFlow flow = list.findViewById(R.id.news_list_viewflow);
        // The view-log count before the tap is the baseline; the wait below ends when one more
        // addNewsLogsInfo arrives.
        int logs = server.posted("addNewsLogsInfo").size();
        flow.getSelectedView().findViewById(itemId).performClick();
        // Under Robolectric the tap only records the started intent; building the activity from it
        // is what opens the article.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), intent.getComponent().getClassName());
        NewsInfoActivity article = Robolectric.buildActivity(NewsInfoActivity.class, intent).setup().get();
        assertTrue(TestEnv.waitFor(() -> server.posted("addNewsLogsInfo").size() > logs));
        return article;
    }

    @Before
    public void noSavedArticles() {
        forgetCachedNews();
    }

    @After
    public void settle() throws Exception {
        TestEnv.settle();
    }

    @Test
    public void channelShowsItsNewsAndTopicsInPagesOfSix() throws Exception {
        // Called only for its effect, so the server is ready before the channel loads; the
        // returned server is not needed here.
        TestEnv.server();
        NewsListActivity list = openChannel(127);
        ViewFlow flow = list.findViewById(R.id.news_list_viewflow);
        // Channel 127 holds enough items for two pages of six.
        assertTrue(TestEnv.waitFor(() -> flow.getAdapter().getCount() == 2));
        View first = flow.getSelectedView();
        assertEquals("1/2", ((TextView) first.findViewById(R.id.news_page)).getText().toString());
        // The first item of this channel is a topic, shown with its topic marker.
        assertEquals(View.VISIBLE, first.findViewById(R.id.news_1_topic).getVisibility());
        List<String> shown = new ArrayList<>(titlesOf(first));
        flow.setSelection(1);
        shown.addAll(titlesOf(flow.getSelectedView()));
        // Each page opens with its first article with a picture: 周末天气晴好适宜出行 has none.
        assertEquals(List.of("专题：城市交通", "郑州地铁新线路开通", "郑东新区新建三所学校", "专题：健康生活", "城市书房开放时间延长",
                "市民公园改造完成", "摄影大赛征集作品", "周末天气晴好适宜出行", "黄河湿地迎来候鸟", "老城区道路整修", "", ""), shown);
    }

    @Test
    public void swipingToTheLastPageAsksForEachServerPageInTurn() throws Exception {
        StandInServer server = TestEnv.server();
        ViewFlow flow = openChannel(213).findViewById(R.id.news_list_viewflow);
        assertTrue(TestEnv.waitFor(() -> flow.getAdapter().getCount() == 2));
        flow.setSelection(1);
        assertTrue(TestEnv.waitFor(() -> flow.getAdapter().getCount() == 4));
        flow.setSelection(3);
        assertTrue(TestEnv.waitFor(() -> flow.getAdapter().getCount() == 5));
        assertEquals(3L, ((Number) server.posted("newsList").get(2).get("page")).longValue());
        flow.setSelection(4);
        // At six items a page, the fifth page begins with the 25th item.
        assertEquals("第25期招聘信息", titlesOf(flow.getSelectedView()).get(0));
    }

    @Test
    public void aLongTitleIsShownCutButItsArticleKeepsItWhole() throws Exception {
        StandInServer server = TestEnv.server();
        NewsListActivity list = openChannel(138);
        ViewFlow flow = list.findViewById(R.id.news_list_viewflow);
        assertTrue(TestEnv.waitFor(() -> flow.getAdapter().getCount() == 1));
        // The list shows this title shortened; the full title, checked below, carries further
        // words.
        assertEquals("社区医院夜间门诊延长至每晚十点并增设儿科", titlesOf(flow.getSelectedView()).get(3));
        // The first tap saves the article, so the second tap reads the saved copy.
        tapArticle(list, server, R.id.news_4);
        // Opened again, the article is read from its saved copy under the title the list hands it.
        WebView saved = tapArticle(list, server, R.id.news_4).findViewById(R.id.news_webview);
        String page = shadowOf(saved).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h1 id=\"title\">社区医院夜间门诊延长至每晚十点并增设儿科急诊服务</h1>"));
    }

    @Test
    public void aTopicItemOpensTheTopicWithItsArticlesInPagesOfTen() throws Exception {
        StandInServer server = TestEnv.server();
        NewsListActivity list = openChannel(127);
        ViewFlow flow = list.findViewById(R.id.news_list_viewflow);
        assertTrue(TestEnv.waitFor(() -> flow.getAdapter().getCount() == 2));
        // news_1 on the first page is a topic item, so its tap starts TopicListActivity instead of
        // the article screen.
        flow.getSelectedView().findViewById(R.id.news_1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        TopicListActivity topic = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        // The screen puts its own 专题: before the topic name, which already begins with 专题：.
        assertEquals("专题:专题：城市交通", ((TextView) topic.findViewById(R.id.topic_title)).getText().toString());
        ViewFlow pages = topic.findViewById(R.id.topic_viewflow);
        assertTrue(TestEnv.waitFor(() -> pages.getAdapter().getCount() == 1));
        // The first newsList request was the channel's; the second, made by the topic screen,
        // carries the topic's typeid 301.
        assertEquals(301L, ((Number) server.posted("newsList").get(1).get("typeid")).longValue());
        View page = pages.getSelectedView();
        assertEquals("1/1", ((TextView) page.findViewById(R.id.topic_page)).getText().toString());
        assertEquals("公交线路优化方案公布", ((TextView) page.findViewById(R.id.topic_news_1)).getText().toString());
        assertEquals("高架桥夜间施工", ((TextView) page.findViewById(R.id.topic_news_3)).getText().toString());
        // A tap on the fourth slot starts nothing, while the second slot hands its News to the
        // next activity under the key "News".
        page.findViewById(R.id.topic_news_4).performClick();
        assertEquals(null, shadowOf(topic).getNextStartedActivity());
        page.findViewById(R.id.topic_news_2).performClick();
        assertEquals("共享单车停放新规",
                ((News) shadowOf(topic).getNextStartedActivity().getSerializableExtra("News")).getTitle());
        // 专题：健康生活 holds 42 articles: swiping on asks for server pages 2 and 3 of 20 rows.
        flow.getSelectedView().findViewById(R.id.news_4).performClick();
        ViewFlow health = Robolectric.buildActivity(TopicListActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get().findViewById(R.id.topic_viewflow);
        // At ten a page, the first 20 rows fill 2 pages, 40 fill 4 and 42 fill 5, whose first item
        // is the 41st.
        assertTrue(TestEnv.waitFor(() -> health.getAdapter().getCount() == 2));
        health.setSelection(1);
        assertTrue(TestEnv.waitFor(() -> health.getAdapter().getCount() == 4));
        health.setSelection(3);
        assertTrue(TestEnv.waitFor(() -> health.getAdapter().getCount() == 5));
        health.setSelection(4);
        assertEquals("健康讲座第41期", ((TextView) health.getSelectedView().findViewById(R.id.topic_news_1)).getText().toString());
    }

    @Test
    public void offlineTheChannelShowsTheSavedArticlesNewestFirst() throws Exception {
        StandInServer server = TestEnv.server();
        NewsListActivity list = openChannel(127);
        ViewFlow flow = list.findViewById(R.id.news_list_viewflow);
        assertTrue(TestEnv.waitFor(() -> flow.getAdapter().getCount() == 2));
        // Only the two articles opened here are saved, and they are the only ones the offline
        // channel can show.
        tapArticle(list, server, R.id.news_3);
        tapArticle(list, server, R.id.news_2);
        TestEnv.offline();
        NewsListActivity offline = openChannel(127);
        ViewFlow saved = offline.findViewById(R.id.news_list_viewflow);
        // With no server the channel reads NewsDB on the main looper, so idling it is enough and
        // no polling is needed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved.getAdapter().getCount());
        // The saved articles fit one page, leaving four empty slots.
        assertEquals(List.of("郑州地铁新线路开通", "郑东新区新建三所学校", "", "", "", ""), titlesOf(saved.getSelectedView()));
    }

    @Test
    public void offlineWithNothingSavedTheChannelSaysItIsEmpty() throws Exception {
        TestEnv.server();
        TestEnv.offline();
        NewsListActivity list = openChannel(127);
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing saved and no server, the channel shows this toast and makes its empty text
        // visible.
        assertEquals("已是最新数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.news_list_empty_text).getVisibility());
    }
}
