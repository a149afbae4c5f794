package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.MyApplication;
import com.brivovo.zzyzy.NewsInfoActivity;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.TopicListActivity;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;
import com.brivovo.zzyzy.util.NetworkUtils;
import com.brivovo.zzyzy.util.TextSizeUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * 新闻列表的适配器
 * 
 */
public class NewsListListAdapter extends BaseAdapter {
	/**
	 * Shared by all click handlers on all pages; each handler builds a new Intent here just before
	 * starting it.
	 */
	Intent intent;
	DisplayImageOptions options;
	Typeface typeface;
	/**
	 * Passed to NewsInfoActivity as the "newsTypeId" extra so the detail screen knows the channel.
	 */
	private int newsTypeId = 0;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The outer list holds one entry per page, and each inner list must hold at least six News.
	 */
	private ArrayList<ArrayList<News>> list;
	private Context context;
	/**
	 * Holds the last random layout choice, 0 to 2; it is overwritten on every getView call.
	 */
	int xmlNum = -1;
	// 图标的地址
	private String logoaddress;
	// 字体大小
	int textsize = 18;

	public NewsListListAdapter(Context context, ArrayList<ArrayList<News>> list, String logoaddress, int newsTypeId) {
		this.context = context;
		this.list = list;
		this.logoaddress = logoaddress;
		this.newsTypeId = newsTypeId;
		// Must run after the fields are set, because it fills options and textsize, which getView
		// uses.
		initConfig();
	}

