/*
 * Shows the products of a purchase order with image, name, price and a quantity field, and lets
 * the user step each quantity up or down or remove the product. Every change is written straight
 * into the Product objects of the shared list. The adapter then calls back into the owning
 * BusinessProudctsCount screen: countAllPrice after a quantity change, and countProductNum plus
 * countAllPrice after a removal, so the screen recomputes its totals from that same list.
 */
package com.brivovo.zzyzy.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.BusinessProudctsCount;
import com.brivovo.zzyzy.MyApplication;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.Product;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * @desc 进货单适配器
 *
 */
public class BusinessProductCountListAdapter extends BaseAdapter {
	private ArrayList<Product> list = null;
	/**
	 * The owning screen is used both as the inflation context and as the target of the recount
	 * callbacks, so this adapter only works inside that screen type.
	 */
	private BusinessProudctsCount context = null;
	private int selectIndex = 0;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options = MyApplication.options;
	public BusinessProductCountListAdapter(BusinessProudctsCount context,
			ArrayList<Product> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Product p = list.get(position);
		selectIndex = position;
		View view = LayoutInflater.from(context).inflate(
				R.layout.business_products_count_item, null);
		final ImageView business_products_count_item_img = (ImageView) view
				.findViewById(R.id.business_products_count_item_img);
		// The first entry of the product's picture list supplies the row image, so each product is
		// expected to carry at least one picture entry.
		ImageLoader.getInstance().displayImage(p.getPpList().get(0).getPicpath(), business_products_count_item_img, options, animateFirstListener);
		TextView business_products_count_item_name = (TextView) view
				.findViewById(R.id.business_products_count_item_name);
		business_products_count_item_name.setText(p.getProductname());
		TextView business_products_count_item_price = (TextView) view
				.findViewById(R.id.business_products_count_item_price);
		business_products_count_item_price.setText(p.getProductprice() + "元");
		final EditText business_products_count_item_num = (EditText) view
				.findViewById(R.id.business_products_count_item_num);
		// The watcher is attached before setText, so it also receives the initial quantity being
		// filled in.
		business_products_count_item_num
				.addTextChangedListener(filterTextWatcher);
		business_products_count_item_num.setText(p.getProductnum() + "");
		TextView business_products_count_item_del = (TextView) view
				.findViewById(R.id.business_products_count_item_del);
		business_products_count_item_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decrement stops at zero: a quantity already at or below zero is reset to 0 and
				// the totals are not recomputed. Otherwise, for example, 3 becomes 2, the field
				// shows 2 and the screen recalculates its total.
				int myNum = p.getProductnum();
				if (myNum <= 0) {
					business_products_count_item_num.setText(0 + "");
					p.setProductnum(0);
				} else {
					p.setProductnum(p.getProductnum() - 1);
					business_products_count_item_num.setText(p.getProductnum()+ "");
					context.countAllPrice();
				}
			}
		});
		TextView business_products_count_item_add = (TextView) view
				.findViewById(R.id.business_products_count_item_add);
		business_products_count_item_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Increment has no upper limit in this code; for example 2 becomes 3, the field
				// shows 3 and the total is recalculated.
				p.setProductnum(p.getProductnum() + 1);
				business_products_count_item_num.setText(p.getProductnum() + "");
				context.countAllPrice();
			}
		});
		TextView business_products_count_item_del_bnt = (TextView) view
				.findViewById(R.id.business_products_count_item_del_bnt);
		business_products_count_item_del_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The position used is the one captured when this row was built.
				// notifyDataSetChanged then makes the list request fresh rows, whose handlers
				// capture the shifted positions, before the screen recounts products and price.
				list.remove(position);
				notifyDataSetChanged();
				context.countProductNum();
				context.countAllPrice();
			}
		});
		return view;
	}

	TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
