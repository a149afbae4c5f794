package com.brivovo.zzyzy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Sliding picture switcher. Only declared as a field by the first commit, so it is an empty view.
 */
public class SlidingSwitcherView extends FrameLayout {

	public SlidingSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
