/*
 * Downloads the full article of every news item in a channel, one channel at a time, and reports
 * progress to the UI through a Handler. startDownload stores the Menu under its menuID and queues
 * a DownloadTask on a single-thread executor, so channels run in the order they were submitted.
 * Each task requests each article in turn, saves the reply through NewsDB with its image sources
 * pointed at local files, raises the Menu's downloadSize, and posts the Menu to the handler.
 * setHandler must be called before any task runs, since every report goes through mHandler.
 */
package com.brivovo.zzyzy.download;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.zzyzy.MyApplication;
import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 下载类
 * 
 */
public class DownloadManager {
    private static DownloadManager mInstance ;
    private static final Object syncObj = new Object();
    /**  正在下载的频道，按 menuID 保存 */
    private SparseArray<Menu> mDownloadMenus = new SparseArray<Menu>();
    /**
     * The single receiver of progress messages; each message's obj is the Menu that changed. A
     * later setHandler call replaces it.
     */
    private Handler mHandler;
    /**
     * Tasks that are queued or running; a task removes itself once its channel leaves the
     * downloading state.
     */
    private ArrayList<DownloadTask> taskList = new ArrayList<DownloadTask>();
    /**
     * One worker thread: a second channel's task waits in the queue until the first task's loop
     * ends.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
    
    private DownloadManager() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (syncObj) {
            	mInstance = new DownloadManager();
            }
            return mInstance;
        } else {
            return mInstance;
        }
    }
    
    public void setHandler(Handler handler) {
    	mHandler = handler;
    }
    
    /**
     * Expects a menu whose newslist is filled and whose menuSize is set; the adapter calls it only
     * when menuSize is above 0. The task looks the menu up again by menuID when it starts running.
     */
    public synchronized void startDownload(Menu menu) {
    	mDownloadMenus.put(menu.getMenuID(), menu);
    	DownloadTask task = new DownloadTask(menu.getMenuID(),menu.getNewslist(),menu);
        taskList.add(task);
        mExecutorService.submit(task);
    }
    
    class DownloadTask implements Runnable{

        /**
         * Set in the constructor and cleared only when the run loop sees the state leave
         * DOWNLOADING.
         */
        private boolean isWorking = false;
        private int downloadId;
        private ArrayList<News> newsList ;
        private Menu menu ;
        public DownloadTask(int id,ArrayList<News> newslist,Menu menu){
            this.isWorking = true;
            this.downloadId = id;
            this.newsList = newslist;
            this.menu = menu;
        }

