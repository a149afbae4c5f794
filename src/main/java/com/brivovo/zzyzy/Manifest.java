/*
 * Holds permission-name string constants as nested static fields of a final class.
 */
package com.brivovo.zzyzy;

/** 
 * <p>Description: 		Android 与权限相关的文件，默认都和注册文件相关<p>
 */
public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.brivovo.zzyzy.permission.JPUSH_MESSAGE"; 
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
