/*
 * Shows a business's comments in a pull-to-refresh list and lets a logged-in user add one.
 * onCreateView reads the Business from the arguments and sends the first page request. It then
 * builds a handler, a label button and the list. getDateList posts a JSON page query, merges the
 * returned rows into the shared list and reports to the handler with a code. The handler updates
 * the adapter, the label and the pull indicators. commentAddString posts a new comment and, when
 * the server accepts it, inserts it locally at the top instead of reloading.
 */
package com.brivovo.zzyzy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.BusinessCommentListAdapter;
import com.brivovo.zzyzy.bean.Business;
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

public class BusinessCommentFragment extends Fragment{
	private ArrayList<BusinessComment> list = new ArrayList<BusinessComment>();
	private Business business;
	private BusinessCommentListAdapter myAdapter;
	private AbPullListView business_comment_listview;
	private TextView business_comment_list_add;
	private Handler handler;
	
	/**
	 * The page field is the next page that load-more will request. The type field picks how a
	 * response is merged: 1 replaces the list after a pull refresh, 2 appends. Each request keeps
	 * the type it was sent with. Because it starts at 2, the first load appends.
	 */
	int page = 1;
	int pagesize = 10;
	int type = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view  = inflater.inflate(R.layout.business_comment_list_fragment, null);
		
         //初始化
		business = (Business) getArguments().getSerializable("business");
		
		// The first page request is sent here while type is still 2, so its rows are appended; its
		// outcome reaches the handler created below.
		initData();
		
		//初始化handler
		handler = new Handler(new Handler.Callback() {
			
			// Codes: 0 is a load error, 1 means rows were merged, 2 means an add failed, and 5
			// means a response came back with no rows. Every code ends by stopping both pull
			// indicators.
			@Override
			public boolean handleMessage(Message msg) {
				//加载异常
				if(msg.what==0){
					Toast.makeText(getActivity(), "评论数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
				}
				//加载成功！
				else if(msg.what==1){
					myAdapter.notifyDataSetChanged();
					// The label reflects whether any comment is shown, and the click listener
					// reads it back to choose its action.
					if(list.size()>0){
						business_comment_list_add.setText("查看更多评论");
					}else{
						business_comment_list_add.setText("我也说一句");
					}
					business_comment_list_add.invalidate();
				}
				//评论添加失败！
				else if(msg.what==2){
					Toast.makeText(getActivity(), "评论数据添加失败，请重新添加！", Toast.LENGTH_SHORT).show();
				}
				//加载完成
				else if(msg.what==5){
					myAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "已是最新数据", Toast.LENGTH_SHORT).show();
				}
				business_comment_listview.stopRefresh();
				business_comment_listview.stopLoadMore();
				return true;
			}
		});
		
		business_comment_list_add = (TextView) view.findViewById(R.id.business_comment_list_add);
		business_comment_list_add.setBackgroundColor(CacheUtil.skinColorInt);
		
		// Sets the starting label from whatever the list already holds; the handler sets it again
		// after each successful load.
		if(list.size()>0){
			business_comment_list_add.setText("查看更多评论");
			
		}else{
			business_comment_list_add.setText("我也说一句");
		}
		business_comment_list_add.invalidate();
		
