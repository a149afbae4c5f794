/*
 * Robolectric tests that drive the login, registration and third-party account screens through
 * real clicks against the server from TestEnv.server(), then check toasts, CacheUtil's user fields
 * and the bodies the server received. Server replies arrive asynchronously, so checks that depend
 * on them use TestEnv.waitFor, while input checks made before any request are asserted at once.
 * Each test starts and ends signed out.
 */
package com.brivovo.zzyzy;

import static com.brivovo.zzyzy.SettingActivityTest.settings;
import static com.brivovo.zzyzy.TestEnv.follow;
import static com.brivovo.zzyzy.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser.FrontiaUserDetail;
import com.baidu.frontia.api.FrontiaAuthorization.MediaType;
import com.brivovo.zzyzy.http.CacheUtil;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Login, registration and the social accounts of 更多设置 → 账号管理. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs both before and after every test, so neither a leftover login nor a stored social
     * authorization from one test affects the next: the user fields and all five binding states go
     * back to 0, and the Frontia authorization for every media type is cleared.
     */
    @Before
    @After
    public void signedOut() throws Exception {
        TestEnv.settle();
        CacheUtil.userid = 0;
        CacheUtil.userName = "";
        CacheUtil.sinaWeiboState = CacheUtil.qqWeiboState = CacheUtil.qzoneState = CacheUtil.renrenState
                = CacheUtil.kaixinState = 0;
        for (MediaType type : MediaType.values()) {
            Frontia.getAuthorization().clearAuthorizationInfo(type.toString());
        }
    }

    /**
     * Fills an EditText on the given screen, replacing any earlier text.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void loginFromTheSettingsHeaderKeepsTheUserAndTheHeaderThenShowsTheName() throws Exception {
        TestEnv.server();
        SettingActivity settings = settings();
        settings.findViewById(R.id.setting_login).performClick();
        LoginActivity login = follow(settings, LoginActivity.class);
        login.findViewById(R.id.login_go).performClick();
        // The empty-account check answers at once, so no wait is needed.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_username, "zhangsan");
        type(login, R.id.login_pwd, "654321");
        login.findViewById(R.id.login_go).performClick();
        // A wrong password is rejected by the server and leaves userid at 0.
        assertTrue(TestEnv.waitFor(() -> "用户名或密码错误，请重新登录！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, CacheUtil.userid);

        type(login, R.id.login_pwd, "123456");
        login.findViewById(R.id.login_go).performClick();
        assertTrue(TestEnv.waitFor(() -> "恭喜你登录成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The user id and name come from the server's reply for this account, and the login screen
        // finishes on success.
        assertEquals(1, CacheUtil.userid);
        assertEquals("zhangsan", CacheUtil.userName);
        assertTrue(login.isFinishing());
        // A second tap while logged in only shows a toast; the header already shows the name.
        settings.findViewById(R.id.setting_login).performClick();
        assertEquals("zhangsan", text(settings, R.id.setting_user_name));
        assertEquals("你已登录，无需再次登录了!", ShadowToast.getTextOfLatestToast());
        // A freshly built settings screen shows the name too, so the name comes from the shared
        // state and not only from the screen that saw the login.
        assertEquals("zhangsan", text(settings(), R.id.setting_user_name));
    }

    @Test
    public void registerFromLoginLeadsBackToLoginAndTheNewAccountLogsIn() throws Exception {
        StandInServer server = TestEnv.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.regiest_go).performClick();
        RegiestActivity register = follow(login, RegiestActivity.class);
        type(register, R.id.rg_pwd, "pw2026");
        register.findViewById(R.id.rg_bnt).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.rg_username, "lisi");
        type(register, R.id.rg_pwd, "");
        register.findViewById(R.id.rg_bnt).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Neither failed check reached the server: no addUser body was posted.
        assertTrue(server.posted("addUser").isEmpty());

        type(register, R.id.rg_pwd, "pw2026");
        type(register, R.id.rg_name, "李四");
        type(register, R.id.rg_phone, "13700000000");
        type(register, R.id.rg_email, "lisi@example.com");
        register.findViewById(R.id.rg_bnt).performClick();
        assertTrue(TestEnv.waitFor(() -> "恭喜你注册成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The first addUser body carries the profile fields typed above.
        Map<String, Object> posted = server.posted("addUser").get(0);
        assertEquals("李四", posted.get("name"));
        assertEquals("13700000000", posted.get("phone"));
        assertEquals("lisi@example.com", posted.get("email"));
        assertTrue(register.isFinishing());

        // Registration hands over to a new login screen, where the new account can sign in.
        LoginActivity again = follow(register, LoginActivity.class);
        type(again, R.id.login_username, "lisi");
        type(again, R.id.login_pwd, "pw2026");
        again.findViewById(R.id.login_go).performClick();
        assertTrue(TestEnv.waitFor(() -> "lisi".equals(CacheUtil.userName)));
        assertNotEquals(0, CacheUtil.userid);
    }

    @Test
    public void eachSocialAccountSignsInIsKnownToTheServerAndSignsOut() throws Exception {
        StandInServer server = TestEnv.server();
        // One signed-in account serves all five platforms, so every row should show the same name.
        Frontia.setSignInAccount(new FrontiaUserDetail("wb42", "微博小王", "upload/logo-blue.png"));
        SettingMoreActivity more = SettingMoreActivityTest.more();
        more.findViewById(R.id.setting_more_account_manager).performClick();
        AccountManagerActivity accounts = follow(more, AccountManagerActivity.class);
        // Each row holds the sign-in button, the name view, the platformflag the server should
        // receive, and the icon.
        int[][] rows = {{R.id.account_sina_sso, R.id.account_sina_username, 2, R.id.account_sina_img},
                {R.id.account_tencent_sso, R.id.account_tencent_username, 3, R.id.account_tencent_img},
                {R.id.account_qzone_sso, R.id.account_qzone_username, 4, R.id.account_qzone_img},
                {R.id.account_renren_sso, R.id.account_renren_username, 5, R.id.account_renren_img},
                {R.id.account_kaixin_sso, R.id.account_kaixin_username, 6, R.id.account_kaixin_img}};
        // The colour expected at pixel (20, 20) of an icon while its account is unbound.
        int unbound = 0xFFBBBBBB;
        for (int i = 0; i < rows.length; i++) {
            TextView sso = accounts.findViewById(rows[i][0]);
            TextView name = accounts.findViewById(rows[i][1]);
            ImageView icon = accounts.findViewById(rows[i][3]);
            // Clearing toasts first keeps waitFor from matching the success toast left by the
            // previous row.
            ShadowToast.reset();
            sso.performClick();
            assertTrue(TestEnv.waitFor(() -> "恭喜你登录成功！".equals(ShadowToast.getTextOfLatestToast())));
            List<Map<String, Object>> posted = server.posted("otherLogin");
            // Each sign-in posts exactly one otherLogin body, so row i brings the total to i + 1;
            // row 0 must carry platformflag 2.
            assertEquals(i + 1, posted.size());
            // Compared as long because the parsed JSON number may be an Integer or a Long.
            assertEquals((long) rows[i][2], ((Number) posted.get(i).get("platformflag")).longValue());
            assertEquals("微博小王", CacheUtil.userName);
            assertNotEquals(0, CacheUtil.userid);
            assertEquals("登出", sso.getText().toString());
            assertEquals("微博小王", name.getText().toString());
            assertEquals(View.VISIBLE, name.getVisibility());
            assertNotEquals(unbound, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(20, 20));

            // A second tap signs the platform out, and this is checked at once, with no wait.
            sso.performClick();
            assertEquals("登录", sso.getText().toString());
            assertEquals(View.GONE, name.getVisibility());
            assertEquals(unbound, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(20, 20));
        }
    }

    @Test
    public void signInWithoutAnAccountSaysItFailed() {
        Frontia.setSignInAccount(null);
        SettingMoreActivity more = SettingMoreActivityTest.more();
        more.findViewById(R.id.setting_more_account_manager).performClick();
        AccountManagerActivity accounts = follow(more, AccountManagerActivity.class);
        // Only the first two platforms are tried; each must show the failure toast and keep its
        // button at 登录.
        for (int id : new int[] {R.id.account_sina_sso, R.id.account_tencent_sso}) {
            ShadowToast.reset();
            TextView sso = accounts.findViewById(id);
            sso.performClick();
            assertEquals("登录授权失败！", ShadowToast.getTextOfLatestToast());
            assertEquals("登录", sso.getText().toString());
        }
    }
}
