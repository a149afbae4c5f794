/*
 * Shows one row per downloadable news channel and hands the rows to MenuListviewAdapter, which
 * starts and tracks the downloads. In onCreate the channel records are read from the database once
 * and turned into Menu objects keyed by list index. The list view is then wired to an adapter over
 * that map, and the adapter is given the list view so it can redraw single rows.
 */
package com.brivovo.zzyzy.download;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivovo.zzyzy.BaseActivity;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.SettingActivity;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.database.NewsTypeDB;
import com.brivovo.zzyzy.http.CacheUtil;

import java.util.ArrayList;

public class DownloadListMain extends BaseActivity {

    private ListView mListView;

    /**
     * Keys are 0..n-1 in query order, so each key equals its list position; the adapter's getItem
     * looks rows up by position and relies on this.
     */
    private SparseArray<Menu> mMenuSparseArray = new SparseArray<Menu>();

    private ImageView download_news_list_back;
    private RelativeLayout download_news_list_rl;

    private ArrayList<NewsType> lists = new ArrayList<NewsType>();

    /**
     * initData must run before initControl, because the adapter is built over the map that
     * initData fills; setContentView must come first so findViewById finds the views.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_list_main);
        initData();
        initControl();
    }

    private void initData() {
        lists = NewsTypeDB.querySubNewsTypeDownloadList();
        NewsType nt = null;
        Menu menu = null;
        for (int i = 0; i < lists.size(); i++) {
            nt = lists.get(i);
            menu = new Menu();
            menu.setMenuName(nt.getTypename());
            menu.setNewsTypeId(nt.getTypeid());
            // Size and progress start at 0; the real article count is set only when the row's
            // download button is tapped and the channel's list is fetched.
            menu.setMenuSize(0);
            menu.setMenuID(i);
            menu.setFileState(Menu.State.DOWNLOAD_STATE_NORMAL);
            menu.setDownloadSize(0);
            mMenuSparseArray.put(menu.getMenuID(), menu);
        }
    }


    private void initControl() {

        download_news_list_rl = (RelativeLayout)findViewById(R.id.download_news_list_rl);
        download_news_list_rl.setBackgroundColor(CacheUtil.skinColorInt);

        download_news_list_back = (ImageView) findViewById(R.id.download_news_list_back);
        download_news_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the settings screen and finishes this one, so this screen is not left
                // on the back stack.
                Intent intent = new Intent(DownloadListMain.this, SettingActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.download_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

            }
        });

        MenuListviewAdapter adapter = new MenuListviewAdapter(this, mMenuSparseArray);
        // The adapter needs the list view to redraw one visible row in place when DownloadManager
        // reports progress.
        adapter.setListView(mListView);
        mListView.setAdapter(adapter);
    }

}
