/*
 * Grid adapter for a business's pictures. Each cell is business_pics_gridview_item, and its image
 * is loaded by ImageLoader from the item's picpath with the app-wide options and an
 * AnimateFirstDisplayListener. It holds the hosting Fragment and inflates through
 * fragment.getActivity(), so the fragment has to be attached when the grid lays out.
 */
package com.brivovo.zzyzy.adapter;

import android.support.v4.app.Fragment;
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
import com.brivovo.zzyzy.bean.BusinessPics;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * 商家图集: one picture per cell, for the pictures tab (a Fragment) of a business.
 */
public class BusinessPicsGridViewAdapter extends BaseAdapter {
	private ArrayList<BusinessPics> list;
	private Fragment fragment;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Copied from MyApplication.options at construction, so MyApplication.onCreate must have run
	 * first. A later reassignment of that static is not seen here.
	 */
	DisplayImageOptions options;

	public BusinessPicsGridViewAdapter(Fragment fragment, ArrayList<BusinessPics> mylist) {
		this.list = mylist;
		this.fragment = fragment;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.business_pics_gridview_item, null);
		}
		// There is no ViewHolder here: the image view is looked up on every call, whether the cell
		// is new or recycled.
		ImageView img = (ImageView) convertView.findViewById(R.id.business_pics_gridview_img);
		ImageLoader.getInstance().displayImage(list.get(position).getPicpath(), img, options,
				animateFirstListener);
		return convertView;
	}
}
