/*
 * Renders news comments with the commenter's name, time, text and avatar, reusing row views
 * through a holder stored as the view's tag. Avatars load through the shared image loader with
 * MyApplication.options; an empty avatar address clears the image view instead.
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
import com.brivovo.zzyzy.bean.Comment;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * @desc 新闻评论适配器
 *
 */
public class CommentListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Comment> list;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
	public CommentListAdapter(Context context, ArrayList<Comment> list) {
		this.context = context;
		this.list = list;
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
		Comment c = list.get(position);
		final ViewHolder holder;
		// A new row is inflated and its four child views are looked up once. A recycled row hands
		// back the same holder through getTag, so findViewById runs only when a row is first
		// created.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
			holder = new ViewHolder();
			holder.comment_list_item_logo = (ImageView) convertView.findViewById(R.id.comment_list_item_logo);
			holder.comment_list_item_name = (TextView) convertView.findViewById(R.id.comment_list_item_name);
			holder.comment_list_item_time = (TextView) convertView.findViewById(R.id.comment_list_item_time);
			holder.comment_list_item_context = (TextView) convertView.findViewById(R.id.comment_list_item_context);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// All three text fields are set on every call, so a recycled row never keeps text from the
		// comment it showed before.
		holder.comment_list_item_name.setText(c.getCommentators());
		holder.comment_list_item_time.setText(c.getTiem());
		holder.comment_list_item_context.setText(c.getComment());
		// getHeadpicurl is expected to be non-null, since length() is called on it directly; an
		// empty string selects the clearing branch.
		if (c.getHeadpicurl().length() != 0) {
			ImageLoader.getInstance().displayImage(c.getHeadpicurl(), holder.comment_list_item_logo, options, animateFirstListener);
		} else {
			// A recycled row drops the avatar it showed, and any load of it still pending.
			ImageLoader.getInstance().cancelDisplayTask(holder.comment_list_item_logo);
			holder.comment_list_item_logo.setImageDrawable(null);
		}
		return convertView;
	}
	/**
	 * Cached on each inflated row through setTag, with one field for each child view that the bind
	 * step writes.
	 */
	private class ViewHolder {
		public ImageView comment_list_item_logo;
		public TextView comment_list_item_name;
		public TextView comment_list_item_time;
		public TextView comment_list_item_context;
	}
}
