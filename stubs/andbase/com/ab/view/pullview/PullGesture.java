// Part of the stand-in for the AndBase library's pull views: the pull-down-to-refresh and pull-up-to-load-more gesture
// that AbPullListView and AbPullGridView share, with their header, footer and listener.
package com.ab.view.pullview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.ab.view.listener.AbOnListViewListener;

final class PullGesture {

    final AbListViewHeader header;
    final AbListViewFooter footer;
    AbOnListViewListener listener;
    boolean refreshEnable = true;
    boolean loadEnable = true;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean pulling;

    PullGesture(Context context) {
        header = new AbListViewHeader(context);
        footer = new AbListViewFooter(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadEnable && !footer.isLoading()) {
                    startLoadMore();
                }
            }
        });
    }

    void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
        if (!enable && header.getState() != AbListViewHeader.STATE_REFRESHING) {
            header.setVisibleHeight(0);
        }
    }

    void setLoadEnable(boolean enable) {
        loadEnable = enable;
        footer.setShown(enable);
    }

    /**
     * Follows a touch on the list or grid. Returns true while the touch drags the header down, so that the content
     * does not scroll with it; a release after such a drag reaches the content as a cancel, not as a tap.
     */
    boolean onTouch(MotionEvent ev, AbsListView content) {
        int count = content.getChildCount();
        boolean atTop = count == 0
                || (content.getFirstVisiblePosition() == 0 && content.getChildAt(0).getTop() >= content.getPaddingTop());
        boolean atBottom = count == 0 || content.getLastVisiblePosition() >= content.getCount() - 1;
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                lastY = y;
                if (!pulling && refreshEnable && atTop && y - downY > touchSlop
                        && header.getState() != AbListViewHeader.STATE_REFRESHING) {
                    pulling = true;
                }
                if (pulling) {
                    header.setVisibleHeight(header.getVisibleHeight() + (int) (dy / 2));
                    header.setState(header.getVisibleHeight() >= header.getFullHeight()
                            ? AbListViewHeader.STATE_READY : AbListViewHeader.STATE_NORMAL);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (pulling) {
                    pulling = false;
                    if (up && header.getState() == AbListViewHeader.STATE_READY) {
                        startRefresh();
                    } else {
                        header.setVisibleHeight(0);
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                } else if (up && loadEnable && atBottom && downY - y > touchSlop && !footer.isLoading()) {
                    startLoadMore();
                }
                return false;
            default:
                return false;
        }
    }

    private void startRefresh() {
        header.setState(AbListViewHeader.STATE_REFRESHING);
        header.setVisibleHeight(header.getFullHeight());
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        footer.setLoading(true);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    void stopRefresh() {
        header.setState(AbListViewHeader.STATE_NORMAL);
        header.setVisibleHeight(0);
    }

    void stopLoadMore() {
        footer.setLoading(false);
    }
}
