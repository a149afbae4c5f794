package com.brivovo.zzyzy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** What the tests share: the stand-in server at the address that the build gives the app, and waiting for callbacks. */
public final class TestEnv {

    private static StandInServer server;

    private TestEnv() {
    }

    /** The stand-in server at System property yzy.server (set by the build), started once and reset for each call. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start(URI.create(System.getProperty("yzy.server")).getPort());
        }
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds; returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
