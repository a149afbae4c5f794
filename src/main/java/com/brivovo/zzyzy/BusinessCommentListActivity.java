/*
 * Shows the comments for one business, whose id comes from the launching intent, in a
 * pull-to-refresh list, and lets a logged-in user post a new comment. Both server calls send a
 * UTF-8 JSON body and handle the response in a callback. Errors and most list updates go back to
 * the screen through a single Handler that shows a toast and always stops the pull indicators. The
 * comment list is filled in place, and page tracks the next page to fetch. A successful post
 * inserts the new comment at the top of the list without reloading.
 */
package com.brivovo.zzyzy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.BusinessCommentListAdapter;
import com.brivovo.zzyzy.bean.BusinessComment;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCommentListActivity extends BaseActivity {

	/**
	 * Backing list handed to the adapter; it is only ever cleared, appended to or inserted into,
	 * never replaced, so the adapter keeps seeing the same object.
	 */
	private ArrayList<BusinessComment> list = new ArrayList<BusinessComment>();
	private RelativeLayout business_comment_list_rl;
	private ImageView business_comment_list_back;
	private TextView business_comment_list_add;
	
	private AbPullListView business_comment_listview = null;
	
	private BusinessCommentListAdapter myAdapter;
	/**默认加载第一页**/
	int page=1;
	/**默认每页加载数据条数**/
	int pagesize=10;
	//1为刷新，2为加载更多
	int type = 2;
	/**
	 * Messages: 0 shows a load error, 1 refreshes the list, 2 shows a posting error, 5 refreshes
	 * the list and reports that there is nothing newer; any other code only stops the indicators.
	 */
	private Handler handler;
	/**
	 * Taken from the "businessid" extra, or 0 when the extra is absent; it is sent with every page
	 * request and every new comment.
	 */
	private int businessid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_comment_list_activity);
		businessid = getIntent().getIntExtra("businessid", 0);
		
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message mes) {
				if(mes.what==0){
					Toast.makeText(BusinessCommentListActivity.this, "评论数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
				}else if(mes.what==1){
					myAdapter.notifyDataSetChanged();
				}else if(mes.what==2){
					Toast.makeText(BusinessCommentListActivity.this, "评论数据添加失败，请重新添加！", Toast.LENGTH_SHORT).show();
				}else if(mes.what==5){
					myAdapter.notifyDataSetChanged();
					Toast.makeText(BusinessCommentListActivity.this, "已是最新数据", Toast.LENGTH_SHORT).show();
				}
				// Runs for every message code, including errors, so a failed request still ends
				// the spinner the user started.
				business_comment_listview.stopRefresh();
				business_comment_listview.stopLoadMore();
				return true;
			}
		});
		
		// initData only starts the request; the Handler callbacks that use myAdapter and the list
		// view run after initUI has assigned them.
		initData();
		initUI();
	}

	private void initData() {
		getDateList(page, pagesize);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initUI() {
		business_comment_list_rl = (RelativeLayout) findViewById(R.id.business_comment_list_rl);
		business_comment_list_rl.setBackgroundColor(CacheUtil.skinColorInt);
		
		business_comment_list_back = (ImageView) findViewById(R.id.business_comment_list_back);
		business_comment_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		business_comment_list_add = (TextView) findViewById(R.id.business_comment_list_add);
		business_comment_list_add.setBackgroundColor(CacheUtil.skinColorInt);
		business_comment_list_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A userid of 0 means nobody is logged in, so the dialog is skipped and the login
				// screen opens instead.
				if(CacheUtil.userid!=0){
					inputTitleDialog();
				}else{
					Toast.makeText(BusinessCommentListActivity.this, "评论请先登录！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(BusinessCommentListActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		business_comment_listview = (AbPullListView) findViewById(R.id.business_comment_listview);
		
		//设置ListPullRefreshView的适配器
		myAdapter = new BusinessCommentListAdapter(this, list);
		business_comment_listview.setAdapter(myAdapter);
		//设置下拉刷新可用
		business_comment_listview.setPullRefreshEnable(true);
		//设置加载更多可用
		business_comment_listview.setPullLoadEnable(true);
		//设置下拉刷新Header（可不设置）
		business_comment_listview.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		//设置加载更多Footer（可不设置）
		business_comment_listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		//设置空数据界面
		TextView list_empty_text = (TextView) findViewById(R.id.business_comment_list_empty_text);
		business_comment_listview.setEmptyView(list_empty_text);
		//下拉刷新和加载更多的监听器
		business_comment_listview.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				type=1;
				// Refresh always asks for page 1; the response handler then clears the list and
				// sets page to 2.
				getDateList(1, pagesize);
			}
			@Override
			public void onLoadMore() {
				type=2;
				// Uses page, which the response handler advances only when the returned page is
				// not empty.
				getDateList(page, pagesize);
			}
		});
		//设置ListPullRefreshView的点击监听器
		business_comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
	}

	/**
	 * 获取列表数据
	 * @param mypage  加载第几页数据
	 * @param mypagesize  每页加载多少条数据
	 */
	private void getDateList(int mypage, int mypagesize) {
		// Copies the shared type field now, so a later pull gesture that changes type cannot
		// change how this response is merged.
		final int mytype = type;
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("businessid", businessid);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
	    try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			
			YzyHttpClient.post(this, HttpUrlConfig.queryBusinessDiscussList, entity, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statecode, String arg0) {
					try {
						if(statecode==200){
							// Example: a refresh returning 10 rows clears the list, sets page to 2
							// and adds the 10 rows; a later load-more returning 10 rows appends
							// them and moves page to 3. A refresh with no rows still clears the
							// list.
							if(mytype==1){
								list.clear();
								page=2;
							}
							JSONObject obj = new JSONObject(arg0);
							JSONArray lists = obj.getJSONArray("rows");
							// An empty rows array leaves page unchanged and sends message 5, so
							// the next load-more asks for the same page again.
							if(lists.length()>0){
								if(mytype==2){
									page+=1;
								}
								for(int i=0;i<lists.length();i++){
									JSONObject jb = (JSONObject) lists.get(i);
									BusinessComment bc = new BusinessComment();
									bc.setBusinessid(businessid);
									bc.setContent(jb.getString("content"));
									bc.setCreatetime(jb.getLong("createtime"));
									// Stores the formatted time string next to the raw createtime
									// so the adapter need not convert it.
									bc.setTimeStr(TimeUtil.converTime(bc.getCreatetime()));
									bc.setDiscussid(jb.getInt("discussid"));
									String userStr = jb.getString("user");
									// When the server sends user as JSON null, getString returns
									// the text "null", and userid and username stay unset.
									if(!"null".equals(userStr)){
										JSONObject userObj = jb.getJSONObject("user");
										bc.setUserid(userObj.getInt("userid"));
										bc.setUsername(userObj.getString("username"));
									}
									
									list.add(bc);
								}
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(5);
							}
						}
					} catch (JSONException e) {
						// A missing field in any row throws here; rows already appended stay in
						// the list but no refresh message is sent.
						handler.sendEmptyMessage(0);
						e.printStackTrace();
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
			// Reached only if UTF-8 is unsupported; it is reported as a load error.
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
	
	private void inputTitleDialog() {
		final EditText inputServer = new EditText(BusinessCommentListActivity.this);
		inputServer.setFocusable(true);
        // Limits the typed comment to 200 characters; the text is not trimmed or checked for empty
        // before posting.
        InputFilter[] filters = {new InputFilter.LengthFilter(200)};  
        inputServer.setFilters(filters);  

		AlertDialog.Builder builder = new AlertDialog.Builder(BusinessCommentListActivity.this);
		builder.setTitle("评论添加").setIcon(R.drawable.ic_launcher).setView(inputServer).setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString();
				commentAddString(inputName, businessid, CacheUtil.userid);
			}
		});
		builder.show();
	}
	
	private void commentAddString(final String content,final int businessId, final int userid) {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("content", content);
			jsonObject.put("businessid", businessId);
			jsonObject.put("userid", userid);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
	    try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.addBusinessDiscussInfo, entity, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statecode, String arg0) {
					if(statecode==200){
						try {
							JSONObject obj = new JSONObject(arg0);
							String msg = obj.getString("msg");
							// Success is recognised only by this exact msg text; every other msg,
							// including the missing-commenter one, falls through to message 2.
							if("添加商家评论成功！".equals(msg)){
								BusinessComment bc = new BusinessComment();
								bc.setBusinessid(businessid);
								bc.setContent(content);
								bc.setUserid(CacheUtil.userid);
								bc.setUsername(CacheUtil.userName);
								bc.setTimeStr("刚刚");
								// The new comment goes to index 0 and shows the fixed "just now"
								// text; createtime and discussid are not set, so they stay at
								// their defaults until the next refresh.
								list.add(0, bc);
								myAdapter.notifyDataSetChanged();
							}else if("请输入评论人！".equals(msg)){
								handler.sendEmptyMessage(2);
							}else{
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(2);
							e.printStackTrace();
						}
					}else{
						handler.sendEmptyMessage(2);
					}
				}
				@Override
				public void onFailure(Throwable arg0) {
					handler.sendEmptyMessage(2);
				}
				@Override
				public void onFinish() {
				}
			});
		} catch (UnsupportedEncodingException e1) {
			// An encoding failure while posting sends code 0, so it shows the load error toast
			// rather than the posting error.
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
	
}
