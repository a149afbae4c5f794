/*
 * Stand-in for FrontiaAuthorizationListener of Baidu's Frontia SDK (package com.baidu.frontia.api): the callbacks
 * of a sign-in and of a user-profile request.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.FrontiaUser.FrontiaUserDetail;

public interface FrontiaAuthorizationListener {

    interface AuthorizationListener {
        void onSuccess(FrontiaUser result);

        void onFailure(int errCode, String errMsg);

        void onCancel();
    }

    interface UserInfoListener {
        void onSuccess(FrontiaUserDetail result);

        void onFailure(int errCode, String errMsg);
    }
}
