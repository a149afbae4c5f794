/*
 * Process-wide mutable statics that screens read and write directly: screen size, skin, text size,
 * image mode, the logged-in user, and the cover, radio and social-binding states. Nothing here is
 * saved or synchronized; every value returns to its initializer when the process restarts.
 */
package com.brivovo.zzyzy.http;

import android.graphics.Bitmap;

/**
 * 运行时缓存。Values shared by the screens for the life of the process. MyApplication loads the
 * saved skin, text size and image mode into these at start.
 */
public class CacheUtil {

	// 屏幕信息, written by FirstActivity and NewsListActivity
	public static int phoneWidth;
	/**
	 * phoneheight and phonedensity are 0 until written, so reading them earlier gives 0.
	 */
	public static int phoneheight;
	public static float phonedensity;

	// 皮肤: "skyblue", "lightpink", "red" or "gray_black", and its colour
	public static String skinColorString = "skyblue";
	public static int skinColorInt = 0xff87ceeb;

	// 正文字号, 16 to 24 in steps of 2
	public static int textsize = 18;

	// 图片加载模式: 0 always, 1 text only, 2 pictures on Wi-Fi only
	public static int imageLoadingState = 0;

	// 登录用户: userid 0 and userName "" when logged out
	public static int userid = 0;
	public static String userName = "";
	// 设备唯一标识
	public static String imei;

	// 1 while the update check still runs in this process
	public static int isUpdateTipState = 1;

	// 封面图: converFlag 0 until the cover is dismissed in this process
	public static int converFlag = 0;
	public static int converTipState;
	/**
	 * A static reference keeps this bitmap in memory until it is replaced or set to null.
	 */
	public static Bitmap converBitmap;

	// 正在播放的广播频道, -1 when none
	public static int mmsTypeid = -1;

	// 第三方账号绑定状态 (0/1)
	public static int sinaWeiboState;
	public static int qqWeiboState;
	public static int qzoneState;
	public static int renrenState;
	public static int kaixinState;
}
