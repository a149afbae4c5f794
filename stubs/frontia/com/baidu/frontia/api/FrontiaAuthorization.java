/*
 * Stand-in for FrontiaAuthorization of Baidu's Frontia SDK (package com.baidu.frontia.api): sign-in with a social
 * platform's account. The platforms cannot be reached here: authorize answers at once with the account set by
 * Frontia.setSignInAccount (and fails with none set), and remembers it for that platform until
 * clearAuthorizationInfo; getUserInfo answers with the details of the account remembered for a platform.
 */
package com.baidu.frontia.api;

import android.app.Activity;
import android.content.Intent;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser.FrontiaUserDetail;
import com.baidu.frontia.api.FrontiaAuthorizationListener.AuthorizationListener;
import com.baidu.frontia.api.FrontiaAuthorizationListener.UserInfoListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrontiaAuthorization {

    /** The social platforms, named by their toString() in the calls. */
    public enum MediaType {
        SINAWEIBO, QQWEIBO, QZONE, QQFRIEND, RENREN, BAIDU, WEIXIN, WEIXIN_FRIEND, WEIXIN_TIMELINE
    }

    private static final int ERROR_NO_ACCOUNT = 1;
    private static final int ERROR_NOT_AUTHORIZED = 2;

    /** The signed-in account of each platform, by media type. */
    private final Map<String, FrontiaUserDetail> authorized = new ConcurrentHashMap<String, FrontiaUserDetail>();

    public void authorize(Activity activity, String mediaType, ArrayList<String> scopes,
            AuthorizationListener listener) {
        FrontiaUserDetail account = Frontia.getSignInAccount();
        if (account == null) {
            listener.onFailure(ERROR_NO_ACCOUNT, "no account to sign in to " + mediaType + " with");
            return;
        }
        authorized.put(mediaType, account);
        listener.onSuccess(account);
    }

    public boolean isAuthorizationReady(String mediaType) {
        return authorized.containsKey(mediaType);
    }

    /** Forgets the sign-in to a platform; true when there was one. */
    public boolean clearAuthorizationInfo(String mediaType) {
        return authorized.remove(mediaType) != null;
    }

    public void getUserInfo(String mediaType, UserInfoListener listener) {
        FrontiaUserDetail account = authorized.get(mediaType);
        if (account == null) {
            listener.onFailure(ERROR_NOT_AUTHORIZED, "not signed in to " + mediaType);
            return;
        }
        listener.onSuccess(account);
    }

    /** Takes a platform's sign-in screen result; the stand-in opens none, so there is nothing to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
