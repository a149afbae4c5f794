/*
 * Shows a swipeable gallery of news pictures, taken either from a list passed in the intent or
 * from a single news item fetched by id. With newsid 0 it pages through the passed list locally,
 * 10 pictures at a time, and adds the next slice when the user swipes to the last loaded picture.
 * Otherwise it posts the id to the server, parses the item's pictures and hands the result to the
 * handler. On the main thread the handler dismisses the progress dialog and then either shows an
 * error toast or appends the fetched photos to lists, the same list the adapter renders. Each
 * opening also posts a view record to the server, and the reply is ignored.
 */
package com.brivovo.zzyzy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.PhotoNewsInfoListAdapter;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.TimeUtil;
import com.zhf.android_viewflow.ViewFlow;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoNewsInfoActivity extends Activity {
	
	private ViewFlow photo_info_list_viewflow;
	private PhotoNewsInfoListAdapter myAdapter;
	/**
	 * Pictures the adapter shows. The adapter holds this same list, so it is only cleared or
	 * appended to in place, each time followed by notifyDataSetChanged.
	 */
	private ArrayList<NewsPhoto> lists = new ArrayList<NewsPhoto>();
	/**
	 * Full picture list from the "photoList" extra; null when the screen is opened by news id.
	 */
	private ArrayList<NewsPhoto> tempLists = null;
	private String newsTitle = "";
	private int page = 1;
	/**
	 * Slice size for local paging: the first 10 pictures are shown, then 10 more per swipe to the
	 * end.
	 */
	private int pagesize = 10;
	private Handler handler;
	private ProgressDialog pd;
	/**
	 * 0 means show the passed list; any other value means load that news item from the server.
	 */
	private int newsid = 0;
	private News news = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tempLists =(ArrayList<NewsPhoto>) this.getIntent().getSerializableExtra("photoList");
		newsTitle = this.getIntent().getStringExtra("newsTitle");
		newsid = this.getIntent().getIntExtra("newsid", 0);
		// Handles both network outcomes. what 0 shows a load-error toast and what 1 appends the
		// fetched photos. Any other value, such as the 10 from addNewsLogsInfo, only dismisses the
		// dialog. Message 1 uses myAdapter, which initUI creates later in onCreate.
		handler = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				if(pd != null){
					pd.dismiss();
				}
				if(msg.what == 0){
					Toast.makeText(PhotoNewsInfoActivity.this, "数据加载异常！", Toast.LENGTH_SHORT).show();
				}else if(msg.what == 1){
					lists.addAll(news.getNewsPhotos());
					myAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
		
		if(newsid == 0){
			if(tempLists != null){
				lists.clear();
				// Example: 25 passed pictures give subList(0, 10); 6 pictures are all added.
				if(pagesize > tempLists.size()){
					lists.addAll(tempLists);
				}else{
					lists.addAll(tempLists.subList(0, pagesize));
				}
			}else{
				Toast.makeText(PhotoNewsInfoActivity.this, "图集无信息!", Toast.LENGTH_SHORT).show();
			}
		}else{
			// This only starts the request; its result reaches lists through message 1.
			getDataByNewsid(newsid);
		}
		
		setContentView(R.layout.activity_photo_news_info);
		initUI();
		addNewsLogsInfo();
	}
	
	/**
	 * Posts {"newid": id} as UTF-8 JSON and builds a News from the "news" object of the reply. A
	 * JSON error or a non-200 status becomes message 0, and success becomes message 1.
	 */
	private void getDataByNewsid(int newsid) {
		pd = ProgressDialog.show(PhotoNewsInfoActivity.this, "", "数据加载中...");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("newid", newsid);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(PhotoNewsInfoActivity.this,
					HttpUrlConfig.queryNewsInfoById, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							if (statusCode == 200) {
								try {
									JSONObject jsonObj = new JSONObject(content);
									JSONObject newsObj = jsonObj.getJSONObject("news");
									news = new News();
									news.setContent(newsObj.getString("content"));
									news.setNewid(newsObj.getInt("newid"));
									news.setTitle(newsObj.getString("title"));
									news.setSubtilte(newsObj.getString("subtitle"));
									news.setSource(newsObj.getString("source"));
									news.setSourceaddress(newsObj.getString("sourceaddress"));
									news.setPublishdate(newsObj.getLong("publishdate"));
									news.setTime(TimeUtil.converTime(news.getPublishdate()));
									news.setNewstypeId(newsObj.getInt("typeid"));
									JSONArray newsPicSet = newsObj.getJSONArray("newsPicRelaList");
									if (newsPicSet.length() > 0) {
										// 有关联的新闻图片
										ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
										for (int j = 0; j < newsPicSet.length(); j++) {
											NewsPhoto np = new NewsPhoto();
											JSONObject npObj = newsPicSet.getJSONObject(j);
											// Addresses that already contain "http" are used as
											// they are; other addresses get the photo directory
											// prefixed.
											if((npObj.getString("address")).contains("http")){
												np.setAddress(npObj.getString("address"));
											}else{
												np.setAddress(HttpUrlConfig.photoDir + npObj.getString("address"));
											}
											if((npObj.getString("compressionaddress")).contains("http")){
												np.setCompressionaddress(npObj.getString("compressionaddress"));
											}else{
												np.setCompressionaddress(HttpUrlConfig.photoDir + npObj.getString("compressionaddress"));
											}
											np.setCreatedate(npObj.getLong("createdate"));
											np.setCreatedateStr(npObj.getString("createdateStr"));
											np.setNewid(npObj.getInt("newid"));
											np.setNewsTitle(news.getTitle());
											// A picdesc whose text is "null" is stored as an empty
											// description.
											if(!"null".equals(npObj.getString("picdesc"))){
												np.setPicdesc(npObj.getString("picdesc"));
											}else{
												np.setPicdesc("");
											}
											np.setPicid(npObj.getInt("picid"));
											npList.add(np);
										}
										//缓存图集列表
										news.setNewsPhotos(npList);
									}else{
										news.setPicUrl("");
									}
									handler.sendEmptyMessage(1);
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								}
							}else{
								handler.sendEmptyMessage(0);
							}
						}
						@Override
						public void onFailure(Throwable error) {
							handler.sendEmptyMessage(0);
						}
						@Override
						public void onFinish() {
							System.out.println("完成调用！");
						}
						});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
	
	/**
	 * Appends tempLists from index mypage up to min(mypagesize, size). Example with 25 pictures:
	 * getDataList(20, 30) clips the end to 25 and adds the last 5.
	 */
	private void getDataList(int mypage,int mypagesize){
		int i = mypagesize > tempLists.size() ? tempLists.size() : mypagesize;
		lists.addAll(tempLists.subList(mypage, i));
		myAdapter.notifyDataSetChanged();
	}

	private void initUI() {
		photo_info_list_viewflow = (ViewFlow)findViewById(R.id.photo_info_list_viewflow);
		myAdapter = new PhotoNewsInfoListAdapter(PhotoNewsInfoActivity.this,lists,newsTitle);
		photo_info_list_viewflow.setAdapter(myAdapter);
		photo_info_list_viewflow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				System.out.println("滑动到位置："+position);
				if(newsid == 0){
					// The next slice loads only in local mode and only when the last loaded
					// picture is reached. With 25 pictures, reaching position 9 adds 10–19 and
					// position 19 adds 20–24. At position 24 the sizes match, so nothing more
					// loads. Lists of 10 or fewer pictures never page further.
					if(lists.size() - 1 == position){
						if(tempLists.size() > 10){
							if(tempLists.size() > lists.size()){
								getDataList(lists.size(),lists.size()+pagesize);
							}
						}
					}
				}
			}
			});
	}
	
	/**
	 * Posts a view record with the news id (from the intent, or else from the first passed
	 * picture), the user id when it is above 0, typeid 3, and CacheUtil.imei as uniqueStr. The
	 * reply is parsed and then discarded.
	 */
	private void addNewsLogsInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			if(newsid > 0){
				jsonObject.put("newsid", newsid);
			}else{
				if(tempLists != null && tempLists.size() > 0){
					jsonObject.put("newsid", tempLists.get(0).getNewid());
				}
			}
			if(CacheUtil.userid > 0){
				jsonObject.put("userid", CacheUtil.userid);
			}
			jsonObject.put("typeid", 3); 
			jsonObject.put("uniqueStr", CacheUtil.imei);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(PhotoNewsInfoActivity.this,
					HttpUrlConfig.addNewsLogsInfo, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							if (statusCode == 200) {
								try {
									new JSONObject(content);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onFailure(Throwable error) {
						}
						@Override
						public void onFinish() {
						}
						});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(10);
			e1.printStackTrace();
		}
	}

}
