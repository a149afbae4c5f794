/*
 * Shows a recommendation screen with an auto-playing carousel of photo news, a horizontally
 * scrolling strip of news cards and a bottom tab bar. onCreate creates a Handler, starts loading
 * in initdata, then wires the views in initUI. The POST callbacks in getHotList and getDateList
 * parse JSON into hotLists and newsList and report back only through integer handler codes. Code 1
 * turns hotLists into carousel pages in addHotData, and code 8 turns newsList into web-view cards
 * in getData. Scrolling the strip to its right edge raises page and fetches the next three items,
 * so cards accumulate while newsList holds only the last page; offline, the carousel is filled
 * from NewsDB instead.
 */
package com.brivovo.zzyzy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.sliding.AbSlidingPlayView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.bean.PhotoNews;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;
import com.brivovo.zzyzy.util.NetworkUtils;
import com.zhf.android_viewflow.CircleFlowIndicator;
import com.zhf.android_viewflow.ImageAdapterTJ;
import com.zhf.android_viewflow.ViewFlow;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendTwoActivity extends BaseActivity {
	/**
	 * Receives integer codes from the HTTP callbacks and the offline path: 0 general failure, 1
	 * carousel data ready, 5 empty result, 7 news page failed, 8 news page parsed. Being created
	 * in onCreate, it handles them on the main thread, so views are only touched there.
	 */
	Handler handler;
	ProgressDialog pd;
	private ImageAdapterTJ hotMyAdapter;
	// 轮播图
	private ArrayList<PhotoNews> hotLists = new ArrayList<PhotoNews>();

	// 底下按钮
	private LinearLayout main_icon_tj_ll, main_icon_dy_ll, main_icon_fx_ll,
			main_icon_wd_ll;
	private LayoutInflater mInflater;

	// 轮播图图片加载
	private AbSlidingPlayView tj_AbSlidingPlayView;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options = MyApplication.options;

	// 新闻列表
	private int mWidth = CacheUtil.phoneWidth;
	/**
	 * Horizontal container inside the scroll view; getData appends one card and one divider per
	 * news item and nothing removes them, so earlier pages stay visible.
	 */
	private LinearLayout mLinearLayout;
	/**
	 * Page number of the most recent news request; starts at 1, is raised before each right-edge
	 * request and lowered again when that request fails.
	 */
	private int page = 1;
	/**
	 * Each news request asks for three items, so each successful page adds up to three cards.
	 */
	private int pagesize = 3;
	private ArrayList<News> newsList = new ArrayList<News>();

	private ScrollViewCustom scrollViewCustom;

	private CircleFlowIndicator recommend_hot_viewflowindic;

	private ViewFlow recommend_hot_viewflow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_two);
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// The codes are independent branches; any other value is ignored but still
				// reported as handled by returning true.
				if (msg.what == 0) {
					if (null != pd)
						pd.dismiss();
					Toast.makeText(RecommendTwoActivity.this, "数据加载失败！",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					addHotData();
				} else if (msg.what == 5) {
					if (null != pd)
						pd.dismiss();
					Toast.makeText(RecommendTwoActivity.this, "已是最新数据！",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 8) {
					// Builds cards for whatever newsList holds now, which getDateList has just
					// refilled with only the latest page.
					getData();
				} else if (msg.what == 7) {
					// The page that failed is asked for again at the next right edge.
					page--;
					Toast.makeText(RecommendTwoActivity.this, "推荐新闻加载异常！",
							Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		// initdata runs before initUI assigns the views, which works because every result reaches
		// the UI through handler messages, and those are handled only after onCreate returns, even
		// in the offline path that queues message 1 at once.
		initdata();
		initUI();
	}
	/**
	 * Appends one inflated page per entry of hotLists to the carousel, in list order, so a page's
	 * position matches the index the click listener reads; existing pages are not removed. The
	 * image loads asynchronously through Universal Image Loader with the shared options, while the
	 * caption is set right away.
	 */
	private void addHotData() {
		mInflater = this.getLayoutInflater();
		for (int i = 0; i < hotLists.size(); i++) {
			PhotoNews pn = hotLists.get(i);
			View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
			ImageView mPlayImage = (ImageView) mPlayView
					.findViewById(R.id.mPlayImage);
			TextView mPlayText = (TextView) mPlayView
					.findViewById(R.id.mPlayText);
			mPlayText.setTextAppearance(getApplicationContext(),
					R.style.AudioFileInfoOverlayText);
			mPlayText.setText(pn.getPhotosdesc());
			ImageLoader.getInstance().displayImage(pn.getPhotoaddress(),
					mPlayImage, options, animateFirstListener);
			tj_AbSlidingPlayView.addView(mPlayView);
		}
	}
	/**
	 * Online, it starts the first news page (page 1, three items) and the carousel request
	 * together; their responses may arrive in either order since each fills its own list. Offline,
	 * it fills hotLists from NewsDB.queryMoveNewsList(2) and queues message 1 to show them.
	 */
	private void initdata() {
		if (NetworkUtils.isNetConnected(this)) {
			// 获取新闻列表和轮播图
			getDateList(page, pagesize);
			getHotList();
		} else {
			hotLists.addAll(NewsDB.queryMoveNewsList(2));
			handler.sendEmptyMessage(1);
			Toast.makeText(this, "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}
	private void initUI() {// UI
		// 底下图标
		ImageView main_icon_tj = (ImageView) findViewById(R.id.main_icon_tj);
		// 设置皮肤图片
		if ("skyblue".equals(CacheUtil.skinColorString)) {
			main_icon_tj.setImageBitmap(ImageLoader.getInstance()
					.loadImageSync("drawable://" + R.drawable.tj_red));
		} else if ("lightpink".equals(CacheUtil.skinColorString)) {
			main_icon_tj.setImageBitmap(ImageLoader.getInstance()
					.loadImageSync("drawable://" + R.drawable.tj_lightpink));
		} else if ("red".equals(CacheUtil.skinColorString)) {
			main_icon_tj.setImageBitmap(ImageLoader.getInstance().loadImageSync(
					"drawable://" + R.drawable.tj_blue));
		} else if ("gray_black".equals(CacheUtil.skinColorString)) {
			main_icon_tj.setImageBitmap(ImageLoader.getInstance()
					.loadImageSync("drawable://" + R.drawable.tj_gray_black));
		} else {
			main_icon_tj.setImageBitmap(ImageLoader.getInstance()
					.loadImageSync("drawable://" + R.drawable.tj_red));
		}

		// 首页推荐字
		TextView main_icon_tj_text = (TextView) findViewById(R.id.main_icon_tj_text);
		// The label takes the skin's color integer so it matches the chosen icon.
		main_icon_tj_text.setTextColor(CacheUtil.skinColorInt);

		// 点击订阅
		main_icon_dy_ll = (LinearLayout) findViewById(R.id.main_icon_dy_ll);
		// Each tab finishes this activity after starting its target, so tabs replace each other
		// instead of stacking on the back stack.
		main_icon_dy_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RecommendTwoActivity.this,
						SubscriptionActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 点击跳转商家列表
		main_icon_fx_ll = (LinearLayout) findViewById(R.id.main_icon_fx_ll);
		main_icon_fx_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RecommendTwoActivity.this,
						BusinessOneList.class);
				startActivity(intent);
				finish();
			}
		});
		// 点击我的
		main_icon_wd_ll = (LinearLayout) findViewById(R.id.main_icon_wd_ll);
		main_icon_wd_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RecommendTwoActivity.this,
						SettingActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// 轮播图
		tj_AbSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.tj_AbSlidingPlayView);
		tj_AbSlidingPlayView.startPlay();
		tj_AbSlidingPlayView
				.setPageLineHorizontalGravity(Gravity.CENTER);
		// position is used directly as an index into hotLists, relying on addHotData having added
		// pages in the same order. The clicked item is stored with NewsDB.saveMoveNews before any
		// navigation, and nothing opens without a network connection.
		tj_AbSlidingPlayView.setOnItemClickListener(new AbOnItemClickListener() {

			@Override
			public void onClick(int position) {
				if (NetworkUtils.isNetConnected(RecommendTwoActivity.this)) {
					PhotoNews news = hotLists.get(position);
					NewsDB.saveMoveNews(news);
					int typeid = news.getTypeid();
					Intent intent = null;
					String typeurl = news.getTypeurl();
					// Android's org.json returns the text "null" for a JSON null, so all three
					// forms mean no URL. Since getHotList sets typeurl only for typeid 2 rows,
					// typeid 1 items from the network always take this branch.
					if (typeurl == null || "null".equals(typeurl)
							|| "".equals(typeurl)) {
						if (typeid == 1) {
							// 单图新闻 or 标准图新闻
							if (news.getNewstype() == 2) {
								// newstype 2 opens the photo viewer with only the news id; other
								// values pass the whole News object and its type id to the article
								// screen.
								intent = new Intent(RecommendTwoActivity.this,
										PhotoNewsInfoActivity.class);
								intent.putExtra("newsid", news.getNews()
										.getNewid());
							} else {
								intent = new Intent(RecommendTwoActivity.this,
										NewsInfoActivity.class);
								intent.putExtra("newsTypeId",
										news.getNewstypeid());
								intent.putExtra("News", news.getNews());
							}

						} else if (typeid == 2) {
							// 新闻 or 专刊
							intent = new Intent(RecommendTwoActivity.this,
									NewsListActivity.class);
							// relaid is passed as the type id, and the logo path is made absolute,
							// e.g. "logo/a.png" becomes BASE_URL + "logo/a.png".
							intent.putExtra("newsTypeId", news.getRelaid());
							intent.putExtra("logoaddress", HttpUrlConfig.BASE_URL
									+ news.getLogoaddress());
						}
						// Any other typeid opens nothing.
						if (intent != null) {
							startActivity(intent);
						}
					} else {
						if (typeurl.contains("mms://")) {
							// 多媒体播放暂不支持
							Toast.makeText(RecommendTwoActivity.this,
									"功能建设中。。", Toast.LENGTH_SHORT).show();
						} else {
							// 新闻/快报/专刊 webView显示
							Intent intent1 = new Intent(RecommendTwoActivity.this,
									WapNewsType.class);
							intent1.putExtra("wapUrl", typeurl);
							intent1.putExtra("typeName", news.getNewstypename());
							startActivity(intent1);
						}
					}
				} else {
					Toast.makeText(RecommendTwoActivity.this,
							"网络不给力，无法加载，请检查网络！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 新闻列表

		scrollViewCustom = (ScrollViewCustom) findViewById(R.id.scrollViewCustom);
		// Returning false leaves the touch to the scroll view itself; the scroller task is started
		// only when the finger lifts.
		scrollViewCustom.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					scrollViewCustom.startScrollerTask();
				return false;
			}
		});
		// 滑动到末端上下左右回调接口
		scrollViewCustom
				.setOnScrollStopListner(new ScrollViewCustom.OnScrollStopListner() {

					@Override
					public void onScrollToRightEdge() {
						// 滚动到右边
						System.out.println("右边");
						// Advancing before the request keeps page equal to the page being fetched,
						// e.g. from 1 a right edge fetches page 2. Each edge callback sends its
						// own request.
						page++;
						getDateList(page, pagesize);
					}

					@Override
					public void onScrollToMiddle() {
						// 滚动到中间
						System.out.println("中间");
					}

					@Override
					public void onScrollToLeftEdge() {
						// 滚动到左边
						System.out.println("左边");
					}

					@Override
					public void onScrollStoped() {
						// 停止滚动
						System.out.println("停止");
					}
				});

		mLinearLayout = (LinearLayout) findViewById(R.id.scrollview_layout);

	}
	/**
	 * Posts a JSON body with flag 2 and showFlag 1 as UTF-8 bytes and turns the returned rows into
	 * PhotoNews entries appended to hotLists. Results reach the UI only through handler codes 1, 5
	 * and 0; an onSuccess with any status other than 200 sends none.
	 */
	private void getHotList() {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("flag", 2);
			jsonObject.put("showFlag", 1);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			// UTF-8 is a charset every Java platform must support, so the encoding catch below is
			// not expected to run.
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.photosNewsList, entity,
					new AsyncHttpResponseHandler() {
						// 第二个参数为返回结果（由服务端的get/post方法决定）
						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								if (statusCode == 200) {
									JSONArray lists = new JSONObject(content)
											.getJSONArray("rows");
									if (lists.length() > 0) {
										// NewsDB.chearMoveNews(2) runs only when the server
										// returns at least one row, so an empty or failed response
										// leaves those stored entries in place.
										NewsDB.chearMoveNews(2);
										for (int i = 0; i < lists.length(); i++) {
											JSONObject jb = (JSONObject) lists
													.get(i);
											if (null != jb) {
												PhotoNews nt = new PhotoNews();

												// Image paths are made absolute, e.g. "up/1.jpg"
												// becomes BASE_URL + "up/1.jpg".
												nt.setPhotoaddress(HttpUrlConfig.BASE_URL
														+ jb.getString("photoaddress"));
												nt.setPhotosdesc(jb
														.getString("photosdesc"));
												nt.setPhotosid(jb
														.getInt("photosid"));
												nt.setRelaid(jb.getInt("relaid"));
												nt.setTypeid(jb.getInt("typeid"));
												nt.setFlag(jb.getInt("flag"));
												News news = new News();
												String newsStr = jb.getString("news");
												// The nested news object is read only when the
												// field's text is neither empty nor "null";
												// otherwise the entry keeps no News and newstype
												// keeps its default.
												if (!"".equals(newsStr)&&null!=newsStr&&!"null".equals(newsStr)){
													JSONObject newsObj = jb.getJSONObject("news");
													news.setNewid(newsObj.getInt("newid"));
													news.setTitle(newsObj.getString("title"));
													news.setSubtilte(newsObj
															.getString("subtitle"));
													news.setContent(newsObj
															.getString("content"));
													news.setSource(newsObj
															.getString("source"));
													news.setSourceaddress(newsObj
															.getString("sourceaddress"));
													nt.setNews(news);
													nt.setNewstype(newsObj.getInt("newstype"));
												}
												// Only typeid 2 rows are read for a newsType object;
												// its logo, type id, name, addresses and url are
												// copied, and a typeid 2 row without that object
												// throws and ends parsing.
												if (nt.getTypeid() == 2) {
													JSONObject newstypeObj = jb
															.getJSONObject("newsType");
													
													
														nt.setLogoaddress(newstypeObj
																.getString("logoaddress"));
														nt.setNewstypeid(newstypeObj
																.getInt("typeid"));
														nt.setNewstypename(newstypeObj
																.getString("typename"));
														nt.setTypeaddress(newstypeObj
																.getString("typeaddress"));
														nt.setBgaddress(newstypeObj
																.getString("bgaddress"));
														nt.setTypeurl(newstypeObj
																.getString("url"));
													
												}
												hotLists.add(nt);

											}
										}
										// Sent once after all rows, so addHotData builds every
										// page in one pass.
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(5);
									}
								}
							} catch (JSONException e) {
								// A malformed row stops parsing; rows already added stay in
								// hotLists but message 1 is not sent, so no pages are built for
								// them.
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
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
	 * Posts page, pagesize, typeid 1 and publishflag 2, e.g. page 1 with pagesize 3 on the first
	 * call, parses the rows into newsList and reports with code 8, 5 or 7.
	 */
	private void getDateList(int mypage, int mypagesize) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("typeid", 1);
			jsonObject.put("publishflag", 2);// 前台显示
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.newsList, entity,
					new AsyncHttpResponseHandler() {
						// 第二个参数为返回结果（由服务端的get/post方法决定）
						@Override
						public void onSuccess(int statecode, String content) {
							if (statecode == 200) {
								try {
									JSONArray mylists = new JSONObject(content)
											.getJSONArray("rows");
									if (mylists.length() > 0) {
										// Cleared only once a non-empty page arrives, so newsList
										// holds a single page and getData never re-adds earlier
										// cards.
										newsList.clear();
										for (int i = 0; i < mylists.length(); i++) {

											JSONObject jb = (JSONObject) mylists
													.get(i);
											News news = new News();

											news.setNewid(jb.getInt("newid"));
											news.setTitle(jb.getString("title"));
											// A JSON null subtitle arrives as the text "null" and
											// is stored as empty.
											if ("null".equals(jb
													.getString("subtitle"))) {
												news.setSubtilte("");
											} else {
												news.setSubtilte(jb
														.getString("subtitle"));
											}
											news.setContent(jb
													.getString("content"));
											news.setSource(jb
													.getString("source"));
											news.setSourceaddress(jb
													.getString("sourceaddress"));
											JSONArray newsPicSet = jb
													.getJSONArray("newsPicRelaList");

											// The first picture becomes the cover URL. An address
											// containing "http" anywhere is kept as-is; otherwise
											// photoDir is prefixed, e.g. "n/5.jpg" becomes
											// photoDir + "n/5.jpg".
											if (newsPicSet.length() > 0) {
												JSONObject newsPicObj = newsPicSet
														.getJSONObject(0);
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
												// Every picture, the first included, is copied into
												// the NewsPhoto list, with the same rule applied to
												// both address and compressionaddress.
												ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
												for (int j = 0; j < newsPicSet
														.length(); j++) {
													NewsPhoto np = new NewsPhoto();
													JSONObject npObj = newsPicSet
															.getJSONObject(j);
													if (npObj
															.getString("address")
															.contains("http")) {
														np.setAddress(npObj
																.getString("address"));
													} else {
														np.setAddress(HttpUrlConfig.photoDir
																+ npObj.getString("address"));
													}
													if (npObj
															.getString("compressionaddress")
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
													np.setPicdesc(npObj
															.getString("picdesc"));
													np.setPicid(npObj
															.getInt("picid"));
													npList.add(np);
												}
												news.setNewsPhotos(npList);
											} else {
												// Without pictures the cover URL is empty and no
												// photo list is set.
												news.setPicUrl("");
											}
											newsList.add(news);
										}
										handler.sendEmptyMessage(8);
									} else {
										// An empty page sends 5, which, unlike a failure, leaves
										// page raised.
										handler.sendEmptyMessage(5);
									}
								} catch (JSONException e) {
									// A parse error, like a non-200 status, sends 7, which rolls
									// page back one step.
									handler.sendEmptyMessage(7);
									e.printStackTrace();
								}
							} else {
								handler.sendEmptyMessage(7);
							}
						}

						@Override
						public void onFailure(Throwable error) {
							handler.sendEmptyMessage(7);
						}

						@Override
						public void onFinish() {

						}

					});
		} catch (UnsupportedEncodingException e1) {
			// This path sends the general code 0 instead of 7, so page is not lowered.
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}

	}

	/**
	 * Appends one card per news item of the latest page, each followed by a 5-pixel light gray
	 * divider. Card width is half the screen width minus 30 scaled by CacheUtil.phonedensity: with
	 * mWidth 1080 and phonedensity 3 it is 540 - 90 = 450 pixels.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void getData() {
		for (int i = 0; i < newsList.size(); i++) {
			// Declared final so the click listener below can capture it.
			final News news = newsList.get(i);
			int width = (int) (mWidth / 2 - 30.0F * CacheUtil.phonedensity);

			LinearLayout itemLayout = new LinearLayout(this);
			itemLayout.setLayoutParams(new ViewGroup.LayoutParams(width,
					ViewGroup.LayoutParams.MATCH_PARENT));
			itemLayout.setGravity(Gravity.CENTER_VERTICAL);

			// The MyWebView is built from the News item and fills the whole card.
			MyWebView recomment_webview_03 = new MyWebView(this, news);
			recomment_webview_03.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			itemLayout.addView(recomment_webview_03);

			recomment_webview_03.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
			recomment_webview_03.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
			// 启用JavaScript
			WebSettings webSetting = recomment_webview_03.getSettings();
			webSetting.setJavaScriptEnabled(true);
			// 设置字符编码 ，这一步可以避免HTML 页面字符乱码情况
			webSetting.setDefaultTextEncodingName("utf-8");
			// 设置网页布局类型 LayoutAlgorithm.NARROW_COLUMNS //适应内容大小
			// LayoutAlgorithm.SINGLE_COLUMN //适应屏幕,内容将自动缩放
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			
			// 网页适应屏幕
			webSetting.setUseWideViewPort(true);
			webSetting.setLoadWithOverviewMode(true);

			// 使用默认缓存策略
			webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

			recomment_webview_03
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// Returning true consumes the long press, so the web view's default
							// long-press handling does not run.
							return true;
						}
					});

			mLinearLayout.addView(itemLayout);

			View lineView = new View(this);
			lineView.setLayoutParams(new ViewGroup.LayoutParams(5,
					ViewGroup.LayoutParams.MATCH_PARENT));
			lineView.setBackgroundColor(getResources().getColor(R.color.lightgray));
			mLinearLayout.addView(lineView);
			
			// Tapping the card opens the article screen by id only, unlike the carousel, which
			// passes the whole News object.
			itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RecommendTwoActivity.this,
							NewsInfoActivity.class);
					intent.putExtra("newsid", news.getNewid());
					startActivity(intent);

				}
			});

		}

	}
}
