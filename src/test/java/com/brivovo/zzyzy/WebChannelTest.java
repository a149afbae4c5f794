/*
 * Opens a web channel from its home-grid cell and checks WapNewsType's page load, title and
 * browser buttons, using Robolectric's WebView shadow to stand in for browsing history.
 * HomeTest.home builds the home screen, and HomeTest's newProcess runs after each test to reset
 * state for the next one.
 */
package com.brivovo.zzyzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.http.CacheUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A channel with a web address (WapNewsType), opened from its cell on the home grid. */
@RunWith(RobolectricTestRunner.class)
public class WebChannelTest {

    @After
    public void newProcess() throws Exception {
        new HomeTest().newProcess();
    }

    @Test
    public void theChannelPageOpensWithItsTitleAndTheButtonsBrowseIt() throws Exception {
        TestEnv.server();
        CacheUtil.converFlag = 1;
        CacheUtil.isUpdateTipState = 0;
        SubscriptionActivity home = HomeTest.home(1, 220);
        GridView grid = home.findViewById(R.id.main_GridView);
        // The search leaves out the adapter's last cell and clicks every other cell whose typeid
        // is 220.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            if (((NewsType) grid.getAdapter().getItem(i)).getTypeid() == 220) {
                grid.performItemClick(null, i, i);
            }
        }
        // follow fails the test if the click did not start WapNewsType.
        WapNewsType web = TestEnv.follow(home, WapNewsType.class);
        WebView page = web.findViewById(R.id.wap_newstype_webview);
        assertEquals("http://www.example.com/", shadowOf(page).getLastLoadedUrl());
        assertEquals("网上郑州", ((TextView) web.findViewById(R.id.wap_newstype_title)).getText().toString());

        // With no history, back and forward only show a toast and do not navigate.
        web.findViewById(R.id.bntback).performClick();
        assertEquals("对不起， 您现在不能后退", ShadowToast.getTextOfLatestToast());
        web.findViewById(R.id.bntgo).performClick();
        assertEquals("对不起， 您现在不能前进", ShadowToast.getTextOfLatestToast());
        // Loading a second page and allowing back makes the back button call goBack once; the
        // shadow's counters show each button reaches the WebView.
        page.loadUrl("http://www.example.com/next");
        shadowOf(page).setCanGoBack(true);
        web.findViewById(R.id.bntback).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        web.findViewById(R.id.bntrefesh).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // The main button loads the channel's first address again, so it becomes the last loaded
        // URL.
        web.findViewById(R.id.bntmain).performClick();
        assertEquals("http://www.example.com/", shadowOf(page).getLastLoadedUrl());
        web.findViewById(R.id.wap_newstype_back).performClick();
        assertTrue(web.isFinishing());
    }
}
