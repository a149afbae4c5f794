/*
 * Shows news two to a row. Each row takes one inner list and uses its first two News items, each
 * in a container that opens NewsInfoActivity with that item passed as the "News" extra. Both
 * halves set up a MyWebView the same way, with UTF-8 text, JavaScript on, a single-column layout
 * and overview mode, and then give it its News through setNews. Long presses on either web view
 * are swallowed. The class also carries helpers that read an asset file into a UTF-8 string, and a
 * WebViewClient that loads followed links in the same view.
 */
package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.MyApplication;
import com.brivovo.zzyzy.MyWebView;
import com.brivovo.zzyzy.NewsInfoActivity;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RecommentListTwoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ArrayList<News>> list;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options=MyApplication.options;

	public RecommentListTwoAdapter(Context context,ArrayList<ArrayList<News>> list){
		this.context=context;
		this.list=list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view=LayoutInflater.from(context).inflate(R.layout.recommend_two_list_item, null);
		
		// Each inner list must hold at least two items, or get(1) throws
		// IndexOutOfBoundsException. The items are final so the click listeners below can capture
		// them.
		final News n1=list.get(position).get(0);
		final News n2=list.get(position).get(1);
		
		RelativeLayout rl1=(RelativeLayout)view.findViewById(R.id.recomment_rl_01);
		rl1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RecommentListTwoAdapter.this.context,NewsInfoActivity.class);
				intent.putExtra("News", n1);
				RecommentListTwoAdapter.this.context.startActivity(intent);
			}
			
		});
		MyWebView recomment_webview_01=(MyWebView)view.findViewById(R.id.recomment_webview_01);
		recomment_webview_01.getSettings().setDefaultTextEncodingName("utf-8");
		recomment_webview_01.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格  
		WebSettings webSetting=recomment_webview_01.getSettings();
		webSetting.setJavaScriptEnabled(true);  
	    webSetting.setNeedInitialFocus(false);  
	    webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);      
	    webSetting.setUseWideViewPort(true); //将图片调整到适合webview的大小    
	    webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小      
	    webSetting.setSupportZoom(true); //支持缩放，默认为true。      
	    webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);  
		// The item reaches the view only after all its settings are in place, so keep setNews last
		// if it loads content.
		recomment_webview_01.setNews(n1);
		recomment_webview_01.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View arg0) {
				// Returning true marks the long press as handled, so the WebView's own long-press
				// behaviour, such as text selection, does not start.
				return true;
			}
			
		});
		
		
		
		// The second half mirrors the first, using n2 and the views with the 02 ids.
		RelativeLayout rl2=(RelativeLayout)view.findViewById(R.id.recomment_rl_02);
		rl2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RecommentListTwoAdapter.this.context,NewsInfoActivity.class);
				intent.putExtra("News", n2);
				RecommentListTwoAdapter.this.context.startActivity(intent);
			}
			
		});
		
		
		MyWebView recomment_webview_02=(MyWebView)view.findViewById(R.id.recomment_webview_02);
		recomment_webview_02.getSettings().setDefaultTextEncodingName("utf-8");
		recomment_webview_02.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格  
		WebSettings webSetting2=recomment_webview_02.getSettings();
		webSetting2.setJavaScriptEnabled(true);  
		webSetting2.setNeedInitialFocus(false);  
	    webSetting2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);       
	    webSetting2.setUseWideViewPort(true); //将图片调整到适合webview的大小    
	    webSetting2.setLoadWithOverviewMode(true); // 缩放至屏幕的大小     
	    webSetting2.setSupportZoom(true); //支持缩放，默认为true。      
	    webSetting2.setCacheMode(WebSettings.LOAD_DEFAULT); 
		recomment_webview_02.setNews(n2);
		// Only the second web view has its own click listener. Taps on it open the article, as
		// taps on its container do.
		recomment_webview_02.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				rl2.performClick();
			}
		});
		recomment_webview_02.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
			
		});
		
		return view;
	}
	
	 /**
	  * Package-private helper that opens the named asset and closes the stream in the finally
	  * block even when reading throws; an IOException from open or read passes to the caller.
	  */
	 String getStringFromAssets(String fileName) throws IOException{  
	    AssetManager assetManager=context.getAssets();  
	    InputStream inputStream=assetManager.open(fileName);  
	    try {
	        return inputStream2String(inputStream);  
	    } finally {
	        inputStream.close();
	    }
	 }  

	    /**
	     * Static and stateless, so it needs no adapter instance; it does not close the stream,
	     * which stays the caller's job.
	     */
	    public static String inputStream2String(InputStream in) throws IOException{  
	        ByteArrayOutputStream out = new ByteArrayOutputStream();  
	        byte[] b = new byte[4096];  
	        // Reads in 4096-byte chunks until read returns -1 and decodes the whole text once as
	        // UTF-8, so a character split between two chunks stays whole. An empty stream yields "".
	        for (int n; (n = in.read(b)) != -1;) {  
	            out.write(b, 0, n);  
	        }  
	        return out.toString("utf-8");  
	    }  
	/**
	 * Inner rather than static, so each instance is tied to an enclosing adapter.
	 */
	class webViewClient extends WebViewClient{  
        @Override  
        public void onPageFinished(WebView view, String url) {  
        }  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
              
            view.loadUrl(url);  
            return true;  
        }  
       @Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
			  view.stopLoading();
			  view.clearView();
		}
   }  
}
