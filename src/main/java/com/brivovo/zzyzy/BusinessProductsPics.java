/*
 * Shows a grid of one product's pictures. onCreate reads the picture list from the "PPList" intent
 * extra and inflates the layout. initUI then tints the header with the skin colour, wires the back
 * icon and hands the list to the grid adapter.
 */
package com.brivovo.zzyzy;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivovo.zzyzy.adapter.BusinessProductPicsGridViewAdapter;
import com.brivovo.zzyzy.bean.ProductPics;
import com.brivovo.zzyzy.http.CacheUtil;

import java.util.ArrayList;

/**
 * 商品图片集
 * 
 *
 */
public class BusinessProductsPics extends BaseActivity {
	private ImageView business_products_pics_back ;
	private GridView business_products_pics_GridView;
	private RelativeLayout business_products_pics_rl;
	
	/**
	 * Replaced in onCreate by whatever list the intent carries, so this initial empty list only
	 * matters until then.
	 */
	private ArrayList<ProductPics> list = new ArrayList<ProductPics>();

	private BusinessProductPicsGridViewAdapter myAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initUI, which gives this list to the adapter.
		list= (ArrayList<ProductPics>)(getIntent().getSerializableExtra("PPList"));
		setContentView(R.layout.business_products_pics);
		initUI();
	}

	private void initUI() {
		business_products_pics_rl=(RelativeLayout)findViewById(R.id.business_products_pics_rl);
		business_products_pics_rl.setBackgroundColor(CacheUtil.skinColorInt);
		
		business_products_pics_back=(ImageView) findViewById(R.id.business_products_pics_back);
		business_products_pics_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BusinessProductsPics.this.onBackPressed();
			}
		});
		
		business_products_pics_GridView = (GridView)findViewById(R.id.business_products_pics_GridView);
		
		myAdapter = new BusinessProductPicsGridViewAdapter(BusinessProductsPics.this,list);
		business_products_pics_GridView.setAdapter(myAdapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
