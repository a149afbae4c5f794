/*
 * Lists news categories, each row showing the category name and an icon loaded from its type
 * address. Rows are recycled through a ViewHolder kept as the view's tag. Images use the shared
 * MyApplication.options, with one AnimateFirstDisplayListener for the whole adapter.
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
 * 新闻列表
 *
 */
public class DiscoveryRRKListAdapter extends BaseAdapter {
	private ArrayList<NewsType> list;
	private Context context;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	public DiscoveryRRKListAdapter(Context mycontext,
			ArrayList<NewsType> mylist) {
		this.list = mylist;
		this.context = mycontext;
		initConfig();
	}
	private void initConfig() {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NewsType newsType = list.get(position);
		final ViewHolder holder;
		// On first use of a row, discovery_rrk_list_item is inflated and its three views are
		// looked up; later uses read them back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.discovery_rrk_list_item, null);
			holder = new ViewHolder();
			holder.discovery_rrk_logo = (ImageView) convertView
					.findViewById(R.id.discovery_rrk_logo);
			holder.discovery_rrk_name = (TextView) convertView
					.findViewById(R.id.discovery_rrk_name);
			holder.discovery_rrk_more = (ImageView) convertView
					.findViewById(R.id.discovery_rrk_more);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Name and icon are both set on every bind, so a recycled row shows the category now at
		// this position rather than the one it held before.
		holder.discovery_rrk_name.setText(newsType.getTypename());
		String url = newsType.getTypeaddress();
		// The icon is requested again on each bind, using the address of the category at this
		// position, even for a recycled row.
		ImageLoader.getInstance().displayImage(url, holder.discovery_rrk_logo, options, animateFirstListener);
		return convertView;

	}

	/**
	 * discovery_rrk_more is looked up and cached but is not written in getView, so it keeps
	 * whatever its layout defines.
	 */
	private class ViewHolder {
		public ImageView discovery_rrk_logo;
		public TextView discovery_rrk_name;
		public ImageView discovery_rrk_more;
	}
}
