/*
 * Shows one topic's news as pages in a ViewFlow. The topic arrives as the "news" extra and
 * supplies the header logo, the title and the type id sent to the server. Each server reply is
 * split into groups of ten padded items, and those groups are appended to lists2, which the
 * adapter also reads. Swiping to the last group requests the next server page. Results reach the
 * screen through a Handler using message codes 0 for an error, 1 for loaded data and 5 for no new
 * rows.
 */
package com.brivovo.zzyzy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.adapter.TopicListAdapter;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;
import com.zhf.android_viewflow.ViewFlow;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListActivity extends Activity{
	
	private TextView topic_title;
	private ImageView topic_List_head;
	private ViewFlow topic_viewflow; 
	private ProgressDialog pd;
	private Handler handler;
	private TopicListAdapter myAdapter;
	
	/**
	 * Each inner list fills one ViewFlow view and holds exactly ten News items, some of them blank
	 * padding; groups are only appended, never removed.
	 */
	private ArrayList<ArrayList<News>> lists2 = new ArrayList<ArrayList<News>>();
	private ArrayList<News> tempList1,tempList2;
	
	/**
	 * page is the last server page that returned rows; only a non-empty reply moves it forward.
	 */
	private int page=1,pagesize=20;
	private String topic_head_url = "";
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options =  MyApplication.options;
	private News news = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		Intent intent = getIntent();
		news = (News) intent.getSerializableExtra("news");
		// Without the extra, topic_head_url stays "", which is the value passed to the image
		// loader.
		if(news!=null){
			topic_head_url = news.getLogoaddress();
		}
		// The handler is created in onCreate on the main thread, so its callback can touch views
		// and the adapter safely whatever thread sends the message.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Any progress dialog is dismissed first, whichever result code arrived.
				if (pd != null) {
					pd.dismiss();
				}
				if (msg.what == 0) {
					//加载出错
					Toast.makeText(TopicListActivity.this, "数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					// 数据加载完毕
					myAdapter.notifyDataSetChanged();
				} else if (msg.what == 5) {
					// 已是最新
					myAdapter.notifyDataSetChanged();
					Toast.makeText(TopicListActivity.this, "已是最新数据", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		// The request is asynchronous, so initUI creates myAdapter before any reply can ask the
		// handler to refresh it.
		initData();
		initUI();
	}
	
	private void initData(){
		getDateList(page, pagesize);
	}
	
	private void initUI(){
		topic_viewflow = (ViewFlow) findViewById(R.id.topic_viewflow);
		myAdapter = new TopicListAdapter(TopicListActivity.this,lists2);
		topic_viewflow.setAdapter(myAdapter);
		topic_viewflow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				// Reaching the last loaded page asks the server for the page after the last one
				// that returned rows, as a server page of up to 20 rows fills one or two views.
				if((lists2.size()-1)==position){
					getDateList(page+1,pagesize);
				}
			}
		});
		
		topic_List_head=(ImageView)findViewById(R.id.topic_List_head);
		ImageLoader.getInstance().displayImage(topic_head_url,topic_List_head , options, animateFirstListener);
        
		topic_title = (TextView)findViewById(R.id.topic_title);
		topic_title.setText("专题:"+news.getTitle());
	}

	/**
	 * Posts a UTF-8 JSON body with page, pagesize, the topic id as typeid and publishflag 2 to the
	 * news list URL, then turns the returned "rows" into grouped News objects.
	 */
	private void getDateList(int mypage,int mypagesize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("typeid", news.getNewid());
			jsonObject.put("publishflag", 2);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {		
			byte[] byteArray = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity=new ByteArrayEntity(byteArray);
			YzyHttpClient.post(TopicListActivity.this, HttpUrlConfig.newsList,entity,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statecode, String arg0) {
					try {
						// A reply with a status other than 200 sends no message, so the screen is
						// left unchanged.
						if (statecode == 200) {
							JSONObject js = new JSONObject(arg0);
							JSONArray lists = js.getJSONArray("rows");
							// An empty rows array sends code 5 and leaves page unchanged, so the
							// next swipe to the end asks for the same page number again.
							if(lists.length()>0){
								page = mypage;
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
									
									if(newsPicSet.length()>0){
										JSONObject newsPicObj =newsPicSet.getJSONObject(0);
										// The cover picture is the first picture's
										// compressionaddress; an address containing "http" is used
										// as it is, otherwise HttpUrlConfig.photoDir is put in
										// front of it.
										news.setPicUrl((newsPicObj.getString("compressionaddress").contains("http")?"":HttpUrlConfig.photoDir)+newsPicObj.getString("compressionaddress"));
										ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
										for (int j = 0; j< newsPicSet.length(); j++) {
											NewsPhoto np = new NewsPhoto();
											JSONObject npObj =newsPicSet.getJSONObject(j);
											np.setAddress((npObj.getString("address").contains("http")?"":HttpUrlConfig.photoDir)+npObj.getString("address"));
											np.setCompressionaddress((npObj.getString("compressionaddress").contains("http")?"":HttpUrlConfig.photoDir)+npObj.getString("compressionaddress"));
											np.setCreatedate(npObj.getLong("createdate"));
											np.setCreatedateStr(npObj.getString("createdateStr"));
											np.setNewid(npObj.getInt("newid"));
											np.setPicdesc(npObj.getString("picdesc"));
											np.setPicid(npObj.getInt("picid"));

											npList.add(np);
										}
										news.setNewsPhotos(npList);
									}else{
										news.setPicUrl(null);
									}
									// 每页最多10条
									if(tempList1.size()<10){
										tempList1.add(news);
									}else{
										tempList2.add(news);
									}
								}
								// Example: 7 rows put 7 items in tempList1, which gets 3
								// blank-title items, and since tempList2 is empty only one group
								// is added. With 14 rows, tempList1 holds 10 and tempList2 holds 4
								// plus 6 padding, so two groups are added.
								if ((tempList1.size() < 10)&&tempList1.size()>0) {
									int num1 = 10- tempList1.size();
									for (int x = 1; x <= num1; x++) {
										News n = new News();
										n.setTitle("");
										tempList1.add(n);
									}
								}
								if(tempList1.size()>0){
									lists2.add(tempList1);
								}
								if ((tempList2.size() < 10)&&tempList2.size()>0) {
									int num = 10- tempList2.size();
									for (int k = 1; k <= num; k++) {
										News n = new News();
										n.setTitle("");
										tempList2.add(n);
									}
								}
								if(tempList2.size()>0){
									lists2.add(tempList2);
								}
								// Groups are appended before this message is sent, so
								// notifyDataSetChanged on the main thread sees the new views.
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(5);
							}
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}

				}
				@Override
				public void onFailure(Throwable arg0) {
					// A network failure gives the same error toast as bad data.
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
