/*
 * Pages through topics, one row per inner list. Each row shows a "page of total" label and ten
 * titles, and tapping a title opens NewsInfoActivity with that News item passed as the "News"
 * extra. getView inflates a fresh row on each call, reads items 0 to 9 of the inner list and wires
 * one click listener per title view. Titles that are empty strings act as blank slots: they are
 * shown, but tapping them does nothing. All ten listeners write to the one shared intent field
 * before starting the activity.
 */
package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovo.zzyzy.NewsInfoActivity;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.News;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each inner list is one page and must hold at least ten News items; any items past the tenth
	 * are never shown.
	 */
	private ArrayList<ArrayList<News>> list;
	
	/**
	 * Shared by every listener of every row; each tap overwrites it with a fresh Intent just
	 * before starting the activity, so it holds only the last one launched.
	 */
	Intent intent;
	public TopicListAdapter(Context context,ArrayList<ArrayList<News>> list){
		this.context=context;
		this.list=list;
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	public long getItemId(int arg0) {
		
		// The id is just the position, so it stays tied to an item only while the outer list is
		// not reordered.
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view=LayoutInflater.from(context).inflate(R.layout.topic_list_item, null);
		TextView topic_page=(TextView)view.findViewById(R.id.topic_page);
		// Position is zero-based, so with three pages the first reads "1/3" and the last "3/3".
		topic_page.setText((position+1)+"/"+getCount());
		
		ArrayList<News> tempList=list.get(position);
		
		// get(9) throws IndexOutOfBoundsException when a page has fewer than ten items, before any
		// title is set. The items are final so the anonymous listeners can capture them.
		final News news1=tempList.get(0);
		final News news2=tempList.get(1);
		final News news3=tempList.get(2);
		final News news4=tempList.get(3);
		final News news5=tempList.get(4);
		final News news6=tempList.get(5);
		final News news7=tempList.get(6);
		final News news8=tempList.get(7);
		final News news9=tempList.get(8);
		final News news10=tempList.get(9);
		
		TextView topic_news_1=(TextView)view.findViewById(R.id.topic_news_1);
		topic_news_1.setText(news1.getTitle());
		topic_news_1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// An exactly empty title marks an unused slot, so the tap is ignored; a null title
				// does not equal "" and would still open the activity.
				if(!"".equals(news1.getTitle())){
					intent=new Intent(TopicListAdapter.this.context, NewsInfoActivity.class);
					intent.putExtra("News",news1);
					TopicListAdapter.this.context.startActivity(intent);
				}				
			}			
		});
		// The nine blocks from here on repeat the first with the matching numbered view and item,
		// so a change to the click behaviour has to be made in all ten.
		TextView topic_news_2=(TextView)view.findViewById(R.id.topic_news_2);
		topic_news_2.setText(news2.getTitle());
		topic_news_2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(!"".equals(news2.getTitle())){
					intent=new Intent(TopicListAdapter.this.context, NewsInfoActivity.class);
					intent.putExtra("News",news2);
					TopicListAdapter.this.context.startActivity(intent);
				}				
			}			
		});
		TextView topic_news_3=(TextView)view.findViewById(R.id.topic_news_3);
		topic_news_3.setText(news3.getTitle());
		topic_news_3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(!"".equals(news3.getTitle())){
					intent=new Intent(TopicListAdapter.this.context, NewsInfoActivity.class);
					intent.putExtra("News",news3);
					TopicListAdapter.this.context.startActivity(intent);
				}				
			}			
		});
		TextView topic_news_4=(TextView)view.findViewById(R.id.topic_news_4);
		topic_news_4.setText(news4.getTitle());
		topic_news_4.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(!"".equals(news4.getTitle())){
					intent=new Intent(TopicListAdapter.this.context, NewsInfoActivity.class);
					intent.putExtra("News",news4);
					TopicListAdapter.this.context.startActivity(intent);
				}				
			}			
		});
		TextView topic_news_5=(TextView)view.findViewById(R.id.topic_news_5);
		topic_news_5.setText(news5.getTitle());
		topic_news_5.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(!"".equals(news5.getTitle())){
					intent=new Intent(TopicListAdapter.this.context, NewsInfoActivity.class);
					intent.putExtra("News",news5);
					TopicListAdapter.this.context.startActivity(intent);
				}				
			}			
		});
		TextView topic_news_6=(TextView)view.findViewById(R.id.topic_news_6);
		topic_news_6.setText(news6.getTitle());
		topic_news_6.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(!"".equals(news6.getTitle())){
					intent=new Intent(TopicListAdapter.this.context, NewsInfoActivity.class);
					intent.putExtra("News",news6);
					TopicListAdapter.this.context.startActivity(intent);
				}				
			}			
		});
		TextView topic_news_7=(TextView)view.findViewById(R.id.topic_news_7);
		topic_news_7.setText(news7.getTitle());
		topic_news_7.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(!"".equals(news7.getTitle())){
					intent=new Intent(TopicListAdapter.this.context, NewsInfoActivity.class);
					intent.putExtra("News",news7);
					TopicListAdapter.this.context.startActivity(intent);
				}				
			}			
		});
		TextView topic_news_8=(TextView)view.findViewById(R.id.topic_news_8);
		topic_news_8.setText(news8.getTitle());
		topic_news_8.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(!"".equals(news8.getTitle())){
					intent=new Intent(TopicListAdapter.this.context, NewsInfoActivity.class);
					intent.putExtra("News",news8);
					TopicListAdapter.this.context.startActivity(intent);
				}				
			}			
		});
		TextView topic_news_9=(TextView)view.findViewById(R.id.topic_news_9);
		topic_news_9.setText(news9.getTitle());
		topic_news_9.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(!"".equals(news9.getTitle())){
					intent=new Intent(TopicListAdapter.this.context, NewsInfoActivity.class);
					intent.putExtra("News",news9);
					TopicListAdapter.this.context.startActivity(intent);
				}				
			}			
		});
		TextView topic_news_10=(TextView)view.findViewById(R.id.topic_news_10);
		topic_news_10.setText(news10.getTitle());
		topic_news_10.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(!"".equals(news10.getTitle())){
					intent=new Intent(TopicListAdapter.this.context, NewsInfoActivity.class);
					intent.putExtra("News",news10);
					TopicListAdapter.this.context.startActivity(intent);
				}				
			}			
		});

		// The row is not kept anywhere, so each time a page comes back into view it is built again
		// from the list.
		return view;
	}
	
}
