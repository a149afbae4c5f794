/*
 * Shows the news of one type, taken from the launching intent, as swipeable pages of six items in
 * a ViewFlow. When online, initData asks for the topic list, and that request's completion asks
 * for news page 1. Each news response is parsed into pages that are appended to lists2, the list
 * handed to the adapter, and the main-thread Handler then refreshes the view. Offline, pages are
 * read from NewsDB and go through doSqliteNewsList instead. On the first page message, topics are
 * merged in and every item is regrouped; swiping to the last page loads more.
 */
package com.brivovo.zzyzy;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.NewsListListAdapter;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.NetworkUtils;
import com.brivovo.zzyzy.util.TimeUtil;
import com.zhf.android_viewflow.ViewFlow;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity {
	private int newsTypeId = 0;// 新闻类型id
	private Handler handler;
	private NewsListListAdapter myAdapter;
	private ArrayList<News> lists = new ArrayList<News>();
	/**
	 * Pages shown by the ViewFlow, each normally holding six items; a short page is filled with
	 * blank items whose title is empty.
	 */
	private ArrayList<ArrayList<News>> lists2 = new ArrayList<ArrayList<News>>();
	private ProgressDialog pd;
	private ViewFlow news_list_viewflow;
	/**
	 * Last server page received; it changes only when a response has rows, so after a failed or
	 * empty request the next swipe asks for the same page again.
	 */
	private int page = 1;// 第一页
	/**
	 * Twelve rows per request fill two pages of six.
	 */
	private int pagesize = 12;
	private TextView news_list_empty_text;
	private ArrayList<News> tempList1;
	private ArrayList<News> tempList2;
	private String logoaddress;
	private News news = null;
	/**
	 * Topics parsed by getTopicList wait here until the first message 1 merges them; the flag
	 * below is cleared after that merge.
	 */
	private ArrayList<News> topicList = new ArrayList<News>();
	private boolean topicFalg = true;

	/**
	 * Stores the display's pixel width, height and density in CacheUtil's static fields; initData
	 * calls it only while the cached width or height is still zero.
	 */
	private void getScreenInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		CacheUtil.phoneWidth = dm.widthPixels;
		CacheUtil.phoneheight = dm.heightPixels;
		CacheUtil.phonedensity = dm.density;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsTypeId = getIntent().getIntExtra("newsTypeId", 0);
		logoaddress = getIntent().getStringExtra("logoaddress");
		setContentView(R.layout.activity_news_list);
		// The Handler is created on the main thread, so its callback runs there. Messages sent
		// during initData are queued and handled after onCreate returns, by which time initUI has
		// created myAdapter. Message 0 means error, 1 means new pages and 5 means no rows.
		handler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
					
						// Every message ends a load, so the dialog is dismissed first; the topic
						// and news requests share it, so the first message to arrive closes it.
						if (pd != null) {
							pd.dismiss();
						}
						if (msg.what == 0) {
							Toast.makeText(NewsListActivity.this, "数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
						} else if (msg.what== 1) {
							// Topics are merged into the pages only on the first message 1. The
							// first news page is asked for once getTopicList has answered.
							if(topicFalg==true){
									for(int m=0;m<topicList.size();m++){
										news = topicList.get(m);
										// istop 2 puts the topic at the head of the first page.
										// When the head is this same topic, it overwrites that
										// entry instead of adding a second copy.
										if(news.getIstop()==2){
											// Message 1 is sent only after at least one page was
											// added, and pages are padded to six, so
											// lists2.get(0).get(0) exists here.
											if(lists2.get(0).get(0).getTypeflag()==3&&lists2.get(0).get(0).getNewid()==news.getNewid()){
												lists2.get(0).set(0, news);
											}else{
												lists2.get(0).add(0, news);
											}
										}else if(news.getIstop()==1){
											// istop 1 places the topic just before the item whose
											// newid equals the topic's position, e.g. position 57
											// puts it ahead of news 57. The break ends that page's
											// scan after the insert, because the insert moves the
											// matched item to j+1; the other pages are still
											// scanned.
											for(int i=0;i<lists2.size();i++){
											
												for(int j=0;j<lists2.get(i).size();j++){
													News n=lists2.get(i).get(j);
													if(news!=null){
														if(n.getNewid()==news.getPosition()){
															lists2.get(i).add(j, news);
															break;
													    }
												      }
											    }
										    }
									     }
								     }
									// The topics lengthen their pages, so every item is laid out
									// again in pages of six, as getDateList lays out its rows.
									ArrayList<News> all = new ArrayList<News>();
									for (ArrayList<News> p : lists2) {
										for (News n : p) {
											// Dropping the blank fillers (empty title) lets the
											// real items close up before regrouping.
											if (!"".equals(n.getTitle())) all.add(n);
										}
									}
									// E.g. a full first page plus one istop 2 topic gives seven
									// items, padded to twelve: two pages, the second holding one
									// item and five blanks. These fillers get an empty picUrl, so
									// addToPage keeps them at the back.
									while (all.size() % 6 != 0) {
										News n = new News();
										n.setTitle("");
										n.setSource("");
										n.setTime("");
										n.setPicUrl("");
										all.add(n);
									}
									// Cleared in place rather than replaced, so the list object
									// the adapter was handed is the one refilled.
									lists2.clear();
									for (int i = 0; i < all.size(); i++) {
										if (i % 6 == 0) lists2.add(new ArrayList<News>());
										addToPage(lists2.get(lists2.size() - 1), all.get(i));
									}
									topicFalg=false;
							     }
							// Later message 1s skip the merge; their pages were already appended
							// by the sender.
							myAdapter.notifyDataSetChanged();
						}else if (msg.what== 5) {
							// Sent when a request or query gives no rows; the empty text appears
							// only if no page was ever loaded.
							if (lists2.size() == 0) {
								news_list_empty_text.setVisibility(View.VISIBLE);
							}
							myAdapter.notifyDataSetChanged();
							Toast.makeText(NewsListActivity.this, "已是最新数据",Toast.LENGTH_SHORT).show();
						} 
						return true;
					}
				});
		initData();
		initUI();
	}

	private void initData() {
		if (CacheUtil.phoneWidth == 0 || CacheUtil.phoneheight == 0) {
			getScreenInfo();
		}
		if (NetworkUtils.isNetConnected(NewsListActivity.this)) {
			// Topics are requested first; the first news page follows when they have answered, and
			// both requests share the same dialog.
			pd = ProgressDialog.show(NewsListActivity.this, "", "加载中，请稍后……");
			getTopicList(); 
		} else {
			lists.clear();
			// Offline, the first pagesize rows stored for this type are read from offset 0.
			lists = NewsDB.queryNewsList(0, pagesize, newsTypeId);
			if (lists.size() > 0) {
				doSqliteNewsList(lists);
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}

	/**
	 * Splits stored items into two pages: the first six go to tempList1 and the rest to tempList2.
	 * Unlike addToPage, every item with a picture (picUrl neither empty nor the text null) is
	 * inserted at the front, so several pictured items end up ahead of the others in reverse
	 * order. The first message 1 regroups the initial pages through addToPage.
	 */
	private void doSqliteNewsList(ArrayList<News> mylists) {
		tempList1 = new ArrayList<News>();
		tempList2 = new ArrayList<News>();
		for (int i = 0; i < mylists.size(); i++) {
			News news = mylists.get(i);
			if (tempList1.size() < 6) {
				if ("".equals(news.getPicUrl())||"null".equals(news.getPicUrl())) {
					tempList1.add(news);
				} else {
					tempList1.add(0, news);
				}
			} else {
				if ("".equals(news.getPicUrl())||"null".equals(news.getPicUrl())) {
					tempList2.add(news);
				} else {
					tempList2.add(0, news);
				}
			}
		}

		// 判断数量是否小于6，若小于6，补全数量
		if (tempList1.size() > 0 && tempList1.size() < 6) {
			// E.g. four items give num1 = 2 blanks, bringing the page to six.
			int num1 = 6 - tempList1.size();
			for (int x1 = 1; x1 <= num1; x1++) {
				News n1 = new News();
				n1.setTitle("");
				n1.setTitle("");
				n1.setSource("");
				n1.setTime("");
				tempList1.add(n1);
			}
		}

		if (tempList2.size() > 0 && tempList2.size() < 6) {
			int num = 6 - tempList2.size();
			for (int x = 1; x <= num; x++) {
				News n = new News();
				n.setTitle("");
				n.setSource("");
				n.setTime("");
				tempList2.add(n);
			}
		}
		// An empty half is not added, so six items or fewer produce a single page.
		if (tempList1.size() > 0)
			lists2.add(tempList1);
		if (tempList2.size() > 0)
			lists2.add(tempList2);
		
		// Queued for the handler, which merges topics on its first run and refreshes the adapter.
		handler.sendEmptyMessage(1);
	}

	private void initUI() {
		news_list_empty_text = (TextView) findViewById(R.id.news_list_empty_text);
		news_list_viewflow = (ViewFlow) findViewById(R.id.news_list_viewflow);
		// The adapter is handed lists2 itself; each change to lists2 is followed by
		// notifyDataSetChanged in the handler.
		myAdapter = new NewsListListAdapter(NewsListActivity.this, lists2,
				logoaddress, newsTypeId);
		news_list_viewflow.setAdapter(myAdapter, 0);
		news_list_viewflow
				.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
					@Override
					public void onSwitched(View view, int position) {
						System.out.println("滑动到位置：" + position);
						// Loading starts only on reaching the last page; e.g. with three pages,
						// switching to position 2 asks for more.
						if ((lists2.size() - 1) == position) {
							if (NetworkUtils
									.isNetConnected(NewsListActivity.this)) {
								getDateList(page + 1, pagesize);
							} else {
								lists.clear();
								// Offline, the offset counts six items per page already shown;
								// e.g. with two pages, the query starts at row 12.
								lists = NewsDB.queryNewsList((lists2.size() * 6), pagesize, newsTypeId);
								if (lists.size() > 0) {
									doSqliteNewsList(lists);
								} else {
									handler.sendEmptyMessage(5);
								}
							}
						}
					}

				});
	}

	/**
	 * Posts a JSON body with page, pagesize, type id and publishflag 2 to the news list URL,
	 * parses the rows into News items and appends them to lists2 as pages of six. Rows lead to
	 * message 1, no rows to message 5, and a failure or malformed JSON to message 0; a status
	 * other than 200 sends no message.
	 */
	private void getDateList(int mypage, int mypagesize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("typeid",newsTypeId );
			jsonObject.put("publishflag", 2);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(NewsListActivity.this,
					HttpUrlConfig.newsList, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
						}

						@Override
						public void onFailure(Throwable error) {
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onSuccess(int statecode, String content) {
							try {
								if (statecode == 200) {
									JSONObject js = new JSONObject(content);
									JSONArray lists = js.getJSONArray("rows");
									System.out.println("新闻列表返回数量"
											+ lists.length());
									if (lists.length() > 0) {
										page = mypage;
										tempList1 = new ArrayList<News>();
										tempList2 = new ArrayList<News>();

										for (int i = 0; i < lists.length(); i++) {
											JSONObject jb = (JSONObject) lists
													.get(i);
											News news = new News();
											news.setNewid(jb.getInt("newid"));
											news.setNewstypeId(newsTypeId);
											news.setNewstype(jb
													.getInt("newstype"));
											if(jb.has("activityalert"))
												news.setActivityalert(jb.getString("activityalert"));
											news.setTitle(jb.getString("title"));
											news.setSubtilte(jb
													.getString("subtitle"));
											news.setContent(jb
													.getString("content"));

											// The server sends the text null for a missing source;
											// it is shown as empty.
											if ("null".equals(jb
													.getString("source"))) {
												news.setSource("");
											} else {
												news.setSource(jb
														.getString("source"));
											}
											news.setSourceaddress(jb
													.getString("sourceaddress"));
											news.setPublishdate(jb
													.getLong("publishdate"));
											// A null result from TimeUtil becomes an empty time
											// string.
											String timeStr = TimeUtil
													.converTime(news
															.getPublishdate());
											if (timeStr != null) {
												news.setTime(timeStr);
											} else {
												news.setTime("");
											}
											// 判断是否有图片并封装
											JSONArray newsPicSet = jb
													.getJSONArray("newsPicRelaList");
											if (newsPicSet.length() > 0) {
												JSONObject newsPicObj = newsPicSet
														.getJSONObject(0);

												// An address containing http is used as is; any
												// other address is prefixed with
												// HttpUrlConfig.photoDir. Only the first picture
												// sets the item's picUrl, while every picture goes
												// into the NewsPhoto list.
												if (newsPicObj.getString(
														"address").contains(
														"http"))
													news.setPicUrl(newsPicObj
															.getString("address"));
												else
													news.setPicUrl(HttpUrlConfig.photoDir+ newsPicObj.getString("address"));

												
												ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
												for (int j = 0; j < newsPicSet
														.length(); j++) {
													NewsPhoto np = new NewsPhoto();
													JSONObject npObj = newsPicSet
															.getJSONObject(j);

													if (npObj.getString(
															"address")
															.contains("http"))
														np.setAddress(npObj
																.getString("address"));
													else
														np.setAddress(HttpUrlConfig.photoDir
																+ npObj.getString("address"));

													if (npObj
															.getString(
																	"compressionaddress")
															.contains("http"))
														np.setCompressionaddress(npObj
																.getString("compressionaddress"));
													else
														np.setCompressionaddress(HttpUrlConfig.photoDir
																+ npObj.getString("compressionaddress"));

													np.setCreatedate(npObj
															.getLong("createdate"));
													np.setCreatedateStr(npObj
															.getString("createdateStr"));
													np.setNewid(npObj
															.getInt("newid"));

													// A picdesc equal to the text null becomes empty.
													if (!"null"
															.equals(npObj
																	.getString("picdesc")))
														np.setPicdesc(npObj
																.getString("picdesc"));
													else
														np.setPicdesc("");

													np.setPicid(npObj
															.getInt("picid"));
													npList.add(np);
												}
												news.setNewsPhotos(npList);
											} else {
												// An empty picUrl marks an item without a picture,
												// which addToPage relies on.
												news.setPicUrl("");
											}

											// The first six parsed rows form one page and every
											// later row the second, so a 12-row response yields
											// two pages.
											addToPage(tempList1.size() < 6 ? tempList1 : tempList2, news);
										}

										// 判断数量是否小于6，若小于6，补全数量
										if (tempList1.size() == 6)
											lists2.add(tempList1);
										else if (tempList1.size() > 0
												&& tempList1.size() < 6) {
											int num1 = 6 - tempList1.size();
											for (int x1 = 1; x1 <= num1; x1++) {
												News n1 = new News();
												n1.setTitle("");
												n1.setTitle("");
												n1.setSource("");
												n1.setTime("");
												tempList1.add(n1);
											}
											lists2.add(tempList1);
										}
										if (tempList2.size() == 6)
											lists2.add(tempList2);
										else if (tempList2.size() > 0
												&& tempList2.size() < 6) {
											int num = 6 - tempList2.size();
											for (int x = 1; x <= num; x++) {
												News n = new News();
												n.setTitle("");
												n.setSource("");
												n.setTime("");
												tempList2.add(n);
											}
											lists2.add(tempList2);
										}

										// Sent only when rows arrived, so tempList1 was added to
										// lists2.
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(5);
									}
								}
							} catch (JSONException e2) {
								handler.sendEmptyMessage(0);
								e2.printStackTrace();
							}
						}
					});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
	
	/**
	 * Adds an item to a page of six. Only the first item with a picture in each page moves to the
	 * front; the rest keep their order.
	 */
	private static void addToPage(ArrayList<News> page, News news) {
		// E.g. adding A (no picture), then B and C (both with pictures) gives B, A, C: B moves to
		// the front because the head A has none, and C is appended because the head now has a
		// picture.
		if (!"".equals(news.getPicUrl()) && (page.isEmpty() || "".equals(page.get(0).getPicUrl()))) {
			page.add(0, news);
		} else {
			page.add(news);
		}
	}

	/**
	 * Requests up to 20 topics under this news type (flag 3, pid = type id). Each row becomes a
	 * News with typeflag 3, newid set to the topic's type id, picUrl taken from its background
	 * image, and istop and position kept for the merge in the handler. Rows are only collected in
	 * topicList and reach the pages on the next message 1.
	 */
	private void getTopicList(){	
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", 1);
			jsonObject.put("pagesize", 20);
			jsonObject.put("flag", 3);//flag=3(专题) 
			jsonObject.put("pid", newsTypeId);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(NewsListActivity.this,
					HttpUrlConfig.newsTypeList, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
							// onFinish runs after success and after failure, so news page 1 is
							// requested whatever the topic request returned.
							getDateList(1, pagesize);
						}

						@Override
						public void onFailure(Throwable error) {
							// Message 0 also dismisses the shared dialog, while page 1 may still
							// be loading.
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onSuccess(int statecode, String content) {
							try {
								if (statecode == 200) {
									JSONObject js = new JSONObject(content);
									JSONArray lists = js.getJSONArray("rows");
									for(int i=0;i<lists.length();i++){
										JSONObject obj = lists.getJSONObject(i);
										News news = new News();
										news.setTypeflag(3);
										news.setNewid(obj.getInt("typeid"));
										news.setTitle(obj.getString("typename"));
										String newsStr = obj.getString("news");
										// When a topic's nested news is the text null, its source
										// and time are left unset.
										if(!"null".equals(newsStr)){
											JSONObject newsObj = obj.getJSONObject("news");
											if(newsObj!=null){
												if("null".equals(newsObj.getString("source"))){
													news.setSource("");
												}else{
													news.setSource(newsObj.getString("source"));
												}
												news.setPublishdate(newsObj.getLong("publishdate"));
												news.setTime(TimeUtil.converTime(news.getPublishdate()));
											}
										}
										// Topic logo and background addresses are relative to
										// HttpUrlConfig.BASE_URL.
										news.setLogoaddress(HttpUrlConfig.BASE_URL+obj.getString("logoaddress"));
										news.setPicUrl(HttpUrlConfig.BASE_URL+obj.getString("bgaddress"));
										news.setIstop(obj.getInt("istop"));
										news.setPosition(obj.getInt("position"));
										topicList.add(news);
										
									}
								}
							} catch (JSONException e2) {
								handler.sendEmptyMessage(0);
								e2.printStackTrace();
							}
						}
					});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}

}
