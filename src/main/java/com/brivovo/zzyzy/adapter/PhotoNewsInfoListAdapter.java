/*
 * Pages through the photos of one gallery, one per list item. Each item shows a "position/total"
 * counter, the compressed image (or the full address when no compressed one is usable), a
 * scrollable description and a share button. Construction builds one Frontia share object, one
 * shared share-content object and one popup of share targets. The share button writes the item's
 * link and title into the shared content and opens the popup; a tapped target sends that content,
 * and a new ShareListener then closes the popup and shows a toast. Tapping the image opens
 * PhotoNewsBigPic with the full-size address.
 */
package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization.MediaType;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.MyApplication;
import com.brivovo.zzyzy.PhotoNewsBigPic;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;
import com.brivovo.zzyzy.util.ImageDowloadUtil;

import java.util.ArrayList;

/**
 * 头条图集分享适配器
 */
public class PhotoNewsInfoListAdapter extends BaseAdapter {

	/**
	 * The constructor keeps the caller's list reference as-is, so getCount, getItem and getView
	 * all read that same list.
	 */
	private ArrayList<NewsPhoto> list;
	/**
	 * Reassigned by every getView call, so it holds the item bound most recently; saveFileRunnable
	 * reads it.
	 */
	private NewsPhoto tempNewsPhoto = null;
	private Context context;

	/**
	 * The constructor replaces this default. initConfig uses it as the initial share content, and
	 * smsShare uses it as a temporary share title.
	 */
	private String newsTitle = "豫头条最新图集";

	/**
	 * contentView is the inflated popup layout; myparent is a view inside it that openPopWindow
	 * uses as the anchor for showAtLocation.
	 */
	private View contentView, myparent;
	private PopupWindow popupWindow;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fields are assigned before initConfig runs, because initConfig and initShareUI read context
	 * and newsTitle.
	 */
	public PhotoNewsInfoListAdapter(Context context,
			ArrayList<NewsPhoto> list, String newsTitle) {
		this.list = list;
		this.newsTitle = newsTitle;
		this.context = context;
		initConfig();
	}

