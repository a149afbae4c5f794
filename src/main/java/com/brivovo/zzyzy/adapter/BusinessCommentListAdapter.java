/*
 * Binds a list of BusinessComment to rows of business_comment_list_item, one row per comment.
 * getView reuses a recycled row when it gets one and finds the row's three text views through a
 * ViewHolder kept in the view's tag. As a result, findViewById runs only when a row is first
 * inflated.
 */
package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.BusinessComment;

import java.util.ArrayList;

/**
 * 商家评论列表: user name, time and text of each comment.
 */
public class BusinessCommentListAdapter extends BaseAdapter {
	// Kept by reference: comments the caller adds show up after notifyDataSetChanged.
	private ArrayList<BusinessComment> list;
	private Context context;

	public BusinessCommentListAdapter(Context mycontext, ArrayList<BusinessComment> mylist) {
		this.list = mylist;
		this.context = mycontext;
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
		// Ids are positions, so they shift when comments are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessComment bc = list.get(position);
		ViewHolder holder;
		// A recycled row is fully rewritten below, so no text from its previous comment stays.
		if (convertView == null) {
			// Inflating with a null parent means the inflater does not apply the item's root
			// layout params, and the list uses its defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.business_comment_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.business_comment_list_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.business_comment_list_item_time);
			holder.content = (TextView) convertView.findViewById(R.id.business_comment_list_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(bc.getUsername());
		holder.time.setText(bc.getTimeStr());
		holder.content.setText(bc.getContent());
		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView content;
	}
}
