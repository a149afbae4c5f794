/*
 * Shows one business's products as a table of name, price, feature and an image column, built from
 * the Business in the fragment arguments. onCreateView reads that Business and turns its product
 * list into one String row per product, in list order. It then styles the table from the current
 * skin and binds it to a ListView through the table adapter. The same product list is passed on by
 * intent: all of it goes to the count screen from the count button, and one product's picture list
 * goes to the pictures screen when a row is tapped.
 */
package com.brivovo.zzyzy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.table.AbTable;
import com.ab.view.table.AbTableArrayAdapter;
import com.brivovo.zzyzy.bean.Business;
import com.brivovo.zzyzy.bean.Product;
import com.brivovo.zzyzy.http.CacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家商品列表
 * 
 */
public class BusinessProductsFragment extends Fragment {
	// 商家
	private Business business;
	/**
	 * After onCreateView this holds either the business's own product list or a new empty one, so
	 * the loops and intent extras below can rely on it.
	 */
	private ArrayList<Product> list = null;
	private String[] titles = null;
	private List<String[]> contents;
	private AbTable table = null;
	private ListView mListView = null;
	private int[] cellTypes = null;
	private int[] cellWidth = null;
	private int[] rowHeight = null;
	private int[] rowTextSize = null;
	private int[] rowTextColor = null;
	private int[] tableResource = null;

	// 表格适配器
	private AbTableArrayAdapter tableAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.business_products_fragment, null);
		
		// setBundle must be called before the fragment is added, and the bundle must carry a
		// Business under "business". It is kept as the arguments, so a recreated fragment has it.
		business = (Business) getArguments().getSerializable("business");
		// A business without products gives an empty table and an empty list for the count screen
		// instead of failing on size().
		if (business.getpList() == null) {
			list = new ArrayList<Product>();
		} else {
			list = business.getpList();
		}

		//统计按钮
		TextView business_products_count_bnt = (TextView) view
				.findViewById(R.id.business_products_count_bnt);
		business_products_count_bnt.setBackgroundColor(CacheUtil.skinColorInt);
		business_products_count_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BusinessProductsFragment.this
						.getActivity(), BusinessProudctsCount.class);
				// The whole list goes as the "bpList" extra, which the count screen reads back as
				// its product list.
				intent.putExtra("bpList", list);
				BusinessProductsFragment.this.getActivity().startActivity(intent);
			}
		});

		
		//产品详情列表展示
		titles = new String[] { "商品名", "价格", "特色", "图片集" };
		contents = new ArrayList<String[]>();
		for (int i = 0; i < list.size(); i++) {
			Product p = list.get(i);
			// Each row holds the four cells in title order. The price becomes text by string
			// concatenation, and the last cell carries a drawable resource id as text, matching
			// the image type given to column four below.
			String[] data={p.getProductname(), ""+p.getProductprice(), p.getProductfeature(), ""+R.drawable.channel_bnt_more};
			contents.add(data);
		}

		// 前三列为文字，最后一列为图片
		cellTypes = new int[] { 0, 0, 0, 1 };
		// Per-column widths in title order, adding up to 140, handed to the table as given.
		cellWidth = new int[] { 50, 25, 40, 25 };

		// Height, text size and colour each get two entries, which are passed to the table
		// unchanged.
		rowHeight = new int[] { 70, 60 };
		rowTextSize = new int[] { 18, 12 };

		rowTextColor = new int[] { Color.rgb(255, 255, 255),
				Color.rgb(113, 113, 113) };
		// The skin name picks the title colour, and unknown or null names keep the skyblue
		// default: "red" gives R.color.red, while "blue" stays skyblue.
		int titleColor=R.color.skyblue;
		if ("skyblue".equals(CacheUtil.skinColorString)) {
			titleColor = R.color.skyblue;
		} else if ("lightpink".equals(CacheUtil.skinColorString)) {
			titleColor = R.color.lightpink;
		} else if ("red".equals(CacheUtil.skinColorString)) {
			titleColor = R.color.red;
		} else if ("gray_black".equals(CacheUtil.skinColorString)) {
			titleColor = R.color.gray_black;
		}
		tableResource = new int[] { android.R.color.transparent,
				titleColor, android.R.color.transparent,
				R.drawable.content_cell };

		// The column count comes from titles.length, which is four, the same as the length of
		// every row and every per-column array above.
		table = AbTable
				.newAbTable(BusinessProductsFragment.this.getActivity(),
						titles.length);
		table.setTitles(titles);
		table.setContents(contents);
		table.setCellTypes(cellTypes);
		table.setCellWidth(cellWidth);
		table.setRowHeight(rowHeight);
		table.setRowTextSize(rowTextSize);
		table.setTableResource(tableResource);
		table.setRowTextColor(rowTextColor);

		tableAdapter = new AbTableArrayAdapter(
				BusinessProductsFragment.this.getActivity(), table);
		mListView = (ListView) view
				.findViewById(R.id.business_products_listview);
		mListView.setAdapter(tableAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions run one ahead of list indices: position 0 opens nothing, and position
				// 3 opens the pictures of list.get(2). Only that product's picture list is sent,
				// as "PPList".
				if (arg2 >= 1) {
					Intent intent = new Intent(BusinessProductsFragment.this
							.getActivity(), BusinessProductsPics.class);
					intent.putExtra("PPList",
							(list.get(arg2 - 1).getPpList()));
					BusinessProductsFragment.this.getActivity().startActivity(
							intent);
				}
			}
		});
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setBundle(Bundle bundle) {
		setArguments(bundle);
	}
}
