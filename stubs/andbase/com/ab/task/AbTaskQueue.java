// Stand-in for the AndBase library's AbTaskQueue: one worker thread runs each item's get() in the order queued and
// then posts its update() to the UI thread; quit() drops what is still waiting, and a later execute() starts again.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

public class AbTaskQueue {

    private static AbTaskQueue instance;

    private final LinkedBlockingQueue<AbTaskItem> items = new LinkedBlockingQueue<AbTaskItem>();
    private Thread worker;

    public static synchronized AbTaskQueue getInstance() {
        if (instance == null) {
            instance = new AbTaskQueue();
        }
        return instance;
    }

    public synchronized void execute(AbTaskItem item) {
        items.add(item);
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "AbTaskQueue");
            worker.start();
        }
    }

    public synchronized void quit() {
        items.clear();
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private synchronized boolean isCurrent(Thread thread) {
        return worker == thread;
    }

    private void work() {
        Thread self = Thread.currentThread();
        try {
            while (isCurrent(self)) {
                final AbTaskItem item = items.take();
                if (!isCurrent(self)) {
                    return;
                }
                if (item.listener == null) {
                    continue;
                }
                item.listener.get();
                if (!isCurrent(self)) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        item.listener.update();
                    }
                });
            }
        } catch (InterruptedException e) {
            // quit() stopped this worker
        }
    }
}
