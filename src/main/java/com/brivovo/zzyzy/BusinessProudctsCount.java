/*
 * Totals a product list received as the "bpList" extra. It lists the products, shows how many
 * there are, and shows the sum of price times quantity. The list adapter receives this activity,
 * and the public total and count methods refresh the two labels from the current list and
 * quantities.
 */
package com.brivovo.zzyzy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.zzyzy.adapter.BusinessProductCountListAdapter;
import com.brivovo.zzyzy.bean.Product;
import com.brivovo.zzyzy.http.CacheUtil;

import java.util.ArrayList;

/**
 * 商品结算
 * 
 * 
 */
public class BusinessProudctsCount extends BaseActivity {
	private ListView business_products_count_listview;
	private BusinessProductCountListAdapter myAdapter;
	private ArrayList<Product> list = null;
	private TextView business_products_count_allprice;
	private TextView business_products_count_nums;

	private RelativeLayout business_products_count_rl;
	private ImageView business_products_count_back;

	/**
	 * Total from the last countAllPrice or setAllPrice call, starting at 0 until initUI computes
	 * it.
	 */
	public double allPrice = 0;

	public double getAllPrice() {
		return allPrice;
	}

	public void setAllPrice(double allPrice) {
		this.allPrice = allPrice;
		// Before initUI binds the label, only the field changes, so an early call leaves the views
		// alone.
		if (business_products_count_allprice != null) {
			business_products_count_allprice.setText("￥：" + allPrice + "元");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_products_count);
		list = (ArrayList<Product>) getIntent().getSerializableExtra("bpList");
		initUI();
	}

	private void initUI() {
		business_products_count_rl = (RelativeLayout) findViewById(R.id.business_products_count_rl);
		business_products_count_rl.setBackgroundColor(CacheUtil.skinColorInt);

		business_products_count_back = (ImageView) findViewById(R.id.business_products_count_back);
		business_products_count_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BusinessProudctsCount.this.onBackPressed();
			}
		});
		business_products_count_listview = (ListView) findViewById(R.id.business_products_count_listview);
		myAdapter = new BusinessProductCountListAdapter(this, list);
		business_products_count_listview.setAdapter(myAdapter);

		business_products_count_nums = (TextView) findViewById(R.id.business_products_count_nums);
		String numsStr = "商品结算中共有" + list.size() + "件商品";
		business_products_count_nums.setText(numsStr);

		business_products_count_allprice = (TextView) findViewById(R.id.business_products_count_allprice);
		// Runs only after the total label is looked up, because countAllPrice writes to it without
		// a check.
		countAllPrice();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void countAllPrice() {
		// Reset first so that repeated calls recompute the total instead of adding to it. For
		// example, price 12.5 with quantity 2 plus price 3 with quantity 1 gives 28.0, shown as
		// "￥：28.0元".
		allPrice = 0;
		for (int i = 0; i < list.size(); i++) {
			Product p = list.get(i);
			allPrice = allPrice + p.getProductprice() * p.getProductnum();
		}
		business_products_count_allprice.setText("￥：" + allPrice + "元");
	}
	
	public void countProductNum(){
		// Same text that initUI builds, recomputed from list.size().
		String numsStr = "商品结算中共有" + list.size() + "件商品";
		business_products_count_nums.setText(numsStr);
	}
}
