// Stand-in for the AndBase library's AbTaskListener: get() runs on the task queue's worker thread, update() afterwards on the UI thread.
package com.ab.task;

public class AbTaskListener {

    public void get() {
    }

    public void update() {
    }
}
