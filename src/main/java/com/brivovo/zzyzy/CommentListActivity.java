/*
 * Shows a paged, pull-to-refresh list of comments for one news item and lets the user open the
 * comment editor. onCreate builds a Handler, then starts the first page request before the views
 * are looked up. getDateList posts a JSON body to the comment list URL. Its reply callback fills
 * the shared lists and total, then sends message 1, 5 or 0 to the Handler, which refreshes the
 * adapter, shows toasts and stops both pull indicators. The fields page and type carry state
 * between calls: type tells the reply whether to replace or append rows.
 */
package com.brivovo.zzyzy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.CommentListAdapter;
import com.brivovo.zzyzy.bean.Comment;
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

public class CommentListActivity extends BaseActivity {

	/**
	 * Id of the news item whose comments are listed, read from the launching Intent. It is 0 when
	 * the extra is absent and is sent as newid in every request.
	 */
	private int newsId = 0;
	private AbPullListView comment_listview;
	private Handler handler;
	private ProgressDialog pd;
	/**
	 * Next page to ask for when loading more; only a reply that holds rows advances it.
	 */
	int page = 1;// 子列表起始页码
	int pagesize = 10;// 子列表每页条数
	/**
	 * Starts at 2, so the first load from onCreate appends page 1 as a load-more would and then
	 * moves page to 2.
	 */
	int type = 2;// 1刷新，2加载更多
	private ArrayList<Comment> lists = new ArrayList<Comment>();
	private CommentListAdapter myAdapter;
	private TextView comment_list_num, comment_add_bnt;
	private ImageView comment_list_refresh;
	private RelativeLayout comment_list_rl;
	/**
	 * Comment count reported by the server; comment_list_num shows it only when message 1 arrives.
	 */
	private int total = 0;// 数据总条数

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		newsId = getIntent().getIntExtra("newsId", 0);

		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// pd is created only when the refresh icon is tapped, so it is null until then.
				if (pd != null) {
					pd.dismiss();
				}
				if (msg.what == 0) {
					Toast.makeText(CommentListActivity.this, "数据加载异常，请重新加载！", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					comment_list_num.setText(total + "条");
					myAdapter.notifyDataSetChanged();
				} else if (msg.what == 5) {
					myAdapter.notifyDataSetChanged();
					Toast.makeText(CommentListActivity.this, "已是最新数据", Toast.LENGTH_SHORT)
							.show();
				}
				// Both calls run for every message, so whichever pull gesture started the request
				// has its indicator stopped.
				comment_listview.stopRefresh();
				comment_listview.stopLoadMore();
				return true;
			}
		});

		initData();
		initUI();
	}

	private void initData() {
		getDateList(page, pagesize);
	}

	private void initUI() {
		comment_list_rl = (RelativeLayout) findViewById(R.id.comment_list_rl);
		comment_list_rl.setBackgroundColor(CacheUtil.skinColorInt);

		comment_listview = (AbPullListView) findViewById(R.id.comment_listview);
		myAdapter = new CommentListAdapter(CommentListActivity.this, lists);
		comment_listview.setAdapter(myAdapter);
		comment_listview.setPullRefreshEnable(true);
		comment_listview.setPullLoadEnable(true);
		comment_listview.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		comment_listview.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		comment_listview.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-down refresh always asks for page 1 and marks the reply to replace lists;
				// page is left alone until that reply arrives.
				type = 1;
				getDateList(1, pagesize);
			}

			@Override
			public void onLoadMore() {
				type = 2;
				getDateList(page, pagesize);
			}
		});
		comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(CommentListActivity.this,
						CommentAddActivity.class);
				// arg2 - 1 skips the pull header row at position 0. The row's author and news id
				// go to the editor, and this list is closed.
				intent.putExtra("username", lists.get(arg2 - 1).getUsername());
				intent.putExtra("newsId", lists.get(arg2 - 1).getNewid());
				startActivity(intent); 
				CommentListActivity.this.finish();
			}
		});

		TextView list_empty_text = (TextView) findViewById(R.id.list_empty_text);
		comment_listview.setEmptyView(list_empty_text);

		comment_list_num = (TextView) findViewById(R.id.comment_list_num);
		comment_list_num.setText(total + "条");
		comment_list_refresh = (ImageView) findViewById(R.id.comment_list_refresh);
		comment_list_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pd = ProgressDialog.show(CommentListActivity.this, "", "刷新中...");
				type = 1;
				getDateList(1, pagesize);
			}
		});
		comment_add_bnt = (TextView) findViewById(R.id.comment_add_bnt);
		comment_add_bnt.setBackgroundColor(CacheUtil.skinColorInt);
		comment_add_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentListActivity.this,
						CommentAddActivity.class);
				intent.putExtra("newsId", newsId);
				// Unlike a row tap, this sends an empty username and the activity's own newsId.
				intent.putExtra("username", "");
				startActivity(intent); 
				CommentListActivity.this.finish();
			}
		});
	}

	/**
	 * Sends {newid, page, pagesize} as UTF-8 JSON; results come back only through handler
	 * messages. Example: a load-more at page 2 that returns 10 rows moves page to 3 and appends
	 * the 10 comments, while a refresh clears lists and sets page to 2 whatever it was.
	 */
	private void getDateList(int mypage, int mypagesize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("newid", newsId);
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bt = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bt);
			YzyHttpClient.post(CommentListActivity.this,
					HttpUrlConfig.newsDiscussList, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statecode, String content) {
							try {
								if (statecode == 200) {
									// A refresh reply drops the old rows and sets page to 2, since
									// page 1 is the one just fetched.
									if (type == 1) {
										lists.clear();
										page = 2;
									}
									JSONObject js = new JSONObject(content);
									total = js.getInt("total");
									JSONArray lists1 = js.getJSONArray("rows");
									if (lists1.length() > 0) {
										// Load-more advances page only when rows came back, so an
										// empty page is asked for again on the next pull.
										if (type == 2) {
											page++;
										}
										for (int i = 0; i < lists1.length(); i++) {
											JSONObject jb = (JSONObject) lists1
													.get(i);
											Comment c = new Comment();
											c.setComment(jb
													.getString("comment"));
											c.setCommentators(jb
													.getString("commentators"));
											c.setCreatedateStr(jb
													.getString("createdateStr"));
											c.setCreatedate(jb
													.getLong("createdate"));
											// The display time is derived from the numeric
											// createdate, not from createdateStr.
											c.setTiem(TimeUtil.converTime(c
													.getCreatedate()));
											c.setDiscussid(jb
													.getInt("discussid"));
											c.setNewid(jb.getInt("newid"));
											c.setHeadpicurl("");
											// username takes the commentators value, and a row tap
											// passes it on to the editor.
											c.setUsername(jb
													.getString("commentators"));
											lists.add(c);
										}
									
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(5);
									}
								}
							} catch (JSONException e) {
								// Any missing or mistyped key stops parsing and shows the error
								// toast.
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {
							System.out.println("完成调用！");
						}
					});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}

}
