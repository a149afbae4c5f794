/*
 * Hosts two tabs of discovery content under a radio group and downloads the full list of news
 * types to refresh the local type table. onCreate creates a Handler, starts the type request,
 * wires the search and back icons, then adds the tabs and publishes the TabHost in a static field.
 * The request callback fills lists and sends message 1. On that message the Handler passes the
 * list to NewsTypeDB.initAllNewsType and, if that returns true, calls updateAllSub; messages 0 and
 * 5 change nothing.
 */
package com.brivovo.zzyzy;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页面
 */
@SuppressWarnings("deprecation") @SuppressLint("HandlerLeak")
public class DiscoveryActivity extends TabActivity{

	/**
	 * Filled once by the type request and handed to the database on message 1; this screen does
	 * not display it.
	 */
	private ArrayList<NewsType> lists=new ArrayList<NewsType>();
	
	/**
	 * Static so other code can switch tabs through getmTabHost. It holds the TabHost of the last
	 * DiscoveryActivity created and is null before any onCreate reaches getTabHost.
	 */
	public static TabHost mTabHost2;
	private RadioGroup discovery_radio;
	private RadioButton discovery_jp, discovery_rrk;

	private LinearLayout main_icon_tj_ll;
	private LinearLayout main_icon_wd_ll;
	private LinearLayout main_icon_fx_ll;
	private LinearLayout main_icon_dy_ll;
	
	private ImageView discovery_back,discovery_search;

	 Handler handler;
	private RelativeLayout discovery_rl_title;

	public static TabHost getmTabHost() {
		return mTabHost2;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Errors (0) and empty replies (5) are ignored here; nothing on this screen waits
				// for the type list.
				if (msg.what == 0) {
				}else if(msg.what == 1){
					// The database work runs on the thread that created the Handler, which is the
					// UI thread that runs onCreate.
					boolean updateFalg= NewsTypeDB.initAllNewsType(lists);
					if (updateFalg) {
						NewsTypeDB.updateAllSub();
					}
				}
				return true;
			}
		});
		
		discovery_rl_title=(RelativeLayout)findViewById(R.id.discovery_rl_title);
        discovery_rl_title.setBackgroundColor(CacheUtil.skinColorInt);
        
		initData();
		
		initUI();
		
		// getTabHost needs the content view set above, which must hold the tab host layout that a
		// TabActivity expects.
		mTabHost2 = getTabHost();

		TabWidget tabWidget = mTabHost2.getTabWidget();

		tabWidget.setStripEnabled(false);

		// The order of adding sets the indexes: index 0 is DiscoveryRRKActivity under tag TAG2 and
		// index 1 is DiscoveryJPActivity under TAG1. The radio listener below switches by index,
		// not by tag.
		mTabHost2.addTab(mTabHost2.newTabSpec("TAG2").setIndicator("0")
				.setContent(new Intent(DiscoveryActivity.this, DiscoveryRRKActivity.class)));
		mTabHost2.addTab(mTabHost2.newTabSpec("TAG1").setIndicator("1")
				.setContent(new Intent(DiscoveryActivity.this, DiscoveryJPActivity.class)));

		discovery_radio = (RadioGroup) 	findViewById(R.id.discovery_radio);
		discovery_jp = (RadioButton) findViewById(R.id.discovery_jp);
		discovery_rrk = (RadioButton) findViewById(R.id.discovery_rrk);
		// Index 0 is shown first; which radio button starts checked comes only from the layout.
		mTabHost2.setCurrentTab(0);
		discovery_radio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@SuppressLint("ResourceAsColor")
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {

						if (checkedId == discovery_jp.getId()) {
							mTabHost2.setCurrentTab(1);
						}else if (checkedId == discovery_rrk.getId()) {
							mTabHost2.setCurrentTab(0);
						}
					}
				});
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		
		getTypeLists();

	}
	
	/**
	 * 获得资讯的分类
	 */
	private void getTypeLists(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", 1);
			// Page 1 with a page size of 10000 asks for all types in one reply; deleteflag and
			// flag are sent as fixed values.
			jsonObject.put("pagesize", 10000);
			jsonObject.put("deleteflag", 1);
			jsonObject.put("flag", 4);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			byte[] bt = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bt);

			YzyHttpClient.post(this, HttpUrlConfig.newsTypeList, entity,new AsyncHttpResponseHandler() {
				public void onSuccess(int statusCode, String content) {
					try {
						if (statusCode == 200) {
							JSONArray lists1 = new JSONObject(content).getJSONArray("rows");
							if (lists1.length() > 0) {
								for (int i = 0; i < lists1.length(); i++) {
									JSONObject jb = (JSONObject) lists1.get(i);
									if (jb != null) {
										NewsType nt=new NewsType();
										nt.setTypeid(jb.getInt("typeid"));
										String pidStr=jb.getString("pid");
										// pid may come back empty or as the text null, and both
										// become 0. Example: "12" gives 12, "null" gives 0.
										if (!"".equals(pidStr)&&pidStr!=null&&!"null".equals(pidStr)) {
											nt.setPid(Integer.parseInt(pidStr));	
										}else{
											nt.setPid(0);
										}
										nt.setLogoaddress(jb.getString("logoaddress"));
										nt.setBgaddress(jb.getString("bgaddress"));
										nt.setTypeaddress(jb.getString("typeaddress"));
										nt.setTypename(jb.getString("typename"));
										nt.setTypeflag(jb.getInt("typeflag"));
										nt.setTypeurl(jb.getString("url"));
										lists.add(nt);										
									}
								}
								// Message 1 is sent only after every row has been parsed, so the
								// database gets the complete list.
								handler.sendEmptyMessage(1);
								
							}else{
								handler.sendEmptyMessage(5);
							}
						 }
					} catch (JSONException e) {
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				}

				public void onFailure(int statusCode, Throwable error,
						String content) {
					// Failure, like a JSON error or an unsupported encoding, sends message 0,
					// which the Handler ignores.
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onFinish() {
				}
			});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}

	private void initUI() {
		discovery_search = (ImageView) findViewById(R.id.discovery_search);
		discovery_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiscoveryActivity.this , DiscoverSearchActivity.class);
				// typeflag 1 makes the search screen load queryTwoTypeList from the database.
				intent.putExtra("typeflag", 1);
				startActivity(intent);
			}
		});
		
		// 关闭页面
		discovery_back = (ImageView) findViewById(R.id.discovery_back);
		discovery_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving opens the subscription screen and finishes this one, rather than
				// returning to whatever screen came before.
				Intent intent = new Intent(DiscoveryActivity.this,
						SubscriptionActivity.class);
				startActivity(intent);
				DiscoveryActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title bar rereads CacheUtil.skinColorInt on every resume, so a changed skin color
		// shows without recreating the screen.
		discovery_rl_title.setBackgroundColor(CacheUtil.skinColorInt);
		
	}
}
