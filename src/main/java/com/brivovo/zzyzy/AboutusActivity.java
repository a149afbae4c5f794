/*
 * Shows an about screen with text loaded from an asset file, a background in the cached skin
 * color, and a back button that returns to the settings screen. Taps on the text are counted, and
 * each tap restarts a one-shot timer. When the taps stop for interval ms, the timer posts to the
 * handler, which opens a web page if three or more quick taps were counted, then resets the count.
 */
package com.brivovo.zzyzy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.util.AssetsUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AboutusActivity extends BaseActivity {
	// 关于我们界面
	private Timer delayTimer;// 时间器
	private Handler handler;// 处理器
	private TimerTask task;// 时间任务
	private int count = 0;// 计数
	private long firstTime = 0;
	private long interval = 500;// 间隔

	private RelativeLayout aboutus_rl;//背景框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		// Created in onCreate, so messages from the timer thread are handled on the UI thread,
		// where count is read and reset.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 根据点击次数打开网页
				if (count == 1) {

				} else {
					// Taps at 0, 300 and 700 ms give count 3, so the handler runs at 1200 ms and
					// opens the page.
					if (count >= 3) {

						Intent intent = new Intent(
								"android.intent.action.VIEW",
								Uri.parse("http://www.studio.example/home/index.html"));
						startActivity(intent);
					}
				}
				delayTimer.cancel();
				count = 0;
				super.handleMessage(msg);
			}
		};
		// 加载页面
		String aboutusStr = AssetsUtil.loadJSONFromAsset(this, "aboutus.txt");
		aboutus_rl = (RelativeLayout) findViewById(R.id.aboutus_rl);
		aboutus_rl.setBackgroundColor(CacheUtil.skinColorInt);
		TextView aboutus_content = (TextView) findViewById(R.id.aboutus_content);
		aboutus_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		aboutus_content.setText(aboutusStr);
		ImageView aboutus_back = (ImageView) findViewById(R.id.aboutus_back);
		aboutus_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutusActivity.this, SettingActivity.class);
				startActivity(intent);
				finish();
			}
		});
		aboutus_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				long secondTime = System.currentTimeMillis();
				// 两次点击时间间隔不超过interval则累加计数，否则重新计数
				if (secondTime - firstTime <= interval) {
					count = count + 1;
				} else {
					count = 1;
				}
				delay();
				firstTime = secondTime;
			}
		});
	}

	/**
	 * 设置延迟
	 */
	private void delay() {
		// Cancelling the pending task and old timer means only the last tap's delay fires, and a
		// cancelled Timer cannot be reused.
		if (task != null) {
			task.cancel();
		}
		if (delayTimer != null) {
			delayTimer.cancel();
		}
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		};
		delayTimer = new Timer();
		delayTimer.schedule(task, interval);
	}
}
