/*
 * Builds the extended settings screen: a summary of the image-loading mode, a font-size stepper, a
 * four-color skin picker, links to account management, the image-mode screen and the app-store
 * page, and a bottom popup for social sharing through Baidu Frontia. initUI runs once from
 * onCreate to look up every view and attach its click listener. Each skin or font-size change is
 * written at once through one shared SharedPreferences editor, copied into CacheUtil static
 * fields, and shown on screen. Sharing works only after openPopWindow has run, because that call
 * creates the Frontia share object and fills the share content used by the per-platform methods.
 * ShareListener then closes the popup and shows a toast with the result.
 */
package com.brivovo.zzyzy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.util.AssetsUtil;

/**
 * 
 * 更多设置
 * 
 * 包括账户管理、分享、皮肤主题切换；
 * 皮肤主题切换时需要动态刷新标题栏布局
 * 
 */
public class SettingMoreActivity extends BaseActivity {

	private RelativeLayout setting_more_account_manager;
	private TextView setting_more_textsize_text, setting_more_textsize_del,
			setting_more_textsize_add;
	/**
	 * Starts as the CacheUtil value when the activity is created. The plus and minus handlers then
	 * keep this field, CacheUtil.textsize and the stored preference all set to the same number.
	 */
	private int textsize = CacheUtil.textsize;
	private TextView setting_more_gprs_state;// 无图模式的状态显示
	private RelativeLayout setting_more_gprs_manager, setting_more_vedio,
			setting_more_give_praise;// 无图模式配置及其他设置项

	private RelativeLayout setting_more_skin_01, setting_more_skin_02,
			setting_more_skin_03, setting_more_skin_04;// 天空蓝、桃花粉、中国红、冷峻灰四种主题选择
	private ImageView setting_more_skin_01_color, setting_more_skin_01_check,
			setting_more_skin_02_color, setting_more_skin_02_check,
			setting_more_skin_03_color, setting_more_skin_03_check,
			setting_more_skin_04_color, setting_more_skin_04_check;
	/**
	 * One editor is taken from the app-wide settings store when the activity is created and shared
	 * by every handler. Each handler calls commit itself, so every change is written right away
	 * rather than batched.
	 */
	SharedPreferences.Editor editor = MyApplication.yzy_setting_config.edit();
	private RelativeLayout setting_more_title_rl;// 标题栏内容布局
	private ImageView setting_more_back;// 标题栏返回按钮

