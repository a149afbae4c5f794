/*
 * Stand-in for Frontia, the entry point of Baidu's Frontia SDK (package com.baidu.frontia), for sign-in with social
 * accounts and social sharing. Those services are not rebuilt here: the stand-in signs in with the account that a
 * test or run sets through setSignInAccount, and records shares instead of posting them (see
 * FrontiaAuthorization and FrontiaSocialShare).
 */
package com.baidu.frontia;

import com.baidu.frontia.FrontiaUser.FrontiaUserDetail;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

    private static final FrontiaAuthorization AUTHORIZATION = new FrontiaAuthorization();
    private static volatile FrontiaUserDetail signInAccount;

    public static FrontiaSocialShare getSocialShare() {
        return new FrontiaSocialShare();
    }

    public static FrontiaAuthorization getAuthorization() {
        return AUTHORIZATION;
    }

    /** Stand-in only: the social account that the next sign-in on any platform gives; null makes sign-ins fail. */
    public static void setSignInAccount(FrontiaUserDetail account) {
        signInAccount = account;
    }

    /** Stand-in only: the account set by setSignInAccount, or null. */
    public static FrontiaUserDetail getSignInAccount() {
        return signInAccount;
    }

    /** Sets the account of Frontia's own cloud services, which the stand-in does not offer: it does nothing. */
    public static void setCurrentAccount(FrontiaUser account) {
    }
}
