/*
 * Binds channel Menus to list rows, each showing the name, the percent downloaded and a button
 * whose text and enabled state follow the download state. A tap on an enabled button marks the row
 * waiting and fetches today's article list for the channel. It then either hands the Menu to
 * DownloadManager or, when the list is empty, marks it finished. DownloadManager's progress
 * messages arrive at mHandler, which redraws only the row holding that Menu; setListView must be
 * called first, or these redraws are skipped.
 */
package com.brivovo.zzyzy.download;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.NetworkUtils;
import com.brivovo.zzyzy.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuListviewAdapter extends BaseAdapter {
    private ListView mListView;
    /**
     * Keyed by list position (0..n-1), as the list screen fills it; getItem reads it by position.
     */
    private SparseArray<Menu> mMenuList = null;
    private LayoutInflater mInflater = null;
    private Context mContext = null;
    private DownloadManager mDownloadManager;

    /**
     * Created on the thread that builds the adapter, the activity's UI thread, so handleMessage
     * can touch views even when the message comes from the download worker.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Menu menu = (Menu) msg.obj;
            updateSingleRow(menu);
        }
    };

    public MenuListviewAdapter(Context context, SparseArray<Menu> dataList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mMenuList = dataList;
        mDownloadManager = DownloadManager.getInstance();
        // Replaces any earlier handler on the shared manager, so only the latest adapter receives
        // progress.
        mDownloadManager.setHandler(mHandler);
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the SparseArray by key, which works because each key equals its position.
        return mMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the views held in its tag, so inflating and view lookups happen
        // once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.menu_listview_item, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.gamelist_item_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.btn = (Button) convertView.findViewById(R.id.download_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setView(holder, position);
        return convertView;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    /**
     * Rebinds every part of the row from the Menu and sets a new click listener each time, so a
     * recycled view does not keep another channel's listener.
     */
    private void setView(final ViewHolder holder, int position) {

        final Menu menu = mMenuList.get(position);

        holder.name.setText(menu.getMenuName());
        if (menu.getMenuSize() > 0) {
            // The percent is truncated and clamped to 0..100: 3 of 8 gives 300 / 8 = 37.5, shown
            // as 37%.
            int down100 = (int) (menu.getDownloadSize() * 100.0f / menu.getMenuSize());
            if (down100 > 100) {
                down100 = 100;
            }
            if (down100 < 0) {
                down100 = 0;
            }
            holder.size.setText(down100 + "%");

        } else {
            holder.size.setText("0%");
        }

        // Only NORMAL leaves the button enabled; the other listed states show their label and
        // disable it.
        switch (menu.getFileState()) {
        case Menu.State.DOWNLOAD_STATE_NORMAL:
            holder.btn.setText("下载");
            changeBtnStyle(holder.btn,true);
            break;
        case Menu.State.DOWNLOAD_STATE_DOWNLOADING:
            holder.btn.setText("下载中");
            changeBtnStyle(holder.btn,false);
            break;
        case Menu.State.DOWNLOAD_STATE_FINISH:
            holder.btn.setText("已下载");
            changeBtnStyle(holder.btn,false);
            break;
        case Menu.State.DOWNLOAD_STATE_WAITING:
        	holder.btn.setText("等待中");
        	changeBtnStyle(holder.btn,false);
        	break;
        default:
            break;
        }

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the state is left unchanged and only a toast is shown.
                if (NetworkUtils.isNetConnected(mContext)) {
                    holder.btn.setText("等待中");
                    // Set before the request, so a redraw during it shows the waiting label;
                    // DownloadManager switches it to DOWNLOADING when its task starts.
                    menu.setFileState(Menu.State.DOWNLOAD_STATE_WAITING);
                    changeBtnStyle(holder.btn,false);
                    getDateListByTypeid(menu);
                }else{
                    Toast.makeText(mContext, "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * Enabled buttons get the normal background with white text, disabled ones the disabled
     * background with grey text; a disabled button ignores taps until the state goes back to
     * NORMAL and the row is rebound.
     */
    private void changeBtnStyle(Button btn,boolean isEnabled) {
    	if(isEnabled){
        	btn.setBackgroundResource(R.drawable.btn_default_normal);
        	btn.setTextColor(Color.parseColor("#FFFFFF"));
    	}else{
        	btn.setBackgroundResource(R.drawable.btn_default_disabled_holo_light);
        	btn.setTextColor(Color.parseColor("#666666"));
    	}
    	btn.setEnabled(isEnabled);
    }

    static class ViewHolder {
        LinearLayout layout;
        TextView name;
        TextView size;
        Button btn;
    }

    /**
     * Scans the visible positions for the row holding this exact Menu object and rebinds that
     * child view in place through getView. The child index is the position minus the first visible
     * position: position 7 with position 5 first visible is child 2. Rows off screen are skipped
     * and pick up the new state when they are next bound.
     */
    private void updateSingleRow(Menu menu) {
        if (null != mListView) {
            int start = mListView.getFirstVisiblePosition();
            int j = mListView.getLastVisiblePosition();
            for (int i = start; i <= j; i++) {
                Menu downloadItem = (Menu) mListView.getItemAtPosition(i);
                if (menu == downloadItem) {
                    View view = mListView.getChildAt(i - start);
                    getView(i, view, mListView);
                    break;
                }
            }
        } else {
            return;
        }

    }

    /**
     * Posts a query for page 1 with a page size of 10000 for this channel's news from 00:00:00 to
     * 23:59:59 of today's date. It then builds a News for each returned row with its cover picture
     * and all its photos.
     */
    private void getDateListByTypeid(final Menu menu) {
        JSONObject jsonObject = new JSONObject();
        String dayTimeStr = TimeUtil.getDayTime("yyyy-MM-dd");
        try {
            jsonObject.put("page", 1);
            jsonObject.put("pagesize", 10000);
            jsonObject.put("typeid", menu.getNewsTypeId());
            jsonObject.put("starttime", dayTimeStr + " 00:00:00");
            jsonObject.put("endtime", dayTimeStr + " 23:59:59");
            jsonObject.put("publishflag", 2);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        try {
            byte[] bytes = jsonObject.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(mContext, HttpUrlConfig.newsList, entity, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statecode, String content) {
                    try {
                        // On a non-200 status, a JSON error or onFailure, the row goes back to
                        // NORMAL so that the channel can be tapped again.
                        if (statecode == 200) {
                            JSONObject js = new JSONObject(content);
                            // total is only logged; menuSize comes from the number of rows
                            // actually returned.
                            int total = js.getInt("total");
                            System.out.println(menu.getMenuName() + "新闻总条数：" + total);
                            ArrayList<News> newsList = new ArrayList<News>();
                            JSONArray mylists = js.getJSONArray("rows");
                            menu.setMenuSize(mylists.length());
                            System.out.println(menu.getMenuName() + "下载新闻总条数：" + menu.getMenuSize());
                            if (mylists.length() > 0) {
                                for (int i = 0; i < mylists.length(); i++) {
                                    JSONObject jb = (JSONObject) mylists.get(i);
                                    News news = new News();
                                    news.setNewid(jb.getInt("newid"));
                                    news.setTitle(jb.getString("title"));
                                    news.setSubtilte(jb.getString("subtitle"));
                                    news.setContent(jb.getString("content"));
                                    news.setSource(jb.getString("source"));
                                    news.setSourceaddress(jb.getString("sourceaddress"));
                                    news.setPublishdate(jb.getLong("publishdate"));
                                    news.setTime(TimeUtil.converTime(news.getPublishdate()));
                                    JSONArray newsPicSet = jb.getJSONArray("newsPicRelaList");
                                    if (newsPicSet.length() > 0) {
                                        // The first picture becomes the cover image; a relative
                                        // address gets HttpUrlConfig.photoDir in front.
                                        JSONObject newsPicObj = newsPicSet.getJSONObject(0);
                                        if (newsPicObj.getString("address").contains("http")) {
                                            news.setPicUrl(newsPicObj.getString("address"));
                                        } else {
                                            news.setPicUrl(HttpUrlConfig.photoDir + newsPicObj.getString("address"));
                                        }

                                        // 取图片
                                        ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
                                        for (int j = 0; j < newsPicSet.length(); j++) {
                                            NewsPhoto np = new NewsPhoto();
                                            JSONObject npObj = newsPicSet.getJSONObject(j);
                                            if (npObj.getString("address").contains("http")) {
                                                np.setAddress(npObj.getString("address"));
                                            } else {
                                                np.setAddress(HttpUrlConfig.photoDir + npObj.getString("address"));
                                            }
                                            if (npObj.getString("compressionaddress").contains("http")) {
                                                np.setCompressionaddress(npObj.getString("compressionaddress"));
                                            } else {
                                                np.setCompressionaddress(HttpUrlConfig.photoDir + npObj.getString("compressionaddress"));
                                            }
                                            np.setCreatedate(npObj.getLong("createdate"));
                                            np.setCreatedateStr(npObj.getString("createdateStr"));
                                            np.setNewid(npObj.getInt("newid"));
                                            if (!"null".equals(npObj.getString("picdesc"))) {
                                                np.setPicdesc(npObj.getString("picdesc"));
                                            } else {
                                                np.setPicdesc("");
                                            }

                                            np.setPicid(npObj.getInt("picid"));
                                            npList.add(np);
                                        }
                                        news.setNewsPhotos(npList);
                                    } else {
                                        news.setPicUrl("");
                                    }
                                    newsList.add(news);
                                }
                            }
                            // An empty channel is shown as 100 of 100, that is 100% and finished,
                            // without starting a task.
                            if(menu.getMenuSize() > 0){
                            	menu.setNewslist(newsList);
                            	mDownloadManager.startDownload(menu);
                            }else{
                            	menu.setDownloadSize(100);
                            	menu.setMenuSize(100);
                            	menu.setFileState(Menu.State.DOWNLOAD_STATE_FINISH);
                                updateSingleRow(menu);
                            }

                        } else {
                            onFailure(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(e);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // Going back to NORMAL enables the button again through the state switch in
                    // setView when the row is redrawn.
                    menu.setFileState(Menu.State.DOWNLOAD_STATE_NORMAL);
                    updateSingleRow(menu);
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

}
