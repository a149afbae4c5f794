/*
 * Splash screen that prepares app state before the main screens. It stores screen metrics in
 * CacheUtil, reports the channel code read from assets, fetches the full channel list from the
 * server and installs the SQLite database and default subscriptions. Both the server reply and the
 * offline path send a code to a main-thread Handler. The Handler stores the channels and starts an
 * animation whose end opens the guide screen on first launch, otherwise the subscription screen.
 * SharedPreferences flags stop each one-time step from running again once it has succeeded.
 */
package com.brivovo.zzyzy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.DBUtil;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.AssetsUtil;
import com.brivovo.zzyzy.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页，进行app初始化
 */
public class FirstActivity extends BaseActivity {
	ImageView login_loading;
	Animation mAnimation;

	/**
	 * Filled only by the channel-list reply; on the offline path it stays empty when message 1 is
	 * handled.
	 */
	private ArrayList<NewsType> lists = new ArrayList<NewsType>();

	/**
	 * Created as the object is built, so MyApplication.yzy_setting_config must already be set when
	 * this activity is constructed.
	 */
	SharedPreferences.Editor editor = MyApplication.yzy_setting_config.edit();

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);

		// The handler has to exist before initData, which can send message 1 straight away when
		// offline. Messages are queued on the main looper, so they are handled only after onCreate
		// has assigned login_loading and mAnimation, which it does once the database is installed.
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// Codes 0, 1 and 5 (an empty channel list) each start the splash animation. When
				// the database could not be installed, the splash stays with its toast.
				if (mAnimation == null) {
					return true;
				}
				if (msg.what == 0) {
					Toast.makeText(FirstActivity.this, "频道数据服务器获取失败！",
							Toast.LENGTH_LONG).show();
					login_loading.startAnimation(mAnimation);
				} else if (msg.what == 1) {
					// 更新频道数据
					boolean initNewsTypeFlag = NewsTypeDB
							.initAllNewsType(lists);
					if (initNewsTypeFlag) {
						NewsTypeDB.updateAllSub();
					} else {
						Toast.makeText(FirstActivity.this, "频道数据初始化失败！",
								Toast.LENGTH_LONG).show();
					}
					login_loading.startAnimation(mAnimation);
				} else if (msg.what == 5) {
					login_loading.startAnimation(mAnimation);
				}
				return true;
			}
		});

		initData();

		// 数据库初始化
		if (DBUtil.initDB(this)) {
			// 初始化成功之后将数据库状态信息放入配置文件SharedPreferences中
			editor.putInt("sqliteState", 1);
			// commit writes the flag synchronously before the next step.
			editor.commit();

			// 设置初始订阅频道，并将初试话状态写入配置文件，只初始化一次
			if (MyApplication.yzy_setting_config.getInt("initSubNewsTypeState",
					0) == 0) {
				initSubType();
			}

			// 动画启动页
			login_loading = (ImageView) findViewById(R.id.first);
			mAnimation = AnimationUtils.loadAnimation(this, R.anim.wmh);
			// 给转换效果添加转换监听器
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0) {
				}

				public void onAnimationRepeat(Animation arg0) {

				}

				public void onAnimationEnd(Animation arg0) {
					// The splash finishes itself before starting the next screen, so back from
					// there does not return to it.
					finish();
					// 判断是否显示引导页
					if (MyApplication.yzy_setting_config.getInt("guideState", 0) == 0) {
						editor.putInt("guideState", 1);
						editor.commit();
						// 启动引导页面
						Intent intent = new Intent(FirstActivity.this,
								GuideActivity.class);
						startActivity(intent);
					} else {
						// 启动主页
						Intent intent = new Intent(FirstActivity.this,
								SubscriptionActivity.class);
						startActivity(intent);

					}
				}
			});
		} else {
			// With no database, mAnimation stays null, the handler ignores every message, and the
			// splash never moves on.
			Toast.makeText(this, "sqlite数据库初始化失败！", Toast.LENGTH_LONG).show();
		}
	}

	private void initData() {
		// 获取屏幕相关参数
		getScreenInfo();

		// 渠道信息提交
		if (MyApplication.yzy_setting_config.getInt("channelLogsState", 0) == 0) {
			String makerCodeJson = getMaketCode(this, "market.json");
			// An empty asset string skips the report; otherwise the whole file contents are sent
			// as the channel code.
			if (makerCodeJson.length() > 0) {
				addChannelLogsInfo(makerCodeJson);
			}
		}

		if (NetworkUtils.isNetConnected(FirstActivity.this)) {
			// 获取所有新闻频道
			getTypeLists();
		} else {
			Toast.makeText(FirstActivity.this, "网络不给力，请检查网络！",
					Toast.LENGTH_SHORT).show();
			// Offline, message 1 still runs the channel update, with an empty list, and starts the
			// animation.
			handler.sendEmptyMessage(1);
		}
	}

	// 设置初始化订阅频道
	private void initSubType() {
		boolean state = NewsTypeDB.initSubType();
		if (state) {
			editor.putInt("initSubNewsTypeState", 1);
			editor.commit();
		}
	}

	// 获取渠道号
	private String getMaketCode(Context context, String fileName) {
		return AssetsUtil.loadJSONFromAsset(context, fileName);
	}

	// 获取屏幕相关信息
	private void getScreenInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Kept in static fields of CacheUtil for other screens to read.
		CacheUtil.phoneWidth = dm.widthPixels;
		CacheUtil.phoneheight = dm.heightPixels;
		CacheUtil.phonedensity = dm.density;
	}

	/**
	 * 获取频道信息
	 */
	private void getTypeLists() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Page 1 with a page size of 10000 fetches every channel in one reply.
			jsonObject.put("page", 1);
			jsonObject.put("pagesize", 10000);
			jsonObject.put("deleteflag", 1);
			jsonObject.put("flag", 4);
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}

		try {
			// 设置json对象
			byte[] bytes = null;
			bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(FirstActivity.this, HttpUrlConfig.newsTypeList,
					entity, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String body) {
							try {
								if (statusCode == 200) {

									JSONObject jb = new JSONObject(body);
									JSONArray mylists = jb
											.getJSONArray("rows");
									if (mylists.length() > 0) {
										for (int i = 0; i < mylists.length(); i++) {
											JSONObject mList = (JSONObject) mylists
													.get(i);
											if (mList != null) {
												NewsType nt = new NewsType();
												nt.setTypeid(mList
														.getInt("typeid"));
												String pidStr = mList
														.getString("pid");

												// A pid of "", null or the literal text "null"
												// becomes 0; any other value is parsed as an
												// integer, so "12" gives 12.
												if (!"".equals(pidStr)
														&& pidStr != null
														&& !"null"
																.equals(pidStr)) {
													nt.setPid(Integer
															.parseInt(pidStr));
												} else {
													nt.setPid(0);
												}

												nt.setLogoaddress(mList
														.getString("logoaddress"));

												nt.setBgaddress(mList
														.getString("bgaddress"));
												nt.setTypeaddress(mList
														.getString("typeaddress"));
												nt.setTypename(mList
														.getString("typename"));
												nt.setTypeflag(mList
														.getInt("typeflag"));

												nt.setTypeurl(mList
														.getString("url"));
												lists.add(nt);
											}
										}
										// Sent once, after every row is added; an empty rows array
										// sends 5 instead, which only starts the animation.
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(5);
									}
								}
							} catch (JSONException e) {
								// Rows parsed before the error stay in lists, but message 0 does
								// not store them.
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							// Any transport or server error leads to the failure toast and then
							// the animation.
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {
						}

					});
		} catch (UnsupportedEncodingException ioException) {
			handler.sendEmptyMessage(0);
			ioException.printStackTrace();
		}
	}

	// 渠道信息提交
	private void addChannelLogsInfo(String marketcode) {
		JSONObject jsonObject = new JSONObject();
		try {
			// channeltype is sent as a fixed 1 with the code.
			jsonObject.put("channelcode", marketcode);
			jsonObject.put("channeltype", 1);
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}

		try {
			// 设置json对象
			byte[] bytes = null;
			bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(FirstActivity.this,
					HttpUrlConfig.addChannelLogsInfo, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							if (statusCode == 200) {
								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String message = jsonObject
											.getString("msg");
									// The flag is set only when the reply's msg equals this exact
									// text; any other reply leaves channelLogsState at 0, so the
									// report is sent again on the next launch.
									if ("渠道包下载日志信息保存成功！"
											.equals(message)) {
										// 添加渠道打点成功之后，修改配置文件的标志位
										SharedPreferences.Editor editor = MyApplication.yzy_setting_config
												.edit();
										editor.putInt("channelLogsState", 1);
										editor.commit();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
						}

						@Override
						public void onFinish() {
						}
					});
		} catch (UnsupportedEncodingException ioException) {
			ioException.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		// Keeps JPush informed of this screen's resume; onPause makes the matching call.
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