		business_comment_list_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label text is the only state that picks the action. These strings must match
				// the ones set in the handler, in the setup above and after a successful add, or a
				// click does nothing.
				String flagStr = business_comment_list_add.getText().toString();
				if("我也说一句".equals(flagStr)){
					// A userid of 0 counts as logged out, so the user goes to LoginActivity
					// instead of getting the input dialog.
					if(CacheUtil.userid==0){
						Toast.makeText(getActivity(), "评论请先登录！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
						return;
					}else{
						inputTitleDialog();
					}
				}else if("查看更多评论".equals(flagStr)){
					Intent intent = new Intent(getActivity(),BusinessCommentListActivity.class);
					intent.putExtra("businessid",business.getBusinessid());
					startActivity(intent);
				}
			}
		});
		
		business_comment_listview = (AbPullListView) view.findViewById(R.id.business_comment_listview);
		myAdapter = new BusinessCommentListAdapter(getActivity(), list);
		business_comment_listview.setAdapter(myAdapter);
		
		//设置允许下拉刷新
		business_comment_listview.setPullRefreshEnable(true);
		//设置允许上拉加载更多
		business_comment_listview.setPullLoadEnable(true);
		//修改刷新progress颜色
		business_comment_listview.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		business_comment_listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		//设置列表为空时显示的内容
		TextView list_empty_text= (TextView) view.findViewById(R.id.business_comment_list_empty_text);
		business_comment_listview.setEmptyView(list_empty_text);
		business_comment_listview.setAbOnListViewListener(new AbOnListViewListener(){

			@Override
			public void onRefresh() {
				// A refresh always asks for page 1 and marks the request as a replacement.
				// Load-more asks for the stored next page and marks it as an append.
				type = 1;
				getDateList(1,pagesize);
			}

			@Override
			public void onLoadMore() {
				type = 2;
				getDateList(page,pagesize);
			}
			
		});
		
		business_comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		
		return view;
	}

	private void initData(){
		getDateList(page,pagesize);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void setBundle(Bundle bundle) {
		setArguments(bundle);
	}
	
	private void getDateList(int mypage,int mypagesize){
		// Copies type into a final local so the callback merges by the mode this request was sent
		// with, even if another pull changes type before the response arrives.
		final int mytype = type;
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("businessid", business.getBusinessid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try{
			byte[] data = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(data);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.queryBusinessDiscussList, entity, 
					new AsyncHttpResponseHandler(){
				//正常响应
				@Override
				public void onSuccess(int statecode, String response){
					try {
						if(statecode == 200){
							//下拉刷新
							if(mytype==1){
								list.clear();
								page = 2;
							}
							JSONObject object = new JSONObject(response);
							JSONArray lists = object.getJSONArray("rows");
							
							// Load-more advances page only when rows came back. If page 2 returns
							// 10 rows, page becomes 3. An empty response leaves page unchanged,
							// sends code 5 and skips code 1.
							if(lists.length() > 0){
								if(mytype==2) page++;
								for(int i = 0;i < lists.length() ; i++){
									JSONObject jb = (JSONObject) lists.get(i);
									BusinessComment bc = new BusinessComment();
									//描述信息
									bc.setBusinessid(business.getBusinessid());
									bc.setContent(jb.getString("content"));
									bc.setCreatetime(jb.getLong("createtime"));
									bc.setTimeStr(TimeUtil.converTime(bc.getCreatetime()));
									bc.setDiscussid(jb.getInt("discussid"));
									
									// With org.json, getString on a JSON null yields "null". For
									// an anonymous comment, userid and username are left unset on
									// the bean.
									String userStr = jb.getString("user");
									
									if(!("null".equals(userStr))){
										JSONObject userObj = jb.getJSONObject("user");
										bc.setUserid(userObj.getInt("userid"));
										bc.setUsername(userObj.getString("username"));
									}
									
									list.add(bc);
								}
							}else{
								handler.sendEmptyMessage(5);
								return;
							}
							handler.sendEmptyMessage(1);
						}
						
					} catch (JSONException e) {
						// A missing or mistyped field ends the whole page with code 0. Rows added
						// before that field stay in the list.
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				}
				
				//异常响应
				@Override
				public void onFailure(Throwable error){
					handler.sendEmptyMessage(0);
				}
				
				//回调方法
				@Override
				public void onFinish(){
					
				}
			});
		}catch(UnsupportedEncodingException e){
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}
	
	//输入评论内容
	private void inputTitleDialog() {
		// Input is capped at 200 characters, and the text is sent as typed, including an empty
		// string.
		final EditText inputServer = new EditText(getActivity());
		inputServer.setFocusable(true);
		InputFilter[] filters={new InputFilter.LengthFilter(200)};
		//设置输入框最大的字符长度  
		inputServer.setFilters(filters);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("评论添加").setIcon(
				R.drawable.ic_launcher).setView(inputServer)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String inputName = inputServer.getText().toString();
						commentAddString(inputName, business.getBusinessid(),CacheUtil.userid);
					}
				});
		builder.show();
	}
	
	/**
	 * Posts content, business id and user id as UTF-8 JSON. On acceptance it updates the list and
	 * label directly, without a message to the handler, and the new bean gets only content, ids,
	 * username and the display time.
	 */
	private void commentAddString(final String content,final int businessId,final int userid){
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("content", content);
			jsonObject.put("businessid", businessId);
			jsonObject.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try{
			byte[] data = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(data);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.addBusinessDiscussInfo, entity, 
					new AsyncHttpResponseHandler(){
				//正常响应
				@Override
				public void onSuccess(int statecode, String response){
					if(statecode == 200){
						try {
							JSONObject obj =new JSONObject(response);
							String msg = obj.getString("msg");
							// The server's reply is recognised as success only by this exact msg
							// text. Any other text, a parse error, a non-200 status or a failure
							// sends code 2.
							if("添加商家评论成功！".equals(msg)){
								BusinessComment bc = new BusinessComment();
								bc.setBusinessid(business.getBusinessid());
								bc.setContent(content);
								bc.setUserid(CacheUtil.userid);
								bc.setUsername(CacheUtil.userName);
								bc.setTimeStr("刚刚");
								// Index 0 puts the new comment at the top of the list. It has no
								// createtime or discussid, so it carries only the display time
								// "刚刚".
								list.add(0,bc);
								business_comment_list_add.setText("查看更多评论");
								business_comment_list_add.invalidate();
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
				
				//异常响应
				@Override
				public void onFailure(Throwable error){
					handler.sendEmptyMessage(2);
				}
				
				//回调方法
				@Override
				public void onFinish(){
					
				}
			});
		}catch(UnsupportedEncodingException e){
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}
	
}