        /**
         * Asks the server for one article by id and, on a 200 reply, builds a News with all its
         * photos, tags it with typeid and saves it. The call returns at once and the reply arrives
         * in the callbacks, so the counting in run does not wait for it.
         */
        private void getNewsInfo(int newid,final int typeid){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("newid", newid);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            try {
                // The request body is the JSON object sent as UTF-8 bytes, for example
                // {"newid":42}.
                byte[] bytes = jsonObject.toString().getBytes("utf-8");
                ByteArrayEntity entity = new ByteArrayEntity(bytes);
                YzyHttpClient.post(MyApplication.getInstance(), HttpUrlConfig.queryNewsInfoById, entity, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            if (statusCode == 200) {
                                JSONObject js = new JSONObject(content);

                                JSONObject newsObj = js.getJSONObject("news");
                                News news = new News();
                                news.setNewid(newsObj.getInt("newid"));
                                news.setNewstypeId(typeid);
                                news.setContent(newsObj.getString("content"));
                                news.setTitle(newsObj.getString("title"));
                                news.setSubtilte(newsObj.getString("subtitle"));
                                news.setSource(newsObj.getString("source"));
                                news.setSourceaddress(newsObj.getString("sourceaddress"));
                                news.setPublishdate(newsObj.getLong("publishdate"));
                                news.setTime(TimeUtil.converTime(news.getPublishdate()));

                                JSONArray newsPicSet = newsObj.getJSONArray("newsPicRelaList");
                                // When the article has no pictures, no photo list is set, so
                                // replaceImgSrc leaves every img tag as it is.
                                if (newsPicSet.length() > 0) {
                                    // 取图片
                                    ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
                                    for (int j = 0; j < newsPicSet.length(); j++) {
                                        NewsPhoto np = new NewsPhoto();
                                        JSONObject npObj = newsPicSet.getJSONObject(j);
                                        // Relative addresses get HttpUrlConfig.photoDir in front;
                                        // any address containing "http" is kept whole.
                                        if (npObj.getString("address").contains("http")) {
                                            // 已是完整链接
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
                                        // org.json returns the text "null" for a JSON null, and
                                        // that is stored as an empty description.
                                        if(!"null".equals(npObj.getString("picdesc"))){
                                        	np.setPicdesc(npObj.getString("picdesc"));
                                        }else{
                                        	np.setPicdesc("");
                                        }
                                        np.setPicid(npObj.getInt("picid"));
                                        npList.add(np);

                                    }
                                    news.setNewsPhotos(npList);
                                } else {
                                    news.setPicUrl("");
                                }
                                // The content is rewritten before saving, so the stored HTML
                                // points at local image files.
                                news.setContent(replaceImgSrc(news));
                                NewsDB.saveNews(news);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // The article was counted when its request was sent: the channel goes back
                        // to NORMAL at 0 so that it can be downloaded again.
                        menu.setDownloadSize(0);
                        menu.setFileState(Menu.State.DOWNLOAD_STATE_NORMAL);
                        update(menu);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        /**
         * Points the i-th img tag at the local copy of the i-th photo. The file name after the
         * last "/" of the photo address is appended to the sdcard yzyfile directory, so an address
         * ending in "/pics/b.jpg" gives a src ending in "yzyfile/b.jpg". Returns the whole
         * document serialized again.
         */
        private String replaceImgSrc(News news) {
            String newsBody = news.getContent();
            Document doc = Jsoup.parse(newsBody);
            Elements pngs = doc.select("img[src]");
            // 遍历所有图片节点
            for (int i = 0; i < pngs.size(); i++) {
                Element e = pngs.get(i);
                // Tags beyond the end of the photo list keep their original src.
                if (news.getNewsPhotos() != null && i < news.getNewsPhotos().size()) {
                    NewsPhoto np = news.getNewsPhotos().get(i);
                    if (np != null) {
                        String imgUrl = news.getNewsPhotos().get(i).getAddress();
                        imgUrl = imgUrl.substring(imgUrl.lastIndexOf("/")+1,imgUrl.length());
                        imgUrl = "file:///mnt/sdcard/yzyfile/"+ imgUrl;
                        e.attr("src", imgUrl);
                    }
                }
            }
            return doc.toString();
        }

        @Override
        public void run() {


                // Normally the same object as menu, since startDownload stores and passes one
                // Menu.
                Menu downloadFile;
                synchronized (DownloadManager.this) {
                    downloadFile = mDownloadMenus.get(downloadId);
                }

                // The loop runs only while the state stays DOWNLOADING; once update sets FINISH,
                // or any other state is set, the next pass ends the loop.
                downloadFile.setFileState(Menu.State.DOWNLOAD_STATE_DOWNLOADING);
            while (isWorking) {
                if (downloadFile.getFileState() != Menu.State.DOWNLOAD_STATE_DOWNLOADING) {
                    // Under the same lock as startDownload, which the UI thread may call meanwhile.
                    synchronized (DownloadManager.this) {
                        mDownloadMenus.remove(downloadFile.getMenuID());
                        taskList.remove(this);
                    }
                        isWorking = false;
                    break;
                }
                // A zero size reports the channel as finished and shows a toast; the adapter sends
                // only non-empty channels here.
                if(downloadFile.getMenuSize() == 0){
                    // The toast is shown on the handler's (UI) thread; this worker has no looper.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.getInstance(), menu.getMenuName() + "无下载数据！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Message msg = mHandler.obtainMessage();
                    menu.setFileState(Menu.State.DOWNLOAD_STATE_FINISH);
                    msg.obj = menu;
                    msg.sendToTarget();
                }
                // Each article is requested in order with a 500 ms pause before each request. The
                // count rises when a request is sent, not when its reply is saved: with 8 articles
                // the 8th pass sets downloadSize to 8, update marks the channel FINISH, and the
                // next loop check removes the task.
                if (downloadFile.getDownloadSize() < downloadFile.getMenuSize()) {

                    for(int i = 0; i < newsList.size() ; i++){
                        News news = newsList.get(i);
                        int size = downloadFile.getDownloadSize();
                        
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        
                        getNewsInfo(news.getNewid(),menu.getNewsTypeId());
                        
                        size++;
                        downloadFile.setDownloadSize(size);
                        update(downloadFile);
                    }
                }
            }
        }
        
        
        /**
         * Marks the menu FINISH once downloadSize equals menuSize, then posts it to mHandler so
         * the adapter can redraw its row.
         */
        public void update(Menu menu) {
            Message msg = mHandler.obtainMessage();
            if(menu.getDownloadSize() == menu.getMenuSize()){
            	menu.setFileState(Menu.State.DOWNLOAD_STATE_FINISH);
            }
            msg.obj = menu;
            msg.sendToTarget();
        }

    }
    
}
