/*
 * Drives the business screens under Robolectric: the business tab reached from the home screen's
 * bar, a category's grid of businesses, one business's detail screen with its call, map, comment
 * and tab features, and the product tally. Every test starts from setUp, which logs out through
 * CacheUtil, sets the skin colour, installs the database and opens discovery so the category
 * catalogue is stored first. The helpers build on each other: openBusinessTab feeds food, and food
 * feeds business. Each of them waits for the server's reply before handing the screen on. The
 * server's posted lists record requests by method name, so tests can check what was asked and how
 * often.
 */
package com.brivovo.zzyzy;

import static com.brivovo.zzyzy.DiscoveryJobsTest.names;
import static com.brivovo.zzyzy.DiscoveryJobsTest.tap;
import static com.brivovo.zzyzy.TestEnv.follow;
import static com.brivovo.zzyzy.TestEnv.pullDown;
import static com.brivovo.zzyzy.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.view.pullview.AbPullGridView;
import com.ab.view.pullview.AbPullListView;
import com.ab.view.sliding.AbSlidingTabView;
import com.brivovo.zzyzy.bean.Business;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.http.CacheUtil;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The 发现 tab's business categories, a category's businesses, one business with its tabs, comments and tally. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

    /**
     * Taken from TestEnv in setUp. Tests count the requests it received through posted(name) to
     * know when a reply cycle has happened.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        // A userid of 0 is the logged-out state; the comment tests see the login prompt until they
        // set 1 themselves.
        CacheUtil.userid = 0;
        CacheUtil.userName = "";
        // The skin name and its colour are set as a pair. The screens pick their colour from the
        // name, as the first test shows when it changes only the name and the icon falls back to
        // 0xff87ceeb.
        CacheUtil.skinColorString = "skyblue";
        CacheUtil.skinColorInt = 0xff87ceeb;
        // The database must exist before openDiscovery, which waits until the catalogue's parent
        // and second-level types are stored in it.
        TestEnv.installDatabase();
        DiscoveryJobsTest.openDiscovery(server);
    }

    /**
     * Builds a fresh home screen, taps the 发现 bar item and returns the BusinessOneList that the
     * click started, as follow hands it back.
     */
    static BusinessOneList openBusinessTab() {
        SubscriptionActivity home = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        home.findViewById(R.id.main_icon_fx_ll).performClick();
        return follow(home, BusinessOneList.class);
    }

    /** The grid of the 美食 businesses, reached through the business tab and its category. */
    static BusinessGridActivity food() {
        BusinessOneList categories = openBusinessTab();
        // tap finds the row by its NewsType name, so this path depends on the catalogue stored by
        // openDiscovery holding 商圈 and then 美食.
        tap(categories.findViewById(R.id.business_one_list_listview), "商圈");
        DiscoveryRRKAddActivity category = follow(categories, DiscoveryRRKAddActivity.class);
        tap(category.findViewById(R.id.discovery_rrk_add_listview), "美食");
        BusinessGridActivity grid = follow(category, BusinessGridActivity.class);
        // The grid fills from getBusinessByTypeId after the screen is built. The 美食 category
        // answers with exactly two businesses, so any other count fails here rather than later.
        assertTrue(TestEnv.waitFor(() -> gridOf(grid).getCount() == 2));
        return grid;
    }

    /**
     * AbPullGridView only wraps the real GridView; item lookups, counts and clicks must go to the
     * inner grid.
     */
    static GridView gridOf(BusinessGridActivity grid) {
        return ((AbPullGridView) grid.findViewById(R.id.business_abPullGridView)).getGridView();
    }

    BusinessInfoActivity business(String name) {
        BusinessGridActivity grid = food();
        GridView tiles = gridOf(grid);
        // Every tile whose Business name equals name is clicked, since the loop does not stop at
        // the first match; with no match, nothing is clicked.
        for (int i = 0; i < tiles.getCount(); i++) {
            if (name.equals(((Business) tiles.getItemAtPosition(i)).getBusinessname())) {
                tiles.performItemClick(null, i, 0);
            }
        }
        // Cleared before the detail screen opens, so the toast check below can only match a toast
        // raised by this screen's comment load.
        ShadowToast.reset();
        BusinessInfoActivity info = follow(grid, BusinessInfoActivity.class);
        // The comment list counts a header and a footer row, so a count above 2 means at least one
        // comment arrived. A business without comments never passes that test, and its 已是最新数据
        // toast ends the wait instead.
        assertTrue(TestEnv.waitFor(() -> ((ListView) info.findViewById(R.id.business_comment_listview)).getCount() > 2
                || "已是最新数据".equals(ShadowToast.getTextOfLatestToast())));
        return info;
    }

    /**
     * Reads the centre pixel of the view's bitmap to check its tint; the cast fails unless the
     * view shows a BitmapDrawable.
     */
    static int pixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @After
    public void settle() throws Exception {
        TestEnv.settle();
    }

    @Test
    public void theBusinessTabListsCategoriesSearchesAndSwitchesScreensInTheSkinColour() {
        // The red skin is set before the tab is built, so the icon and label below show the colour
        // the screen read when it was created.
        CacheUtil.skinColorString = "red";
        CacheUtil.skinColorInt = 0xffff0000;
        BusinessOneList tab = openBusinessTab();
        // The tab's list holds a single category, 商圈.
        assertEquals(List.of("商圈"), names(tab.findViewById(R.id.business_one_list_listview)));
        assertEquals(0xffff0000, pixel(tab.findViewById(R.id.main_icon_fx)));
        assertEquals(0xffff0000, ((TextView) tab.findViewById(R.id.main_icon_fx_text)).getCurrentTextColor());

        // The title bar opens search, which lists the category names 美食 and 购物.
        tab.findViewById(R.id.business_one_list_rl_title).performClick();
        DiscoverSearchActivity search = follow(tab, DiscoverSearchActivity.class);
        AdapterView<?> found = search.findViewById(R.id.discovery_search_listview);
        assertEquals(List.of("美食", "购物"), names(found));
        tap(found, "购物");
        // Tapping 购物 starts the grid for it; the intent carries the whole NewsType, whose typeid
        // is 402.
        Intent grid = shadowOf(search).getNextStartedActivity();
        assertEquals(402, ((NewsType) grid.getSerializableExtra("newsType")).getTypeid());

        // Each pair holds a bar item id and the index of the screen it must start: dy leads to
        // SubscriptionActivity, tj to RecommendTwoActivity and wd to SettingActivity.
        int[][] bar = {{R.id.main_icon_dy_ll, 0}, {R.id.main_icon_tj_ll, 1}, {R.id.main_icon_wd_ll, 2}};
        Class<?>[] screens = {SubscriptionActivity.class, RecommendTwoActivity.class, SettingActivity.class};
        for (int[] item : bar) {
            // A fresh tab is built on every pass, because each bar click finishes the screen it
            // was made on, as the assertion below checks.
            BusinessOneList again = Robolectric.buildActivity(BusinessOneList.class).setup().get();
            again.findViewById(item[0]).performClick();
            assertEquals(screens[item[1]].getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
            assertTrue(again.isFinishing());
        }

        // Only the name changes here, and skinColorInt stays red, yet the icon comes out
        // 0xff87ceeb. An unknown skin name therefore falls back to that colour rather than using
        // the stored int.
        CacheUtil.skinColorString = "no such skin";
        assertEquals(0xff87ceeb, pixel(Robolectric.buildActivity(BusinessOneList.class).setup().get()
                .findViewById(R.id.main_icon_fx)));
    }

    @Test
    public void aCategoryGridShowsItsBusinessesReloadsOnPullAndOpensOne() {
        BusinessGridActivity grid = food();
        // food() already waited for the two tiles; the first request must have asked for typeid
        // 401.
        assertEquals(401L, ((Number) server.posted("getBusinessByTypeId").get(0).get("typeid")).longValue());
        GridView tiles = gridOf(grid);
        // Tiles are drawn through the adapter directly, so their text and logo can be checked
        // without a laid-out grid.
        View tile = tiles.getAdapter().getView(0, null, tiles);
        assertEquals("老蔡记蒸饺", ((TextView) tile.findViewById(R.id.business_item_text)).getText().toString());
        // Logos arrive after the text; each wait ends once its logo holds a BitmapDrawable.
        for (int i = 0; i < 2; i++) {
            ImageView logo = tiles.getAdapter().getView(i, null, tiles).findViewById(R.id.business_item_Icon);
            assertTrue(TestEnv.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable));
        }

        // A pull asks for the same category again. The count of two afterwards shows that the
        // reply replaces the tiles rather than adding to them.
        pullDown(grid.findViewById(R.id.business_abPullGridView));
        assertTrue(TestEnv.waitFor(() -> server.posted("getBusinessByTypeId").size() == 2));
        assertEquals(2, tiles.getCount());

        // Position 1 is the second business, passed whole as the business extra of the next
        // screen.
        tiles.performItemClick(null, 1, 0);
        Intent info = shadowOf(grid).getNextStartedActivity();
        assertEquals("合记烩面", ((Business) info.getSerializableExtra("business")).getBusinessname());

        // For typeid 9999 the grid must stay empty and no toast may appear.
        NewsType empty = new NewsType();
        empty.setTypeid(9999);
        BusinessGridActivity none = Robolectric.buildActivity(BusinessGridActivity.class,
                new Intent().putExtra("newsType", empty)).setup().get();
        ShadowToast.reset();
        // The third getBusinessByTypeId request is this screen's own. The test then waits a full
        // second, ignoring waitFor's result, so that a late reply would have had time to fill the
        // grid or raise a toast.
        assertTrue(TestEnv.waitFor(() -> server.posted("getBusinessByTypeId").size() == 3));
        long end = System.currentTimeMillis() + 1000;
        TestEnv.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, gridOf(none).getCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // The second shop comes without a phone: the reply fails as a whole, and no business of it is kept.
        NewsType shops = new NewsType();
        // Typeid 402 is the 购物 category seen in search.
        shops.setTypeid(402);
        BusinessGridActivity broken = Robolectric.buildActivity(BusinessGridActivity.class,
                new Intent().putExtra("newsType", shops)).setup().get();
        // The failure toast together with an empty adapter shows that the partly invalid reply was
        // dropped entirely.
        assertTrue(TestEnv.waitFor(() -> "数据加载失败！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, gridOf(broken).getAdapter().getCount());
    }

    @Test
    public void aBusinessShowsItsDetailsCallsAndOffersMapApps() {
        BusinessInfoActivity info = business("老蔡记蒸饺");
        // A network location is simulated and the main looper idled, so the screen's location
        // listener has received it before a route is asked for.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(34.75);
        here.setLongitude(113.66);
        shadowOf((LocationManager) info.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("老蔡记蒸饺", text(info, R.id.business_info_name));
        // The rating bar shows 4.5; the other scores print with one decimal, and the average price
        // prints with the ￥ sign.
        assertEquals(4.5f, ((RatingBar) info.findViewById(R.id.business_info_ratingbar)).getRating(), 0.01);
        assertEquals("人均:￥35", text(info, R.id.business_info_rj));
        assertEquals("品质:4.0", text(info, R.id.business_info_pz));
        assertEquals("环境:3.9", text(info, R.id.business_info_hj));
        assertEquals("服务:4.2", text(info, R.id.business_info_fw));
        assertEquals("郑州市二七区解放路12号", text(info, R.id.business_address));

        // The phone row dials directly with ACTION_CALL and a tel: URI built from the business's
        // number.
        info.findViewById(R.id.business_tel_rl).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0371-66220000", call.getDataString());

        // The address row opens a chooser of three map apps, the first labelled 百度. Picking it
        // while no such app is installed only raises a toast.
        info.findViewById(R.id.business_address_rl).performClick();
        AlertDialog maps = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter apps = maps.getListView().getAdapter();
        assertEquals(3, apps.getCount());
        assertEquals("百度", ((TextView) apps.getView(0, null, null)).getText().toString());
        shadowOf(maps).clickOnItem(0);
        assertEquals("没有安装对应的地图客户端", ShadowToast.getTextOfLatestToast());

        // Creating the Google Maps package's data directory makes the third choice open a route
        // instead of toasting. made is true only when this test created the directory, so only
        // then is it removed.
        File google = new File("/data/data/com.google.android.apps.maps");
        boolean made = google.mkdirs();
        try {
            info.findViewById(R.id.business_address_rl).performClick();
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
            // saddr is the simulated location 34.75, 113.66, and daddr is the business's own
            // coordinates 34.751, 113.661, with dirflg=d appended.
            assertEquals("http://maps.google.com/maps?saddr=34.75, 113.66&daddr=34.751, 113.661&dirflg=d",
                    shadowOf(info).getNextStartedActivity().getDataString());
        } finally {
            if (made) {
                google.delete();
            }
        }

        // The second business has no phone, so the tap only toasts and starts nothing.
        BusinessInfoActivity noPhone = business("合记烩面");
        noPhone.findViewById(R.id.business_tel_rl).performClick();
        assertEquals("商家联系方式非法！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(noPhone).getNextStartedActivity());
    }

    @Test
    public void withoutAFixNoRouteIsAskedForAndAClosedBusinessStopsListening() {
        BusinessGridActivity grid = food();
        // The first business's intent is used to build the detail screen directly, with no
        // location ever simulated.
        gridOf(grid).performItemClick(null, 0, 0);
        ActivityController<BusinessInfoActivity> screen = Robolectric.buildActivity(BusinessInfoActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup();
        ShadowToast.reset();
        screen.get().findViewById(R.id.business_address_rl).performClick();
        // With no known location, tapping the address row raises the signal message instead of the
        // map chooser.
        assertEquals("获取位置信息失败，请检查手机信号！", ShadowToast.getTextOfLatestToast());

        LocationManager locations = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
        // The open screen holds exactly one location listener. Taking it through pause, stop and
        // destroy removes that listener and leaves none.
        assertEquals(1, shadowOf(locations).getRequestLocationUpdateListeners().size());
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(locations).getRequestLocationUpdateListeners().size());
    }

    @Test
    public void commentsLoadPageAndRefreshAndALoggedInUserPostsOne() {
        BusinessInfoActivity info = business("老蔡记蒸饺");
        // The detail screen shows the first page of ten comments; the two extra rows are the
        // header and footer.
        assertEquals(10, info.<ListView>findViewById(R.id.business_comment_listview).getCount() - 2);
        AbPullListView tab = info.findViewById(R.id.business_comment_listview);
        // The footer loads the next page, which holds one more comment, giving 11.
        tab.getFooterView().performClick();
        assertTrue(TestEnv.waitFor(() -> tab.getCount() - 2 == 11));
        TextView more = info.findViewById(R.id.business_comment_list_add);
        // With comments present, the link reads 查看更多评论 and opens the full list for businessid 1.
        assertEquals("查看更多评论", more.getText().toString());
        more.performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("businessid", 0));
        // The full list pages on its own: ten rows, then eleven, then a third page that is empty,
        // raises 已是最新数据 and keeps 11.
        BusinessCommentListActivity all = Robolectric.buildActivity(BusinessCommentListActivity.class, intent).setup().get();
        AbPullListView list = all.findViewById(R.id.business_comment_listview);
        assertTrue(TestEnv.waitFor(() -> list.getCount() - 2 == 10));
        list.getFooterView().performClick();
        assertTrue(TestEnv.waitFor(() -> list.getCount() - 2 == 11));
        ShadowToast.reset();
        list.getFooterView().performClick();
        assertTrue(TestEnv.waitFor(() -> "已是最新数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(11, list.getCount() - 2);

        // Logged in, the add link opens a dialog whose view is the EditText; confirming posts the
        // text and the list grows to 12.
        CacheUtil.userid = 1;
        CacheUtil.userName = "zhangsan";
        all.findViewById(R.id.business_comment_list_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("好吃不贵");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestEnv.waitFor(() -> list.getCount() - 2 == 12));
        assertEquals("好吃不贵", server.posted("addBusinessDiscussInfo").get(0).get("content"));

        // A pull returns to page 1 and shows ten rows again. Two queryBusinessDiscussList requests
        // came from the detail screen and three from this list, so the pull is the sixth and index
        // 5 holds its page 1.
        pullDown(list);
        assertTrue(TestEnv.waitFor(() -> list.getCount() - 2 == 10 && server.posted("queryBusinessDiscussList").size() == 6));
        assertEquals(1L, ((Number) server.posted("queryBusinessDiscussList").get(5).get("page")).longValue());
    }

    @Test
    public void theFirstCommentOnABusinessAsksToLogInThenShowsInTheTab() {
        // The second business has no comments, so the link invites the first one with 我也说一句.
        BusinessInfoActivity info = business("合记烩面");
        TextView say = info.findViewById(R.id.business_comment_list_add);
        assertEquals("我也说一句", say.getText().toString());
        // Logged out, the tap only toasts and starts LoginActivity.
        say.performClick();
        assertEquals("评论请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // After logging in, the same link opens the comment dialog. The posted comment becomes the
        // single row, and the link switches to 查看更多评论.
        CacheUtil.userid = 1;
        CacheUtil.userName = "zhangsan";
        say.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("面筋道");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = info.findViewById(R.id.business_comment_listview);
        assertTrue(TestEnv.waitFor(() -> list.getCount() - 2 == 1));
        assertEquals("查看更多评论", say.getText().toString());
        // The post names businessid 2, the second business.
        assertEquals(2L, ((Number) server.posted("addBusinessDiscussInfo").get(0).get("businessid")).longValue());
    }

    @Test
    public void theTabsShowPicturesDescriptionProductsAndTheTally() {
        BusinessInfoActivity info = business("老蔡记蒸饺");
        // The picture tab holds two pictures, and the description is shown with two leading
        // spaces.
        assertEquals(2, info.<GridView>findViewById(R.id.business_pics_GridView).getCount());
        assertEquals("  百年老店，以蒸饺闻名。", text(info, R.id.business_info_content));
        ListView products = info.findViewById(R.id.business_products_listview);
        assertEquals(3, products.getCount());
        // Position 2 is the third product; its picture screen shows two pictures.
        products.performItemClick(null, 2, 0);
        BusinessProductsPics pics = follow(info, BusinessProductsPics.class);
        assertEquals(2, pics.<GridView>findViewById(R.id.business_products_pics_GridView).getCount());

        // Rotation or a restore builds a tab anew by its default constructor and hands it the arguments it had.
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) info.<AbSlidingTabView>findViewById(R.id.mAbSlidingTabView)
                .getViewPager().getAdapter();
        // A plain activity hosts the rebuilt tabs, so nothing but each tab's class name and
        // arguments carries its data.
        FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (int tab : new int[] {0, 1, 2, 3}) {
            Fragment shown = tabs.getItem(tab);
            restored.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    Fragment.instantiate(restored, shown.getClass().getName(), shown.getArguments())).commit();
        }
        // Runs the adds at once, so the tabs' views exist before the lookups below.
        restored.getSupportFragmentManager().executePendingTransactions();
        assertEquals(2, restored.<GridView>findViewById(R.id.business_pics_GridView).getCount());
        assertEquals("  百年老店，以蒸饺闻名。", text(restored, R.id.business_info_content));
        assertEquals(3, restored.<ListView>findViewById(R.id.business_products_listview).getCount());

        // The tally opens with 2 goods totalling 18.5, one of each row: 12.5 for the first row and
        // 6.0 for the second, as the sums below show.
        info.findViewById(R.id.business_products_count_bnt).performClick();
        BusinessProudctsCount tally = follow(info, BusinessProudctsCount.class);
        assertEquals("商品结算中共有2件商品", text(tally, R.id.business_products_count_nums));
        assertEquals("￥：18.5元", text(tally, R.id.business_products_count_allprice));
        ListView rows = tally.findViewById(R.id.business_products_count_listview);
        View dumplings = rows.getAdapter().getView(0, null, rows);
        View soup = rows.getAdapter().getView(1, null, rows);
        // Adding a second item of the first row gives 18.5 + 12.5 = 31.0.
        dumplings.findViewById(R.id.business_products_count_item_add).performClick();
        assertEquals("2", ((TextView) dumplings.findViewById(R.id.business_products_count_item_num)).getText().toString());
        assertEquals("￥：31.0元", text(tally, R.id.business_products_count_allprice));
        // The first delete takes the second row from 1 to 0, so the total becomes 31.0 - 6.0 =
        // 25.0. The second delete leaves it at 0, so a quantity does not go below zero.
        soup.findViewById(R.id.business_products_count_item_del).performClick();
        soup.findViewById(R.id.business_products_count_item_del).performClick();
        assertEquals("0", ((TextView) soup.findViewById(R.id.business_products_count_item_num)).getText().toString());
        assertEquals("￥：25.0元", text(tally, R.id.business_products_count_allprice));
        // Removing the first row leaves one line, the second row at quantity 0, so the total is
        // 0.0.
        dumplings.findViewById(R.id.business_products_count_item_del_bnt).performClick();
        assertEquals("商品结算中共有1件商品", text(tally, R.id.business_products_count_nums));
        assertEquals("￥：0.0元", text(tally, R.id.business_products_count_allprice));

        // The second business has no pictures, and its head image stays unset.
        BusinessInfoActivity bare = business("合记烩面");
        assertEquals(0, bare.<GridView>findViewById(R.id.business_pics_GridView).getCount());
        assertEquals(null, bare.<ImageView>findViewById(R.id.business_info_head).getDrawable());
    }

    @Test
    public void theMapScreenOpens() {
        // The map screen is only built; the check is that it did not finish itself during setup.
        assertTrue(!Robolectric.buildActivity(BusinesMapActivity.class).setup().get().isFinishing());
    }
}
