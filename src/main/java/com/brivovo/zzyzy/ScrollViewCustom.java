/*
 * startScrollerTask records the scroll position and posts scrollerTask. Each run compares the
 * current scrollX with the stored one and reposts itself every 100 ms while they differ. Once two
 * samples match, the listener gets one of the three position callbacks, then onScrollStoped, and
 * polling ends until it is started again.
 */
package com.brivovo.zzyzy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that, once started after the finger is lifted, waits until scrolling
 * stops and then tells its listener whether it stopped at the left edge, the right edge or in the
 * middle, then that it stopped.
 */
public class ScrollViewCustom extends HorizontalScrollView {

	public interface OnScrollStopListner {
		void onScrollToRightEdge();

		void onScrollToMiddle();

		void onScrollToLeftEdge();

		void onScrollStoped();
	}

	private static final int DELAY = 100;
	private OnScrollStopListner onScrollStopListner;
	private int initialPosition;
	private Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int newPosition = getScrollX();
			if (initialPosition != newPosition) {
				// still moving: look again later
				initialPosition = newPosition;
				postDelayed(scrollerTask, DELAY);
			} else if (onScrollStopListner != null) {
				// The right edge is the child's width minus the view's own width. For example, a
				// 1000 px child in a 400 px view gives 600, so stopping at scrollX 600 reports the
				// right edge. With no child, the right edge is 0.
				int right = getChildCount() > 0 ? getChildAt(0).getWidth() - getWidth() : 0;
				if (newPosition <= 0) {
					onScrollStopListner.onScrollToLeftEdge();
				} else if (newPosition >= right) {
					onScrollStopListner.onScrollToRightEdge();
				} else {
					onScrollStopListner.onScrollToMiddle();
				}
				onScrollStopListner.onScrollStoped();
			}
		}
	};

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollStopListner(OnScrollStopListner listner) {
		onScrollStopListner = listner;
	}

	public void startScrollerTask() {
		initialPosition = getScrollX();
		postDelayed(scrollerTask, DELAY);
	}
}
