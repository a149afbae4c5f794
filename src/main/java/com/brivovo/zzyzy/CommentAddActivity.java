/*
 * Lets the user write a comment on the news item whose id arrives as "newsId", prefilled as a
 * reply when "username" is given. Pressing send checks for text, shows a progress dialog and posts
 * the comment as UTF-8 JSON through YzyHttpClient. The network callbacks do not touch views
 * themselves; they send a code to the handler. The handler dismisses the dialog and then reports
 * failure, asks for login, or opens the comment list for the same news id and closes this screen.
 */
package com.brivovo.zzyzy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAddActivity extends BaseActivity {

	/**
	 * Defaults to 0 when the intent has no "newsId"; it is sent as "newid" and forwarded to the
	 * comment list.
	 */
	private int newsId = 0;
	private String username = "";
	// UI
	private TextView comment_add_save;
	private ImageView comment_add_back;
	private EditText comment_add_context;
	private RelativeLayout comment_add_rl;

	/**
	 * Holds the text captured when send is pressed, which commentAdd puts into the JSON body.
	 */
	private String context = "";

	// 进度框
	ProgressDialog pd;
	// 0：失败，1：成功，2：需要登录
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsId = getIntent().getIntExtra("newsId", 0);
		username = getIntent().getStringExtra("username");
		setContentView(R.layout.activity_comment_add);
		// Created in onCreate on the main thread, so handleMessage runs there and may update views
		// and start activities.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message arg0) {
				// Dismissing before branching means every outcome, including the login prompt,
				// closes the dialog.
				if (pd != null) {
					pd.dismiss();
				}
				int falg = arg0.what;
				if (falg == 0) {
					Toast.makeText(CommentAddActivity.this, "操作失败！",
							2).show();

				} else if (falg == 1) {
					Intent intent = new Intent(CommentAddActivity.this,
							CommentListActivity.class);
					intent.putExtra("newsId", newsId);
					CommentAddActivity.this.startActivity(intent);
					CommentAddActivity.this.finish();
				} else if (falg == 2) {
					Toast.makeText(CommentAddActivity.this, "评论请先登录！",
							2).show();
				}
				return true;
			}
		});
		initUI();
	}

	private void initUI() {
		// header
		comment_add_rl = (RelativeLayout) findViewById(R.id.comment_add_rl);
		comment_add_rl.setBackgroundColor(CacheUtil.skinColorInt);

		comment_add_save = (TextView) findViewById(R.id.comment_add_save);
		comment_add_save.setBackgroundColor(CacheUtil.skinColorInt);
		comment_add_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				context = comment_add_context.getText().toString();
				// Empty input is rejected before any dialog is shown, so no request is made and no
				// handler message follows. Text made only of spaces still passes.
				if (context.length() == 0) {
					Toast.makeText(CommentAddActivity.this, "评论内容不能为空！",
							2).show();
				} else
				{
					pd = ProgressDialog
							.show(CommentAddActivity.this, "", "发送中...");
					commentAdd();
				}
			}
		});

		comment_add_back = (ImageView) findViewById(R.id.comment_add_back);
		comment_add_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommentAddActivity.this.onBackPressed();
			}
		});

		// 评论输入框，回复时预填被回复人
		comment_add_context = (EditText) findViewById(R.id.comment_add_context);
		// A non-empty username prefills something like "回复@name " so the user types after the
		// mention.
		if (!"".equals(username)) {
			comment_add_context.setText("回复@" + username + " ");
		}
	}

	// 手机后退
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// 发送评论
	@SuppressWarnings("deprecation")
	private void commentAdd() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("newid", (newsId));
			jsonObject.put("comment", context);
			// A positive CacheUtil.userid counts as logged in and sends the cached user name;
			// otherwise "游客" is sent.
			if (CacheUtil.userid > 0) {
				jsonObject.put("commentators", CacheUtil.userName);
			} else {
				jsonObject.put("commentators", "游客");
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {

			byte[] b = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(b);
			YzyHttpClient.post(this, HttpUrlConfig.addNewsDiscussInfo, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statecode, String arg0) {
							// Only status 200 is read further, and the reply's "msg" text alone
							// decides the outcome. The exact success text gives 1, the
							// missing-commentator text gives 2, and any other text or unparsable
							// JSON gives 0.
							if (statecode == 200) {
								try {
									String returnString = new JSONObject(arg0)
											.getString("msg");
									if ("添加评论成功！".equals(returnString)) {
										handler.sendEmptyMessage(1);
									} else if ("请输入评论人！".equals(returnString)) {
										handler.sendEmptyMessage(2);
									} else {
										handler.sendEmptyMessage(0);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(0);
									e.printStackTrace();
								}
							} else {
								handler.sendEmptyMessage(0);
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {

						}
					});
		} catch (UnsupportedEncodingException e1) {
			// With this branch, each path shown sends exactly one message, so the dialog opened
			// before commentAdd is dismissed once.
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
}
