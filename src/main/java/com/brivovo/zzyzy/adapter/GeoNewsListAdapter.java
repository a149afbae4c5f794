/*
 * Turns a list of News into rows for a location-based news list. Each row shows the title, a
 * distance string, the source and time, and a picture when the item has a non-empty picture URL.
 * getView inflates a new row on every call and finds its views through a ViewHolder created for
 * that call. Pictures load asynchronously through the shared ImageLoader, using the
 * application-wide display options and the fade-in listener.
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
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

public class GeoNewsListAdapter extends BaseAdapter {
    private ArrayList<News> list;
    private Context context;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options = MyApplication.options;

    public GeoNewsListAdapter(Context mycontext, ArrayList<News> mylist) {
        this.list = mylist;
        this.context = mycontext;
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

        // The id is the position, not a value taken from the News.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position must be inside the list, or get throws IndexOutOfBoundsException.
        News news = list.get(position);
        View v = LayoutInflater.from(context).inflate(R.layout.geo_news_list_item, null);
        ViewHolder holder = new ViewHolder();

        holder.title_text = (TextView) v.findViewById(R.id.geo_news_item_title);
        holder.image = (ImageView) v.findViewById(R.id.geo_news_item_image);
        holder.geo_news_item_distince = (TextView) v.findViewById(R.id.geo_news_item_distince);
        holder.source_time_text = (TextView) v.findViewById(R.id.geo_news_item_source_time);
        holder.title_text.setText(news.getTitle());
        holder.geo_news_item_distince.setText(news.getDistinceStr());
        // The source and time are joined by two spaces, so source "A" and time "10:00" show as "A
        // 10:00".
        holder.source_time_text.setText(news.getSource() + "  " + news.getTime());
        // Only an empty string hides the picture (GONE, so the text takes its space); a null URL
        // is not equal to "" and is passed to the image loader.
        if ("".equals(news.getPicUrl())) {
            holder.image.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(news.getPicUrl(), holder.image, options,
                    animateFirstListener);

        }
        return v;

    }

    /**
     * Holds the four views found in one row; each getView call makes a new holder and keeps it
     * only for that call.
     */
    private class ViewHolder {
        public TextView title_text, source_time_text, geo_news_item_distince;
        public ImageView image;
    }
}
