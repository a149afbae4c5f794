package com.brivovo.zzyzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser.FrontiaUserDetail;
import com.baidu.frontia.api.FrontiaAuthorization.MediaType;
import com.brivovo.zzyzy.http.CacheUtil;

import java.util.List;
import java.util.Map;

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

    @Before
    public void signedOut() {
        CacheUtil.userid = 0;
        CacheUtil.userName = "";
        CacheUtil.sinaWeiboState = CacheUtil.qqWeiboState = CacheUtil.qzoneState = CacheUtil.renrenState
                = CacheUtil.kaixinState = 0;
        for (MediaType type : MediaType.values()) {
            Frontia.getAuthorization().clearAuthorizationInfo(type.toString());
        }
    }

    @Test
    public void eachSocialAccountSignsInIsKnownToTheServerAndSignsOut() throws Exception {
        StandInServer server = TestEnv.server();
        Frontia.setSignInAccount(new FrontiaUserDetail("wb42", "微博小王", "upload/logo-blue.png"));
        AccountManagerActivity accounts = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        int[][] rows = {{R.id.account_sina_sso, R.id.account_sina_username, 2},
                {R.id.account_tencent_sso, R.id.account_tencent_username, 3},
                {R.id.account_qzone_sso, R.id.account_qzone_username, 4},
                {R.id.account_renren_sso, R.id.account_renren_username, 5},
                {R.id.account_kaixin_sso, R.id.account_kaixin_username, 6}};
        for (int i = 0; i < rows.length; i++) {
            TextView sso = accounts.findViewById(rows[i][0]);
            TextView name = accounts.findViewById(rows[i][1]);
            ShadowToast.reset();
            sso.performClick();
            assertTrue(TestEnv.waitFor(() -> "恭喜你登录成功！".equals(ShadowToast.getTextOfLatestToast())));
            List<Map<String, Object>> posted = server.posted("otherLogin");
            assertEquals(i + 1, posted.size());
            assertEquals((long) rows[i][2], ((Number) posted.get(i).get("platformflag")).longValue());
            assertEquals("微博小王", CacheUtil.userName);
            assertNotEquals(0, CacheUtil.userid);
            assertEquals("登出", sso.getText().toString());
            assertEquals("微博小王", name.getText().toString());
            assertEquals(View.VISIBLE, name.getVisibility());

            sso.performClick();
            assertEquals("登录", sso.getText().toString());
            assertEquals(View.GONE, name.getVisibility());
        }
    }

    @Test
    public void signInWithoutAnAccountSaysItFailed() {
        Frontia.setSignInAccount(null);
        AccountManagerActivity accounts = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        for (int id : new int[] {R.id.account_sina_sso, R.id.account_tencent_sso}) {
            ShadowToast.reset();
            TextView sso = accounts.findViewById(id);
            sso.performClick();
            assertEquals("登录授权失败！", ShadowToast.getTextOfLatestToast());
            assertEquals("登录", sso.getText().toString());
        }
    }
}
