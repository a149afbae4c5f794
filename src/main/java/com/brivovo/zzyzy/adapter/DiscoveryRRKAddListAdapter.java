/*
 * Lists news categories that can be subscribed or unsubscribed by tapping a row's icon, and
 * filters them by name. A tap flips the category's flag and icon at once. With a logged-in user
 * (CacheUtil.userid non-zero), it posts the change and updates NewsTypeDB once the reply confirms
 * it. With no user, it writes NewsTypeDB directly. ChannelFilter replaces the adapter's list with
 * the filtered result.
 */
package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 新闻列表首页添加分类适配器
 *
 */
public class DiscoveryRRKAddListAdapter extends BaseAdapter implements Filterable{
	/**
	 * This field is replaced by ChannelFilter.publishResults, so getCount, getItem and the click
	 * handlers all work on the filtered list after a filter run.
	 */
	private ArrayList<NewsType> list;
	private Context context;
	/**
	 * The tapped item. Each request keeps the item it was sent for, so its reply acts on that item
	 * even when another one has been tapped since.
	 */
	private NewsType tempNt = null;//临时变量 在保存后才讲此对象添加至数据库
	public DiscoveryRRKAddListAdapter(Context mycontext,
			ArrayList<NewsType> mylist) {
		this.context = mycontext;
		this.list = mylist;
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
		final NewsType newsType = list.get(position);
		View view = LayoutInflater.from(context).inflate(
				R.layout.discovery_rrkadd_list_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.discovery_rrk_add_name = (TextView) view
				.findViewById(R.id.discovery_rrk_add_name);
		holder.discovery_rrk_add_img = (ImageView) view
				.findViewById(R.id.discovery_rrk_add_img);
		holder.discovery_rrk_add_img_rl = (RelativeLayout) view
				.findViewById(R.id.discovery_rrk_add_img_rl);
		// Flag 1 marks a subscribed category and shows icon_ok; with any other flag the image
		// defined in the layout stays.
		if (newsType.getFalg() == 1) {
			holder.discovery_rrk_add_img
					.setImageResource(R.drawable.icon_ok);
		}
		holder.discovery_rrk_add_name.setText(newsType.getTypename());
		holder.discovery_rrk_add_img_rl
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewsType nt = list.get(position);
						// tempNt must be set before either request method is called, because
						// saveSubscribeNewsType and deleteSubscribeNewsType read the item from it
						// rather than from a parameter.
						tempNt = null;
						tempNt = nt;
						if (list.get(position).getFalg() == 0) {
							holder.discovery_rrk_add_img
									.setImageResource(R.drawable.icon_ok);
							if (CacheUtil.userid != 0) {
								//远程
								saveSubscribeNewsType(CacheUtil.userid,nt.getTypeid());
							} else {
								//本地
								NewsTypeDB.addSub(nt,0);
							}
							// The flag is set after the request has started, but the reply arrives
							// in a later callback. A rejected or failed request can therefore
							// still set the flag back to 0. For a logged-in user, the local row is
							// written only by the add_success reply.
							nt.setFalg(1);
						} else {
							holder.discovery_rrk_add_img
									.setImageResource(R.drawable.icon_addmsg);
							if (CacheUtil.userid != 0) {
								// The lists never load subid, so it is read from the stored subscription.
								for (NewsType sub : NewsTypeDB.querySubNewsTypeList()) {
									if (sub.getTypeid() == nt.getTypeid()) {
										nt.setSubid(sub.getSubid());
									}
								}
								// The delete request is sent either way. When subid is still 0,
								// the local row for this typeid is also removed at once, rather
								// than only on an isok reply.
								deleteSubscribeNewsType(nt.getSubid());
								if (nt.getSubid() == 0) {
									NewsTypeDB.delSub(nt.getTypeid());
								}
							} else {
								NewsTypeDB.delSub(nt.getTypeid());
							}
							nt.setFalg(0);
						}
					}
				});
		return view;
	}

	//保存订阅记录流水
	private void saveSubscribeNewsTypeLog(int userid,int newstypeid){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("typeid", newstypeid);
			jsonObject.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			// The JSON text is encoded as UTF-8 bytes for the body; if
			// UnsupportedEncodingException is thrown, it is printed and nothing is posted.
			byte[] bt = jsonObject.toString().getBytes("utf-8");
			entity = new ByteArrayEntity(bt);
			YzyHttpClient.post(context, HttpUrlConfig.saveNewsTypeLogs, entity , new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					if (statusCode == 200) {
						JSONObject jo;
						try {
							jo = new JSONObject(content);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onFailure(Throwable error) {

				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	//保存个人订阅
	private void saveSubscribeNewsType(int userid, int newstypeid) {
		final NewsType nt = tempNt;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", userid);
			jsonObject.put("newstypeid", newstypeid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			byte[] bt = jsonObject.toString().getBytes("utf-8");
			entity = new ByteArrayEntity(bt);
			// Only a 200 status reaches the message check. A JSON error in the reply is printed
			// and leaves the flag at 1.
			YzyHttpClient.post(context, HttpUrlConfig.saveSubscribeNewsType, entity , new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					if (statusCode == 200) {
						JSONObject jo;
						try {
							jo = new JSONObject(content);
							String message = jo.getString("message");
							// Only add_success stores the subscription locally, with the server's
							// subid set on the item. Any other message or a failed request clears
							// its flag again, so its row shows it unsubscribed.
							if ("add_success".equals(message)) {
								JSONObject subscribeNewsType = jo.getJSONObject("subscribeNewsType");
								int subid = subscribeNewsType.getInt("subid");
								// For example, a reply of
								// {"message":"add_success","subscribeNewsType":{"subid":42}}
								// stores 42 on the item before its local row is written, so a
								// later unsubscribe can send that subid.
								nt.setSubid(subid);
								NewsTypeDB.addSub(nt,0);
							} else {
								nt.setFalg(0);
								// The rows are rebuilt from the cleared flag, so this category's
								// row is drawn with the layout's unsubscribed image again.
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onFailure(int statusCode, Throwable error,
									  String content) {
					nt.setFalg(0);
					notifyDataSetChanged();
				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	//删除个人订阅关联表信息
	private void deleteSubscribeNewsType(int subid) {
		// The body carries only the subid. A non-isok message, a failed request or a JSON error
		// leaves the local row in place, while the flag has already been cleared.
		final NewsType nt = tempNt;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("subid", subid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			byte[] bt = jsonObject.toString().getBytes("utf-8");
			entity = new ByteArrayEntity(bt);
			YzyHttpClient.post(context, HttpUrlConfig.deleteSubscribeNewsType, entity , new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						if (statusCode == 200) {
							JSONObject jo;
								jo = new JSONObject(content);
								String message = jo.getString("message");
								// The local row is deleted by the item's typeid, not by the subid
								// that was sent.
								if ("isok".equals(message)) {
									NewsTypeDB.delSub(nt.getTypeid());
								}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					System.out.println("完成调用！");
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
									  String content) {

				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public Filter getFilter() {
		// The filter is created on first use from the list held at that moment, which is still
		// unfiltered. Every later constraint is therefore matched against the full set.
		if (filter == null) {
			filter = new ChannelFilter(list);
		}
		return filter;
	}
	private class ViewHolder {
		public TextView discovery_rrk_add_name;
		public ImageView discovery_rrk_add_img;
		public RelativeLayout discovery_rrk_add_img_rl;
	}
	private ChannelFilter filter;

	public class ChannelFilter extends Filter {
		private List<NewsType> original;

		public ChannelFilter(List<NewsType> list) {
			this.original = list;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null or empty constraint returns the original list object itself. Otherwise
			// matching is a case-insensitive substring test; for example, "ba" matches a typename
			// of "Basketball".
			if (constraint == null || constraint.length() == 0) {
				results.values = original;
				results.count = original.size();
			} else {
				List<NewsType> mList = new ArrayList<NewsType>();
				for (NewsType p : original) {
					if (p.getTypename().toUpperCase()
							.contains(constraint.toString().toUpperCase())) {
						mList.add(p);
					}
				}
				results.values = mList;
				results.count = mList.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Both branches store an ArrayList in values: either the constructor's list or the new
			// match list. The cast therefore holds.
			list = (ArrayList<NewsType>) results.values;
			DiscoveryRRKAddListAdapter.this.notifyDataSetChanged();
		}
	}
}
