/*
 * Binds a list of App beans to rows that show each app's name and an image loaded asynchronously
 * from the app's image address. Display options come from the shared MyApplication.options, and
 * one AnimateFirstDisplayListener instance is reused for every image request this adapter makes.
 */
package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.MyApplication;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.App;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * 应用列表
 */
public class AppListAdapter extends BaseAdapter {
	private ArrayList<App> list;
	private Context context;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	public AppListAdapter(Context mycontext, ArrayList<App> mylist) {
		this.list = mylist;
		this.context = mycontext;
		initConfig();
	}
	private void initConfig() {
		options = MyApplication.options;
	}

	@Override
	public int getCount() {
		// Count, item and id all index the list the caller passed in, which is stored by
		// reference, so changes the caller makes to it show here after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		App app = list.get(position);
		// Each call inflates a new row from app_list_item, so the holder only groups the two views
		// for this call and is never attached to the row as a tag.
		View view = LayoutInflater.from(context).inflate(
				R.layout.app_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.title_text = (TextView) view
				.findViewById(R.id.app_item_title);
		holder.image = (ImageView) view.findViewById(R.id.app_item_image);
		ImageLoader.getInstance().displayImage(
				app.getAppimgaddress(),
				holder.image, options,
				animateFirstListener);
		holder.title_text.setText(app.getAppname());
		return view;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView title_text;
	}
}
