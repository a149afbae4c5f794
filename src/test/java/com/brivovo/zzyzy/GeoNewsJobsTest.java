/*
 * Tests the nearby-news screen GeoNewsList, opened by tapping the home screen's title and given a
 * location through Robolectric's ShadowLocationManager. Before each test the server is taken,
 * cached news is cleared and the network provider is enabled, so a test only picks a last known
 * location with openAt before opening the screen. Assertions read what the screen posted to
 * newsList (the coordinates it sent, the range and the page) and how the adapter draws each row's
 * distance and title. One test disables the provider and checks that nothing is requested.
 */
package com.brivovo.zzyzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.http.HttpUrlConfig;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** News near the phone (GeoNewsList), opened from the home screen's title bar. */
@RunWith(RobolectricTestRunner.class)
public class GeoNewsJobsTest {

    private StandInServer server;
    private ShadowLocationManager location;

    @Before
    public void networkLocation() throws Exception {
        server = TestEnv.server();
        NewsListJobsTest.forgetCachedNews();
        location = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled here so openAt's fix is used;
        // withoutNetworkLocationNothingLoadsAndTheUserIsTold turns it off again before opening the
        // screen.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private GeoNewsList openFromHome() {
        SubscriptionActivity home = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        home.findViewById(R.id.subscription_rl_title).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(GeoNewsList.class, intent).setup().get();
    }

    /** Opens nearby news from home with the network's last fix at the given place. */
    private GeoNewsList openAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is set before openFromHome builds the screen, so it is already in place when the
        // screen looks for it during setup.
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        return openFromHome();
    }

    /** The distance and title of a row as the list's adapter draws it (position 1 is the first news). */
    private static String row(ListView list, int position) {
        // Each call makes a fresh view from the adapter with no convertView, so rows not laid out
        // on screen can be read too.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.geo_news_item_distince)).getText() + " "
                + ((TextView) row.findViewById(R.id.geo_news_item_title)).getText();
    }

    @After
    public void settle() throws Exception {
        TestEnv.settle();
    }

    @Test
    public void newsWithinTheChosenRangeOfTheConvertedLocationShowWithTheirDistance() {
        GeoNewsList geo = openAt(34.7527, 113.66);
        AbPullListView list = geo.findViewById(R.id.geo_news_listview);
        // Seven rows are expected for this place at the default range.
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getCount() == 7));
        Map<String, Object> asked = server.posted("newsList").get(0);
        // The posted coordinates are not the fix itself: latitude 34.7527 goes out as y of about
        // 34.7576 and longitude 113.66 as x of about 113.6726, shifts of roughly 0.005 and 0.013.
        // The screen therefore converts the location before asking, and 0.0005 allows for
        // rounding.
        assertEquals(113.6726, ((Number) asked.get("x")).doubleValue(), 0.0005);
        assertEquals(34.7576, ((Number) asked.get("y")).doubleValue(), 0.0005);
        // With no range chosen, the screen posts a range of 20000.
        assertEquals(20000.0, ((Number) asked.get("range")).doubleValue(), 0);
        assertEquals("1.3公里 郑州地铁新线路开通", row(list, 1));
        assertEquals("17.2公里 体检前需要注意什么", row(list, 5));

        geo.findViewById(R.id.geo_news_range).performClick();
        ListView ranges = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_dialog);
        // Index 3 of the range popup sets the button to 5公里 and reloads, leaving four of the seven
        // rows.
        ranges.performItemClick(null, 3, 3);
        assertEquals("5公里", ((Button) geo.findViewById(R.id.geo_news_range)).getText().toString());
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getCount() == 4));
        assertEquals("2.4公里 郑东新区新建三所学校", row(list, 2));

        // The footer tap asks for page 2, the third newsList post after the first load and the
        // range change; with nothing more to show, the screen toasts 已是最新数据.
        list.getFooterView().performClick();
        assertTrue(TestEnv.waitFor(() -> "已是最新数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2L, ((Number) server.posted("newsList").get(2).get("page")).longValue());
        // Refresh makes the fourth post and keeps the four rows; the pull-down makes the fifth,
        // asking for page 1 again.
        geo.findViewById(R.id.geo_news_refresh).performClick();
        assertTrue(TestEnv.waitFor(() -> server.posted("newsList").size() == 4));
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getCount() == 4));
        TestEnv.pullDown(list);
        assertTrue(TestEnv.waitFor(() -> server.posted("newsList").size() == 5));
        assertEquals(1L, ((Number) server.posted("newsList").get(4).get("page")).longValue());

        // Clicking position 1 starts the article screen with the nearest row's News, id 1001.
        list.performItemClick(null, 1, 0);
        Intent article = shadowOf(geo).getNextStartedActivity();
        assertEquals(1001, ((News) article.getSerializableExtra("News")).getNewid());
    }

    @Test
    public void aRowThatCannotBeReadShowsTheErrorAndTheRowsBeforeIt() {
        GeoNewsList geo = openAt(34.7951, 114.2974);
        AbPullListView list = geo.findViewById(R.id.geo_news_listview);
        // 开封鼓楼夜市开市, the second nearest, comes without a publish date.
        assertTrue(TestEnv.waitFor(() -> "数据加载异常，请重新加载！".equals(ShadowToast.getTextOfLatestToast())));
        // Even after the error the list stays visible and the empty text hidden, and the row
        // before the faulty one is still drawn first.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, geo.findViewById(R.id.geo_news_empty_text).getVisibility());
        assertTrue(row(list, 1), row(list, 1).endsWith(" 开封菊花文化节开幕"));
    }

    @Test
    public void picturesWithAFullAddressKeepIt() {
        // At this place the News passed on keeps each picture address as BASE_URL plus the upload
        // path, with BASE_URL added only once.
        GeoNewsList geo = openAt(34.6151, 112.4374);
        AbPullListView list = geo.findViewById(R.id.geo_news_listview);
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getCount() == 3));
        list.performItemClick(null, 1, 0);
        News news = (News) shadowOf(geo).getNextStartedActivity().getSerializableExtra("News");
        assertEquals(HttpUrlConfig.BASE_URL + "upload/news-purple.png", news.getPicUrl());
        assertEquals(HttpUrlConfig.BASE_URL + "upload/news-orange.png", news.getNewsPhotos().get(0).getAddress());
        assertEquals(HttpUrlConfig.BASE_URL + "upload/news-purple.png", news.getNewsPhotos().get(0).getCompressionaddress());
    }

    @Test
    public void withoutNetworkLocationNothingLoadsAndTheUserIsTold() {
        // The provider is disabled before the screen opens, so setup shows the location toast and
        // posts no newsList request.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openFromHome();
        assertEquals("网络定位服务不可用，请检查手机是否开启网络定位权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.posted("newsList").size());
    }
}
