/*
 * Drives the more-settings screen under Robolectric, reached by clicking the setting_more row of
 * the settings screen, and checks skins, text size, image-loading mode, rating and sharing. The
 * settings live in static CacheUtil fields that every test in the process shares, so each test
 * sets the value it starts from, and defaults() puts back first-start values after each test.
 * restart() resets those fields and reruns MyApplication.onCreate, so any value seen afterwards
 * must have been loaded from saved settings. Every screen change goes through TestEnv.follow,
 * which builds the next activity from the intent the previous one started.
 */
package com.brivovo.zzyzy;

import static com.brivovo.zzyzy.SettingActivityTest.settings;
import static com.brivovo.zzyzy.TestEnv.follow;
import static com.brivovo.zzyzy.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.util.AssetsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 更多设置: skins, text size, image mode (each kept across a restart), rating and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingMoreActivityTest {

    /**
     * Builds the settings screen with SettingActivityTest.settings, clicks its more row and builds
     * the activity that click started; follow fails the test if the click started no
     * SettingMoreActivity.
     */
    static SettingMoreActivity more() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.setting_more).performClick();
        return follow(settings, SettingMoreActivity.class);
    }

    /** A new start of the app: MyApplication loads the saved settings again. */
    void restart() {
        // The static fields are reset first, so a value read after onCreate can only have come
        // from what onCreate loaded.
        defaults();
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** The settings of a first start, left for the tests that follow. */
    @After
    public void defaults() {
        // These must match a first start, or a test that relies on the defaults would inherit
        // another test's skin, size or mode.
        CacheUtil.skinColorString = "skyblue";
        CacheUtil.skinColorInt = RuntimeEnvironment.getApplication().getResources().getColor(R.color.skyblue);
        CacheUtil.textsize = 18;
        CacheUtil.imageLoadingState = 0;
    }

    /**
     * Expects a plain ColorDrawable background; any other drawable throws ClassCastException,
     * which fails the test.
     */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void eachSkinMovesTheCheckPaintsTheBarsAndIsKept() {
        // Starting from skyblue means the first skin's mark is already visible before any click.
        CacheUtil.skinColorString = "skyblue";
        SettingMoreActivity more = more();
        int[] rows = {R.id.setting_more_skin_01, R.id.setting_more_skin_02, R.id.setting_more_skin_03, R.id.setting_more_skin_04};
        int[] checks = {R.id.setting_more_skin_01_check, R.id.setting_more_skin_02_check,
                R.id.setting_more_skin_03_check, R.id.setting_more_skin_04_check};
        int[] colors = {R.color.skyblue, R.color.lightpink, R.color.red, R.color.gray_black};
        String[] names = {"skyblue", "lightpink", "red", "gray_black"};
        assertEquals(View.VISIBLE, more.findViewById(checks[0]).getVisibility());
        // Each pass clicks one skin row and then checks that exactly that row's mark shows; for
        // example, i = 2 expects only skin_03_check visible and R.color.red on every painted view.
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            for (int j = 0; j < checks.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.INVISIBLE, more.findViewById(checks[j]).getVisibility());
            }
            int color = more.getResources().getColor(colors[i]);
            assertEquals(color, background(more.findViewById(R.id.setting_more_title_rl)));
            // A settings screen built anew reads the skin when it is created, so this shows the
            // choice reached the shared state and not only the open screen.
            SettingActivity settings = settings();
            assertEquals(color, background(settings.findViewById(R.id.setting_login)));
            assertEquals(color, ((TextView) settings.findViewById(R.id.setting_icon_wd_text)).getCurrentTextColor());
            ImageView tab = settings.findViewById(R.id.setting_icon_wd);
            // Samples the tinted tab icon at pixel 16,16, so the icon bitmap must be at least 17
            // pixels wide and high.
            assertEquals(color, ((BitmapDrawable) tab.getDrawable()).getBitmap().getPixel(16, 16));
            // The loop then carries on clicking on the same more screen, which restart does not
            // rebuild.
            restart();
            assertEquals(names[i], CacheUtil.skinColorString);
            assertEquals(color, CacheUtil.skinColorInt);
        }
    }

    @Test
    public void textSizeStepsByTwoWithin16To24AndIsKept() {
        CacheUtil.textsize = 18;
        SettingMoreActivity more = more();
        assertEquals("当前字体大小为18号", text(more, R.id.setting_more_textsize_text));
        // Four add clicks from 18 give 20, 22, 24 and then 24 again, so 24 is the ceiling.
        for (int i = 0; i < 4; i++) {
            more.findViewById(R.id.setting_more_textsize_add).performClick();
        }
        assertEquals("当前字体大小为24号", text(more, R.id.setting_more_textsize_text));
        // Five del clicks from 24 give 22, 20, 18, 16 and then 16 again, so 16 is the floor rather
        // than 14.
        for (int i = 0; i < 5; i++) {
            more.findViewById(R.id.setting_more_textsize_del).performClick();
        }
        assertEquals("当前字体大小为16号", text(more, R.id.setting_more_textsize_text));
        // One add from 16 gives 18, the size expected back after the restart.
        more.findViewById(R.id.setting_more_textsize_add).performClick();
        restart();
        assertEquals(18, CacheUtil.textsize);
    }

    @Test
    public void imageModeIsChosenOnItsScreenShownAndKept() {
        // State 0 makes the more screen show the first mode's label before its own screen is
        // opened.
        CacheUtil.imageLoadingState = 0;
        SettingMoreActivity more = more();
        assertEquals("总是加载图片", text(more, R.id.setting_more_gprs_state));
        more.findViewById(R.id.setting_more_gprs_manager).performClick();
        SettingMoreGPRSActivity gprs = follow(more, SettingMoreGPRSActivity.class);
        int[] rows = {R.id.setting_more_gprs_01, R.id.setting_more_gprs_02, R.id.setting_more_gprs_03};
        int[] checks = {R.id.setting_more_gprs_01_img, R.id.setting_more_gprs_02_img, R.id.setting_more_gprs_03_img};
        // Clicking row i picks mode i: only its mark shows, and imageLoadingState reads back as i
        // after restart; for example, the third row gives 2.
        for (int i = 0; i < rows.length; i++) {
            gprs.findViewById(rows[i]).performClick();
            for (int j = 0; j < checks.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.INVISIBLE, gprs.findViewById(checks[j]).getVisibility());
            }
            restart();
            assertEquals(i, CacheUtil.imageLoadingState);
        }
        // After the loop the saved state is 2, so the more screen started by back must show the
        // third mode's label.
        gprs.findViewById(R.id.setting_more_gprs_back).performClick();
        assertEquals("仅WIFI下加载图片、节省流量", text(follow(gprs, SettingMoreActivity.class), R.id.setting_more_gprs_state));
    }

    @Test
    public void rateTheAppOpensItsStorePageAndWithoutAStoreSaysSo() {
        SettingMoreActivity more = more();
        // With checkActivities(true), startActivity fails for an intent that no installed activity
        // handles, so the rating click must show the no-store toast and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        more.findViewById(R.id.setting_more_give_praise).performClick();
        assertEquals("未安装应用市场！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(more).getNextStartedActivity());

        // With the check off, any intent starts, so the intent itself can be examined: a VIEW of
        // the market details URI for the app's package.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        more.findViewById(R.id.setting_more_give_praise).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brivovo.zzyzy", store.getDataString());
    }

    /** The view in the tree that shows this text. */
    static View withText(View view, String text) {
        // Searches depth-first in child order and returns the first TextView whose whole text
        // equals the given string, or null; substrings don't match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sharePopupHandsTheAppToEachPlatformAndCancelSharesNothing() {
        SettingMoreActivity more = more();
        // SHARES records the share calls. It is cleared first so the index-based checks below see
        // only this test's shares.
        FrontiaSocialShare.SHARES.clear();
        // The row is found by its label, and its parent is clicked, so the label must sit directly
        // inside the clickable row.
        View shareRow = (View) withText(more.getWindow().getDecorView(), "分享给好友").getParent();
        shareRow.performClick();
        // The popup is the last one shown in the application, which is the share panel the row
        // click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.fronita_share_cancel).performClick();
        assertFalse(popup.isShowing());
        // Cancel must close the panel without recording any share.
        assertTrue(FrontiaSocialShare.SHARES.isEmpty());

        // Buttons and targets pair by index, and SHARES is not cleared inside the loop, so pass i
        // reads the i-th recorded share; the fifth button, fronita_sms, is expected to share to
        // WEIXIN_TIMELINE.
        int[] buttons = {R.id.fronita_sina_weibo, R.id.fronita_qq_weibo, R.id.fronita_renren, R.id.fronita_weixin, R.id.fronita_sms};
        String[] targets = {"SINAWEIBO", "QQWEIBO", "RENREN", "WEIXIN_FRIEND", "WEIXIN_TIMELINE"};
        for (int i = 0; i < buttons.length; i++) {
            shareRow.performClick();
            popup.getContentView().findViewById(buttons[i]).performClick();
            assertFalse(popup.isShowing());
            FrontiaSocialShare.Shared shared = FrontiaSocialShare.SHARES.get(i);
            assertEquals(targets[i], shared.mediaType);
            assertEquals("为豫头条点个赞", shared.title);
            assertEquals("豫头条，一亿河南人的选择", shared.content);
            // The link is the server base address plus the download path, with the channel code
            // taken from the market.json asset.
            assertEquals(HttpUrlConfig.BASE_URL + "getAppAddressByPhonetype?channelcode="
                    + AssetsUtil.loadJSONFromAsset(more, "market.json"), shared.linkUrl);
            assertNotNull(shared.imageData);
        }
    }
}
