/*
 * Shows one picture, whose address comes from the intent's picAddress extra, in a zoomable
 * PhotoView through the shared ImageLoader when the network is connected; otherwise it shows a
 * toast. When the activity receives a configuration change, it binds the image again.
 */
package com.brivovo.zzyzy;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.zzyzy.util.NetworkUtils;

import uk.co.senab.photoview.PhotoView;

public class PhotoNewsBigPic extends BaseActivity {

	private Bitmap picBitmap = null;
	private PhotoView photo_big_pic_photoview;
	private ZoomImageView photo_big_pic_zoomImageView;
	private String picAddress = "";
	ProgressDialog pd;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_news_big_pic);
		picAddress = getIntent().getStringExtra("picAddress");
		// Message 0 toasts a failed load and message 1 binds picAddress to the view; both dismiss
		// the dialog first if one exists.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (pd != null) {
					pd.dismiss();
				}
				if (msg.what == 0) {
					Toast.makeText(PhotoNewsBigPic.this, "图片加载失败",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					ImageLoader.getInstance().displayImage(picAddress,
							photo_big_pic_photoview);
				}
				return true;
			}
		});
		initData();
	}

	/**
	 * loadImageSync blocks until the bitmap loads, so this suits a background thread; it reports a
	 * null bitmap as message 0 and a loaded one as message 1.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			picBitmap = ImageLoader.getInstance().loadImageSync(picAddress);
			if (picBitmap == null) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	};

	private void initData() {
		photo_big_pic_photoview = (PhotoView) findViewById(R.id.photo_big_pic_photoview);
		// Without a connection nothing is bound, and the view stays empty.
		if (NetworkUtils.isNetConnected(PhotoNewsBigPic.this)) {
			ImageLoader.getInstance().displayImage(picAddress,
					photo_big_pic_photoview);
		} else {
			Toast.makeText(PhotoNewsBigPic.this, "网络异常！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The view is bound again so that it shows the picture after the change.
		ImageLoader.getInstance().displayImage(picAddress,photo_big_pic_photoview);
	}

}
