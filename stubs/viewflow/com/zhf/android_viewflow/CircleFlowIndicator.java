/*
 * Stand-in for the CircleFlowIndicator of the android-viewflow library (package com.zhf.android_viewflow): the
 * page-dots view that sits under a ViewFlow. The app only declares fields of this type and calls none of its
 * members, so it is a plain View here.
 */
package com.zhf.android_viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, unlike the library's indicator, which draws page dots.
 */
public class CircleFlowIndicator extends View {

    public CircleFlowIndicator(Context context) {
        super(context);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
