/*
 * Shared parent of the app's screens. Each one extends FragmentActivity through it and inherits a
 * toast helper that worker-thread callbacks can call.
 */
package com.brivovo.zzyzy;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 所有页面的父类
 */
public class BaseActivity extends FragmentActivity {

	// Shows a toast from any thread: it is posted to the UI thread.
	public void showToastInThread(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
