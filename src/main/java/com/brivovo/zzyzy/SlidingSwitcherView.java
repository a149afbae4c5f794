/*
 * A FrameLayout with only the layout-inflation constructor, so layouts can declare it, but it adds
 * no behavior of its own.
 */
package com.brivovo.zzyzy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Sliding picture switcher. The app only declares it as a field, so it is an empty view.
 */
public class SlidingSwitcherView extends FrameLayout {

	public SlidingSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
