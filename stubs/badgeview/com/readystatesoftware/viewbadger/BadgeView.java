/*
 * Stand-in for BadgeView of the android-viewbadger library (package com.readystatesoftware.viewbadger): a small
 * text label drawn over a corner of a target view. The target is put into a FrameLayout that takes its place (and
 * its layout parameters) in the parent, and the badge sits in that frame above it, hidden until show().
 * Only the top right corner, the one that the app asks for, is offered.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public static final int POSITION_TOP_RIGHT = 2;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTypeface(Typeface.DEFAULT_BOLD);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(padding * 2);
        setBackground(background);
        setVisibility(View.GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    private void attachTo(View target) {
        FrameLayout frame = new FrameLayout(getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(frame, index, params);
        }
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Puts the badge in a corner of the target; POSITION_TOP_RIGHT is the one corner offered. */
    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (position == POSITION_TOP_RIGHT && params != null) {
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            setLayoutParams(params);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