	private void initConfig() {
		options = MyApplication.options;
		// 以下为分享界面的初始化
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(context);
		mSocialShare.setClientId(MediaType.SINAWEIBO.toString(),
				HttpUrlConfig.sinaAppKey);
		// QZONE 和 QQ好友使用相同的appid
		mSocialShare.setClientId(MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
		mSocialShare.setClientId(MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
		mSocialShare.setClientName(MediaType.BAIDU.toString(), "百度");
		mSocialShare.setClientId(MediaType.WEIXIN.toString(),
				HttpUrlConfig.weixinAppKey);
		// 分享图片
		mImageContent.setTitle("豫头条图集分享");
		// Each share-button click in getView overwrites this content with that item's news title.
		mImageContent.setContent(newsTitle);
		// mImageContent is declared further down but is initialised as a field, and field
		// initialisers run before the constructor body, so it is non-null here.
		bm = ImageLoader.getInstance().loadImageSync(
				"drawable://" + R.drawable.ic_launcher);
		mImageContent.setImageData(bm);
		// Runs last, so the target listeners are created only after mSocialShare has been
		// configured.
		initShareUI();
	}

	private LinearLayout fronita_sina_weibo, fronita_qq_weibo, fronita_qzone,
			fronita_qq, fronita_weixin, fronita_sms, fronita_save,
			fronita_renren, fronita_baidu;
	private Button fronita_share_cancel, news_info_setting_cancel;
	/**
	 * Inflates the share layout into a full-width, content-height PopupWindow and wires the cancel
	 * button and the target cells. The Sina Weibo, QQ Weibo, Renren, WeChat and SMS cells get
	 * listeners; the save cell is only hidden.
	 */
	private void initShareUI() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.baidu_share, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.animation);
		myparent = contentView.findViewById(R.id.pop_baidu_share_layout);
		fronita_share_cancel = (Button) contentView
				.findViewById(R.id.fronita_share_cancel);
		// The cancel button takes the cached skin colour as its background.
		fronita_share_cancel.setBackgroundColor(CacheUtil.skinColorInt);
		// Acts as a toggle: it dismisses the popup when it is showing and opens it otherwise.
		fronita_share_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					openPopWindow(myparent);
				}
			}
		});
		// 新浪微博点击事件
		fronita_sina_weibo = (LinearLayout) contentView
				.findViewById(R.id.fronita_sina_weibo);
		fronita_sina_weibo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sinaWeiboShare();
			}
		});
		// QQ微博点击事件
		fronita_qq_weibo = (LinearLayout) contentView
				.findViewById(R.id.fronita_qq_weibo);
		fronita_qq_weibo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				qqWeiboShare();
			}
		});
		// 人人
		fronita_renren = (LinearLayout) contentView
				.findViewById(R.id.fronita_renren);
		fronita_renren.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				renrenShare();
			}
		});
		// 微信点击事件
		fronita_weixin = (LinearLayout) contentView
				.findViewById(R.id.fronita_weixin);
		fronita_weixin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				weixinShare();
			}
		});
		// 短信点击事件
		fronita_sms = (LinearLayout) contentView.findViewById(R.id.fronita_sms);
		fronita_sms.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				smsShare();
			}
		});
		// 保存
		fronita_save = (LinearLayout) contentView
				.findViewById(R.id.fronita_save);
		// INVISIBLE rather than GONE keeps the save cell's space in the layout, so the other cells
		// do not shift.
		fronita_save.setVisibility(View.INVISIBLE);
	}

	private FrontiaSocialShare mSocialShare;
	// 图片分享对象
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

	/**
	 * Each share method passes the shared content, a media-type string and a fresh ShareListener
	 * to Frontia's share call.
	 */
	private void sinaWeiboShare() {
		mSocialShare.share(this.mImageContent,
				MediaType.SINAWEIBO.toString(), new ShareListener(), true);
	}

	private void qqWeiboShare() {
		mSocialShare.share(this.mImageContent, MediaType.QQWEIBO.toString(),
				new ShareListener(), true);
	}

	private void qzoneShare() {
		mSocialShare.share(this.mImageContent, MediaType.QZONE.toString(),
				new ShareListener(), true);
	}

	private void qqShare() {
		mSocialShare.share(this.mImageContent, MediaType.QQFRIEND.toString(),
				new ShareListener(), true);
	}

	private void weixinShare() {
		mSocialShare.share(this.mImageContent,
				MediaType.WEIXIN_FRIEND.toString(), new ShareListener(),
				true);
	}

	/**
	 * Swaps the title to newsTitle only for this call, then restores the default title as soon as
	 * share returns.
	 */
	private void smsShare() {
		mImageContent.setTitle(newsTitle);
		mSocialShare.share(this.mImageContent,
				MediaType.WEIXIN_TIMELINE.toString(), new ShareListener(),
				true);
		mImageContent.setTitle("豫头条图集分享");
	}

	private void renrenShare() {
		mSocialShare.share(this.mImageContent, MediaType.RENREN.toString(),
				new ShareListener(), true);
	}

	private void baiduShare() {
		mSocialShare.share(this.mImageContent, MediaType.BAIDU.toString(),
				new ShareListener(), true);
	}

	private Bitmap bm;
	private Runnable saveFileRunnable = new Runnable() {

		@Override
		public void run() {
			if (tempNewsPhoto != null) {
				String picName = tempNewsPhoto.getCompressionaddress()
						.substring(
								tempNewsPhoto.getCompressionaddress()
										.lastIndexOf("/") + 1,
								tempNewsPhoto.getCompressionaddress().length());
				new ImageDowloadUtil().saveBmpToSd(
						tempNewsPhoto.getCompressionaddress(), picName);
			}
		}
	};

	/**
	 * 分享回调
	 */
	private class ShareListener implements FrontiaSocialShareListener {

		/**
		 * All three callbacks close the popup only if it is still showing, then toast the outcome.
		 * They log under the tag "Test".
		 */
		@Override
		public void onSuccess() {
			Log.d("Test", "share success");
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(context, "恭喜你分享成功！", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Log.d("Test", "share errCode " + errCode);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(context, "分享失败，请重新分享！", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {
			Log.d("Test", "cancel ");
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(context, "分享取消！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Shows the popup at the bottom of the window that contains myparent, with no offset; the
	 * argument v is not read.
	 */
	public void openPopWindow(View v) {
		popupWindow.showAtLocation(myparent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Also supplies the total in each item's "n/total" counter.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new item view on every call rather than reusing convertView.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.photo_info_list_item, null);
		TextView news_page = (TextView) view.findViewById(R.id.photo_info_page);
		// Positions are zero-based, so the first of 5 photos reads "1/5".
		news_page.setText((position + 1) + "/" + getCount());

		final NewsPhoto np = list.get(position);
		// 赋值--把np赋值给tempNewsPhoto
		tempNewsPhoto = list.get(position);
		ImageView photo_info_photo = (ImageView) view
				.findViewById(R.id.photo_info_photo);
		// The compressed address is used only if it is non-empty and does not contain the
		// substring "null" (so ".../null.jpg" also falls back). It must not be null, since
		// length() is called on it.
		if (np.getCompressionaddress().length() > 0
				&& !np.getCompressionaddress().contains("null")) {
			ImageLoader.getInstance().displayImage(np.getCompressionaddress(),
					photo_info_photo, options, animateFirstListener);
		} else {
			ImageLoader.getInstance().displayImage(np.getAddress(),
					photo_info_photo, options, animateFirstListener);
		}
		photo_info_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The large view always gets the full address, even when the list shows the
				// compressed one.
				Intent intent = new Intent(context, PhotoNewsBigPic.class);
				intent.putExtra("picAddress", np.getAddress());
				context.startActivity(intent);
			}
		});
		TextView photo_info_desc = (TextView) view
				.findViewById(R.id.photo_info_desc);
		// Lets a long description scroll inside its fixed-size TextView.
		photo_info_desc.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		photo_info_desc.setText(np.getPicdesc());
		ImageView photo_info_share = (ImageView) view
				.findViewById(R.id.photo_info_share);
		photo_info_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Builds the link as BASE_URL + queryNewsStringById + "?newid=" + id. It stays in
				// the shared content until another item's share button is clicked.
				mImageContent.setLinkUrl(HttpUrlConfig.BASE_URL
						+ HttpUrlConfig.queryNewsStringById + "?newid="
						+ np.getNewid());
				mImageContent.setContent(np.getNewsTitle());
				openPopWindow(myparent);
			}
		});
		return view;
	}
}
