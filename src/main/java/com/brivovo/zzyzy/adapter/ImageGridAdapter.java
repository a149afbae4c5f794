/*
 * Shows Business items in a grid, each cell inflated from the layout id the caller passes, so one
 * adapter serves different cell designs. Whatever layout is given must contain business_item_Icon
 * and business_item_text. getView finds them once per inflated cell and keeps them in a ViewHolder
 * tag, then sets the name and the logo at businesslogopath on every call.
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
import com.brivovo.zzyzy.bean.Business;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * 商家网格: the logo and name of each business, in the given cell layout.
 */
public class ImageGridAdapter extends BaseAdapter {
	// Kept by reference: the caller clears and refills it, then notifies.
	private ArrayList<Business> list;
	private Context context;
	/**
	 * Any layout resource works only if it holds both ids; otherwise the holder fields are null
	 * and setText fails on the first row.
	 */
	private int layoutId;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	public ImageGridAdapter(Context mycontext, int layoutId, ArrayList<Business> mylist) {
		this.list = mylist;
		this.context = mycontext;
		this.layoutId = layoutId;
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
		Business business = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder = new ViewHolder();
			holder.business_item_Icon = (ImageView) convertView.findViewById(R.id.business_item_Icon);
			holder.business_item_text = (TextView) convertView.findViewById(R.id.business_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.business_item_text.setText(business.getBusinessname());
		// The logo is requested on every bind, so a recycled cell is pointed at the new business's
		// logo.
		ImageLoader.getInstance().displayImage(business.getBusinesslogopath(),
				holder.business_item_Icon, options, animateFirstListener);
		return convertView;
	}

	private class ViewHolder {
		public ImageView business_item_Icon;
		public TextView business_item_text;
	}
}
