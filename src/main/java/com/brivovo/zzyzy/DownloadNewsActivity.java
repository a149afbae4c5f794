/*
 * Lets the user save the day's news of each listed channel for offline reading, either one channel
 * per tap or every channel at once. Each download is a task on the shared AbTaskQueue. The task
 * posts a summary query for its channel. Each summary id then gets a second request for the full
 * item, whose image src attributes are pointed at local files before NewsDB stores it. A row's
 * downloadstate in lists controls taps: 0 accepts a tap, 1 ignores it, and the summary request's
 * onFinish puts it back to 0. The button flips downAllFlag between queueing every channel and
 * quitting the queue.
 */
package com.brivovo.zzyzy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.DownNewsListListAdapter;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.NetworkUtils;
import com.brivovo.zzyzy.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 频道新闻离线下载
 * 
 */
public class DownloadNewsActivity extends BaseActivity {

	private RelativeLayout download_news_list_rl;

	private ImageView download_news_list_back;

	private TextView download_news_list_bnt;

	// 频道数据
	private ArrayList<NewsType> lists = new ArrayList<NewsType>();;
	/**
	 * Built on the same lists object that the click handlers and onFinish change, so each state
	 * change only needs notifyDataSetChanged to redraw.
	 */
	private DownNewsListListAdapter myApater;
	private AbPullListView download_news_list_listview;

