// Stand-in for the AndBase library's AbListViewHeader: the pull-to-refresh header of AbPullListView and AbPullGridView,
// a progress spinner and a hint whose visible height follows the pull.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView hint;
    private final int fullHeight;
    private int state = -1;

    public AbListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        fullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        content.addView(progressBar, new LayoutParams(fullHeight / 2, fullHeight / 2));
        hint = new TextView(context);
        hint.setPadding(fullHeight / 4, 0, 0, 0);
        content.addView(hint);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    public void setHeaderProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    /** The pull distance past which a release refreshes. */
    int getFullHeight() {
        return fullHeight;
    }

    int getVisibleHeight() {
        return content.getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.height = Math.max(0, height);
        content.setLayoutParams(params);
    }

    int getState() {
        return state;
    }

    void setState(int newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        progressBar.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        hint.setText(newState == STATE_REFRESHING ? "正在刷新..." : newState == STATE_READY ? "松开刷新" : "下拉刷新");
    }
}
