// Stand-in for the AndBase library's AbSlidingTabView: a row of text tabs over a support ViewPager of Fragments;
// a tap on a tab shows its page and the shown page's tab takes the select colour. Its context is a FragmentActivity.
package com.ab.view.sliding;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingTabView extends LinearLayout {

    private final LinearLayout tabLayout;
    private final ViewPager viewPager;
    private final List<TextView> tabs = new ArrayList<TextView>();
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private int tabTextColor = 0xff000000;
    private int tabSelectColor = 0xff000000;
    private int tabBackgroundResource;

    public AbSlidingTabView(Context context) {
        this(context, null);
    }

    public AbSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setTabTextColor(int color) {
        tabTextColor = color;
        selectTab(viewPager.getCurrentItem());
    }

    public void setTabSelectColor(int color) {
        tabSelectColor = color;
        selectTab(viewPager.getCurrentItem());
    }

    public void setTabBackgroundResource(int resId) {
        tabBackgroundResource = resId;
        for (TextView tab : tabs) {
            tab.setBackgroundResource(resId);
        }
    }

    public void setTabLayoutBackgroundResource(int resId) {
        tabLayout.setBackgroundResource(resId);
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        for (TextView tab : tabs) {
            tab.setPadding(left, top, right, bottom);
        }
    }

    /** Adds one tab and one page for each title and fragment, in list order. */
    public void addItemViews(List<String> tabTexts, List<Fragment> pages) {
        for (int i = 0; i < tabTexts.size(); i++) {
            final int position = tabs.size();
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            if (tabBackgroundResource != 0) {
                tab.setBackgroundResource(tabBackgroundResource);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabs.add(tab);
            tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            fragments.add(pages.get(i));
        }
        viewPager.getAdapter().notifyDataSetChanged();
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int current) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == current ? tabSelectColor : tabTextColor);
            tabs.get(i).setSelected(i == current);
        }
    }
}
