/*
 * Registration screen that collects account details, posts them to the server as a JSON body, and
 * reports the result. A click on the register button copies the inputs into fields and checks that
 * account and password are non-empty and not the text "null". It then shows a progress dialog and
 * sends the request. The HTTP callbacks never touch the UI directly: they post code 1 (success) or
 * 0 (failure) to the handler, which closes the dialog and either opens the login screen or shows
 * an error toast.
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

import kankan.wheel.widget.WheelView;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegiestActivity extends BaseActivity {

	private WheelView sex;
	String[] sexs = { "男", "女" };

	private Handler handler;
	private ProgressDialog pd;

	private String phone;
	private EditText rg_username, rg_pwd, rg_name, rg_phone,
			rg_email, rg_qq;
	private TextView rg_bnt;

	int sexValue = 1;

	private ImageView regiest_back;
	private RelativeLayout regiest_rl_title;

	// 用户名称
	private String username = "";

	// 用户密码
	private String pwd = "";

	// 名
	private String name = "";

	// qq
	private String qq = "";
	// 邮箱
	private String email = "";

	// 主要逻辑
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regiest);

		// Built in onCreate, before initUI wires the button, so it exists before any callback can
		// post to it; handleMessage runs on the thread that created it.
		handler = new Handler() {
			public void handleMessage(Message msg) {

				// The dialog is dismissed for every message, even one whose code is neither 1 nor
				// 0.
				if (pd != null)
					pd.dismiss();

				if (msg.what == 1) {

					Toast.makeText(RegiestActivity.this, "恭喜你注册成功！",
							Toast.LENGTH_SHORT).show();
					// Successful registration replaces this screen with the login screen, so Back
					// from login does not return here.
					Intent intent = new Intent(RegiestActivity.this, LoginActivity.class);
					RegiestActivity.this.startActivity(intent);
					RegiestActivity.this.finish();

				} else if (msg.what == 0)
					Toast.makeText(RegiestActivity.this, "注册失败，请重新注册！",
							Toast.LENGTH_SHORT).show();

			}

		};

		initUI();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	private void initUI() {
		regiest_rl_title = (RelativeLayout) findViewById(R.id.regiest_rl_title);
		// The title bar and the register button both take the shared skin colour from CacheUtil.
		regiest_rl_title.setBackgroundColor(CacheUtil.skinColorInt);

		regiest_back = (ImageView) findViewById(R.id.regiest_back);
		regiest_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegiestActivity.this.onBackPressed();
			}
		});

		rg_username = (EditText) findViewById(R.id.rg_username);// 账号
		rg_pwd = (EditText) findViewById(R.id.rg_pwd);// 密码
		rg_name = (EditText) findViewById(R.id.rg_name);// 名称
		rg_phone = (EditText) findViewById(R.id.rg_phone);// 手机
		rg_email = (EditText) findViewById(R.id.rg_email);// 邮箱

		rg_bnt = (TextView) findViewById(R.id.rg_bnt);// 注册
		rg_bnt.setBackgroundColor(CacheUtil.skinColorInt);
		rg_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Values are read at click time, so addUser always sends the current text; phone
				// and email are sent even when empty.
				username = rg_username.getText().toString();
				pwd = rg_pwd.getText().toString();
				name = rg_name.getText().toString();
				phone = rg_phone.getText().toString();
				email = rg_email.getText().toString();

				// Example: an account typed as "null" fails this test and shows the empty-account
				// toast, the same as a blank one.
				if (!"".equals(username) && !"null".equals(username)
						&& username != null) {
					if (!"".equals(pwd) && !"null".equals(pwd) && pwd != null) {
						addUser();

					} else
						Toast.makeText(RegiestActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
								.show();
				} else {
					Toast.makeText(RegiestActivity.this, "账号不能为空", Toast.LENGTH_SHORT)
							.show();
				}
			}

		});

	}

	private void addUser() {
		try {

			// Stays on screen until the handler receives a result message.
			pd = ProgressDialog.show(this, "", "数据提交中，请稍后……");

			JSONObject jsonObject = new JSONObject();

			jsonObject.put("username", username);
			jsonObject.put("password", pwd);
			jsonObject.put("name", name);

			jsonObject.put("phone", phone);
			jsonObject.put("email", email);
			// Every registration sends userFlag as the fixed value 1.
			jsonObject.put("userFlag", 1);

			// The body is encoded as UTF-8 bytes so that Chinese names reach the server intact.
			byte[] data = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(data);
			YzyHttpClient.post(RegiestActivity.this, HttpUrlConfig.addUser,
					entity, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							// Success needs both status 200 and a msg equal to the exact success
							// text. Any other msg, or a body that is not JSON with a msg string,
							// reports failure.
							if (statusCode == 200) {
								try {
									String msg = new JSONObject(content)
											.getString("msg");
									if ("用户保存成功！".equals(msg)) {
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								}

							} else
								handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {

							// Network errors and error statuses report failure in the same way, so
							// the user sees a single retry message.
							handler.sendEmptyMessage(0);

						}
					});

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
