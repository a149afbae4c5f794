/*
 * Binds a list of News items to rows that show a title, a source-and-time line and an optional
 * picture. getView inflates a fresh row on each call, fills it from the item at that position and
 * hands any picture URL to the shared ImageLoader with the display options taken from
 * MyApplication. A static listener records each URI it has faded in, so the fade plays once per
 * URI across all instances of this adapter for as long as the class stays loaded.
 */
package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brivovo.zzyzy.MyApplication;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.News;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecommendListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; getCount, getItem and getView all index into this same list.
	 */
	private ArrayList<News> list;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	public RecommendListAdapter(Context mycontext,ArrayList<News> mylist){
		this.list=mylist;
		this.context=mycontext;
		initConfig();
	}
	
	private void initConfig(){
		options = MyApplication.options;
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
		News news=list.get(position);
		// A new row is inflated on every call and convertView is not reused, so the holder below
		// only groups the three views for this one pass.
		convertView=LayoutInflater.from(context).inflate(R.layout.recommend_list_item, null);
		ViewHolder holder=new ViewHolder();
		holder.title_text=(TextView)convertView.findViewById(R.id.recommend_title);
		holder.source_time_text=(TextView)convertView.findViewById(R.id.recommend_source_time);
		holder.image=(ImageView)convertView.findViewById(R.id.recommend_image);
		holder.title_text.setText(news.getTitle());
		holder.source_time_text.setText(news.getSource()+" "+news.getTime());
		// Only an exactly empty picture URL hides the image; a null URL does not equal "" and
		// still goes to the image loader.
		if("".equals(news.getPicUrl())){
			holder.image.setVisibility(View.GONE);
		}else{
			ImageLoader.getInstance().displayImage(news.getPicUrl(), holder.image,options,animateFirstListener);
		}		
		return convertView;
	}

	private class ViewHolder{
    	public TextView title_text;
    	public TextView source_time_text;
    	public ImageView image;
    }

	// Fades an image in only the first time its URI is shown
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so the record of shown URIs is shared by every listener and keeps growing; each
		 * contains call scans the whole list.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
