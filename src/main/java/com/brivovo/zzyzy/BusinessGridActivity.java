/*
 * Loads every business of one type, taken from the NewsType passed in the intent, and shows them
 * as a three-column image grid with pull-to-refresh. One POST returns a JSON array, and each item
 * becomes a Business with its pictures and products, each product with its own pictures. The
 * parsed result replaces the grid list only when the response has at least one business. A Handler
 * shared by all outcomes updates the adapter, shows failures and stops the refresh indicators.
 * Tapping a cell opens that business's detail screen.
 */
package com.brivovo.zzyzy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.adapter.ImageGridAdapter;
import com.brivovo.zzyzy.bean.Business;
import com.brivovo.zzyzy.bean.BusinessPics;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.bean.Product;
import com.brivovo.zzyzy.bean.ProductPics;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessGridActivity extends BaseActivity{

	private RelativeLayout business_Grid_rl;
	private ImageView business_Grid_back;
	
	private AbPullGridView mAbPullGridView = null;
	private GridView mGridView = null;
	private ImageGridAdapter myAdapter = null;
	/**
	 * Shared with ImageGridAdapter; it is refilled in place so the adapter keeps the same list
	 * object.
	 */
	private ArrayList<Business> list = new ArrayList<Business>();
	
	/**
	 * Stays 0 when no NewsType extra was passed, and that 0 is then sent as the type filter.
	 */
	private int typeid = 0; 
	private NewsType nt = null;
	private Handler handler;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_grid);
		
		nt = (NewsType) getIntent().getSerializableExtra("newsType");
		if(nt!=null){
			typeid = nt.getTypeid();
		}
		
		// Code 1 redraws the grid and code 0 shows a failure toast; code 5 (empty result) has no
		// branch, so it only stops the indicators.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(pd!=null){
					pd.dismiss();
				}
				if(msg.what==0){
					Toast.makeText(BusinessGridActivity.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}else if(msg.what==1){
					myAdapter.notifyDataSetChanged();
				}
				mAbPullGridView.stopRefresh();
				mAbPullGridView.stopLoadMore();
				return true;
			}
		});
		
		// Views and the adapter are set up before the first request is sent.
		initUI();
		initData();
	}

	private void initData() {
		getDataList();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initUI() {
		business_Grid_rl = (RelativeLayout) findViewById(R.id.business_Grid_rl);
		business_Grid_rl.setBackgroundColor(CacheUtil.skinColorInt);
		
		business_Grid_back = (ImageView) findViewById(R.id.business_Grid_back);
		business_Grid_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		mAbPullGridView = (AbPullGridView) findViewById(R.id.business_abPullGridView);
		//开启下拉刷新，关闭加载更多
		mAbPullGridView.setPullRefreshEnable(true);
		// Load-more is switched off because one request fetches everything; onLoadMore below is
		// therefore empty.
		mAbPullGridView.setPullLoadEnable(false);
		//设置图片
		mAbPullGridView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullGridView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		
		mGridView = mAbPullGridView.getGridView();
		// Three columns stretched to fill the width, with 5-pixel spacing and padding; the 150
		// column width is a starting width that the stretch mode widens.
		mGridView.setColumnWidth(150);
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setHorizontalSpacing(5);
		mGridView.setNumColumns(3);
		mGridView.setPadding(5, 5, 5, 5);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setVerticalSpacing(5);
		
		myAdapter = new ImageGridAdapter(this, R.layout.business_grid_item, list);
		mAbPullGridView.setAdapter(myAdapter);
		//下拉刷新和加载更多的监听器
		mAbPullGridView.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				getDataList();
			}
			@Override
			public void onLoadMore() {
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent = new Intent(BusinessGridActivity.this, BusinessInfoActivity.class);
				// arg2 is the tapped cell's position, which indexes the same list the adapter
				// shows.
				intent.putExtra("business", list.get(arg2));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取类型为typeid的商家列表数据
	 */
	private void getDataList() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("typeid", typeid);
			// Always page 1 with a page size of 1000, so there is no paging; refreshing simply
			// requests the full set again.
			jsonObject.put("page", 1);
			jsonObject.put("pagesize", 1000);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
	    try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.getBusinessByTypeId, entity, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String arg0) {
					try {
						if(statusCode==200){
							// The body is a top-level JSON array, unlike the comment list, which
							// reads a "rows" key.
							JSONArray js = new JSONArray(arg0);
							if(js.length()>0){
								// The businesses are read into a new list, and list is replaced only
								// when the whole non-empty result has been read, so an empty or
								// broken refresh keeps the previous businesses.
								ArrayList<Business> newList = new ArrayList<Business>();
								for(int i=0;i<js.length();i++){
									JSONObject jb = (JSONObject)js.get(i);
									if(jb!=null){
										Business b = new Business();
										b.setBusinessaddress(jb.getString("businessaddress"));
										b.setBusinesscostavg(jb.getString("businesscostavg"));
										b.setBusinessdesc(jb.getString("businessdesc"));
										b.setBusinessid(jb.getInt("businessid"));
										// A provisional logo from businesslogopath; it is replaced
										// below when the business has any pictures.
										b.setBusinesslogopath(HttpUrlConfig.photoDir + jb.getString("businesslogopath"));
										b.setBusinessname(jb.getString("businessname"));
										b.setX(jb.getDouble("x"));
										b.setY(jb.getDouble("y"));
										b.setBusinessphone(jb.getString("businessphone"));
										b.setBusinessstars(jb.getDouble("businessstars"));
										b.setBusinessquality(jb.getDouble("businessquality"));
										b.setBusinessservice(jb.getDouble("businessservice"));
										b.setBusinessenvironment(jb.getDouble("businessenvironment"));
										
										JSONArray pics = jb.getJSONArray("pics");
										ArrayList<BusinessPics> picList = new ArrayList<BusinessPics>();
										// Example: with three pics, the logo becomes photoDir plus
										// pics[0].picpath, and picList holds all three. With none,
										// the logo keeps businesslogopath and picList stays empty
										// but not null.
										if(pics!=null&&pics.length()>0){
											JSONObject picObj = pics.getJSONObject(0);
											b.setBusinesslogopath(HttpUrlConfig.photoDir+picObj.getString("picpath"));
											for(int j=0;j<pics.length();j++){
												JSONObject bpObj = pics.getJSONObject(j);
												BusinessPics bp = new BusinessPics();
												bp.setBid(bpObj.getInt("bid"));
												bp.setPicid(bpObj.getInt("picid"));
												// Gallery pictures take the BASE_URL prefix, while
												// the logo built from the same picpath takes the
												// photoDir prefix.
												bp.setPicpath(HttpUrlConfig.BASE_URL+bpObj.getString("picpath"));
												picList.add(bp);
											}
										}
										b.setPicList(picList);
										
										// A missing products or pics key throws JSONException,
										// which reports the whole load as failed through message
										// 0 and leaves list as it was.
										JSONArray products = jb.getJSONArray("products");
										ArrayList<Product> pList = new ArrayList<Product>();
										for(int m=0; m<products.length(); m++){
											JSONObject pObj = products.getJSONObject(m);
											Product p = new Product();
											p.setBusinessid(pObj.getInt("businessid"));
											p.setProductfeature(pObj.getString("productfeature"));
											p.setProductid(pObj.getInt("productid"));
											p.setProductname(pObj.getString("productname"));
											p.setProductprice(pObj.getDouble("productprice"));
											// Every parsed product starts with productnum set to
											// 1.
											p.setProductnum(1);
											
											JSONArray ppArray = pObj.getJSONArray("pics");
											ArrayList<ProductPics> ppList = new ArrayList<ProductPics>();
											for(int h=0; h<ppArray.length(); h++){
												JSONObject ppObj = ppArray.getJSONObject(h);
												ProductPics pp = new ProductPics();
												pp.setPicid(ppObj.getInt("picid"));
												pp.setPicpath(HttpUrlConfig.BASE_URL+ppObj.getString("picpath"));
												pp.setProductid(ppObj.getInt("productid"));
												ppList.add(pp);
											}
											p.setPpList(ppList);

											pList.add(p);
										}
										b.setpList(pList);
										
										newList.add(b);
									}
								}
								// Swapped in only after every item has parsed, then drawn through
								// message 1.
								list.clear();
								list.addAll(newList);
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(5);
							}
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					// Network or HTTP failure uses the same code 0 as a parse error, so the grid
					// keeps its old contents.
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onFinish() {
				}
			});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
	
}
