/*
 * Stand-in for JPushInterface of the JPush SDK (package cn.jpush.android.api). The push service needs the vendor's
 * native libraries and servers, which cannot run on this host, so the calls that report an activity's
 * foreground time to it do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
