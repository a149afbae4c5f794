/*
 * Checks three rows of the Settings screen. Each row is clicked on the activity returned by
 * SettingActivityTest.settings(), and TestEnv.follow builds the activity it started. Feedback is
 * checked on the phone, then posted to addUseInfoBack, and the screen closes after the server's
 * success toast. The app list comes from queryAppList into an AppListAdapter and is reloaded by
 * its refresh button. The about page shows the bundled asset text and opens a web page only after
 * quick repeated taps, and the server's posted() shows what each screen sent.
 */
package com.brivovo.zzyzy;

import static com.brivovo.zzyzy.SettingActivityTest.settings;
import static com.brivovo.zzyzy.TestEnv.follow;
import static com.brivovo.zzyzy.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.zzyzy.adapter.AppListAdapter;
import com.brivovo.zzyzy.bean.App;
import com.brivovo.zzyzy.http.HttpUrlConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The settings rows 意见反馈, 应用推荐 and 关于我们. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAppsAboutTest {

    @After
    public void settle() throws Exception {
        TestEnv.settle();
    }

    @Test
    public void feedbackTextAndPhoneAreStoredByTheServerWithItsAnswerShown() throws Exception {
        StandInServer server = TestEnv.server();
        SettingActivity settings = settings();
        settings.findViewById(R.id.setting_use_info_back).performClick();
        UseInfoBackActivity feedback = follow(settings, UseInfoBackActivity.class);
        // Saving with the content empty is refused with a toast before any request, so
        // posted.get(0) below is the attempt made with filled-in fields.
        feedback.findViewById(R.id.use_info_save).performClick();
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.use_info_content)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.use_info_tel)).setText("13912345678");
        feedback.findViewById(R.id.use_info_save).performClick();
        // The success toast follows the server's answer, so waiting for it before reading posted()
        // makes sure the request has been recorded.
        assertTrue(TestEnv.waitFor(() -> "意见反馈保存成功！".equals(ShadowToast.getTextOfLatestToast())));
        List<Map<String, Object>> posted = server.posted("addUseInfoBack");
        assertEquals("希望增加夜间模式", posted.get(0).get("content"));
        assertEquals("13912345678", posted.get(0).get("tel"));
        // A successful save also finishes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void recommendedAppsListIconsAndNamesFromTheServerAndRefreshReloadsThem() throws Exception {
        StandInServer server = TestEnv.server();
        SettingActivity settings = settings();
        settings.findViewById(R.id.setting_apps).performClick();
        SettingAppListActivity apps = follow(settings, SettingAppListActivity.class);
        ListView list = apps.findViewById(R.id.setting_app_listview);
        // The empty view is set before the data arrives; once the three apps load, it is hidden.
        assertEquals(apps.findViewById(R.id.setting_app_list_empty_text), list.getEmptyView());
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getCount() == 3));
        assertTrue(list.getAdapter() instanceof AppListAdapter);
        assertEquals(View.GONE, apps.findViewById(R.id.setting_app_list_empty_text).getVisibility());
        // getView with a null convertView inflates a fresh row, so the title can be read whether
        // or not the list has laid it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("郑州天气", ((TextView) row.findViewById(R.id.app_item_title)).getText().toString());
        // The image address kept on the item is BASE_URL followed by the relative upload path, so
        // the check holds for whatever server address the tests use.
        assertEquals(HttpUrlConfig.BASE_URL + "upload/logo-blue.png", ((App) list.getAdapter().getItem(0)).getAppimgaddress());

        apps.findViewById(R.id.setting_app_refresh).performClick();
        // Refresh makes a second queryAppList post. After the main looper handles the answer, the
        // list still holds three apps rather than six, so the reload replaces the rows instead of
        // adding to them.
        assertTrue(TestEnv.waitFor(() -> server.posted("queryAppList").size() == 2));
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aboutShowsItsTextThreeQuickTapsOpenTheWebPageAndBackReturns() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.setting_aboutus).performClick();
        // Opening about finishes Settings; the back button below starts it again.
        assertTrue(settings.isFinishing());
        AboutusActivity about = follow(settings, AboutusActivity.class);
        // The expected text is read from the asset file as UTF-8, so a change to the asset needs
        // no change here.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/aboutus.txt")), StandardCharsets.UTF_8),
                text(about, R.id.aboutus_content));

        View content = about.findViewById(R.id.aboutus_content);
        content.performClick();
        // One tap followed by a 700 ms pause opens nothing, so taps count only when close
        // together; the three taps after it are made back to back.
        Thread.sleep(700);
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity also removes the Intent it returns, so the later checks see only
        // what the following taps start.
        assertNull(shadowOf(about).getNextStartedActivity());
        content.performClick();
        content.performClick();
        content.performClick();
        // peekNextStartedActivity leaves the Intent in place, so the next line can still take and
        // inspect it.
        assertTrue(TestEnv.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null));
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.studio.example/home/index.html", web.getDataString());

        about.findViewById(R.id.aboutus_back).performClick();
        // Back starts SettingActivity afresh and finishes the about screen.
        follow(about, SettingActivity.class);
        assertTrue(about.isFinishing());
    }
}
