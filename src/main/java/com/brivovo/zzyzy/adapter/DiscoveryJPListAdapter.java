/*
 * Binds NewsType channels to discovery_jp_list_item rows. The name goes into a TextView, and
 * ImageLoader loads the icon at typeaddress with the shared options. Rows are recycled through a
 * ViewHolder kept in each view's tag, so the two child views are looked up only when a row is
 * first inflated.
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
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * 精品频道列表: icon and name of each channel.
 */
public class DiscoveryJPListAdapter extends BaseAdapter {
	// Kept by reference: rows the caller adds show up after notifyDataSetChanged.
	private ArrayList<NewsType> list;
	private Context context;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Taken from MyApplication.options in the constructor, so the application must have set it
	 * before this adapter is built.
	 */
	DisplayImageOptions options;

	public DiscoveryJPListAdapter(Context mycontext, ArrayList<NewsType> mylist) {
		this.list = mylist;
		this.context = mycontext;
		options = MyApplication.options;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsType newsType = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.discovery_jp_list_item, null);
			holder = new ViewHolder();
			holder.discovery_jp_logo = (ImageView) convertView.findViewById(R.id.discovery_jp_logo);
			holder.discovery_jp_name = (TextView) convertView.findViewById(R.id.discovery_jp_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every call, so a recycled row never keeps the previous channel's
		// name, and its icon is requested again for the new address.
		holder.discovery_jp_name.setText(newsType.getTypename());
		ImageLoader.getInstance().displayImage(newsType.getTypeaddress(), holder.discovery_jp_logo,
				options, animateFirstListener);
		return convertView;
	}

	private class ViewHolder {
		public ImageView discovery_jp_logo;
		public TextView discovery_jp_name;
	}
}
