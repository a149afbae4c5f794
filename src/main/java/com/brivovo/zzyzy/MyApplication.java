/*
 * Application entry point that runs before any activity. It opens the private settings file,
 * builds the shared DisplayImageOptions and sets up the ImageLoader singleton with a disc cache
 * folder, then copies saved preferences into CacheUtil's static fields. Adapters read
 * MyApplication.options in their constructors and call ImageLoader in getView, so this setup has
 * to finish first; Application.onCreate guarantees that.
 */
package com.brivovo.zzyzy;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.File;

import com.brivovo.zzyzy.http.CacheUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用初始化: the settings file, the image loader and the saved settings, before any screen is
 * built. The database is left alone here: FirstActivity installs it first.
 */
public class MyApplication extends Application {

	/**
	 * Set at the start of onCreate; getInstance returns null before that.
	 */
	private static MyApplication instance;
	// 全局配置文件
	public static SharedPreferences yzy_setting_config;
	// 图片显示配置
	public static DisplayImageOptions options;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		yzy_setting_config = getSharedPreferences("yzy_setting_config", MODE_PRIVATE);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		// 图片缓存放在设置页计算和清除的 /mnt/sdcard/yzyfile
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.discCache(new UnlimitedDiscCache(new File("/mnt/sdcard/yzyfile"))).build());

		// 读取设置中保存的皮肤、字号和图片加载模式
		CacheUtil.skinColorInt = yzy_setting_config.getInt("skinColorInt", CacheUtil.skinColorInt);
		CacheUtil.skinColorString = yzy_setting_config.getString("skinColorString", CacheUtil.skinColorString);
		// Each read takes CacheUtil's current value as its default, so a key never saved leaves
		// that field as it was. The font size is stored under the key setting_more_textsize.
		CacheUtil.textsize = yzy_setting_config.getInt("setting_more_textsize", CacheUtil.textsize);
		CacheUtil.imageLoadingState = yzy_setting_config.getInt("imageLoadingState", CacheUtil.imageLoadingState);
		// 设备唯一标识, sent with the view logs
		CacheUtil.imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
