/*
 * Receives Baidu push service broadcasts and acts only on a notification click. It reads the
 * custom content attached to the notification as JSON, takes a news id and a news type from it,
 * and starts the matching detail screen with that id. Type 1 opens NewsInfoActivity, type 2 opens
 * PhotoNewsInfoActivity, and any other value opens nothing.
 */
package com.brivovo.zzyzy.baidu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivovo.zzyzy.NewsInfoActivity;
import com.brivovo.zzyzy.PhotoNewsInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {

	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	AlertDialog.Builder builder;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions are compared as plain strings, and an action that matches none of the three
		// branches is ignored.
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {

			String message = intent.getExtras().getString("message_string");

		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {

			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("error_msg", 0);
			byte[] content;
			if (intent.getByteArrayExtra("content") != null) {
				content = intent.getByteArrayExtra("content");
				String stringContent = new String(content);
			}

		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {

			String newsStr = intent.getStringExtra("extra_extra_custom_content");
			int newsid = 0;
			int newstype = 0;
			// If parsing fails, the failed field keeps 0, and a click without custom content is
			// read as empty text. A newstype of 0 matches neither branch, so no activity starts.
			try {
				JSONObject newsObj = new JSONObject(newsStr == null ? "" : newsStr);
				// newstype is read only after newid succeeds, so a payload missing newid leaves
				// both at 0 and opens nothing. Example: {"newid":12,"newstype":2} starts
				// PhotoNewsInfoActivity with the extra newsid = 12.
				newsid = newsObj.getInt("newid");
				newstype = newsObj.getInt("newstype");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("推送新闻信息"+newsStr);
			Intent newsIntent = new Intent();
			if(newstype==1) {
				newsIntent.setClass(context, NewsInfoActivity.class);
				// A receiver's context is not an activity, so Android needs this flag before it
				// will start an activity from it.
				newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				newsIntent.putExtra("newsid", newsid);
				context.startActivity(newsIntent);
			} else if(newstype==2) {
				newsIntent.setClass(context, PhotoNewsInfoActivity.class);
				newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				newsIntent.putExtra("newsid", newsid);
				context.startActivity(newsIntent);
			}
		}
	}
}