	/**
	 *  Baidu 分享所使用的部分代码和参数
	 */
	private View contentView;
	private View parent;
	private PopupWindow popupWindow;
	/**
	 * Stays null until initShareData runs. The share methods below are reached only through
	 * listeners that initShareData attaches, so they never run before this field is set.
	 */
	private FrontiaSocialShare mSocialShare;
	/**
	 * Created once per activity and filled again with the same title, text, link and image on
	 * every initShareData call.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

	private LinearLayout fronita_sina_weibo, fronita_qq_weibo, fronita_renren,
			fronita_weixin, fronita_sms;

	private Button fronita_share_cancel;// 分享弹出框的取消按钮

	/**
	 * Holds the share icon, decoded synchronously so it is ready before setImageData is called.
	 */
	private Bitmap bm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_more);
		initUI();
	}

	private void initUI() {

		setting_more_title_rl = (RelativeLayout) findViewById(R.id.setting_more_title_rl);
		// Colors the title bar with the current skin before any choice is made, so it matches the
		// skin picked the last time.
		setting_more_title_rl.setBackgroundColor(CacheUtil.skinColorInt);

		setting_more_gprs_state = (TextView) findViewById(R.id.setting_more_gprs_state);
		// Maps the stored mode to a label: 0 means always load images, 1 means text only, 2 means
		// images on WIFI only. Any other value leaves the label text from the layout.
		if (CacheUtil.imageLoadingState == 0) {
			setting_more_gprs_state.setText("总是加载图片");
		} else if (CacheUtil.imageLoadingState == 1) {
			setting_more_gprs_state.setText("仅加载文本");
		} else if (CacheUtil.imageLoadingState == 2) {
			setting_more_gprs_state.setText("仅WIFI下加载图片、节省流量");
		}

		setting_more_gprs_manager = (RelativeLayout) findViewById(R.id.setting_more_gprs_manager);
		setting_more_gprs_manager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(SettingMoreActivity.this,
						SettingMoreGPRSActivity.class);
				startActivity(intent);

			}
		});

		setting_more_give_praise = (RelativeLayout) findViewById(R.id.setting_more_give_praise);
		setting_more_give_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens this app's own store page. When no installed app handles the market scheme,
				// a toast says so.
				Uri uri = Uri.parse("market://details?id="
						+ getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Asks the system to start the store screen in a new task, outside this app's back
				// stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(SettingMoreActivity.this, "未安装应用市场！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		setting_more_vedio = (RelativeLayout) findViewById(R.id.setting_more_vedio);
		setting_more_vedio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// 初始化弹出框所需内容，包括弹出效果和布局
		contentView = getLayoutInflater().inflate(R.layout.baidu_share_01, null);
		parent = contentView.findViewById(R.id.pop_baidu_share_layout);
		// The popup spans the full screen width and is only as tall as the share layout. The
		// animation style controls how it slides in and out.
		popupWindow = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.animation);
		
		fronita_share_cancel = (Button) contentView
				.findViewById(R.id.fronita_share_cancel);
		fronita_share_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts as a toggle: if the popup is showing, this button closes it; otherwise it
				// calls openPopWindow, which shows the popup and rebuilds the share data.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					openPopWindow(parent);
				}
			}
		});
		
		
		setting_more_skin_01_color = (ImageView) findViewById(R.id.setting_more_skin_01_color);
		setting_more_skin_01_check = (ImageView) findViewById(R.id.setting_more_skin_01_check);
		setting_more_skin_01 = (RelativeLayout) findViewById(R.id.setting_more_skin_01);
		setting_more_skin_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The four skin handlers share one pattern: show only the clicked check mark,
				// commit the color int and its name, copy both into CacheUtil, then recolor the
				// title bar. The stored name is what the selection block at the end of initUI
				// compares against when the screen opens again.
				setting_more_skin_01_check.setVisibility(View.VISIBLE);
				setting_more_skin_02_check.setVisibility(View.INVISIBLE);
				setting_more_skin_03_check.setVisibility(View.INVISIBLE);
				setting_more_skin_04_check.setVisibility(View.INVISIBLE);

				// Looks up the color value from resources at click time, so the stored int is the
				// color the resource defines.
				int skyblue_int = getResources().getColor(R.color.skyblue);
				String skyblue_str = "skyblue";

				editor.putInt("skinColorInt", skyblue_int);
				editor.putString("skinColorString", skyblue_str);
				editor.commit();

				// Updating the CacheUtil fields as well as the preferences lets any code that
				// reads them see the new skin without reading the store again.
				CacheUtil.skinColorInt = skyblue_int;
				CacheUtil.skinColorString = skyblue_str;
				setting_more_title_rl.setBackgroundColor(CacheUtil.skinColorInt);
				

			}
		});

		setting_more_skin_02_color = (ImageView) findViewById(R.id.setting_more_skin_02_color);
		setting_more_skin_02_check = (ImageView) findViewById(R.id.setting_more_skin_02_check);
		setting_more_skin_02 = (RelativeLayout) findViewById(R.id.setting_more_skin_02);
		setting_more_skin_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setting_more_skin_01_check.setVisibility(View.INVISIBLE);
				setting_more_skin_02_check.setVisibility(View.VISIBLE);
				setting_more_skin_03_check.setVisibility(View.INVISIBLE);
				setting_more_skin_04_check.setVisibility(View.INVISIBLE);

				int lightpink_int = getResources().getColor(R.color.lightpink);
				String lightpink_str = "lightpink";

				editor.putInt("skinColorInt", lightpink_int);
				editor.putString("skinColorString", lightpink_str);
				editor.commit();

				CacheUtil.skinColorInt = lightpink_int;
				CacheUtil.skinColorString = lightpink_str;
				setting_more_title_rl.setBackgroundColor(CacheUtil.skinColorInt);
	
			}
		});

		setting_more_skin_03_color = (ImageView) findViewById(R.id.setting_more_skin_03_color);
		setting_more_skin_03_check = (ImageView) findViewById(R.id.setting_more_skin_03_check);
		setting_more_skin_03 = (RelativeLayout) findViewById(R.id.setting_more_skin_03);
		setting_more_skin_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setting_more_skin_03_check.setVisibility(View.VISIBLE);
				setting_more_skin_02_check.setVisibility(View.INVISIBLE);
				setting_more_skin_01_check.setVisibility(View.INVISIBLE);
				setting_more_skin_04_check.setVisibility(View.INVISIBLE);

				int red_int = getResources().getColor(R.color.red);
				String red_str = "red";

				editor.putInt("skinColorInt", red_int);
				editor.putString("skinColorString", red_str);
				editor.commit();

				CacheUtil.skinColorInt = red_int;
				CacheUtil.skinColorString = red_str;
				setting_more_title_rl.setBackgroundColor(CacheUtil.skinColorInt);
				
	
			}
		});

		setting_more_skin_04_color = (ImageView) findViewById(R.id.setting_more_skin_04_color);
		setting_more_skin_04_check = (ImageView) findViewById(R.id.setting_more_skin_04_check);
		setting_more_skin_04 = (RelativeLayout) findViewById(R.id.setting_more_skin_04);
		setting_more_skin_04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setting_more_skin_04_check.setVisibility(View.VISIBLE);
				setting_more_skin_02_check.setVisibility(View.INVISIBLE);
				setting_more_skin_03_check.setVisibility(View.INVISIBLE);
				setting_more_skin_01_check.setVisibility(View.INVISIBLE);

				int gray_black_int = getResources().getColor(R.color.gray_black);
				String gray_black_str = "gray_black";

				editor.putInt("skinColorInt", gray_black_int);
				editor.putString("skinColorString", gray_black_str);
				editor.commit();

				CacheUtil.skinColorInt = gray_black_int;
				CacheUtil.skinColorString = gray_black_str;
				setting_more_title_rl.setBackgroundColor(CacheUtil.skinColorInt);

			}
		});

		// 动态改变当前所选择的皮肤
		if ("skyblue".equals(CacheUtil.skinColorString)) {
			setting_more_skin_01_check.setVisibility(View.VISIBLE);
			setting_more_skin_02_check.setVisibility(View.INVISIBLE);
			setting_more_skin_03_check.setVisibility(View.INVISIBLE);
			setting_more_skin_04_check.setVisibility(View.INVISIBLE);
		} else if ("lightpink".equals(CacheUtil.skinColorString)) {
			setting_more_skin_01_check.setVisibility(View.INVISIBLE);
			setting_more_skin_02_check.setVisibility(View.VISIBLE);
			setting_more_skin_03_check.setVisibility(View.INVISIBLE);
			setting_more_skin_04_check.setVisibility(View.INVISIBLE);
		} else if ("red".equals(CacheUtil.skinColorString)) {
			setting_more_skin_01_check.setVisibility(View.INVISIBLE);
			setting_more_skin_02_check.setVisibility(View.INVISIBLE);
			setting_more_skin_03_check.setVisibility(View.VISIBLE);
			setting_more_skin_04_check.setVisibility(View.INVISIBLE);
		} else if ("gray_black".equals(CacheUtil.skinColorString)) {
			setting_more_skin_01_check.setVisibility(View.INVISIBLE);
			setting_more_skin_02_check.setVisibility(View.INVISIBLE);
			setting_more_skin_03_check.setVisibility(View.INVISIBLE);
			setting_more_skin_04_check.setVisibility(View.VISIBLE);
		}

		setting_more_back = (ImageView) findViewById(R.id.setting_more_back);
		setting_more_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Returns by opening SettingActivity and then finishing this activity, so this
				// screen does not stay behind it on the back stack.
				Intent intent = new Intent(SettingMoreActivity.this,
						SettingActivity.class);
				startActivity(intent);
				finish();

			}
		});

		setting_more_account_manager = (RelativeLayout) findViewById(R.id.setting_more_account_manager);
		setting_more_account_manager.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingMoreActivity.this,
						AccountManagerActivity.class);
				startActivity(intent);
			}
		});

		setting_more_textsize_text = (TextView) findViewById(R.id.setting_more_textsize_text);
		// Shows the starting size. The two handlers below rewrite this label after each change.
		setting_more_textsize_text.setText("当前字体大小为" + textsize + "号");

		setting_more_textsize_add = (TextView) findViewById(R.id.setting_more_textsize_add);
		setting_more_textsize_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Adds 2 per click up to 24. For example, 20 becomes 22, then 24, and after that
				// the value stays at 24. An odd value such as 23 first moves to 25, then the next
				// click sets it back to 24.
				if (textsize >= 24) {
					textsize = 24;
				} else {
					textsize = textsize + 2;
				}
				setting_more_textsize_text.setText("当前字体大小为" + textsize + "号");
				CacheUtil.textsize = textsize;
				editor.putInt("setting_more_textsize", textsize);
				editor.commit();

			}
		});

		setting_more_textsize_del = (TextView) findViewById(R.id.setting_more_textsize_del);
		setting_more_textsize_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Subtracts 2 per click down to 16. For example, 20 becomes 18, then 16, and after
				// that it stays at 16. The new value goes to the label, to CacheUtil and to the
				// preference key setting_more_textsize, in that order.
				if (textsize <= 16) {
					textsize = 16;
				} else {
					textsize = textsize - 2;
				}
				setting_more_textsize_text.setText("当前字体大小为" + textsize + "号");
				CacheUtil.textsize = textsize;
				editor.putInt("setting_more_textsize", textsize);
				editor.commit();

			}
		});

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	public void openPopWindow(View v) {
		// Shows the popup at the bottom of the screen with no offset, then wires it up.
		// initShareData runs again on every open, so the platform handlers and share content are
		// rebuilt each time.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		initShareData();
	}

	public void initShareData() {
		/**
		 * Baidu的分享API模块
		 * 
		 * 包括带图片分享
		 * 
		 */

		fronita_sina_weibo = (LinearLayout) contentView
				.findViewById(R.id.fronita_sina_weibo);
		fronita_qq_weibo = (LinearLayout) contentView
				.findViewById(R.id.fronita_qq_weibo);
		fronita_renren = (LinearLayout) contentView
				.findViewById(R.id.fronita_renren);
		fronita_weixin = (LinearLayout) contentView
				.findViewById(R.id.fronita_weixin);
		fronita_sms = (LinearLayout) contentView.findViewById(R.id.fronita_sms);

		// Gets the Frontia share object and registers the Sina Weibo and WeChat client ids from
		// HttpUrlConfig, plus a display name for the Baidu client.
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(SettingMoreActivity.this); // 设置context，必须

		mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				HttpUrlConfig.sinaAppKey); // 设置新浪微博client
		mSocialShare.setClientName(FrontiaAuthorization.MediaType.BAIDU
				.toString(), "百度");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),
				HttpUrlConfig.weixinAppKey);
		mImageContent.setTitle("为豫头条点个赞");
		mImageContent.setContent("豫头条，一亿河南人的选择");
		String code = getChannelCode();

		// The link is BASE_URL, then the app-address path, then a channelcode query. The channel
		// code is the raw text of market.json, inserted as it is.
		mImageContent.setLinkUrl(HttpUrlConfig.BASE_URL
				+ HttpUrlConfig.getAppAddressByPhonetype + "?channelcode="
				+ code);

		// loadImageSync blocks the calling thread until the launcher-style share icon is decoded.
		// The drawable scheme makes Universal Image Loader read the image from the app's own
		// resources.
		bm = ImageLoader.getInstance().loadImageSync(
				"drawable://" + R.drawable.ic_launcher_share);

		mImageContent.setImageData(bm);

		fronita_sina_weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sinaWeiboShare();
			}
		});

		fronita_qq_weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qqWeiboShare();
			}
		});

		fronita_renren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				renrenShare();

			}
		});

		fronita_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				weixinShare();
			}
		});

		fronita_sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				smsShare();
			}
		});

	}

	/**
	 * Each share method passes the same prepared content, a media-type name from
	 * FrontiaAuthorization, and a new ShareListener. The last argument is true in every call.
	 */
	private void sinaWeiboShare() {
		mSocialShare.share(mImageContent,FrontiaAuthorization.MediaType.SINAWEIBO
				.toString(), new ShareListener(), true);
	}

	private void qqWeiboShare() {
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.QQWEIBO.toString(),new ShareListener(), true);
	}

	private void weixinShare() {
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(),new ShareListener(), true);
	}

	/**
	 * This method passes the WEIXIN_TIMELINE media type.
	 */
	private void smsShare() {
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
				new ShareListener(), true);
	}

	private void renrenShare() {
		mSocialShare.share(mImageContent,FrontiaAuthorization.MediaType.RENREN.toString(),
				new ShareListener(), true);
	}

	/**
	 * All three callbacks do the same two things: close the popup if it is still showing, then
	 * toast the outcome. A failure also logs the error code.
	 */
	private class ShareListener implements FrontiaSocialShareListener {

		@Override
		public void onSuccess() {
			Log.d("Test", "share success");
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(SettingMoreActivity.this, "恭喜你分享成功！",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Log.d("Test", "share errCode " + errCode);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(SettingMoreActivity.this, "分享失败，请重新分享！",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel() {
			Log.d("Test", "cancel ");
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(SettingMoreActivity.this, "分享取消！",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns whatever AssetsUtil reads from the market.json asset. initShareData uses this value
	 * directly as the channelcode in the share link.
	 */
	private String getChannelCode() {
		return AssetsUtil.loadJSONFromAsset(SettingMoreActivity.this,
				"market.json");

	}

}
