/*
 * Feedback screen. The save button requires non-blank text, then save posts the text and the phone
 * field as UTF-8 JSON. The response handler toasts the server's msg, or a fixed failure text, and
 * closes the screen only when that message equals the server's success text. The title bar takes
 * the saved skin color.
 */
package com.brivovo.zzyzy;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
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
 * 使用反馈: the user's text and phone number go to the server.
 */
public class UseInfoBackActivity extends BaseActivity {

	private RelativeLayout use_info_back_title_rl;
	private ImageView use_info_back;
	private EditText use_info_content, use_info_tel;
	private TextView use_info_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_info_back);
		use_info_back_title_rl = (RelativeLayout) findViewById(R.id.use_info_back_title_rl);
		use_info_back_title_rl.setBackgroundColor(CacheUtil.skinColorInt);
		use_info_back = (ImageView) findViewById(R.id.use_info_back);
		use_info_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		use_info_content = (EditText) findViewById(R.id.use_info_content);
		use_info_tel = (EditText) findViewById(R.id.use_info_tel);
		use_info_save = (TextView) findViewById(R.id.use_info_save);
		use_info_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = use_info_content.getText().toString();
				// Trimming only decides whether the text is empty: a text of spaces is refused,
				// but accepted text is sent untrimmed. The phone field is optional and may go out
				// as an empty string.
				if ("".equals(content.trim())) {
					Toast.makeText(UseInfoBackActivity.this, "请输入反馈内容！", Toast.LENGTH_SHORT).show();
				} else {
					save(content, use_info_tel.getText().toString());
				}
			}
		});
	}

	/**
	 * Posts {"content": String, "tel": String} to HttpUrlConfig.addUseInfoBack. The answer read is
	 * {"msg": String}: exactly "意见反馈保存成功！" is success (toasted, the screen closes); any
	 * other msg is toasted and the form stays; a status other than 200, unreadable JSON or a failed
	 * call toasts "反馈提交失败，请重试！".
	 */
	private void save(String content, String tel) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("content", content);
			jsonObject.put("tel", tel);
			ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("utf-8"));
			YzyHttpClient.post(this, HttpUrlConfig.addUseInfoBack, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String response) {
					// Starts as the failure text and is replaced only by a readable msg from a 200
					// response, so one toast call covers all three outcomes.
					String msg = "反馈提交失败，请重试！";
					if (statusCode == 200) {
						try {
							msg = new JSONObject(response).getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Toast.makeText(UseInfoBackActivity.this, msg, Toast.LENGTH_SHORT).show();
					// Success is recognized only by this exact text, so any other wording leaves
					// the screen open even with status 200.
					if ("意见反馈保存成功！".equals(msg)) {
						finish();
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					Toast.makeText(UseInfoBackActivity.this, "反馈提交失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
