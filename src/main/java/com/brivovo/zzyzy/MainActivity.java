/*
 * Shows a four-tab home screen whose tabs are picked by a radio group, with a cover image layered
 * on top that is fetched from the server at start and slid away or back by vertical flings.
 * onCreate builds the main-thread handler first and then calls initData, which wires touches on
 * the cover views into the gesture detector and, if the network is up, posts the cover query. The
 * query callback stores the first row's address in coverPicUrl and sends message 1. The handler
 * then starts a thread that loads converBitmap and sends message 10, and the handler draws that
 * bitmap.
 */
package com.brivovo.zzyzy;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.NetworkUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the touch listener of the two cover views and the gesture listener of its
 * own detector.
 */
public class MainActivity extends TabActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Set in onCreate, so it is null until then; each new instance overwrites it.
	 */
	public static TabHost mTabHost;
	private Handler handler;
	private RadioGroup main_radio;
	private RadioButton tab_icon_weixin;
	private RadioButton tab_icon_address;
	private RadioButton tab_icon_find;
	private RadioButton tab_icon_myself;

	private ImageView conver_pic;
	
	private RelativeLayout coverImage;
	private GestureDetector detector;
	int screenWidth;
	int screenHeight;
	/**
	 * With 0, the velocity test only fails for a fling whose vertical speed is exactly zero.
	 */
	private  int minVelocity = 0 ; 
	/**
	 * Written by the download thread and read on the main thread when message 10 arrives.
	 */
	private Bitmap converBitmap = null;
	/** 封面图地址 **/
	private String coverPicUrl = "";
	/** 下载封面图片线程 **/
	private Runnable runnable = new Runnable() {// 这个runable代码是在子线程中进行的。
		// loadImageSync blocks, so this runs on the thread started for message 1; message 10 hands
		// the result back to the UI thread.
		public void run() {
			converBitmap = ImageLoader.getInstance().loadImageSync(coverPicUrl);
			handler.sendEmptyMessage(10);
		}
	};
	/**
	 * In pixels. A fling from y=500 to y=470 moves 30 up, which is more than 20, so it counts as
	 * upward.
	 */
	private  int verticalMinDistance = 20 ; // 最小距离
	 
	public static TabHost getmTabHost() {
		return MainActivity.mTabHost;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs);

		 // Created before initData because the cover query started there reports back through this
		 // handler.
		 handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					break;
				case 1:// 返回封面图地址
					// An empty address means the response had no rows, so nothing is downloaded;
					// otherwise the relative address is prefixed with BASE_URL.
					if(!"".equals(coverPicUrl)){
						coverPicUrl = HttpUrlConfig.BASE_URL+coverPicUrl ;
						Thread thread = new Thread(runnable); // 创建下载线程
						thread.start(); // 启动线程
					}
					break ;
				case 10:// 绘制封面图片
					// Runs on the UI thread, where the ImageView may be changed.
					conver_pic.setImageBitmap(converBitmap);
					break ;
				}
				return true;
			}
		});
		// Must follow setContentView, since initData looks up the cover views by id.
		initData();

		// 得到TabHost对象，用来添加标签页
		mTabHost = getTabHost();

		TabWidget tabWidget = mTabHost.getTabWidget();
		tabWidget.setStripEnabled(false);

		// Tab indices 0 to 3 follow the order of these addTab calls, which the radio listener
		// relies on.
		mTabHost.addTab(mTabHost.newTabSpec("TAG1").setIndicator("0")
				.setContent(new Intent(this, SubscriptionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		mTabHost.addTab(mTabHost.newTabSpec("TAG2").setIndicator("1")
				.setContent(new Intent(this, RecommendTwoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		mTabHost.addTab(mTabHost.newTabSpec("TAG3").setIndicator("2")
				.setContent(new Intent(this, DiscoveryActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec("TAG4").setIndicator("3").setContent(new Intent(this, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		main_radio = (RadioGroup) this.findViewById(R.id.main_radio);
		tab_icon_weixin = (RadioButton) this.findViewById(R.id.tab_icon_weixin);
		tab_icon_address = (RadioButton) this.findViewById(R.id.tab_icon_address);
		tab_icon_find = (RadioButton) this.findViewById(R.id.tab_icon_find);
		tab_icon_myself = (RadioButton) this.findViewById(R.id.tab_icon_myself);
		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id matching none of the four buttons leaves the current tab unchanged.
				if (checkedId == tab_icon_weixin.getId()) {
					mTabHost.setCurrentTab(0);// 设置显示对应的tab
				} else if (checkedId == tab_icon_address.getId()) {
					mTabHost.setCurrentTab(1);
				} else if (checkedId == tab_icon_find.getId()) {
					mTabHost.setCurrentTab(2);
				} else if (checkedId == tab_icon_myself.getId()) {
					mTabHost.setCurrentTab(3);
				}
			}
		});

		mTabHost.setCurrentTab(0);
		// Each indicator's layout height is set to 45 pixels and its background removed.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View vv = tabWidget.getChildAt(i);
			vv.getLayoutParams().height = 45;
			vv.setBackgroundDrawable(null);
		}
	}

	private void initData() {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels-50;// 减去头部信息栏高度
			// The activity itself receives the detected gestures.
			detector = new GestureDetector(this);
			coverImage = (RelativeLayout) this.findViewById(R.id.conver);
			conver_pic = (ImageView) this.findViewById(R.id.conver_pic) ;
			// Touches on both the cover layout and its picture go through onTouch to the detector.
			coverImage.setOnTouchListener(this);
			conver_pic.setOnTouchListener(this);
		// 获取网络封面图
			if(NetworkUtils.isNetConnected(this)){
				getCoverImage();
			}else{
				Toast.makeText(this, "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show() ;
			}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Upward fling: the start point is more than 20 pixels below the end point. The cover
		// slides up 800 pixels over 1000 ms with acceleration and is hidden.
		if (e1.getY() - e2.getY() > verticalMinDistance && Math.abs(velocityY) > minVelocity) 
        {
				Animation aUP = new TranslateAnimation(0, 0 ,0, -800) ;
				aUP.setDuration(1000) ;
				aUP.setRepeatCount(0) ;
				aUP.setInterpolator(new AccelerateInterpolator()) ;
	        	int flag = coverImage.getVisibility() ;
	        	// Only a showing cover is slid away. The view is marked
	        	// INVISIBLE at once while the started animation still draws it moving out.
	        	if(flag==View.VISIBLE){
	        		coverImage.startAnimation(aUP) ;
	        		coverImage.setVisibility(View.INVISIBLE)  ; 
	        	}
        }else if (e2.getY() - e1.getY() > verticalMinDistance && Math.abs(velocityY) > minVelocity){
        	Animation am2 = new TranslateAnimation(0, 0, -800,0 ) ;
        	am2.setDuration(1000) ;
        	am2.setRepeatCount(0) ; 
        	am2.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) { 
				}
				@Override
				public void onAnimationEnd(Animation animation) { 
				}
        	}) ; 
        	am2.setInterpolator(new AccelerateInterpolator()) ;
        	// Only a hidden cover is brought back, so a second downward fling does nothing.
        	if(coverImage.getVisibility() == View.INVISIBLE){
        		coverImage.startAnimation(am2) ;
        		coverImage.setVisibility(View.VISIBLE) ; 
        	}
        }else{
        	// Reached by flings that move 20 pixels or less vertically or have zero vertical
        	// speed.
        	Toast.makeText(this, "你也太无聊了吧...", Toast.LENGTH_SHORT).show() ;
        }
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) { 
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { 
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) { 
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {  
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) { 
		// The result of the gesture detector becomes the listener's result.
		return detector.onTouchEvent(event);
	}
	/**
	 * Posts {"type":2} as UTF-8 bytes. Only a 200 response is parsed, and only the first row's
	 * address is kept. Failures, other statuses and JSON errors send nothing to the handler.
	 */
	private void getCoverImage() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", 2);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] entityBio = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(entityBio);
			YzyHttpClient.post(this, HttpUrlConfig.queryCoverListByNewest, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					if (statusCode == HttpStatus.SC_OK) {
						try { 
							JSONObject objStr = new JSONObject(content);
							JSONArray ja = objStr.getJSONArray("rows");
							JSONObject jb;
							// 只取第一张封面图
							if (ja.length() > 0) {
								jb = ja.getJSONObject(0);
								coverPicUrl = jb.getString("address");
							}
							// Sent even when rows is empty; coverPicUrl then stays "" and message
							// 1 downloads nothing.
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
							
						}
					}
				}

				@Override
				public void onFinish() {
				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

}
