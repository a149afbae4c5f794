// Stand-in for the AndBase library's AbPullListView: a ListView whose first row is a pull-to-refresh header (so the
// adapter's rows start at position 1) and whose last row is a load-more footer; neither is reported as an item click.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView {

    private final PullGesture gesture;

    public AbPullListView(Context context) {
        this(context, null);
    }

    public AbPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gesture = new PullGesture(context);
        addHeaderView(gesture.header, null, false);
        addFooterView(gesture.footer, null, false);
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
        return gesture.onTouch(ev, this) || super.dispatchTouchEvent(ev);
    }
}
