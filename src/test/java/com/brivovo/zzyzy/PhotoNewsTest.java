/*
 * Walks through the photo albums: the list screen pages seven tiles per ViewFlow screen, a tile
 * opens PhotoNewsInfoActivity, a photo opens PhotoNewsBigPic, and a share button opens a popup of
 * platforms. albums() and firstAlbum() reach the detail screen the way a user does, so every
 * detail test depends on the list loading first. What the app sent is read from the server's
 * posted log by action name. Shares are read from the static FrontiaSocialShare.SHARES, which
 * share tests clear first. TestEnv.settle runs after each test.
 */
package com.brivovo.zzyzy;

import static com.brivovo.zzyzy.TestEnv.offline;
import static com.brivovo.zzyzy.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.frontia.api.FrontiaAuthorization.MediaType;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShare.Shared;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.zhf.android_viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import uk.co.senab.photoview.PhotoView;

/** The photo albums: the album list (typeid 3), one album's pages, the full-screen photo and sharing a page. */
@RunWith(RobolectricTestRunner.class)
public class PhotoNewsTest {

    /**
     * TILES and TITLES are parallel: index i gives a tile's container and its title view on one
     * screen, seven per screen.
     */
    private static final int[] TILES = {R.id.fl_photo_1, R.id.fl_photo_2, R.id.fl_photo_3, R.id.fl_photo_4,
            R.id.fl_photo_5, R.id.fl_photo_6, R.id.fl_photo_7};
    private static final int[] TITLES = {R.id.photo_1_title, R.id.photo_2_title, R.id.photo_3_title,
            R.id.photo_4_title, R.id.photo_5_title, R.id.photo_6_title, R.id.photo_7_title};

    /** The album list screen, its pages loaded as the user swipes to the last one. */
    private static Activity albums() {
        return Robolectric.buildActivity(PhotoNewsListActivity.class, new Intent()).setup().get();
    }

    /** Opens the first album of the list by its tile, as the user does. */
    private static Activity firstAlbum() {
        Activity list = albums();
        ViewFlow flow = list.findViewById(R.id.photo_news_list_viewflow);
        // The adapter fills asynchronously; clicking before any screen exists would find no
        // selected view.
        assertTrue(TestEnv.waitFor(() -> flow.getAdapter().getCount() > 0));
        flow.getSelectedView().findViewById(R.id.fl_photo_1).performClick();
        // The click only records the intent, so the detail activity is built from it explicitly.
        Intent open = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(PhotoNewsInfoActivity.class, open).setup().get();
    }

    @After
    public void settle() throws Exception {
        TestEnv.settle();
    }

