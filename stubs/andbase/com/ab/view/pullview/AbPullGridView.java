// Stand-in for the AndBase library's AbPullGridView: a GridView between a pull-to-refresh header and a load-more
// footer; both sit outside the grid, so the grid's positions start at 0.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullGridView extends LinearLayout {

    private final PullGesture gesture;
    private final GridView gridView;

    public AbPullGridView(Context context) {
        this(context, null);
    }

    public AbPullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gesture = new PullGesture(context);
        gridView = new GridView(context);
        addView(gesture.header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(gesture.footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public GridView getGridView() {
        return gridView;
    }

    public void setAdapter(BaseAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public AbListViewHeader getHeaderView() {
        return gesture.header;
    }

    public AbListViewFooter getFooterView() {
        return gesture.footer;
    }

    public void setPullRefreshEnable(boolean enable) {
        gesture.setRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        gesture.setLoadEnable(enable);
    }

    public void setAbOnListViewListener(AbOnListViewListener listener) {
        gesture.listener = listener;
    }

    public void stopRefresh() {
        gesture.stopRefresh();
    }

    public void stopLoadMore() {
        gesture.stopLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return gesture.onTouch(ev, gridView) || super.dispatchTouchEvent(ev);
    }
}
