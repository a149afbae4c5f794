// Stand-in for the AndBase library's AbSlidingPlayView: slides added with addView(View) in a support ViewPager,
// a row of page marks over its bottom edge, turning to the next slide every few seconds after startPlay().
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ab.view.listener.AbOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends FrameLayout {

    private static final long PLAY_INTERVAL = 5000;

    private final List<View> slides = new ArrayList<View>();
    private final ViewPager viewPager;
    private final LinearLayout pageLine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int markSize;
    private AbOnItemClickListener onItemClickListener;
    private boolean playing;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View slide = slides.get(position);
            container.addView(slide);
            return slide;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!slides.isEmpty()) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % slides.size(), true);
            }
            handler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public AbSlidingPlayView(Context context) {
        this(context, null);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markSize = (int) (8 * context.getResources().getDisplayMetrics().density);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markPage(position);
            }
        });
        super.addView(viewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageLine = new LinearLayout(context);
        pageLine.setGravity(Gravity.CENTER);
        pageLine.setPadding(markSize, markSize, markSize, markSize);
        super.addView(pageLine, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Adds a slide after the others, with its page mark; a tap on it reports its position. */
    @Override
    public void addView(View slide) {
        final int position = slides.size();
        slides.add(slide);
        slide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        });
        View mark = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(markSize, markSize);
        params.setMargins(markSize / 2, 0, markSize / 2, 0);
        pageLine.addView(mark, params);
        adapter.notifyDataSetChanged();
        markPage(viewPager.getCurrentItem());
    }

    private void markPage(int current) {
        for (int i = 0; i < pageLine.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : Color.GRAY);
            pageLine.getChildAt(i).setBackground(dot);
        }
    }

    public void setPageLineHorizontalGravity(int gravity) {
        pageLine.setGravity(gravity);
    }

    public void setOnItemClickListener(AbOnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void startPlay() {
        if (!playing) {
            playing = true;
            handler.postDelayed(next, PLAY_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        playing = false;
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
