/*
 * Fills each cell of business_pics_gridview_item with the picture at the item's picpath through
 * ImageLoader, using the shared options copied from MyApplication. getCount is the only guard
 * against a null list; getItem and getView are reached only through positions below that count.
 */
package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.MyApplication;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.ProductPics;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * 产品图片: one picture per cell. BusinessProductsPics passes whatever the intent held under
 * "PPList", which is null when the extra is absent: that shows no cells.
 */
public class BusinessProductPicsGridViewAdapter extends BaseAdapter {
	private ArrayList<ProductPics> list;
	private Context context;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	public BusinessProductPicsGridViewAdapter(Context mycontext, ArrayList<ProductPics> mylist) {
		this.list = mylist;
		this.context = mycontext;
		// Read once here, so MyApplication.onCreate must already have built the options.
		options = MyApplication.options;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			// With a null parent, the inflater does not apply the cell's root layout params.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.business_pics_gridview_item, null);
		}
		// Looked up on every call, since the cell has no tag-based holder.
		ImageView img = (ImageView) convertView.findViewById(R.id.business_pics_gridview_img);
		ImageLoader.getInstance().displayImage(list.get(position).getPicpath(), img, options,
				animateFirstListener);
		return convertView;
	}
}
