/*
 * Drives one launch end to end and mostly prints what it sees rather than checking it.
 * StartupTest.launch returns the intent the splash screen starts next; when that intent leads to
 * GuideActivity, the guide is built and left through its last page, and the resulting intent then
 * opens SubscriptionActivity. The only assertion waits for the home slide show to fill, and the
 * channel names and slide count are printed for a person to read.
 */
package com.brivovo.zzyzy;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.zhf.android_viewflow.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher under Robolectric against the stand-in server that the README's command runs
 * (yzy.server), through the guide to the home screen, and prints what home shows. Not part of mvn test: run it by
 * name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void startFromTheLauncher() throws Exception {
        System.out.println("server: " + HttpUrlConfig.BASE_URL);
        Intent next = StartupTest.launch();
        System.out.println("splash -> " + next.getComponent().getShortClassName());
        // The splash may lead to the guide or straight to home, so comparing the full class name
        // picks which path to follow.
        if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            ViewFlow pages = guide.findViewById(R.id.guide_viewflow);
            // Only the last guide page is selected here; clicking its picture is what leaves the
            // guide, and HomeTest.next returns the intent that click started.
            pages.setSelection(pages.getAdapter().getCount() - 1);
            pages.getSelectedView().findViewById(R.id.guide_img).performClick();
            next = HomeTest.next(guide);
            System.out.println("guide -> " + next.getComponent().getShortClassName());
        }
        SubscriptionActivity home = Robolectric.buildActivity(SubscriptionActivity.class, next).setup().get();
        assertTrue(StartupTest.await(() -> HomeTest.slides(home, R.id.dy_AbSlidingPlayView).getAdapter().getCount() > 0));
        GridView grid = home.findViewById(R.id.main_GridView);
        // The loop stops one before the adapter's count, so the grid's last cell is left out and
        // every other cell is cast to NewsType for its name.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            System.out.println("channel: " + ((NewsType) grid.getAdapter().getItem(i)).getTypename());
        }
        System.out.println("slides: " + HomeTest.slides(home, R.id.dy_AbSlidingPlayView).getAdapter().getCount());
    }
}
