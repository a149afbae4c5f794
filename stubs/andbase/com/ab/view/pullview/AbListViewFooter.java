// Stand-in for the AndBase library's AbListViewFooter: the load-more footer of AbPullListView and AbPullGridView,
// a progress spinner and a hint, hidden while loading more is off.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewFooter extends LinearLayout {

    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView hint;
    private boolean loading;

    public AbListViewFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        content.addView(progressBar, new LayoutParams(height / 2, height / 2));
        hint = new TextView(context);
        hint.setPadding(height / 4, 0, 0, 0);
        content.addView(hint);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setLoading(false);
    }

    public void setFooterProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    void setShown(boolean shown) {
        content.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    boolean isLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        hint.setText(loading ? "正在加载..." : "加载更多");
    }
}
