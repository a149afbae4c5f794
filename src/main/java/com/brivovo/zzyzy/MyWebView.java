/*
 * A WebView that fetches one news item by id, rewrites its image paths and renders it into an HTML
 * template read from assets. The constructor starts the request with getDateList and then runs
 * initConfig, which loads the template, sets the base path and creates the handler. The request's
 * callbacks post message 1 on success and 0 on failure. The handler renders with myLoadData on 1
 * and retries or shows a toast on 0. The parsed response replaces the news field, which the
 * renderer, the retry path and the page client all read.
 */
package com.brivovo.zzyzy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

@SuppressLint("NewApi")
public class MyWebView extends WebView {
	/**
	 * Used for reading assets, posting requests and showing toasts.
	 */
	private Context context;
	/** 新闻 **/
	private News news ;
	
	/**
	 * Template text with #title# and #content# placeholders; stays "" if the asset cannot be read.
	 */
	String htmlContent = "";
	/**
	 * Base URL for the loaded HTML, so relative links in the template resolve against the app's
	 * assets.
	 */
	String LOCAL_PATH = "";   
	
	private Handler handler ;
	/**
	 * Counts failures from 1. Failures one to three each start a retry, and the fourth shows a
	 * toast, so at most four requests are made before giving up.
	 */
	private int loadNum = 1 ;
	
