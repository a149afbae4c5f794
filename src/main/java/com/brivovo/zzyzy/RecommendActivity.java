/*
 * Shows the user's saved news items in a list whose title bar takes the cached skin color; tapping
 * a row opens NewsInfoActivity with that News. onCreate builds a main-thread Handler first, then
 * fills the shared lists from the NewsDB collection, then binds the adapter to the same list.
 * getDateList can also post a page request and append parsed News to lists. Each result, load or
 * error, reaches the UI only through a handler message code.
 */
package com.brivovo.zzyzy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.RecommendListAdapter;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {

	private ProgressDialog pd;
	/**
	 * Receives the result codes: 0 means an error toast, 1 means a refresh, and 5 means a refresh
	 * plus an "already latest" toast.
	 */
	private Handler handler;

	AbPullListView recommend_listview;
	RecommendListAdapter myAdapter;

	String[] imageUrls;
	/**
	 * Next page to request. After a non-empty page it moves up by one; after a type 1 load it is
	 * reset to 2.
	 */
	int page = 1;
	int pagesize = 10;
	/**
	 * A value of 1 makes a successful response replace lists, and 2 makes it append.
	 */
	int type = 2;
	private RelativeLayout recommend_rl_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_recommend);
		// Created before initData because initData posts message 1. The message runs only after
		// onCreate returns, so initUI has already set myAdapter and recommend_listview by then.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (pd != null) {
					pd.dismiss();
				}
				if (msg.what == 0) {
					Toast.makeText(RecommendActivity.this, "数据加载异常，请重新加载！",
							Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					myAdapter.notifyDataSetChanged();
					
				} else if (msg.what == 5) {
					myAdapter.notifyDataSetChanged();
					Toast.makeText(RecommendActivity.this, "已是最新数据",
							Toast.LENGTH_SHORT).show();
				}

				// Both pull states are ended for every code, so a spinner started by either
				// gesture stops on success and on error.
				recommend_listview.stopRefresh();
				recommend_listview.stopLoadMore();
				return true;
			}
		});
		
		initData();
		initUI();
	}

	private void initUI() {

		recommend_rl_title = (RelativeLayout) findViewById(R.id.recommend_rl_title);
		recommend_rl_title.setBackgroundColor(CacheUtil.skinColorInt);
		
		recommend_listview = (AbPullListView) findViewById(R.id.recommend_listview);
		myAdapter = new RecommendListAdapter(this, lists);
		recommend_listview.setAdapter(myAdapter);

		// Pull refresh and pull load-more are both off, so the list shows only the local
		// collection.
		recommend_listview.setPullRefreshEnable(false);
		recommend_listview.setPullLoadEnable(false);

		recommend_listview.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		recommend_listview.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		TextView list_empty_text = (TextView) this
				.findViewById(R.id.colleci_list_empty_text);
		recommend_listview.setEmptyView(list_empty_text);
		recommend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(RecommendActivity.this,NewsInfoActivity.class);
				// The position is reduced by one to skip the header row that the list counts
				// before the items. For example, the first News arrives as position 1.
				intent.putExtra("News", lists.get(position - 1));
				startActivity(intent);
			}
		});
	}

	private void initData() {
		lists.clear();
		// The range 0 to 10000 is meant to fetch the whole collection in one query. The adapter
		// sees the change when message 1 is handled.
		lists.addAll(NewsDB.queryCollectionNewsList(0,10000));
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * The adapter and the click listener hold this same list instance. It is cleared and refilled,
	 * never replaced, so they stay in step.
	 */
	private ArrayList<News> lists = new ArrayList<News>();

	/**
	 * Sends page, pagesize and userid as a UTF-8 JSON body. The callbacks change page and lists
	 * and then signal the handler.
	 */
	private void getDateList(int mypage, int mypagesize) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("userid", CacheUtil.userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = null;

		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			entity = new ByteArrayEntity(bytes);
			// A non-200 status sends no handler message.
			YzyHttpClient.post(this, HttpUrlConfig.userNewsRelaList, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								if (statusCode == 200) {
									if (type == 1) {
										lists.clear();
										page = 2;
									}
									JSONObject jsonObject = new JSONObject(
											content);
									// This local name hides the field, so parsed News are added
									// through RecommendActivity.this.lists.
									JSONArray lists = jsonObject
											.getJSONArray("rows");
									// An empty rows array leaves page unchanged and sends 5
									// instead of 1.
									if (lists.length() > 0) {
										if (type == 2) {
											page = page + 1;
										}
										for (int i = 0; i < lists.length(); i++) {
											JSONObject jb = (JSONObject) lists
													.get(i);
											News news = new News();
											news.setNewid(jb.getInt("newid"));
											news.setTitle(jb.getString("title"));
											news.setSubtilte(jb
													.getString("subtitle"));
											news.setContent(jb
													.getString("content"));
											news.setSource(jb
													.getString("source"));
											news.setSourceaddress(jb
													.getString("sourceaddress"));
											JSONArray newsPicSet = jb
													.getJSONArray("newsPicRelaList");
											news.setPublishdate(jb
													.getLong("publishdate"));
											String timeStr = TimeUtil
													.converTime(news
															.getPublishdate());
											news.setTime(timeStr);
											if (newsPicSet.length() > 0) {
												JSONObject newsPicObj = newsPicSet
														.getJSONObject(0);
												// getString returns "null" for a JSON null. In that
												// case the full address is used, kept as is when it
												// contains "http" and otherwise prefixed with
												// photoDir. Example: "a.jpg" becomes photoDir
												// followed by "a.jpg".
												if ("null"
														.equals(newsPicObj
																.getString("compressionaddress"))) {
													if (newsPicObj.getString(
															"address")
															.contains("http")) {
														news.setPicUrl(newsPicObj
																.getString("address"));
													} else {
														news.setPicUrl(HttpUrlConfig.photoDir
																+ newsPicObj
																		.getString("address"));
													}

												} else {
													news.setPicUrl(HttpUrlConfig.photoDir
															+ newsPicObj
																	.getString("compressionaddress"));
												}
												// Every photo, including the first, gets photoDir
												// prefixed to both paths, whatever their content.
												ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
												for (int j = 0; j < newsPicSet
														.length(); j++) {
													NewsPhoto np = new NewsPhoto();
													JSONObject npObj = newsPicSet
															.getJSONObject(j);
													np.setAddress(HttpUrlConfig.photoDir
															+ npObj.getString("address"));
													np.setCompressionaddress(HttpUrlConfig.photoDir
															+ npObj.getString("compressionaddress"));
													np.setCreatedate(npObj
															.getLong("createdate"));
													np.setCreatedateStr(npObj
															.getString("createdateStr"));
													np.setNewid(npObj
															.getInt("newid"));
													np.setPicdesc(npObj
															.getString("picdesc"));
													np.setPicid(npObj
															.getInt("picid"));
													npList.add(np);
												}
												news.setNewsPhotos(npList);
											} else {
												// An empty picUrl marks a news item that has no
												// picture.
												news.setPicUrl("");
											}

											RecommendActivity.this.lists
													.add(news);
										}
										handler.sendEmptyMessage(1);
									}else{
										handler.sendEmptyMessage(5);
									}
								}

							} catch (JSONException e) {
								// Any missing or mistyped field drops the rest of the page. News
								// already added stay in lists, but the adapter is not notified.
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error) {
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {

						}
					});
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch only reports an error.
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}

	}

}
