/*
 * Login screen. The button rejects an empty account or password, then login posts both as UTF-8
 * JSON. The HTTP callbacks only store the user in CacheUtil and send a code to a Handler built in
 * onCreate: 1 success, 2 wrong credentials, 0 any other failure. The handler shows the toast and,
 * on 1, closes the screen. The title bar and button take the saved skin color, and the register
 * link opens RegiestActivity.
 */
package com.brivovo.zzyzy;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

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

import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 用户登录: account and password; a good login keeps the user in CacheUtil and closes the screen.
 */
public class LoginActivity extends BaseActivity {

	private RelativeLayout login_re_title;
	private ImageView login_back;
	private EditText login_username, login_pwd;
	private TextView login_go, regiest_go;
	/**
	 * Built in onCreate before initUI wires the login button, so every callback in login finds it
	 * set. Its callback runs on the UI thread, where the toasts and finish are made.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The callbacks send 0 for every failure other than a wrong account or password.
				if (msg.what == 1) {
					Toast.makeText(LoginActivity.this, "恭喜你登录成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else if (msg.what == 2) {
					Toast.makeText(LoginActivity.this, "用户名或密码错误，请重新登录！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		initUI();
	}

	private void initUI() {
		login_re_title = (RelativeLayout) findViewById(R.id.login_re_title);
		login_re_title.setBackgroundColor(CacheUtil.skinColorInt);
		login_back = (ImageView) findViewById(R.id.login_back);
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		login_username = (EditText) findViewById(R.id.login_username);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_go = (TextView) findViewById(R.id.login_go);
		login_go.setBackgroundColor(CacheUtil.skinColorInt);
		login_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = login_username.getText().toString();
				String pwd = login_pwd.getText().toString();
				// Only an exactly empty string is rejected, so a value of spaces passes. The
				// account is checked first, so with both fields empty only its toast shows.
				if ("".equals(username)) {
					Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(pwd)) {
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					login(username, pwd);
				}
			}
		});
		regiest_go = (TextView) findViewById(R.id.regiest_go);
		regiest_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration opens on top without finishing this screen, so Back returns here.
				startActivity(new Intent(LoginActivity.this, RegiestActivity.class));
			}
		});
	}

	/**
	 * Posts {"username": String, "password": String} to HttpUrlConfig.login. The answer read is
	 * {"msgFlag": int, "user": {"userid": int, "username": String}}: msgFlag 1 is a good login, and
	 * only then is "user" read into CacheUtil.userid/userName (toast "恭喜你登录成功！", the
	 * screen closes); msgFlag 2 is a wrong account or password (toast "用户名或密码错误，请重新登录！");
	 * anything else, a status other than 200 or a failed call is "登录失败，请重新登录！".
	 */
	private void login(String username, String pwd) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", username);
			jsonObject.put("password", pwd);
			// utf-8 is a charset every Java runtime has, so the encoding catch below is not
			// expected to fire.
			ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("utf-8"));
			YzyHttpClient.post(this, HttpUrlConfig.login, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					if (statusCode != 200) {
						handler.sendEmptyMessage(0);
						return;
					}
					try {
						JSONObject obj = new JSONObject(content);
						int msgFlag = obj.getInt("msgFlag");
						if (msgFlag == 1) {
							JSONObject userobj = obj.getJSONObject("user");
							// The user is stored before message 1 is queued, so it is in place
							// when the success toast shows and the screen closes.
							CacheUtil.userid = userobj.getInt("userid");
							CacheUtil.userName = userobj.getString("username");
							handler.sendEmptyMessage(1);
						} else if (msgFlag == 2) {
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					handler.sendEmptyMessage(0);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
