package com.brivovo.zzyzy;

import android.content.Intent;

import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.NewsTypeDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not part of the test run: the README's command that starts the app from its launcher under Robolectric, against
 * the server that System property yzy.server names (the stand-in server started by the README's other command), and
 * prints where it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void startFromLauncher() throws Exception {
        Intent next = StartupTest.launch();
        System.out.println("server: " + System.getProperty("yzy.server"));
        System.out.println("the launcher opened: " + next.getComponent().getClassName());
        System.out.println("channels loaded: " + StartupTest.count("news_type"));
        for (NewsType nt : NewsTypeDB.querySubNewsTypeList()) {
            System.out.println("subscribed: " + nt.getTypeid() + " " + nt.getTypename());
        }
        System.out.println("the next start opens: " + StartupTest.launchInstalled().getComponent().getClassName());
    }
}
