/*
 * Exercises discovery, its two tabs, the category and search screens, and subscribing to channels
 * with the tick on a row. Its static helpers are shared with other tests. openDiscovery waits
 * until the refreshed catalogue is stored in NewsTypeDB. names and tap find rows by NewsType name,
 * and tick draws a row through the wrapped adapter and presses its tick. Subscriptions are read
 * back by building a new home screen, whose grid lists the subscribed channels. Logged out, ticks
 * change only the database; logged in, they also post to the server, whose saved subid is later
 * sent to delete.
 */
package com.brivovo.zzyzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** Discovery, its category and search screens, and subscribing to channels from their rows. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        CacheUtil.userid = 0;
        TestEnv.installDatabase();
        // The typeids these tests subscribe to are removed first, so each test starts with them
        // unsubscribed whatever an earlier test left.
        for (int typeid : new int[] {3, 220, 999}) {
            NewsTypeDB.delSub(typeid);
        }
    }

    /** Opens discovery from the home screen's add cell and waits until its refresh has stored the catalogue. */
    static DiscoveryActivity openDiscovery(StandInServer server) {
        SubscriptionActivity home = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        AdapterView<?> grid = home.findViewById(R.id.main_GridView);
        // The last cell of the home grid is the add cell that opens discovery.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The refresh counts as done once newsTypeList was posted and both stored lists hold two
        // types; callers can rely on the catalogue from then on.
        assertTrue(TestEnv.waitFor(() -> !server.posted("newsTypeList").isEmpty()
                && NewsTypeDB.queryParnteTypeList().size() == 2 && NewsTypeDB.querySJTwoTypeList().size() == 2));
        return discovery;
    }

    static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Items that are not a NewsType, such as header rows, are skipped, so the result holds
            // only channel names in list order.
            if (item instanceof NewsType) {
                names.add(((NewsType) item).getTypename());
            }
        }
        return names;
    }

    static void tap(AdapterView<?> list, String name) {
        // A HeaderViewListAdapter puts a header at position 0, so one is added to the name's
        // index. A missing name gives index -1, which becomes position -1, or 0 when there is a
        // header.
        int position = names(list).indexOf(name) + (list.getAdapter() instanceof HeaderViewListAdapter ? 1 : 0);
        list.performItemClick(null, position, 0);
    }

    /** The subscription tick of a row, as the list's own adapter draws it. */
    static ImageView tick(AdapterView<?> list, String name) {
        // The wrapped adapter has no header, so the name's index is its own position. A list
        // without a header adapter fails the cast.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = adapter.getView(names(list).indexOf(name), null, list);
        // Pressing the tick's container toggles the subscription; the returned image shows the new
        // state.
        row.findViewById(R.id.discovery_rrk_add_img_rl).performClick();
        return row.findViewById(R.id.discovery_rrk_add_img);
    }

    static List<String> homeChannels() {
        // A new home screen is built each time, so its grid reflects the subscriptions as they are
        // now.
        SubscriptionActivity home = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        return names(home.findViewById(R.id.main_GridView));
    }

    static DiscoveryRRKAddActivity category(String name) {
        DiscoveryRRKActivity categories = Robolectric.buildActivity(DiscoveryRRKActivity.class).setup().get();
        tap(categories.findViewById(R.id.discovery_rrk_listview), name);
        return TestEnv.follow(categories, DiscoveryRRKAddActivity.class);
    }

    @After
    public void settle() throws Exception {
        TestEnv.settle();
    }

    @Test
    public void discoveryRefreshesTheCatalogueShowsBothTabsAndGoesBackHome() {
        NewsType gone = new NewsType();
        gone.setTypeid(999);
        gone.setTypename("已下线");
        // Channel 999 is subscribed locally and shows on home. The refreshed catalogue does not
        // contain it, so its subscription is dropped and it leaves home.
        NewsTypeDB.addSub(gone, 0);
        assertTrue(homeChannels().contains("已下线"));
        DiscoveryActivity discovery = openDiscovery(server);
        // The refresh request carries flag 4.
        assertEquals(4L, ((Number) server.posted("newsTypeList").get(0).get("flag")).longValue());
        assertTrue(TestEnv.waitFor(() -> NewsTypeDB.checkChannelIsChoose(999) == 0));
        assertTrue(!homeChannels().contains("已下线"));

        // Tab 0 shows first, and the two buttons switch to TAG1 and TAG2.
        assertEquals(0, discovery.getTabHost().getCurrentTab());
        discovery.findViewById(R.id.discovery_jp).performClick();
        assertEquals("TAG1", discovery.getTabHost().getCurrentTabTag());
        discovery.findViewById(R.id.discovery_rrk).performClick();
        assertEquals("TAG2", discovery.getTabHost().getCurrentTabTag());

        // Robolectric cannot host a TabActivity's embedded activities, so each tab's screen is opened as its tab opens it.
        DiscoveryRRKActivity categories = Robolectric.buildActivity(DiscoveryRRKActivity.class).setup().get();
        assertEquals(List.of("新闻", "报刊"), names(categories.findViewById(R.id.discovery_rrk_listview)));
        DiscoveryJPActivity jp = Robolectric.buildActivity(DiscoveryJPActivity.class).setup().get();
        AdapterView<?> jpList = jp.findViewById(R.id.discovery_jp_listview);
        assertEquals(List.of("郑州日报", "郑州晚报"), names(jpList));
        // Tapping 郑州晚报 opens its news list with typeid 209 and a logo address joined onto
        // HttpUrlConfig.BASE_URL.
        tap(jpList, "郑州晚报");
        Intent news = shadowOf(jp).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(209, news.getIntExtra("newsTypeId", 0));
        assertEquals(HttpUrlConfig.BASE_URL + "upload/logo-green.png", news.getStringExtra("logoaddress"));

        // Back starts the home screen and finishes discovery.
        discovery.findViewById(R.id.discovery_back).performClick();
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(discovery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(discovery.isFinishing());
    }

    @Test
    public void aCategoryListsItsChannelsAndOpensEachByItsType() {
        openDiscovery(server);
        DiscoveryRRKAddActivity news = category("新闻");
        AdapterView<?> list = news.findViewById(R.id.discovery_rrk_add_listview);
        // The 新闻 category holds four channels in this order.
        assertEquals(List.of("掌上中原", "掌上医生", "郑州人才", "网上郑州"), names(list));
        // A channel with a web address opens WapNewsType with that address.
        tap(list, "网上郑州");
        Intent web = shadowOf(news).getNextStartedActivity();
        assertEquals(WapNewsType.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example.com/", web.getStringExtra("wapUrl"));
        // A channel without a web address comes as JSON null, stored as the text "null": it opens as a news list.
        tap(list, "掌上医生");
        assertEquals(138, shadowOf(news).getNextStartedActivity().getIntExtra("newsTypeId", 0));

        DiscoveryRRKAddActivity papers = category("报刊");
        // 图集 opens the photo list rather than a news list.
        tap(papers.findViewById(R.id.discovery_rrk_add_listview), "图集");
        assertEquals(PhotoNewsListActivity.class.getName(),
                shadowOf(papers).getNextStartedActivity().getComponent().getClassName());

        papers.findViewById(R.id.discovery_rrk_add_back).performClick();
        assertTrue(papers.isFinishing());
    }

    @Test
    public void aTickSubscribesAndUnsubscribesLocallyWhenLoggedOut() {
        openDiscovery(server);
        AdapterView<?> list = category("报刊").findViewById(R.id.discovery_rrk_add_listview);
        // The first press subscribes: the tick shows icon_ok and 图集 appears on home. The second
        // press shows icon_addmsg and removes it, and with userid 0 no request reaches the server.
        ImageView tick = tick(list, "图集");
        assertEquals(R.drawable.icon_ok, shadowOf(tick.getDrawable()).getCreatedFromResId());
        assertTrue(homeChannels().contains("图集"));

        tick = tick(list, "图集");
        assertEquals(R.drawable.icon_addmsg, shadowOf(tick.getDrawable()).getCreatedFromResId());
        assertTrue(!homeChannels().contains("图集"));
        assertTrue(server.posted("saveSubscribeNewsType").isEmpty());
    }

    @Test
    public void loggedInTheServerKeepsTheSubscriptionAndDeletesItBySubid() {
        openDiscovery(server);
        CacheUtil.userid = 1;
        // Logged in, the tick posts saveSubscribeNewsType with typeid 220, and the reply's subid
        // is stored with the subscription.
        tick(category("新闻").findViewById(R.id.discovery_rrk_add_listview), "网上郑州");
        assertTrue(TestEnv.waitFor(() -> homeChannels().contains("网上郑州")));
        assertEquals(220L, ((Number) server.posted("saveSubscribeNewsType").get(0).get("newstypeid")).longValue());
        int subid = NewsTypeDB.querySubNewsTypeList().stream().filter(t -> t.getTypeid() == 220).findFirst().get().getSubid();
        assertTrue(subid > 0);

        // A new visit to the category reads its rows from the database again.
        tick(category("新闻").findViewById(R.id.discovery_rrk_add_listview), "网上郑州");
        assertTrue(TestEnv.waitFor(() -> !homeChannels().contains("网上郑州")));
        assertEquals((long) subid, ((Number) server.posted("deleteSubscribeNewsType").get(0).get("subid")).longValue());

        // A subscription made while logged out has no server record; unsubscribing it logged in drops it at once.
        CacheUtil.userid = 0;
        tick(category("报刊").findViewById(R.id.discovery_rrk_add_listview), "图集");
        CacheUtil.userid = 1;
        tick(category("报刊").findViewById(R.id.discovery_rrk_add_listview), "图集");
        assertTrue(!homeChannels().contains("图集"));
    }

    @Test
    public void loggedInTwoTicksBeforeTheFirstReplyKeepBothSubscriptions() {
        openDiscovery(server);
        CacheUtil.userid = 1;
        // Both ticks fire before any reply arrives. The wait passes only when both channels are on
        // home.
        DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        discovery.findViewById(R.id.discovery_search).performClick();
        AdapterView<?> list = TestEnv.follow(discovery, DiscoverSearchActivity.class).findViewById(R.id.discovery_search_listview);
        tick(list, "网上郑州");
        tick(list, "图集");
        assertTrue(TestEnv.waitFor(() -> homeChannels().containsAll(List.of("网上郑州", "图集"))));
    }

    @Test
    public void searchFiltersByNameAndOpensTheChannelTapped() {
        openDiscovery(server);
        DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        discovery.findViewById(R.id.discovery_search).performClick();
        DiscoverSearchActivity search = TestEnv.follow(discovery, DiscoverSearchActivity.class);
        AdapterView<?> list = search.findViewById(R.id.discovery_search_listview);
        // Unfiltered, search lists all seven channels of the catalogue.
        assertEquals(List.of("掌上中原", "掌上医生", "郑州人才", "网上郑州", "图集", "郑州日报", "郑州晚报"), names(list));

        ((EditText) search.findViewById(R.id.discovery_search_searchbox)).setText("图");
        TestEnv.waitFor(() -> names(list).size() == 1);
        assertEquals(List.of("图集"), names(list));
        tap(list, "图集");
        assertEquals(PhotoNewsListActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // Ticking from search subscribes while logged out, as it does in the category screen.
        tick(list, "图集");
        assertTrue(homeChannels().contains("图集"));

        ((EditText) search.findViewById(R.id.discovery_search_searchbox)).setText("没有这个频道");
        TestEnv.waitFor(() -> names(list).isEmpty());
        assertEquals(List.of(), names(list));
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
