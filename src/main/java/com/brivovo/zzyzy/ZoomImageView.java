/*
 * An ImageView subclass with only the layout-inflation constructor; it adds no drawing or touch
 * handling of its own.
 */
package com.brivovo.zzyzy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Zoomable picture view. The app only declares it as a field, so it is a plain ImageView.
 */
public class ZoomImageView extends ImageView {

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