	// 加载多任务线程组
	AbTaskQueue mAbTaskQueue;
	// 一键下载标识
	private int downAllFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_news);
		// initData must come first, because initUI builds the adapter on lists; reassigning lists
		// after that would leave the adapter holding the old list.
		initData();
		initUI();
	}

	private void initData() {
		mAbTaskQueue = AbTaskQueue.getInstance();
		// Replaces the empty list from the field initializer with the channels offered for
		// download.
		lists = NewsTypeDB.querySubNewsTypeDownloadList();
	}

	private void initUI() {
		download_news_list_rl = (RelativeLayout) findViewById(R.id.download_news_list_rl);
		// Tints the header with the skin colour kept in CacheUtil.
		download_news_list_rl.setBackgroundColor(CacheUtil.skinColorInt);

		download_news_list_back = (ImageView) findViewById(R.id.download_news_list_back);
		download_news_list_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DownloadNewsActivity.this,
						SettingActivity.class);
				startActivity(intent);
				// Finishing after starting SettingActivity keeps this screen off the back stack.
				finish();
			}
		});

		download_news_list_listview = (AbPullListView) findViewById(R.id.download_news_list_listview);
		myApater = new DownNewsListListAdapter(this, lists);
		download_news_list_listview.setAdapter(myApater);
		// Both pull gestures are off because the channel list is loaded once from the database and
		// never paged or refreshed.
		download_news_list_listview.setPullLoadEnable(false);
		download_news_list_listview.setPullRefreshEnable(false);
		download_news_list_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions here are one higher than adapter indexes, so tapping the first
						// channel gives position 1 and index 0.
						NewsType nt = lists.get(position - 1);
						if (NetworkUtils
								.isNetConnected(DownloadNewsActivity.this)) {
							// 下载标识：0未下载，1正在下载
							if (nt.getDownloadstate() == 0) {
								// Marking the row 1 before the task runs makes a second tap on the
								// same channel do nothing until onFinish resets it.
								lists.get(position - 1).setDownloadstate(1);
								myApater.notifyDataSetChanged();
								downOneTypeNews(nt, position - 1);
							}
						} else {
							Toast.makeText(DownloadNewsActivity.this,
									"网络不给力，请连接网络！", Toast.LENGTH_SHORT).show();
						}
					}
				});

		download_news_list_bnt = (TextView) findViewById(R.id.download_news_list_bnt);
		download_news_list_bnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 0 means idle and 1 means a download of every channel is running; each click
				// switches between the two and relabels the button.
				if (downAllFlag == 0) {
					download_news_list_bnt.setText("取消下载");
					downAllFlag = 1;
					downAllNews();
				} else if (downAllFlag == 1) {
					// 中止全部新闻下载
					download_news_list_bnt.setText("全部下载");
					downAllFlag = 0;
					// Stops the shared queue, which also holds any single-channel tasks queued by
					// row taps.
					mAbTaskQueue.quit();
					// Rows whose tasks were dropped can be downloaded again.
					for (NewsType type : lists) {
						type.setDownloadstate(0);
					}
					myApater.notifyDataSetChanged();
				}
			}
		});

	}

	// 下载一个频道新闻
	public void downOneTypeNews(final NewsType nt, final int indext) {
		// 创建一个任务
		AbTaskItem item = new AbTaskItem();
		// get() only starts the summary request, which runs asynchronously, so the task ends
		// before any reply arrives. Any exception is caught and dropped, so one failing channel
		// does not stop the queue.
		item.listener = new AbTaskListener() {

			@Override
			public void update() {
			}

			@Override
			public void get() {
				try {
					showToastInThread(nt.getTypename() + "新闻下载中...");
					getDateListByTypeid(nt.getTypeid());
				} catch (Exception e) {
				}

			}
		};
		// Uses the queue instance taken in initData, the same one the cancel button quits.
		mAbTaskQueue.execute(item);
	}

	// 下载全部新闻
	public void downAllNews() {
		// Queues one task per channel with the same body as downOneTypeNews, whatever each row's
		// downloadstate is.
		for (int i = 0; i < lists.size(); i++) {
			final NewsType nt = lists.get(i);
			// 创建一个任务
			AbTaskItem item = new AbTaskItem();
			item.listener = new AbTaskListener() {

				@Override
				public void update() {
				}

				@Override
				public void get() {
					try {
						showToastInThread(nt.getTypename() + "新闻下载中...");
						getDateListByTypeid(nt.getTypeid());
					} catch (Exception e) {
					}
				}
			};
			mAbTaskQueue.execute(item);
		}
	}

	/**
	 * 通过频道id获取新闻摘要
	 * 
	 * @param typeid
	 */
	private void getDateListByTypeid(final int typeid) {
		// Request body: page 1 with a page size of 10000 so one reply holds every match, the
		// channel id, and a window from "<day> 00:00:00" to "<day> 23:59:59" around the day
		// TimeUtil returns.
		JSONObject jsonObject = new JSONObject();
		String dayTimeStr = TimeUtil.getDayTime("yyyy-MM-dd");
		try {
			jsonObject.put("page", 1);
			jsonObject.put("pagesize", 10000);
			jsonObject.put("typeid", typeid);
			jsonObject.put("starttime", dayTimeStr + " 00:00:00");
			jsonObject.put("endtime", dayTimeStr + " 23:59:59");
			jsonObject.put("publishflag", 2);
		} catch (JSONException jsonException) {
			// A failed put leaves out only that field; the request is still sent with the others.
			jsonException.printStackTrace();
		}

		try {
			// 设置json对象
			byte[] bytes = null;
			// The JSON text goes out as raw UTF-8 bytes in the request body, not as form
			// parameters.
			bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(DownloadNewsActivity.this,
					HttpUrlConfig.newsList, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statecode, String body) {
							try {
								// Only status 200 is parsed; any other status is ignored silently,
								// and onFailure shows the network toast.
								if (statecode == 200) {
									JSONObject jb = new JSONObject(body);
									JSONArray mylists = jb
											.getJSONArray("rows");
									// An empty rows array saves nothing; onFinish still resets the
									// row.
									if (mylists.length() > 0) {
										for (int i = 0; i < mylists.length(); i++) {
											JSONObject mList = (JSONObject) mylists
													.get(i);
											News news = new News();
											news.setNewid(mList.getInt("newid"));
											news.setTitle(mList
													.getString("title"));
											news.setSubtilte(mList
													.getString("subtitle"));
											news.setContent(mList
													.getString("content"));
											news.setSource(mList
													.getString("source"));
											news.setSourceaddress(mList
													.getString("sourceaddress"));
											news.setPublishdate(mList
													.getLong("publishdate"));
											news.setTime(TimeUtil
													.converTime(news
															.getPublishdate()));

											// 获取新闻中的多个图片--begin
											JSONArray newsPicSet = mList
													.getJSONArray("newsPicRelaList");
											if (newsPicSet.length() > 0) {
												JSONObject newsPicObj = newsPicSet
														.getJSONObject(0);

												// Addresses that contain "http" are used as given;
												// any other value is taken as relative and prefixed
												// with HttpUrlConfig.photoDir, so "pics/a.jpg"
												// becomes photoDir + "pics/a.jpg".
												if (newsPicObj
														.getString("address")
														.contains("http")) {
													news.setPicUrl(newsPicObj
															.getString("address"));
												} else {
													news.setPicUrl(HttpUrlConfig.photoDir
															+ newsPicObj
																	.getString("address"));
												}

												// Every entry of newsPicRelaList becomes a
												// NewsPhoto, kept in server order, with the same
												// prefix rule for both address and
												// compressionaddress.
												ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
												for (int j = 0; j < newsPicSet
														.length(); j++) {
													NewsPhoto np = new NewsPhoto();
													JSONObject npObj = newsPicSet
															.getJSONObject(j);
													if (npObj.getString(
															"address").contains(
															"http")) {
														np.setAddress(npObj
																.getString("address"));
													} else {
														np.setAddress(HttpUrlConfig.photoDir
																+ npObj.getString("address"));
													}

													if (npObj
															.getString(
																	"compressionaddress")
															.contains("http")) {
														np.setCompressionaddress(npObj
																.getString("compressionaddress"));
													} else {
														np.setCompressionaddress(HttpUrlConfig.photoDir
																+ npObj.getString("compressionaddress"));
													}

													np.setCreatedate(npObj
															.getLong("createdate"));
													np.setCreatedateStr(npObj
															.getString("createdateStr"));
													np.setNewid(npObj
															.getInt("newid"));

													// The server may send picdesc as the literal text
													// "null"; that is stored as an empty description.
													if (!"null".equals(npObj
															.getString("picdesc"))) {
														np.setPicdesc(npObj
																.getString("picdesc"));
													} else {
														np.setPicdesc("");
													}

													np.setPicid(npObj
															.getInt("picid"));
													npList.add(np);
												}
												news.setNewsPhotos(npList);
											} else {
												news.setPicUrl("");
											}
											// 获取新闻中的多个图片--end

											getNewsInfo(news.getNewid(), typeid);
										}
									}
								}
							} catch (JSONException e) {
								// A JSON error on any row ends the loop, so rows after it get no
								// detail request, while detail requests already sent for earlier
								// rows go on.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							showToastInThread("网络不给力，请连接网络！");
						}

						@Override
						public void onFinish() {
							// The channel's row goes back to 0 (未下载), so that it can be
							// downloaded again.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Runs on the UI thread because the adapter is notified from
									// here. It fires when the summary request ends, on success or
									// failure, before the detail requests it started have
									// finished, so a row can show 0 while its items are still
									// being saved. Rows are matched by typeid, not index.
									for (NewsType type : lists) {
										if (type.getTypeid() == typeid) {
											type.setDownloadstate(0);
										}
									}
									myApater.notifyDataSetChanged();
								}
							});
						}
					});
		} catch (UnsupportedEncodingException ioException) {
			ioException.printStackTrace();
		}
	}

	/**
	 * 获取新闻内容
	 * 
	 * @param newid
	 */
	private void getNewsInfo(final int newid, final int typeid) {
		// The detail request carries only the news id; the channel id comes from the caller and is
		// written onto the saved item at setNewstypeId.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("newid", newid);
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}

		try {
			// 设置json对象
			byte[] bytes = null;
			bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(DownloadNewsActivity.this,
					HttpUrlConfig.queryNewsInfoById, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							// 成功获取 新闻内容
							try {
								if (statusCode == 200) {
									// The item is read from the reply's "news" object with the
									// same field names as the summary rows.
									JSONObject jsonObject = new JSONObject(
											content);
									JSONObject newsObj = jsonObject
											.getJSONObject("news");

									News news = new News();
									news.setNewid(newsObj.getInt("newid"));
									news.setNewstypeId(typeid);
									news.setContent(newsObj
											.getString("content"));
									news.setTitle(newsObj.getString("title"));
									news.setSubtilte(newsObj
											.getString("subtitle"));
									news.setSource(newsObj.getString("source"));
									news.setSourceaddress(newsObj
											.getString("sourceaddress"));
									news.setPublishdate(newsObj
											.getLong("publishdate"));
									news.setTime(TimeUtil.converTime(news
											.getPublishdate()));

									// 获取新闻中的多个图片--begin
									JSONArray newsPicSet = newsObj
											.getJSONArray("newsPicRelaList");
									if (newsPicSet.length() > 0) {
										// Photo order matters: replaceImgSrc pairs the i-th img
										// tag of the content with the i-th photo in this list.
										ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
										for (int j = 0; j < newsPicSet.length(); j++) {
											NewsPhoto np = new NewsPhoto();
											JSONObject npObj = newsPicSet
													.getJSONObject(j);

											if (npObj.getString("address")
													.contains("http")) {
												np.setAddress(npObj
														.getString("address"));
											} else {
												np.setAddress(HttpUrlConfig.photoDir
														+ npObj.getString("address"));
											}

											if (npObj
													.getString(
															"compressionaddress")
													.contains("http")) {
												np.setCompressionaddress(npObj
														.getString("compressionaddress"));
											} else {
												np.setCompressionaddress(HttpUrlConfig.photoDir
														+ npObj.getString("compressionaddress"));
											}

											np.setCreatedate(npObj
													.getLong("createdate"));
											np.setCreatedateStr(npObj
													.getString("createdateStr"));
											np.setNewid(npObj.getInt("newid"));

											if (!"null".equals(npObj
													.getString("picdesc"))) {
												np.setPicdesc(npObj
														.getString("picdesc"));
											} else {
												np.setPicdesc("");
											}

											np.setPicid(npObj.getInt("picid"));
											npList.add(np);
										}
										news.setNewsPhotos(npList);
									} else {
										news.setPicUrl("");
									}
									// 获取新闻中的多个图片--end

									// 新闻内容图片替换，然后存入本地数据库
									news.setContent(replaceImgSrc(news));
									// 存入本地数据库sqlite
									NewsDB.saveNews(news);
								}
							} catch (JSONException e) {
								// A JSON error here means this one item is not saved; other items
								// of the channel are unaffected.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							// Each failed detail request shows its own toast, so several failures
							// give several toasts.
							showToastInThread("网络不给力，请连接网络！");
						}

						@Override
						public void onFinish() {
						}
					});
		} catch (UnsupportedEncodingException ioException) {
			ioException.printStackTrace();
		}
	}

	// 将html中</ img>标签中的src改为本地文件路径
	private String replaceImgSrc(News news) {
		String newsBody = news.getContent();
		// Jsoup.parse wraps a fragment in html, head and body elements, so the returned string is
		// a full HTML document.
		Document doc = Jsoup.parse(newsBody);
		// Matches only img tags that have a src attribute, in document order.
		Elements pngs = doc.select("img[src]");
		for (int i = 0; i < pngs.size(); i++) {
			Element e = pngs.get(i);
			// Tags beyond the number of photos, or when there is no photo list, keep their
			// original src.
			if (news.getNewsPhotos() != null
					&& i < news.getNewsPhotos().size()) {
				NewsPhoto np = news.getNewsPhotos().get(i);
				if (np != null) {
					String imgUrl = news.getNewsPhotos().get(i).getAddress();
					// Keeps only the file name after the last slash, so ".../pics/a.jpg" becomes
					// "a.jpg".
					imgUrl = imgUrl.substring(imgUrl.lastIndexOf("/") + 1,
							imgUrl.length());
					imgUrl = "file:///mnt/sdcard/yzyfile/" + imgUrl;
					// Only the src attribute is changed; the tag's other attributes stay as they
					// were.
					e.attr("src", imgUrl);
				}
			}
		}
		return doc.toString();
	}

}
