/*
 * Builds one row per NewsType for the offline download list, with the type's image, its name and a
 * label for its download state. getCount, getItem and getItemId all read the list given to the
 * constructor, which is held by reference, so changes to it show once the list view redraws.
 */
package com.brivovo.zzyzy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.MyApplication;
import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * 离线下载列表适配器
 *
 */
public class DownNewsListListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NewsType> list;
    /**
     * Read once, when the adapter is constructed, from the application-wide MyApplication.options.
     */
    DisplayImageOptions options = MyApplication.options;
    /**
     * A single listener instance is shared by every row's image load.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
    public DownNewsListListAdapter(Context context,ArrayList<NewsType> list){
        this.context=context;
        this.list=list;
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
		// The id is just the position, so an id follows the slot and not the NewsType once the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
	    final NewsType newsType=list.get(position);
	    // Each call inflates a fresh row with no parent attached and then fills it.
	    View v = LayoutInflater.from(context).inflate(R.layout.download_news_list_item, null);
	    ImageView download_news_item_img=(ImageView)v.findViewById(R.id.download_news_item_img);
	    // The type's address is used as the image URI and loads asynchronously into the row's
	    // image view.
	    ImageLoader.getInstance().displayImage(newsType.getTypeaddress(), download_news_item_img,
                options, animateFirstListener);
	    TextView download_news_item_name=(TextView)v.findViewById(R.id.download_news_item_name);
	    download_news_item_name.setText(newsType.getTypename());
	    TextView download_news_item_down=(TextView)v.findViewById(R.id.download_news_item_down);
	    // Only the states 0, 1 and 2 set a label; any other value leaves the text that the layout
	    // defines.
	    int state=newsType.getDownloadstate();
	    //（0：未下载，1：下载中，2完成）
	    if(state==0){
	        download_news_item_down.setText("下载");
	    }else if(state==1){
	        download_news_item_down.setText("下载中");
	    }else if(state==2){
	        download_news_item_down.setText("完成");
	    }
	    download_news_item_down.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                
            }
        });
		return v;
	}

}
