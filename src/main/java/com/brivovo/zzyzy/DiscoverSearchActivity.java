/*
 * Lists news types read from the local database and narrows them by the text typed in a search
 * box. The typeflag extra picks the query: 1 loads queryTwoTypeList, 5 loads querySJTwoTypeList,
 * and any other value leaves the list empty. Each text change goes to the adapter's filter. A
 * tapped row opens the photo list, a business grid or a news list, depending on its type.
 */
package com.brivovo.zzyzy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.view.pullview.AbPullListView;
import com.brivovo.zzyzy.adapter.DiscoveryRRKAddListAdapter;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;

import java.util.ArrayList;

/**
 * 订阅的搜索页面
 */
public class DiscoverSearchActivity extends
		BaseActivity {

	private AbPullListView discovery_rrk_add_listview;
	private EditText discovery_search_searchbox;
	private DiscoveryRRKAddListAdapter myAdapter;
	private ImageView discovery_search_back;
	private RelativeLayout discovery_search_rl;

	/**
	 * initData replaces this list before initUI builds the adapter over it, so initData must run
	 * first.
	 */
	private ArrayList<NewsType> lists = new ArrayList<NewsType>();
	private int typeflag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery_search);
		// Defaults to 0 when the extra is missing, which matches neither query.
		typeflag = getIntent().getIntExtra("typeflag", 0);

		initData();
		initUI();
	}

	private void initData() {
		if (typeflag == 1) {
			lists = NewsTypeDB.queryTwoTypeList();
		}else if(typeflag == 5){
			lists = NewsTypeDB.querySJTwoTypeList();
		}
	}

	private void initUI() {

		discovery_search_rl = (RelativeLayout) findViewById(R.id.discovery_search_rl);
		discovery_search_rl.setBackgroundColor(CacheUtil.skinColorInt);

		discovery_search_back = (ImageView) findViewById(R.id.discovery_search_back);
		discovery_search_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				DiscoverSearchActivity.this.finish();
			}
		});

		discovery_search_searchbox = (EditText) findViewById(R.id.discovery_search_searchbox);
		// The watcher uses myAdapter, which is assigned a few lines below, before any text can be
		// typed.
		discovery_search_searchbox.addTextChangedListener(filterTextWatcher);

		discovery_rrk_add_listview = (AbPullListView) findViewById(R.id.discovery_search_listview);
		myAdapter = new DiscoveryRRKAddListAdapter(
				DiscoverSearchActivity.this, lists);
		discovery_rrk_add_listview.setAdapter(myAdapter);
		discovery_rrk_add_listview.setPullLoadEnable(false);// 禁止加载
		discovery_rrk_add_listview.setPullRefreshEnable(false);// 禁止刷新
		discovery_rrk_add_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 - 1 skips the pull header row. Type id 3 is checked first, so it opens the
				// photo list even when its typeflag is 5. The row is read from the adapter, which
				// holds the filtered list.
				NewsType tapped = (NewsType) myAdapter.getItem(arg2 - 1);
				if (tapped.getTypeid() == 3) {
					Intent intent = new Intent(DiscoverSearchActivity.this,
							PhotoNewsListActivity.class);
					startActivity(intent);
				}
				// 跳转到商家
				else if (tapped.getTypeflag() == 5) {
					Intent intent = new Intent(DiscoverSearchActivity.this,
							BusinessGridActivity.class);
					intent.putExtra("newsType", tapped);
					startActivity(intent);
				}else{
					Intent intent = new Intent(DiscoverSearchActivity.this,
							NewsListActivity.class);
					intent.putExtra("newsTypeId", tapped.getTypeid());
					intent.putExtra("logoaddress",tapped.getLogoaddress());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 输入筛选
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every change goes to the filter, including clearing the box, which passes an empty
			// sequence.
			myAdapter.getFilter().filter(s);
		}
	};

	/**
	 * Only delegates to the default back handling, which the back icon also calls before
	 * finishing.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