	/**
	 * The request is started before initConfig creates the handler that its callbacks post to.
	 */
	public MyWebView(Context context,News news) { 
		super(context);
		this.context = context;
		this.news = news ;
		getDateList(news.getNewid()) ;
		initConfig();
	}

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}

	/**
	 * The body is passed through Jsoup's relaxed whitelist with relative links kept, and the title
	 * is HTML-escaped. Both then replace their placeholders in the template.
	 */
	private void myLoadData(){
			String content = Jsoup.clean(news.getContent(), Whitelist.relaxed().preserveRelativeLinks(true));
			loadDataWithBaseURL(LOCAL_PATH, htmlContent.replace("#title#", escapeHtml(news.getTitle())).replace("#content#", content), "text/html", "utf-8", null);
			this.setWebViewClient(new webViewClient());
	}

	/**
	 * Escapes the five HTML-special characters, and null becomes "". For example, a<b & "c"
	 * becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public void initConfig(){
		//加载Html模板文本
        try {
			htmlContent = getStringFromAssets("news_template_for_paper.html");
		} catch (IOException e) {
			e.printStackTrace(); 
			System.out.println("自定义webview初始化html模板文件失败！");
		} 
		
		LOCAL_PATH = "file:///android_asset/";  
		 // Messages arrive from the request callbacks and from the page client's error handler.
		 handler = new Handler(new Handler.Callback(){
				@Override
				public boolean handleMessage(Message arg0) {
					if (arg0.what == 1) { //访问数据成功
						System.out.println(news.getNewid()+"推荐新闻内容加载成功！");
						myLoadData() ;
					}else if(arg0.what==0){
						System.out.println("第"+loadNum+"次推荐新闻内容加载异常！");
						if(loadNum<=3){
							getDateList(news.getNewid()) ;
						}else{
							Toast.makeText(context, "新闻加载异常！", Toast.LENGTH_SHORT).show(); 
						}
						loadNum++ ;
					}  
					return true ; 
				}
		 }) ; 
	 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) { 
		// The event still goes through WebView's own handling and is logged, but false is returned
		// to the caller.
		Log.d("touchevent", "touchevent"+super.onTouchEvent(ev)) ; 
		return false;
	}
	/**
	 * 根据id获取新闻数据内容
	 * 
	 * @param newid
	 */
	private void getDateList(int newid) {
		System.out.println(newid+"推荐新闻请求开始！");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("newid", newid);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] entityBio = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(entityBio);
			YzyHttpClient.post(context, HttpUrlConfig.queryNewsInfoById, entity,
						new AsyncHttpResponseHandler() {
							// Stays 0 until a response is fully parsed. onFinish alone reports failure,
							// once per request, whenever it is still 0.
							private int successFlag = 0 ;
							@Override
							public void onSuccess(int statusCode, String content) {
								if (statusCode == HttpStatus.SC_OK) {
									try { 
										JSONObject objStr = new JSONObject(content);  
										JSONObject newsObj = objStr.getJSONObject("news") ;
											news = new News() ;
											// Image sources in the body are made absolute before
											// it is stored.
											news.setContent(firstReplaceImgSrc(newsObj.getString("content")));
											news.setNewid(newsObj.getInt("newid"));
											news.setNewstypeId(newsObj.getInt("newstype"));
											news.setTitle(newsObj.getString("title"));
											news.setSubtilte(newsObj.getString("subtitle"));
											news.setSource(newsObj.getString("source"));
											news.setSourceaddress(newsObj.getString("sourceaddress"));
											news.setPublishdate(newsObj.getLong("publishdate"));
											news.setTime(TimeUtil.converTime(news.getPublishdate()));
											
											JSONArray newsPicSet = newsObj.getJSONArray("newsPicRelaList") ;
											if(newsPicSet.length()>0){
												ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>() ;
												for(int j = 0 ; j<newsPicSet.length();j++){
													NewsPhoto np = new NewsPhoto() ;
													JSONObject npObj = newsPicSet.getJSONObject(j) ;
													// An address containing "http" is kept as is;
													// otherwise photoDir is put in front, so "a/1.jpg"
													// becomes photoDir + "a/1.jpg".
													if(npObj.getString("address").contains("http")){
														np.setAddress(npObj.getString("address"));
													}else{
														np.setAddress(HttpUrlConfig.photoDir+npObj.getString("address"));
													}
													if(npObj.getString("compressionaddress").contains("http")){
														np.setCompressionaddress(npObj.getString("compressionaddress"));
													}else{
														np.setCompressionaddress(HttpUrlConfig.photoDir+npObj.getString("compressionaddress"));
													}
													
													np.setCreatedate(npObj.getLong("createdate"));
													np.setCreatedateStr(npObj.getString("createdateStr"));
													np.setNewid(npObj.getInt("newid"));
													// A picdesc read as the text "null" is stored as an
													// empty description.
													if(!"null".equals(npObj.getString("picdesc"))){
														np.setPicdesc(npObj.getString("picdesc")) ;
													}else{
														np.setPicdesc("") ;
													}
													np.setPicid(npObj.getInt("picid"));
													npList.add(np) ;
												}
												news.setNewsPhotos(npList) ;
											}else{
												// With no pictures, only picUrl is cleared and
												// newsPhotos is not set.
												news.setPicUrl("") ;
											}   
											successFlag = 1 ;
											handler.sendEmptyMessage(1) ; 
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							@Override
							public void onFinish() {
								System.out.println(news.getNewid()+"走了完成方法！");
								if(successFlag==0){
									handler.sendEmptyMessage(0);
								}
							}
							@Override
							public void onFailure(Throwable error) {
							}
						});
			} catch (UnsupportedEncodingException e1) {
				// Encoding failure counts as a failed load and goes through the retry path.
				handler.sendEmptyMessage(0);
				e1.printStackTrace();
			}
	} 
	
	
	/**
	 * 获取assets目录文本文件
	 * @param path
	 * @return
	 * @throws IOException
	 */
	String getStringFromAssets(String path) throws IOException {
		// The stream is closed in the finally block even if reading throws.
		AssetManager assetManager = context.getAssets() ;
		InputStream inputStream = assetManager.open(path);
		try {
			return inputStream2String(inputStream); 
		} finally {
			inputStream.close();
		}
	}
	
	/**
	 * InputStream转换为String
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Copies 4096-byte chunks until read returns -1.
		for (int n; (n = in.read(b)) != -1;) { 
			out.write(b, 0, n); 
		} 
		// Decoded once, so a character split between two reads stays whole.
		return out.toString("utf-8");
	}
	
	/**
	 * Loads every clicked link inside this view instead of handing it to another app.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true; //true:调用loadUrl加载  false：浏览器解析加载
		}
		 
		/** 加载网页异常处理 **/
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			 // If content is already stored, the page is rendered again from it; otherwise the
			 // item is requested again.
			 view.stopLoading(); 
			 view.clearView(); 
			 if(news.getContent().length()>0){
				 handler.sendEmptyMessage(1) ;
			 }else{
				 getDateList(news.getNewid()) ;
			 }
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("自己定义 webview加载完成！");
		}
	}  
	/**
	 * Jsoup wraps the body in a full document, so the result is the whole serialized document. On
	 * any exception the body comes back unchanged and another request for the item is started.
	 */
	private String firstReplaceImgSrc(String newsBody){
	  try {
		Document doc = Jsoup.parse(newsBody);

		Elements pngs = doc.select("img[src]");

		for (Element element : pngs) {
			String imgUrl=element.attr("src");
			// A src already containing "http" is kept; any other src gets photoDir put in front.
			if (!imgUrl.contains("http")) {
				imgUrl=HttpUrlConfig.photoDir+imgUrl;
			}
			element.attr("src", imgUrl);
		}
		newsBody = doc.toString();
	} catch (Exception e) {
		e.printStackTrace();
		getDateList(news.getNewid());
		
	}
	return newsBody;
	}

	/**
	 * 按id请求新闻数据并打印结果
	 * 
	 * @param newid
	 */
	public void getNewsInfo(int newid) {
		// A separate Volley path that builds a new queue on each call and only prints the outcome,
		// leaving news and the handler untouched.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		JSONObject obj=new JSONObject();
		try {
			obj.put("newid", newid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,HttpUrlConfig.queryNewsInfoById,obj, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
					}
				});
		mQueue.add(jsonObjectRequest);	
	}
}
