/*
 * Stand-in for the ViewFlow widget of the android-viewflow library (package com.zhf.android_viewflow), written
 * here from the app's calls: a horizontal pager that shows one view of its Adapter per screen. A horizontal
 * swipe moves to the next or previous page; setSelection jumps to a page. Each page change reports the shown
 * view and its position to the ViewSwitchListener. The views of the pages beside the shown one are kept
 * (laid out left and right of it) so that a drag shows them.
 */
package com.zhf.android_viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

public class ViewFlow extends AdapterView<Adapter> {

    /** Told the view and the adapter position of each page that the flow comes to show. */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    private int currentPosition;
    private ViewSwitchListener switchListener;
    /** The views of currentPosition and of its neighbours, by adapter position. */
    private final Map<Integer, View> pages = new HashMap<Integer, View>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refillPages(false);
        }

        @Override
        public void onInvalidated() {
            refillPages(true);
        }
    };

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean dragging;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    /** Shows adapter's views, starting at initialPosition. */
    public void setAdapter(Adapter adapter, int initialPosition) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        currentPosition = initialPosition;
        refillPages(true);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }

    @Override
    public View getSelectedView() {
        return pages.get(currentPosition);
    }

    @Override
    public int getSelectedItemPosition() {
        return currentPosition;
    }

    /** Shows the page at position (kept within the adapter's range) and reports it to the listener. */
    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        currentPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
        refillPages(false);
        if (switchListener != null) {
            switchListener.onSwitched(getSelectedView(), currentPosition);
        }
    }

    /**
     * Builds the views of the current page and its neighbours. A position that already has a view hands it to the
     * adapter to be filled again, unless fresh views are asked for.
     */
    private void refillPages(boolean fresh) {
        Map<Integer, View> old = new HashMap<Integer, View>(pages);
        pages.clear();
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 0) {
            currentPosition = Math.max(0, Math.min(currentPosition, count - 1));
            // Keeps exactly one page on each side of the current one, while the library's ViewFlow
            // takes its side buffer size from an attribute.
            for (int position = currentPosition - 1; position <= currentPosition + 1; position++) {
                if (position < 0 || position >= count) {
                    continue;
                }
                View page = adapter.getView(position, fresh ? null : old.get(position), this);
                LayoutParams params = page.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(page, -1, params, true);
                pages.put(position, page);
            }
        } else {
            currentPosition = 0;
        }
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (Map.Entry<Integer, View> page : pages.entrySet()) {
            int x = (page.getKey() - currentPosition) * width;
            page.getValue().layout(x, 0, x + width, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                float dx = Math.abs(event.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollTo(boundedDrag(-dx), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(event);
                if (dragging) {
                    settle(event.getX() - downX);
                }
                stopTracking();
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollTo(0, 0);
                stopTracking();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The scroll offset of a drag, stopped at the first and the last page. */
    private int boundedDrag(float offset) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (offset < 0 && currentPosition == 0 || offset > 0 && currentPosition >= count - 1) {
            return 0;
        }
        return (int) offset;
    }

    /** Ends a drag of dx pixels: a drag past half the width, or a fling, turns the page; anything else springs back. */
    private void settle(float dx) {
        velocityTracker.computeCurrentVelocity(1000);
        float velocity = velocityTracker.getXVelocity();
        boolean turn = Math.abs(dx) > getWidth() / 2f
                || Math.abs(velocity) > minFlingVelocity && Math.signum(velocity) == Math.signum(dx);
        int target = currentPosition + (dx < 0 ? 1 : -1);
        // Turning the page and springing back both happen in a single jump with no animation,
        // whereas the library's ViewFlow animates the snap with a Scroller.
        if (turn && adapter != null && target >= 0 && target < adapter.getCount()) {
            setSelection(target);
        } else {
            scrollTo(0, 0);
        }
    }

    private void startTracking(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        dragging = false;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.clear();
        velocityTracker.addMovement(event);
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
    }

    private void stopTracking() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