    @Test
    public void albumsComeSevenATileAPageEachOnceAndATileOpensItsAlbum() throws Exception {
        StandInServer server = TestEnv.server();
        // 图集 subscribed in discovery, then opened from its cell on the home grid.
        DownloadTest.startApp();
        // Ticking 图集 in the 报刊 category's discovery list subscribes it, which is what puts its
        // cell on the home grid tapped next.
        DiscoveryJobsTest.tick(DiscoveryJobsTest.category("报刊").findViewById(R.id.discovery_rrk_add_listview), "图集");
        SubscriptionActivity home = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        DiscoveryJobsTest.tap(home.findViewById(R.id.main_GridView), "图集");
        Activity list = TestEnv.follow(home, PhotoNewsListActivity.class);
        ViewFlow flow = list.findViewById(R.id.photo_news_list_viewflow);
        // The first fetch gives two screens, and the page label reads "1/2".
        assertTrue(TestEnv.waitFor(() -> flow.getAdapter().getCount() == 2));
        assertEquals("1/2", text(flow.getSelectedView(), R.id.photo_news_page));
        List<String> shown = new ArrayList<>();
        // The bound is re-read on every pass, so screens appended by a load-more are visited too.
        for (int screen = 0; screen < flow.getAdapter().getCount(); screen++) {
            // Resetting toasts lets the wait below tell this screen's no-more-data toast from an
            // older one.
            ShadowToast.reset();
            int count = flow.getAdapter().getCount();
            flow.setSelection(screen);
            // Selecting the last screen triggers the next page; the wait ends when the adapter
            // grows or the no-more-data toast appears. In the second case the count stops growing
            // and the loop ends.
            if (screen == count - 1) {
                assertTrue(TestEnv.waitFor(() -> flow.getAdapter().getCount() > count
                        || "已是最新数据".equals(ShadowToast.getTextOfLatestToast())));
            }
            for (int tile = 0; tile < 7; tile++) {
                // Only visible tiles count, since a short last screen hides the tiles it has no
                // album for.
                if (flow.getSelectedView().findViewById(TILES[tile]).getVisibility() == View.VISIBLE) {
                    shown.add(text(flow.getSelectedView(), TITLES[tile]));
                }
            }
        }
        // Eight named albums followed by 图集1509 to 图集1529 make 29 titles, and a repeated or
        // skipped album breaks the equality.
        List<String> expected = new ArrayList<>(List.of("雪后郑州", "黄河风景", "城市夜景", "博物馆藏品", "少林寺秋色", "商城遗址",
                "绿博园花展", "马拉松赛"));
        for (int id = 1509; id <= 1529; id++) {
            expected.add("图集" + id);
        }
        assertEquals(expected, shown);
        List<Object> pages = new ArrayList<>();
        // Every newsList request must ask for newstype 2, and the pages must be 1 to 4 in order,
        // each asked once.
        for (Map<String, Object> request : server.posted("newsList")) {
            assertEquals(2L, ((Number) request.get("newstype")).longValue());
            pages.add(((Number) request.get("page")).longValue());
        }
        assertEquals(List.of(1L, 2L, 3L, 4L), pages);

        // Back on the first screen, tile 1 must open its album with the title extra and a
        // serialized list of two photos whose addresses are prefixed with HttpUrlConfig.photoDir.
        flow.setSelection(0);
        flow.getSelectedView().findViewById(R.id.fl_photo_1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PhotoNewsInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("雪后郑州", open.getStringExtra("newsTitle"));
        // The cast is unchecked because the extra comes back as a plain Serializable.
        @SuppressWarnings("unchecked")
        List<NewsPhoto> photos = (List<NewsPhoto>) open.getSerializableExtra("photoList");
        assertEquals(2, photos.size());
        assertEquals(HttpUrlConfig.photoDir + "upload/news-orange.png", photos.get(0).getAddress());
    }

    @Test
    public void albumsOfflineSayTheNetworkIsMissingAndAskNothing() throws Exception {
        StandInServer server = TestEnv.server();
        // Going offline before the list is built makes its network check at creation fail, so no
        // newsList request is posted and the empty text shows.
        offline();
        Activity list = albums();
        // Idling lets the toast posted during creation be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("网络不给力，请检查网络！"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.photo_news_list_empty_text).getVisibility());
        assertTrue(server.posted("newsList").isEmpty());
    }

    @Test
    public void anAlbumShowsAPhotoAPageWithItsTextAndLogsTheView() throws Exception {
        StandInServer server = TestEnv.server();
        Activity album = firstAlbum();
        ViewFlow flow = album.findViewById(R.id.photo_info_list_viewflow);
        // The page label counts photos in the album ("1/2", then "2/2"), and each page shows its
        // own photo's description.
        assertEquals("1/2", text(flow.getSelectedView(), R.id.photo_info_page));
        assertEquals("二七塔", text(flow.getSelectedView(), R.id.photo_info_desc));
        flow.setSelection(1);
        assertEquals("2/2", text(flow.getSelectedView(), R.id.photo_info_page));
        assertEquals("如意湖", text(flow.getSelectedView(), R.id.photo_info_desc));
        // Opening the album posts one addNewsLogsInfo entry for id 1501; it is sent in the
        // background, so it is awaited.
        assertTrue(TestEnv.waitFor(() -> server.posted("addNewsLogsInfo").size() == 1));
        assertEquals(1501L, ((Number) server.posted("addNewsLogsInfo").get(0).get("newsid")).longValue());

        // A push for an album opens it by its id, fetched from the server.
        Intent open = OtherScreensTest.pushClick("{\"newid\":1502,\"newstype\":2}");
        // A push with newstype 2 routes to the album screen carrying only the id, so that screen
        // fetches its photos itself and logs a second view, for 1502.
        assertEquals(PhotoNewsInfoActivity.class.getName(), open.getComponent().getClassName());
        Activity pushed = Robolectric.buildActivity(PhotoNewsInfoActivity.class, open).setup().get();
        ViewFlow pushedFlow = pushed.findViewById(R.id.photo_info_list_viewflow);
        assertTrue(TestEnv.waitFor(() -> pushedFlow.getAdapter().getCount() == 2));
        assertEquals("黄河", text(pushedFlow.getSelectedView(), R.id.photo_info_desc));
        assertTrue(TestEnv.waitFor(() -> server.posted("addNewsLogsInfo").size() == 2));
        assertEquals(1502L, ((Number) server.posted("addNewsLogsInfo").get(1).get("newsid")).longValue());
    }

    @Test
    public void aPushForAnAlbumThatIsGoneSaysTheDataFailed() throws Exception {
        TestEnv.server();
        // With id 9999 the server returns no album, so the load ends in an error toast and an
        // adapter with no pages.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoNewsInfoActivity.class)
                .putExtra("newsid", 9999);
        Activity album = Robolectric.buildActivity(PhotoNewsInfoActivity.class, open).setup().get();
        assertTrue(TestEnv.waitFor(() -> "数据加载异常！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, ((ViewFlow) album.findViewById(R.id.photo_info_list_viewflow)).getAdapter().getCount());
    }

    @Test
    public void aPhotoOpensFullScreenInThePhotoView() throws Exception {
        TestEnv.server();
        ViewFlow flow = firstAlbum().findViewById(R.id.photo_info_list_viewflow);
        // The flow's context is the album activity, whose shadow records the intent started by the
        // photo click.
        Activity album = (Activity) flow.getContext();
        flow.getSelectedView().findViewById(R.id.photo_info_photo).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(HttpUrlConfig.photoDir + "upload/news-orange.png", open.getStringExtra("picAddress"));
        PhotoView photo = Robolectric.buildActivity(PhotoNewsBigPic.class, open).setup().get()
                .findViewById(R.id.photo_big_pic_photoview);
        // The picture is decoded in the background; once a BitmapDrawable is set, its top-left
        // pixel must equal the given ARGB value.
        assertTrue(TestEnv.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable));
        assertEquals(0xFFFF8C00, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void aPhotoOfflineSaysTheNetworkFailedAndLoadsNothing() throws Exception {
        // No server is started here; the toast is already shown when setup returns, and the view
        // never gets a drawable.
        offline();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoNewsBigPic.class)
                .putExtra("picAddress", HttpUrlConfig.photoDir + "upload/news-orange.png");
        PhotoView photo = Robolectric.buildActivity(PhotoNewsBigPic.class, open).setup().get()
                .findViewById(R.id.photo_big_pic_photoview);
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
        assertNull(photo.getDrawable());
    }

    @Test
    public void eachShareButtonOfAnAlbumPageHandsThePageToItsPlatform() throws Exception {
        TestEnv.server();
        // SHARES is static and keeps entries from earlier tests, so it is emptied before counting.
        FrontiaSocialShare.SHARES.clear();
        ViewFlow flow = firstAlbum().findViewById(R.id.photo_info_list_viewflow);
        flow.getSelectedView().findViewById(R.id.photo_info_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Each of the five buttons must record one share and show the success toast.
        int[] buttons = {R.id.fronita_sina_weibo, R.id.fronita_qq_weibo, R.id.fronita_renren, R.id.fronita_weixin,
                R.id.fronita_sms};
        for (int button : buttons) {
            popup.getContentView().findViewById(button).performClick();
            assertEquals("恭喜你分享成功！", ShadowToast.getTextOfLatestToast());
        }
        List<String> platforms = new ArrayList<>();
        // Every share carries the album title, a link built from BASE_URL with newid 1501, and
        // image data.
        for (Shared shared : FrontiaSocialShare.SHARES) {
            platforms.add(shared.mediaType);
            assertEquals("雪后郑州", shared.content);
            assertEquals(HttpUrlConfig.BASE_URL + "queryNewsStringById?newid=1501", shared.linkUrl);
            assertNotNull(shared.imageData);
        }
        // Shares follow button order, so the weixin button maps to WEIXIN_FRIEND and the sms
        // button to WEIXIN_TIMELINE.
        assertEquals(List.of(MediaType.SINAWEIBO.toString(), MediaType.QQWEIBO.toString(), MediaType.RENREN.toString(),
                MediaType.WEIXIN_FRIEND.toString(), MediaType.WEIXIN_TIMELINE.toString()), platforms);
        // The first share uses a fixed title, while the fifth uses the album title.
        assertEquals("豫头条图集分享", FrontiaSocialShare.SHARES.get(0).title);
        assertEquals("雪后郑州", FrontiaSocialShare.SHARES.get(4).title);
    }

    @Test
    public void aShareCancelledSharesNothing() throws Exception {
        TestEnv.server();
        FrontiaSocialShare.SHARES.clear();
        ViewFlow flow = firstAlbum().findViewById(R.id.photo_info_list_viewflow);
        flow.getSelectedView().findViewById(R.id.photo_info_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Cancelling must dismiss the popup without recording a share.
        popup.getContentView().findViewById(R.id.fronita_share_cancel).performClick();
        assertTrue(!popup.isShowing());
        assertTrue(FrontiaSocialShare.SHARES.isEmpty());
    }
}
