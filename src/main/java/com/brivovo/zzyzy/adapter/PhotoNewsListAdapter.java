/*
 * Lays out a pager-style list where each page is one group of seven News entries, drawn as seven
 * photo tiles. A tile whose title is the empty string is hidden with GONE. Any other tile loads
 * its picture through ImageLoader, shows its title at a size derived from the screen dimensions,
 * and opens PhotoNewsInfoActivity with that entry's photo list and title when tapped. Each page
 * also shows a "page/total" counter built from its position and the number of groups.
 */
package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.MyApplication;
import com.brivovo.zzyzy.PhotoNewsInfoActivity;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;
import com.brivovo.zzyzy.util.TextSizeUtil;

import java.util.ArrayList;

/**
 * 头条图集列表适配器
 */
public class PhotoNewsListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each inner list must hold at least seven News, because getView reads indices 0 to 6 and a
	 * shorter group throws IndexOutOfBoundsException. An empty-string title marks an unused slot.
	 */
	private ArrayList<ArrayList<News>> list;
	/**
	 * The group count at construction time; it does not follow later changes to list, which
	 * getCount reads directly.
	 */
	private int totleNum;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The default of 18 applies only until initConfig replaces it with the computed size.
	 */
	int textsize = 18;

	/**
	 * The list is kept by reference, and initConfig runs once here, so options and textsize are
	 * fixed for the adapter's lifetime.
	 */
	public PhotoNewsListAdapter(Context context, ArrayList<ArrayList<News>> list) {
		this.context = context;
		this.list = list;
		totleNum = this.list.size();
		initConfig();
	}

	/**
	 * The font size is computed once from the cached screen width and height.
	 * TextView.setTextSize(float) interprets it in scaled pixels.
	 */
	private void initConfig() {
		options = MyApplication.options;
		textsize = TextSizeUtil
				.getFontSize(CacheUtil.phoneWidth, CacheUtil.phoneheight);
	}

	/**
	 * Returns one page per group of seven.
	 */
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

	/**
	 * Inflates a new page view on every call instead of reusing convertView, so no tile state
	 * carries over between pages.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.photo_news_list_item, null);
		TextView news_page = (TextView) view.findViewById(R.id.photo_news_page);
		// With three groups, position 1 shows "2/3".
		news_page.setText((position + 1) + "/" + getCount());

		ArrayList<News> tempList = list.get(position);
		final News news1 = tempList.get(0);
		final News news2 = tempList.get(1);
		final News news3 = tempList.get(2);
		final News news4 = tempList.get(3);
		final News news5 = tempList.get(4);
		final News news6 = tempList.get(5);
		final News news7 = tempList.get(6);
		// All seven slots repeat one pattern: look up the frame and image, then either fill and
		// wire the tile or hide the whole frame.
		FrameLayout fl_photo_1 = (FrameLayout) view
				.findViewById(R.id.fl_photo_1);
		ImageView photo_1 = (ImageView) view.findViewById(R.id.photo_1);
		// "".equals(...) tolerates a null title, which therefore counts as present and is shown
		// rather than hidden.
		if (!"".equals(news1.getTitle())) {
			ImageLoader.getInstance().displayImage(news1.getPicUrl(), photo_1,
					options, animateFirstListener);
			// The listener captures the final news1, so a tap opens that tile's gallery under the
			// keys "photoList" and "newsTitle".
			fl_photo_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							PhotoNewsInfoActivity.class);
					intent.putExtra("photoList", news1.getNewsPhotos());
					intent.putExtra("newsTitle", news1.getTitle());
					context.startActivity(intent);
				}
			});
			TextView photo_1_title = (TextView) view
					.findViewById(R.id.photo_1_title);
			// The size is set per title because the layout's own size is replaced by the
			// screen-derived value.
			photo_1_title.setTextSize(textsize);
			photo_1_title.setText(news1.getTitle());
		} else {
			// GONE removes the slot's space entirely, so a page with fewer real entries closes up
			// around the empty slots.
			fl_photo_1.setVisibility(View.GONE);
		}
		FrameLayout fl_photo_2 = (FrameLayout) view
				.findViewById(R.id.fl_photo_2);
		ImageView photo_2 = (ImageView) view.findViewById(R.id.photo_2);
		// Slot 2 follows the same rule as slot 1, with news2 and the _2 view ids.
		if (!"".equals(news2.getTitle())) {
			ImageLoader.getInstance().displayImage(news2.getPicUrl(), photo_2,
					options, animateFirstListener);
			fl_photo_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							PhotoNewsInfoActivity.class);
					intent.putExtra("photoList", news2.getNewsPhotos());
					intent.putExtra("newsTitle", news2.getTitle());
					context.startActivity(intent);
				}
			});
			TextView photo_2_title = (TextView) view
					.findViewById(R.id.photo_2_title);
			photo_2_title.setText(news2.getTitle());
			// Setting the size after the text here gives the same result as the reverse order in
			// the other slots.
			photo_2_title.setTextSize(textsize);
		} else {
			fl_photo_2.setVisibility(View.GONE);
		}
		FrameLayout fl_photo_3 = (FrameLayout) view
				.findViewById(R.id.fl_photo_3);
		ImageView photo_3 = (ImageView) view.findViewById(R.id.photo_3);
		// Slots 3 to 7 differ from slot 1 only in the News index and the numbered view ids they
		// use.
		if (!"".equals(news3.getTitle())) {
			ImageLoader.getInstance().displayImage(news3.getPicUrl(), photo_3,
					options, animateFirstListener);
			fl_photo_3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							PhotoNewsInfoActivity.class);
					intent.putExtra("photoList", news3.getNewsPhotos());
					intent.putExtra("newsTitle", news3.getTitle());
					context.startActivity(intent);
				}
			});
			TextView photo_3_title = (TextView) view
					.findViewById(R.id.photo_3_title);
			photo_3_title.setTextSize(textsize);
			photo_3_title.setText(news3.getTitle());
		} else {
			fl_photo_3.setVisibility(View.GONE);
		}
		FrameLayout fl_photo_4 = (FrameLayout) view
				.findViewById(R.id.fl_photo_4);
		ImageView photo_4 = (ImageView) view.findViewById(R.id.photo_4);
		if (!"".equals(news4.getTitle())) {
			ImageLoader.getInstance().displayImage(news4.getPicUrl(), photo_4,
					options, animateFirstListener);
			fl_photo_4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							PhotoNewsInfoActivity.class);
					intent.putExtra("photoList", news4.getNewsPhotos());
					intent.putExtra("newsTitle", news4.getTitle());
					context.startActivity(intent);
				}
			});
			TextView photo_4_title = (TextView) view
					.findViewById(R.id.photo_4_title);
			photo_4_title.setTextSize(textsize);
			photo_4_title.setText(news4.getTitle());
		} else {
			fl_photo_4.setVisibility(View.GONE);
		}
		FrameLayout fl_photo_5 = (FrameLayout) view
				.findViewById(R.id.fl_photo_5);
		ImageView photo_5 = (ImageView) view.findViewById(R.id.photo_5);
		if (!"".equals(news5.getTitle())) {
			ImageLoader.getInstance().displayImage(news5.getPicUrl(), photo_5,
					options, animateFirstListener);
			fl_photo_5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							PhotoNewsInfoActivity.class);
					intent.putExtra("photoList", news5.getNewsPhotos());
					intent.putExtra("newsTitle", news5.getTitle());
					context.startActivity(intent);
				}
			});
			TextView photo_5_title = (TextView) view
					.findViewById(R.id.photo_5_title);
			photo_5_title.setTextSize(textsize);
			photo_5_title.setText(news5.getTitle());
		} else {
			fl_photo_5.setVisibility(View.GONE);
		}
		FrameLayout fl_photo_6 = (FrameLayout) view
				.findViewById(R.id.fl_photo_6);
		ImageView photo_6 = (ImageView) view.findViewById(R.id.photo_6);
		if (!"".equals(news6.getTitle())) {
			ImageLoader.getInstance().displayImage(news6.getPicUrl(), photo_6,
					options, animateFirstListener);
			fl_photo_6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							PhotoNewsInfoActivity.class);
					intent.putExtra("photoList", news6.getNewsPhotos());
					intent.putExtra("newsTitle", news6.getTitle());
					context.startActivity(intent);
				}
			});

			TextView photo_6_title = (TextView) view
					.findViewById(R.id.photo_6_title);
			photo_6_title.setTextSize(textsize);
			photo_6_title.setText(news6.getTitle());
		} else {
			fl_photo_6.setVisibility(View.GONE);
		}
		FrameLayout fl_photo_7 = (FrameLayout) view
				.findViewById(R.id.fl_photo_7);
		ImageView photo_7 = (ImageView) view.findViewById(R.id.photo_7);
		// The seventh slot reads index 6, the last entry each group must provide.
		if (!"".equals(news7.getTitle())) {
			ImageLoader.getInstance().displayImage(news7.getPicUrl(), photo_7,
					options, animateFirstListener);
			fl_photo_7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							PhotoNewsInfoActivity.class);
					intent.putExtra("photoList", news7.getNewsPhotos());
					intent.putExtra("newsTitle", news7.getTitle());
					context.startActivity(intent);
				}
			});
			TextView photo_7_title = (TextView) view
					.findViewById(R.id.photo_7_title);
			photo_7_title.setTextSize(textsize);
			photo_7_title.setText(news7.getTitle());
		} else {
			// A hidden seventh tile leaves any earlier tiles unchanged.
			fl_photo_7.setVisibility(View.GONE);
		}

		// The returned page has every slot either filled and clickable or gone.
		return view;
	}

}
