/*
 * Shows news items in a horizontal strip and loads them page by page from a JSON POST endpoint.
 * Each item is a MyWebView card that opens NewsInfoActivity when tapped. onCreate builds the
 * handler and sends the request for page 1. The response callback parses the rows into newsList
 * and posts message 1, which makes getData append one card per entry to mLinearLayout. Stopping at
 * the right edge requests the next page. The page counter, newsList, the handler and mLinearLayout
 * are shared between these paths.
 */
package com.brivovo.zzyzy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSActivity extends Activity {
	
	private LinearLayout mLinearLayout;
	/**
	 * Read once, when the activity instance is constructed. Every card width is derived from this
	 * value.
	 */
	private int mWidth = CacheUtil.phoneWidth;
	private ScrollViewCustom scrollViewCustom;
	//接口分页参数
		private int page = 1;
		/**
		 * Each request asks for three rows. page is advanced on a right-edge stop and stepped back
		 * when a load fails.
		 */
		private int pagesize = 3;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scrollview_layout);
		// Created before the first request because every response path posts to this handler. Only
		// what 1 triggers a render; 0 (failure) steps the page back, so that the next right edge asks
		// for it again, and 5 (no more rows) is ignored.
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					getData();
				} else if (msg.what == 0) {
					page--;
				}
				return true;
			}
		});
		// The request is sent before initView runs. getData writes into mLinearLayout, which
		// initView assigns, so the view lookup must already be done when message 1 is handled.
		getDateList(page, pagesize);
		initView();
	}
	@SuppressLint("ResourceAsColor")
	private void getData() {
		// The parser clears newsList before filling it, so this loop only appends the latest
		// page's cards after the ones already shown. Earlier cards are never removed.
		for (int i = 0; i < newsList.size(); i++) {
			final News news = newsList.get(i);
			// For example, a phoneWidth of 1080 gives 1080 / 2 - 50 = 490 px per card, about two
			// cards per screen.
			int item_width = mWidth / 2 - 50;
			LinearLayout item_layout = (LinearLayout) LinearLayout.inflate(this,
					R.layout.scrollview_item, null);
			item_layout.setLayoutParams(new ViewGroup.LayoutParams(item_width,
					ViewGroup.LayoutParams.MATCH_PARENT));
			item_layout.setGravity(Gravity.CENTER_VERTICAL);
			MyWebView recomment_webview_03 = new MyWebView(this,news);
			recomment_webview_03.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			recomment_webview_03.getSettings().setDefaultTextEncodingName("utf-8");
			recomment_webview_03.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings webSetting = recomment_webview_03.getSettings();
			webSetting.setNeedInitialFocus(false);
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置加载完整显示内容
			webSetting.setUseWideViewPort(true);//设置加载完整显示内容
			webSetting.setLoadWithOverviewMode(true);//设置加载完整显示内容
			webSetting.setSupportZoom(true);
			webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
			item_layout.addView(recomment_webview_03);
			mLinearLayout.addView(item_layout);
			// A 5 px wide gray divider follows every card, so the strip alternates card, divider,
			// card.
			View v = new View(this);
			v.setLayoutParams(new ViewGroup.LayoutParams(5,ViewGroup.LayoutParams.MATCH_PARENT));
			v.setBackgroundColor(getResources().getColor(R.color.lightgray));
			mLinearLayout.addView(v);
			// news is a final local, so each listener keeps its own entry. Its newid is passed
			// under the extra key "newsid".
			item_layout.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	Intent intent = new Intent(HSActivity.this,NewsInfoActivity.class);
					intent.putExtra("newsid", news.getNewid());
					startActivity(intent);
			    }
			});
		}
	}

	private void initView() {
		scrollViewCustom = (ScrollViewCustom) findViewById(R.id.scrollViewCustom);
		scrollViewCustom.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_UP starts the scroll view's stop-detection task. Returning false lets the
				// scroll view still handle the touch itself, so scrolling keeps working.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollViewCustom.startScrollerTask();
				}
				return false;
			}
		});
		scrollViewCustom.setOnScrollStopListner(new ScrollViewCustom.OnScrollStopListner() {

			@Override
			public void onScrollToRightEdge() {
				System.out.println("右边");
				// The page is advanced before the request, so a page that loaded is not fetched
				// again on the next right-edge stop.
				page++;
				getDateList(page, pagesize);
			}
			@Override
			public void onScrollToMiddle() {
				System.out.println("中间");
			}
			@Override
			public void onScrollToLeftEdge() {
				System.out.println("左边");
			}
			@Override
			public void onScrollStoped() {
				System.out.println("停止");
			}
		});
		mLinearLayout = (LinearLayout) findViewById(R.id.scrollview_layout);
	}
	/**
	 * Sends the page, the page size and the fixed typeid 1 and publishflag 2 as a UTF-8 JSON body.
	 * The result comes back only through handler messages: 1 for rows, 5 for an empty page and 0
	 * for any failure.
	 */
	private void getDateList(int mypage,int mypagesize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("typeid",1);
			jsonObject.put("publishflag", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		byte [] byte_d;
		try {
			byte_d = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity_h= new ByteArrayEntity(byte_d);
			YzyHttpClient.post(this, HttpUrlConfig.newsList,entity_h,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String response) {
							// Only status 200 is parsed. Any other status is reported as a
							// failure, which steps the page back.
							if (statusCode == 200) {
								try {
									JSONObject obj = new JSONObject(response);
									JSONArray mylists = obj.getJSONArray("rows");
									JSONObject jb;
									if (mylists.length()>0) {
										// Cleared only once rows are known to exist, so an empty
										// last page leaves the current list untouched.
										newsList.clear();
										for (int i = 0; i < mylists.length(); i++) {
											jb = (JSONObject) mylists.get(i);
											News news = new News();
											news.setNewid(jb.getInt("newid"));;
											news.setTitle(jb.getString("title"));
											// org.json's getString returns the text "null" for a
											// JSON null, so that case is stored as an empty
											// subtitle.
											if ("null".equals(jb.getString("subtitle"))) {
												news.setSubtilte("");
											} else {
												news.setSubtilte(jb.getString("subtitle"));
											}											
											news.setContent(jb.getString("content"));
											news.setSource(jb.getString("source"));
											news.setSourceaddress(jb.getString("sourceaddress"));
											// TODO 现在只是去第一个图片地址
											JSONArray newsPicSet = jb.getJSONArray("newsPicRelaList");												
											// picUrl holds only the first picture's address. An
											// item without pictures gets an empty picUrl and no
											// photo list.
											if (newsPicSet.length()>0) {
												JSONObject newsPicObj = newsPicSet.getJSONObject(0);
												// Any address containing "http" is kept as it is.
												// Others are prefixed, so "a/b.jpg" becomes photoDir
												// + "a/b.jpg".
												if (newsPicObj.getString("address").contains("http")) {
													news.setPicUrl(newsPicObj.getString("address"));
												} else {
													news.setPicUrl(HttpUrlConfig.photoDir + newsPicObj.getString("address"));
												}
												ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
												// 加载图片集合
												for(int j=0;j<newsPicSet.length();j++) {
													NewsPhoto np = new NewsPhoto();
													JSONObject npObj = newsPicSet.getJSONObject(j);
													if (npObj.getString("address").contains("http")) {
														np.setAddress(npObj.getString("address"));
													} else {
														np.setAddress(HttpUrlConfig.photoDir + npObj.getString("address"));
													}
													if (npObj.getString("compressionaddress").contains("http")) {
														np.setCompressionaddress(npObj.getString("compressionaddress"));
													} else {
														np.setCompressionaddress(HttpUrlConfig.photoDir + npObj.getString("compressionaddress"));
													}
													// A missing or mistyped key throws here and aborts
													// the whole page with message 0. Rows parsed before
													// the failure stay in newsList but are not rendered,
													// because the next successful load clears the list
													// first.
													np.setCreatedate(npObj.getLong("createdate"));
													np.setCreatedateStr(npObj.getString("createdateStr"));
													np.setNewid(npObj.getInt("newid"));
													np.setPicdesc(npObj.getString("picdesc"));
													np.setPicid(npObj.getInt("picid"));
													npList.add(np);
												}
												news.setNewsPhotos(npList);
											} else {
												news.setPicUrl("");
											}		
											newsList.add(news);
										}
										handler.sendEmptyMessage(1);// 加载列表成功
									} else {
										// 分页查询到最后一页
										handler.sendEmptyMessage(5);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(0);// 加载列表失败
									e.printStackTrace();
								}
							} else {
								handler.sendEmptyMessage(0);// 加载列表失败
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							handler.sendEmptyMessage(0);// 加载列表失败
						}

						@Override
						public void onFinish() {
							System.out.println("完成调用！");
						}

					});
		} catch (UnsupportedEncodingException e1) {
			// An encoding failure happens before anything is sent and is reported like any other
			// failed load.
			handler.sendEmptyMessage(0);// 加载列表失败
			e1.printStackTrace();
		}
	}
	
	/**
	 * Written by the response callback and read by getData. It holds only the most recently loaded
	 * page.
	 */
	private ArrayList<News> newsList = new ArrayList<News>();
	private Handler handler;
}
