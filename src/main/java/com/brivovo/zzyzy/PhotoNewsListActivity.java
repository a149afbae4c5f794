/*
 * Shows a pager of news headline screens with seven items per screen, loaded page by page from the
 * news list endpoint. getDateList posts a page request and parses each returned row into a News
 * with its cover URL and picture list. It splits the rows into groups of seven, pads a short group
 * with blank-title items, and appends each non-empty group to lists2, the list the adapter
 * renders. The main-thread handler then refreshes the adapter, reports an error, or, for an empty
 * reply or no network, shows the empty text when nothing is loaded yet. Swiping to the last screen
 * requests the next page.
 */
package com.brivovo.zzyzy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.PhotoNewsListAdapter;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.NetworkUtils;
import com.zhf.android_viewflow.ViewFlow;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoNewsListActivity extends Activity {
	
	private ViewFlow photo_news_list_viewflow;
	private Handler handler;
	private PhotoNewsListAdapter myAdapter;
	private int newsTypeId = 0;
	private TextView photo_news_list_empty_text;
	private ArrayList<News> lists = new ArrayList<News>();
	/**
	 * Each inner list is one pager screen holding exactly 7 News.
	 */
	private ArrayList<ArrayList<News>> lists2 = new ArrayList<ArrayList<News>>();
	private int page = 1;
	/**
	 * 14 rows make two screens of 7 per request; the page-number formula in initUI assumes this.
	 */
	private int pagesize = 14;
	private ArrayList<News> tempList1;
	private ArrayList<News> tempList2;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_news_list);
		// Dismisses the dialog before acting on what, because messages come from the network
		// callbacks as well as from onCreate.
		handler = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				if(pd != null){
					pd.dismiss();
				}
				if(msg.what == 0){
					Toast.makeText(PhotoNewsListActivity.this, "数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
				}else if(msg.what == 1){
					myAdapter.notifyDataSetChanged();
				}else if(msg.what == 5){
					if(lists2.size() == 0){
						photo_news_list_empty_text.setVisibility(View.VISIBLE);
					}
					myAdapter.notifyDataSetChanged();
					Toast.makeText(PhotoNewsListActivity.this, "已是最新数据", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		initUI();
		// When offline, message 5 shows the empty text because lists2 is still empty, and a
		// network toast follows.
		if(NetworkUtils.isNetConnected(this)){
			initData();
		}else{
			handler.sendEmptyMessage(5);
			Toast.makeText(PhotoNewsListActivity.this, "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}

	private void initUI() {
		photo_news_list_empty_text = (TextView)findViewById(R.id.photo_news_list_empty_text);
		photo_news_list_viewflow = (ViewFlow)findViewById(R.id.photo_news_list_viewflow);
		myAdapter = new PhotoNewsListAdapter(PhotoNewsListActivity.this,lists2);
		photo_news_list_viewflow.setAdapter(myAdapter, 0);
		photo_news_list_viewflow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				System.out.println("滑动到位置："+position);
				// The next page number is derived from the screens already loaded, at two screens
				// per page. With 2 screens, (2+1)/2+1 = 2. With 4 screens, (4+1)/2+1 = 3. With 3
				// screens, where the last page filled only one, (3+1)/2+1 = 3.
				if((lists2.size()-1) == position){
					getDateList((lists2.size()+1)/2+1,pagesize);
				}
			}
			});
	}
	
	private void initData(){
		pd = ProgressDialog.show(PhotoNewsListActivity.this, "", "加载中...");
		getDateList(page,pagesize);
	}
	
	/**
	 * Posts page, pagesize, newstype 2 and publishflag 2 as UTF-8 JSON. The reply's "rows" array
	 * decides what is appended to lists2.
	 */
	private void getDateList(int mypage,int mypagesize){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("newstype", 2);
			jsonObject.put("publishflag", 2);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(PhotoNewsListActivity.this,
					HttpUrlConfig.newsList, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statecode, String content) {
							try {
								if (statecode == 200) {
									JSONObject js = new JSONObject(content);
									JSONArray lists = js.getJSONArray("rows");
									if ((lists.length()) > 0) {
										tempList1 = new ArrayList<News>();
										tempList2 = new ArrayList<News>();
										for (int i = 0; i < lists.length(); i++) {
											JSONObject jb = (JSONObject) lists.get(i);
											News news = new News();
											news.setNewid(jb.getInt("newid"));
											news.setTitle(jb.getString("title"));
											news.setSubtilte(jb.getString("subtitle"));
											news.setContent(jb.getString("content"));
											news.setSource(jb.getString("source"));
											news.setSourceaddress(jb.getString("sourceaddress"));
											JSONArray newsPicSet = jb.getJSONArray("newsPicRelaList");
											if (newsPicSet.length() > 0) {
												// 有关联的新闻图片
												JSONObject newsPicObj = newsPicSet.getJSONObject(0);
												// The cover is the compressed form of the first
												// picture. Every address here gets the photo
												// directory prefixed, with no "http" check.
												news.setPicUrl(HttpUrlConfig.photoDir + newsPicObj.getString("compressionaddress"));
												ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
												for (int j = 0; j < newsPicSet.length(); j++) {
													NewsPhoto np = new NewsPhoto();
													JSONObject npObj = newsPicSet.getJSONObject(j);
													np.setAddress(HttpUrlConfig.photoDir + npObj.getString("address"));
													np.setCompressionaddress(HttpUrlConfig.photoDir + npObj.getString("compressionaddress"));
													np.setCreatedate(npObj.getLong("createdate"));
													np.setCreatedateStr(npObj.getString("createdateStr"));
													np.setNewid(npObj.getInt("newid"));
													np.setNewsTitle(news.getTitle());
													np.setPicdesc(npObj.getString("picdesc"));
													np.setPicid(npObj.getInt("picid"));
													npList.add(np);
												}
												news.setNewsPhotos(npList);
											}else{
												news.setPicUrl(null);
											}
											// The first 7 rows go to the first screen and the rest
											// to the second.
											if(tempList1.size() < 7){
												tempList1.add(news);
											}else{
												tempList2.add(news);
											}
										}
										// 每屏 7 条，不足时以空标题条目补齐
										if(tempList1.size() == 7){
											lists2.add(tempList1);
										}else if(tempList1.size() > 0 && tempList1.size() < 7){
											int num1 = 7- tempList1.size();
											for(int x=1;x<=num1;x++){
												News n1 = new News();
												n1.setTitle("");
												tempList1.add(n1);
											}
											lists2.add(tempList1);
										}
										if(tempList2.size() == 7){
											lists2.add(tempList2);
										}else if(tempList2.size() > 0 && tempList2.size() < 7){
											int num = 7- tempList2.size();
											for(int k=1;k<=num;k++){
												News n = new News();
												n.setTitle("");
												tempList2.add(n);
											}
											lists2.add(tempList2);
										}
										handler.sendEmptyMessage(1);
									}else{
										// An empty rows array means there is no more data, and
										// lists2 stays unchanged.
										handler.sendEmptyMessage(5);
									}
								}
							} catch (JSONException e) {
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
							System.out.println("完成调用！");
						}
						});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
}
