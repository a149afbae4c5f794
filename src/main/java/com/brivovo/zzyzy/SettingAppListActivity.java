/*
 * App recommendation screen. onCreate binds a ListView to the lists field through AppListAdapter
 * and fetches once, and the refresh icon fetches again. getAppList parses the server rows into a
 * new list and only then swaps it into lists and notifies the adapter, so a failed parse leaves
 * the shown rows unchanged. Tapping a row opens its apk address with an ACTION_VIEW intent.
 */
package com.brivovo.zzyzy;

import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivovo.zzyzy.adapter.AppListAdapter;
import com.brivovo.zzyzy.bean.App;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 应用推荐: the recommended apps from the server; tapping one opens its apk address.
 */
public class SettingAppListActivity extends BaseActivity {

	private RelativeLayout setting_applist_rl_title;
	private ImageView setting_app_back, setting_app_refresh;
	private ListView setting_app_listview;
	/**
	 * Shared with AppListAdapter and the click listener. It is refilled in place rather than
	 * replaced, so both always see the current rows.
	 */
	private ArrayList<App> lists = new ArrayList<App>();
	private AppListAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_app_list);
		setting_applist_rl_title = (RelativeLayout) findViewById(R.id.setting_applist_rl_title);
		setting_applist_rl_title.setBackgroundColor(CacheUtil.skinColorInt);
		setting_app_back = (ImageView) findViewById(R.id.setting_app_back);
		setting_app_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setting_app_refresh = (ImageView) findViewById(R.id.setting_app_refresh);
		setting_app_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAppList();
			}
		});
		setting_app_listview = (ListView) findViewById(R.id.setting_app_listview);
		// Until the first successful load, or when the server returns no rows, this text shows
		// instead of the list.
		setting_app_listview.setEmptyView(findViewById(R.id.setting_app_list_empty_text));
		myAdapter = new AppListAdapter(this, lists);
		setting_app_listview.setAdapter(myAdapter);
		setting_app_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes lists directly, which matches the adapter because both use
				// the same list. apk_address already has BASE_URL in front.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(lists.get(position).getApk_address())));
			}
		});
		getAppList();
	}

	/**
	 * Posts {} to HttpUrlConfig.queryAppList. The answer read is {"rows": [{"appid": int,
	 * "appname": String, "appimgaddress": String, "apk_address": String}, ...]}, the two addresses
	 * relative to BASE_URL. Status other than 200, unreadable JSON or a failed call toasts
	 * "应用列表加载失败！" and keeps the list as it was.
	 */
	private void getAppList() {
		ByteArrayEntity entity = new ByteArrayEntity(new JSONObject().toString().getBytes());
		YzyHttpClient.post(this, HttpUrlConfig.queryAppList, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode != 200) {
					// Reuses onFailure so a non-200 status gives the same toast; error is null on
					// this path.
					onFailure(statusCode, null, content);
					return;
				}
				try {
					// Rows are parsed into apps first, so a missing field in any row throws before
					// lists is touched and the old rows stay.
					JSONArray rows = new JSONObject(content).getJSONArray("rows");
					ArrayList<App> apps = new ArrayList<App>();
					for (int i = 0; i < rows.length(); i++) {
						JSONObject jb = rows.getJSONObject(i);
						App app = new App();
						app.setAppid(jb.getInt("appid"));
						app.setAppname(jb.getString("appname"));
						// Addresses are joined to BASE_URL by plain string concatenation, with no
						// separator added.
						app.setAppimgaddress(HttpUrlConfig.BASE_URL + jb.getString("appimgaddress"));
						app.setApk_address(HttpUrlConfig.BASE_URL + jb.getString("apk_address"));
						apps.add(app);
					}
					lists.clear();
					lists.addAll(apps);
					myAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error gets the same failure toast as a network error.
					onFailure(statusCode, e, content);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				Toast.makeText(SettingAppListActivity.this, "应用列表加载失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