	private void initConfig() {
		options = MyApplication.options;
		// The screen size is read from CacheUtil only here, so CacheUtil.phoneWidth and
		// phoneheight must already be set, and later changes to them reach only a newly built
		// adapter.
		textsize = TextSizeUtil.getFontSize(CacheUtil.phoneWidth, CacheUtil.phoneheight);
		System.out.println("新闻列表字体大小：" + textsize);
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
		int xml = 0;
		Random random = new Random();
		// nextInt(3) returns 0, 1 or 2, so one branch always sets xml, and the same page may
		// appear in a different layout each time it is redrawn.
		xmlNum = random.nextInt(3);
		if (xmlNum == 0) {
			xml = R.layout.activity_news;
		} else if (xmlNum == 1) {
			xml = R.layout.activity_news2;
		} else if (xmlNum == 2) {
			xml = R.layout.activity_news3;
		}
		// The three layouts must all define every id used below with matching view types, or
		// findViewById returns null or a cast fails.
		final View v = LayoutInflater.from(context).inflate(xml, null);
		TextView news_page = (TextView) v.findViewById(R.id.news_page);
		// (position + 1) is added as integers before the string is joined, so position 2 of 5
		// pages reads "3/5".
		news_page.setText(position + 1 + "/" + getCount());

		ArrayList<News> tempList = list.get(position);
		// These are final so that the anonymous click listeners below can capture them; a page
		// with fewer than six items throws IndexOutOfBoundsException, and items past the sixth are
		// not shown.
		final News news1 = tempList.get(0);
		final News news2 = tempList.get(1);
		final News news3 = tempList.get(2);
		final News news4 = tempList.get(3);
		final News news5 = tempList.get(4);
		final News news6 = tempList.get(5);

		// 图标
		ImageView channel_title = (ImageView) v.findViewById(R.id.channel_title);
		// The same channel logo is shown on every page.
		ImageLoader.getInstance().displayImage(logoaddress, channel_title, options, animateFirstListener);

		// 显示图片
		ImageView news_1_image = (ImageView) v.findViewById(R.id.news_1_image);
		TextView news_1_topic = (TextView) v.findViewById(R.id.news_1_topic);
		// Typeflag 3 marks a topic item: its badge is made visible; otherwise it keeps the
		// visibility the layout gives it.
		if (news1.getTypeflag() == 3) {
			news_1_topic.setVisibility(View.VISIBLE);
		}

		TextView news_2_topic = (TextView) v.findViewById(R.id.news_2_topic);
		if (news2.getTypeflag() == 3) {
			news_2_topic.setVisibility(View.VISIBLE);
		}

		TextView news_3_topic = (TextView) v.findViewById(R.id.news_3_topic);
		if (news3.getTypeflag() == 3) {
			news_3_topic.setVisibility(View.VISIBLE);
		}

		TextView news_4_topic = (TextView) v.findViewById(R.id.news_4_topic);
		if (news4.getTypeflag() == 3) {
			news_4_topic.setVisibility(View.VISIBLE);
		}

		TextView news_5_topic = (TextView) v.findViewById(R.id.news_5_topic);
		if (news5.getTypeflag() == 3) {
			news_5_topic.setVisibility(View.VISIBLE);
		}

		TextView news_6_topic = (TextView) v.findViewById(R.id.news_6_topic);
		if (news6.getTypeflag() == 3) {
			news_6_topic.setVisibility(View.VISIBLE);
		}

		// 显示大图
		if (CacheUtil.imageLoadingState == 0) {
			if ("".equals(news1.getPicUrl())) {
				news_1_image.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.img_loding));
			} else {
				ImageLoader.getInstance().displayImage(news1.getPicUrl(), news_1_image, options, animateFirstListener);
			}
		} else if (CacheUtil.imageLoadingState == 1) {
			news_1_image.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.img_loding));
			// With loading off, the placeholder is fit-centred over the current skin colour
			// instead of filling the view.
			news_1_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			news_1_image.setBackgroundColor(CacheUtil.skinColorInt);
		} else if (CacheUtil.imageLoadingState == 2) {
			// Wi-Fi is checked again on each getView call, so a page shows the real image once it
			// is redrawn after Wi-Fi connects.
			if (NetworkUtils.isWifiConnected(context)) {
				if ("".equals(news1.getPicUrl())) {
					news_1_image.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.img_loding));
				} else {
					ImageLoader.getInstance().displayImage(news1.getPicUrl(), news_1_image, options, animateFirstListener);
				}
			} else {
				news_1_image.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.img_loding));
			}
		}

		// 新闻大标题
		TextView news_1_title = (TextView) v.findViewById(R.id.news_1_title);
		// TextView.setTextSize(float) takes sp units, so the value from initConfig is scaled by
		// the user's font setting.
		news_1_title.setTextSize(textsize);
		news_1_title.setText(news1.getTitle());

		// 新闻 2
		TextView news_2_title = (TextView) v.findViewById(R.id.news_2_title);
		// A title longer than 20 characters is shown cut to its first 20; the News keeps its whole
		// title for NewsInfoActivity.
		if (news2.getTitle().length() > 20) {
			// The cut adds no ellipsis; a 25-character title shows its first 20 characters as they
			// are.
			news_2_title.setText(news2.getTitle().substring(0, 20));
		} else {
			news_2_title.setText(news2.getTitle());
		}
		TextView news_2_source = (TextView) v.findViewById(R.id.news_2_source);
		news_2_source.setText(news2.getSource() + " " + news2.getTime());
		news_2_title.setTextSize(textsize);
		// The source line is 7 sp smaller than the title, so a textsize of 18 gives 11.
		news_2_source.setTextSize(textsize - 7);
		// 新闻 3
		TextView news_3_title = (TextView) v.findViewById(R.id.news_3_title);
		if (news3.getTitle().length() > 20) {
			news_3_title.setText(news3.getTitle().substring(0, 20));
		} else {
			news_3_title.setText(news3.getTitle());
		}
		TextView news_3_source = (TextView) v.findViewById(R.id.news_3_source);
		news_3_source.setText(news3.getSource() + " " + news3.getTime());
		news_3_title.setTextSize(textsize);
		news_3_source.setTextSize(textsize - 7);
		// 新闻 4
		TextView news_4_title = (TextView) v.findViewById(R.id.news_4_title);
		if (news4.getTitle().length() > 20) {
			news_4_title.setText(news4.getTitle().substring(0, 20));
		} else {
			news_4_title.setText(news4.getTitle());
		}
		TextView news_4_source = (TextView) v.findViewById(R.id.news_4_source);
		news_4_source.setText(news4.getSource() + " " + news4.getTime());
		news_4_title.setTextSize(textsize);
		news_4_source.setTextSize(textsize - 7);
		// 新闻 5
		TextView news_5_title = (TextView) v.findViewById(R.id.news_5_title);
		if (news5.getTitle().length() > 20) {
			news_5_title.setText(news5.getTitle().substring(0, 20));
		} else {
			news_5_title.setText(news5.getTitle());
		}
		TextView news_5_source = (TextView) v.findViewById(R.id.news_5_source);
		news_5_source.setText(news5.getSource() + " " + news5.getTime());
		news_5_title.setTextSize(textsize);
		news_5_source.setTextSize(textsize - 7);
		// 新闻 6
		TextView news_6_title = (TextView) v.findViewById(R.id.news_6_title);
		if (news6.getTitle().length() > 20) {
			news_6_title.setText(news6.getTitle().substring(0, 20));
		} else {
			news_6_title.setText(news6.getTitle());
		}
		TextView news_6_source = (TextView) v.findViewById(R.id.news_6_source);
		news_6_source.setText(news6.getSource() + " " + news6.getTime());
		news_6_title.setTextSize(textsize);
		news_6_source.setTextSize(textsize - 7);

		// The lead story's container is a FrameLayout while the other five are LinearLayouts, and
		// all three layout files must match these types.
		FrameLayout news_1 = (FrameLayout) v.findViewById(R.id.news_1);
		news_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Topic items send the News under the key "news", and ordinary items under "News"
				// together with newsTypeId; each receiving activity must read the key with the
				// matching case.
				if (news1.getTypeflag() == 3) {
					intent = new Intent(context, TopicListActivity.class);
					intent.putExtra("news", news1);
					context.startActivity(intent);
				} else {
					// A slot whose title is empty ignores taps, so filler items open nothing.
					if (!"".equals(news1.getTitle())) {
						intent = new Intent(context, NewsInfoActivity.class);
						intent.putExtra("News", news1);
						intent.putExtra("newsTypeId", newsTypeId);
						context.startActivity(intent);
					}
				}

			}
		});

		LinearLayout news_2 = (LinearLayout) v.findViewById(R.id.news_2);
		// Uses the same routing as the lead story: topic items open TopicListActivity, and items
		// with a title open NewsInfoActivity.
		news_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (news2.getTypeflag() == 3) {
					intent = new Intent(context, TopicListActivity.class);
					intent.putExtra("news", news2);
					context.startActivity(intent);
				} else {
					if (!"".equals(news2.getTitle())) {
						intent = new Intent(context, NewsInfoActivity.class);
						intent.putExtra("News", news2);
						intent.putExtra("newsTypeId", newsTypeId);
						context.startActivity(intent);
					}
				}

			}
		});

		LinearLayout news_3 = (LinearLayout) v.findViewById(R.id.news_3);
		news_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (news3.getTypeflag() == 3) {
					intent = new Intent(context, TopicListActivity.class);
					intent.putExtra("news", news3);
					context.startActivity(intent);
				} else {
					if (!"".equals(news3.getTitle())) {
						intent = new Intent(context, NewsInfoActivity.class);
						intent.putExtra("News", news3);
						intent.putExtra("newsTypeId", newsTypeId);
						context.startActivity(intent);
					}
				}

			}
		});

		LinearLayout news_4 = (LinearLayout) v.findViewById(R.id.news_4);
		news_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (news4.getTypeflag() == 3) {
					intent = new Intent(context, TopicListActivity.class);
					intent.putExtra("news", news4);
					context.startActivity(intent);
				} else {
					if (!"".equals(news4.getTitle())) {
						intent = new Intent(context, NewsInfoActivity.class);
						intent.putExtra("News", news4);
						intent.putExtra("newsTypeId", newsTypeId);
						context.startActivity(intent);
					}
				}

			}
		});

		LinearLayout news_5 = (LinearLayout) v.findViewById(R.id.news_5);
		news_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (news5.getTypeflag() == 3) {
					intent = new Intent(context, TopicListActivity.class);
					intent.putExtra("news", news5);
					context.startActivity(intent);
				} else {
					if (!"".equals(news5.getTitle())) {
						intent = new Intent(context, NewsInfoActivity.class);
						intent.putExtra("News", news5);
						intent.putExtra("newsTypeId", newsTypeId);
						context.startActivity(intent);
					}
				}

			}
		});

		LinearLayout news_6 = (LinearLayout) v.findViewById(R.id.news_6);
		news_6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (news6.getTypeflag() == 3) {
					intent = new Intent(context, TopicListActivity.class);
					intent.putExtra("news", news6);
					context.startActivity(intent);
				} else {
					if (!"".equals(news6.getTitle())) {
						intent = new Intent(context, NewsInfoActivity.class);
						intent.putExtra("News", news6);
						intent.putExtra("newsTypeId", newsTypeId);
						context.startActivity(intent);
					}
				}

			}
		});

		// The finished page goes to the list view without being cached, so scrolling back to a
		// page rebuilds it and may pick another layout.
		return v;
	}

}
