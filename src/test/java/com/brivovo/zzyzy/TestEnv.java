/*
 * Static helpers that the Robolectric tests share. server() starts one StandInServer per process
 * on the port from the yzy.server property and resets it on every call; appClient() reads the
 * app's AsyncHttpClient by reflection, and settle() uses it to wait until its thread pool is idle.
 * waitFor is the polling loop behind all waiting: it idles the main looper, so callbacks posted
 * from request threads run on the test thread. The other helpers fake device state (installed
 * database, finished download, no network, touch drags) and read texts off screens.
 */
package com.brivovo.zzyzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivovo.zzyzy.database.DBUtil;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.AbstractHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * What the tests share: the stand-in server at the address that the build gives the app, waiting for callbacks, the
 * app's database, the network and the gestures and texts of its screens.
 */
public final class TestEnv {

    /**
     * Kept for the whole process so the server on the fixed port is started only once.
     */
    private static StandInServer server;

    private TestEnv() {
    }

    /** The stand-in server at System property yzy.server (set by the build), started once and reset for each call. */
    public static synchronized StandInServer server() throws Exception {
        // synchronized keeps two callers from both seeing null and each starting a server.
        if (server == null) {
            server = StandInServer.start(URI.create(System.getProperty("yzy.server")).getPort());
        }
        // The reset runs on every call, the first included, so each test starts from the same
        // server state.
        server.reset();
        // async-http shares one HttpContext between its requests. On the phone nothing reads the connection back
        // from it; here httpclient 4.5's proxy-auth interceptor does, and may get another request's connection,
        // released meanwhile ("Connection has been shut down"). The app sets no proxy, so it has no work to do.
        ((AbstractHttpClient) appClient().getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
        return server;
    }

    /** The app's one AsyncHttpClient (YzyHttpClient.client). */
    private static AsyncHttpClient appClient() throws Exception {
        // The field is declared on YzyHttpClient and read with get(null), so it is static;
        // setAccessible allows a field that isn't public.
        Field client = YzyHttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        return (AsyncHttpClient) client.get(null);
    }

    /** Checks that the screen started the given one and opens it with that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Takes the next started intent off the list, so a second follow from the same screen sees
        // the one started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() takes the screen through create, start and resume and makes it visible, so it is
        // ready for clicks.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Waits until no request of the app is in flight, handling the replies on the main looper: a reply that came
     * after the test would otherwise reach the next one, whose looper runs it against a screen already gone.
     */
    public static void settle() throws Exception {
        // Requests run on AsyncHttpClient's threadPool field, so idle means no task running and
        // none waiting in the queue.
        Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
        pool.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(appClient());
        // The result of waitFor is ignored: after ten seconds settle returns even if requests are
        // still running.
        waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds; returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, not the looper's clock, because the replies come from
        // real threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check runs the callbacks already posted, so a condition they
            // satisfy is seen in the same pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The 20 ms pause gives the request threads time to post their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and false returned, so the caller's assertion
                // fails instead of the loop running on.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Installs the app's database as its first start does, unless it is there with its tables, and marks it installed,
     * so that a start of the app keeps it: the test process keeps it open from test to test, and a copy over the open
     * file would mix the two.
     */
    public static void installDatabase() {
        // The file alone is not enough: the database also counts as installed only if
        // sqlite_master has a table named news_type_sub.
        if (!new File("/data/data/com.brivovo.zzyzy/databases/news.sqlite").exists() || DatabaseUtils.queryNumEntries(
                DBUtil.getDb(), "sqlite_master", "name=?", new String[] {"news_type_sub"}) == 0) {
            // initDB is given a bare Activity built only to serve as its context.
            DBUtil.initDB(Robolectric.buildActivity(Activity.class).get());
        }
        // commit() writes the flag synchronously, so it is saved before the next launch starts.
        MyApplication.yzy_setting_config.edit().putInt("sqliteState", 1).commit();
    }

    /**
     * Finishes an update download as the phone does: the APK, signed as the app is, at its destination, then the
     * completion broadcast and two change notices of the downloads that the screen observes at the given address.
     */
    static void finishApkDownload(Activity screen, DownloadManager.Request request, Uri observed) throws Exception {
        // The file is empty; only its path matters, because the package manager is told which
        // archive info to return for that path.
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        PackageInfo archive = new PackageInfo();
        // The same signature array is set on the archive and on the installed package, so
        // comparing the two finds a match.
        archive.signatures = new Signature[] {new Signature("0102")};
        shadowOf(screen.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).signatures
                = archive.signatures;
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        screen.getContentResolver().notifyChange(observed, null);
        screen.getContentResolver().notifyChange(observed, null);
        // Idling the main looper last runs the receiver and observer callbacks before the helper
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the phone off the network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ConnectivityManager reports that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Drags a pull view's content down far enough to refresh it. */
    public static void pullDown(View view) {
        // All events share one time stamp; the moves step y from 30 to 990 in 20-pixel steps, and
        // UP lands at 1000, a drag of 990 pixels from the DOWN at y = 10.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y <= 1000; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    /** The text of the TextView with the given id on the screen. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with the given id in the view. */
    public static String text(View view, int id) {
        // Throws NullPointerException if the id is not in the view, and ClassCastException if it
        // names a view that isn't a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
