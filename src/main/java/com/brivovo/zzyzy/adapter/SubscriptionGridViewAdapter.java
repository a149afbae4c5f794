/*
 * Home-screen channel grid. The count is the subscribed list plus one, and that extra last
 * position is drawn from main_gridview_add_item. Other positions inflate main_gridview_item and
 * show the channel's name and, through ImageLoader with the shared options, its icon. Cells are
 * inflated fresh on every call, so recycling can never turn the add cell into a channel cell or
 * the reverse.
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
 * 首页订阅频道: one cell per subscribed channel (icon and name), then one "add channel" cell.
 */
public class SubscriptionGridViewAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, so removals the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<NewsType> list;
	private Context context;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	public SubscriptionGridViewAdapter(Context mycontext, ArrayList<NewsType> mylist) {
		this.list = mylist;
		this.context = mycontext;
		options = MyApplication.options;
	}

	// The last position, list.size(), is the "add channel" cell.
	@Override
	public int getCount() {
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no data item, so getItem returns null there. For example, with 3
		// channels, positions 0 to 2 give channels and 3 gives null.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Checked first because list.get(list.size()) would throw. With an empty list, the grid is
		// just the add cell at position 0.
		if (position == list.size()) {
			return LayoutInflater.from(context).inflate(R.layout.main_gridview_add_item, null);
		}
		NewsType newsType = list.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.main_gridview_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.main_gridview_img);
		TextView title = (TextView) view.findViewById(R.id.main_gridview_title);
		title.setText(newsType.getTypename());
		ImageLoader.getInstance().displayImage(newsType.getTypeaddress(), img, options,
				animateFirstListener);
		return view;
	}
}
