/*
 * Builds navigation rows in code, each a TextView showing texts[position] with imgIds[position] as
 * its left drawable.
 */
package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class DaohangListItemAdapter extends BaseAdapter{

	private Context context;

	private int[] imgIds;//图片ids

	private String[] texts;

	public DaohangListItemAdapter(Context context, int[] imgIds, String[] texts) {
		this.context = context;
		this.imgIds = imgIds;
		this.texts = texts;
	}

	@Override
	public int getCount() {
		// The row count comes from imgIds alone, so texts must have at least as many entries, or
		// getView throws ArrayIndexOutOfBoundsException.
		return imgIds.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return the fixed values null and 0, so rows are told apart only by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		// A new TextView is made on every call with a fixed size, colour, padding and minimum
		// height; setTextSize(24) uses its default unit, scaled pixels.
		TextView textView = new TextView(context);
		String text = texts[position];
		textView.setText(text);
		textView.setTextSize(24);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setMinHeight(65);
		textView.setTextColor(Color.BLACK);
		textView.setCompoundDrawablesWithIntrinsicBounds(imgIds[position], 0, 0, 0);
		textView.setPadding(15, 0, 15, 0);
		textView.setCompoundDrawablePadding(15);
		return textView;
	}
}
