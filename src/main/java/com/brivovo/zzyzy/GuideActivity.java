/*
 * Shows the first-run guide. A ViewFlow pages through the guide pictures, fed by an inner adapter
 * that builds one image view per picture. Only the last page gets a click listener, and that tap
 * starts SubscriptionActivity and finishes this screen.
 */
package com.brivovo.zzyzy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zhf.android_viewflow.ViewFlow;

/**
 * 首次启动引导页: four pictures to swipe through; a tap on the last one opens the home screen.
 */
public class GuideActivity extends BaseActivity {

	/**
	 * The array order is the page order, and the last entry is the page whose tap leaves the
	 * guide, so appending a picture moves the exit to it.
	 */
	private static final int[] GUIDE_IMGS = { R.drawable.guide_01, R.drawable.guide_02,
			R.drawable.guide_03, R.drawable.guide_04 };
	private ViewFlow guide_viewflow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		guide_viewflow = (ViewFlow) findViewById(R.id.guide_viewflow);
		guide_viewflow.setAdapter(new GuideAdapter());
	}

	// 进入首页
	private void startHome() {
		startActivity(new Intent(GuideActivity.this, SubscriptionActivity.class));
		// finish takes the guide off the back stack, so Back from the home screen does not return
		// here.
		finish();
	}

	private class GuideAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return GUIDE_IMGS.length;
		}

		@Override
		public Object getItem(int position) {
			return GUIDE_IMGS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call, so a page never carries over the last page's
			// click listener through recycling.
			View view = getLayoutInflater().inflate(R.layout.guide_item, null);
			ImageView guide_img = (ImageView) view.findViewById(R.id.guide_img);
			guide_img.setImageResource(GUIDE_IMGS[position]);
			// With four pictures, position 3 is the only tappable page.
			if (position == GUIDE_IMGS.length - 1) {
				guide_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startHome();
					}
				});
			}
			return view;
		}
	}
}
