/*
 * Holds one channel's download record: its name and news type id, the article list to fetch, how
 * many articles it has and how many have been requested, and a state code from Menu.State. The
 * list screen, the adapter and DownloadManager share and change the same instance, and rows are
 * matched to it by object identity.
 */
package com.brivovo.zzyzy.download;

import android.graphics.drawable.Drawable;

import com.brivovo.zzyzy.bean.News;

import java.util.ArrayList;

/**
 * 频道信息类
 *
 */
public class Menu {

    private String menuName;
    /**
     * Index in the channel list, and also the key in the SparseArrays of the list screen and of
     * DownloadManager.
     */
    private int menuID;
    /**
     * Articles requested so far; together with menuSize it gives the row's percentage.
     */
    private int downloadSize;
    /**
     * Number of articles returned for the channel today; 0 until the list is fetched.
     */
    private int menuSize;
    private Drawable menuIcon;
    private int FileState;
    /**
     * Codes stored in FileState; the adapter picks the button text and style from them.
     */
    public static class State{
    	/** 下载没有开始的状态 */
    	public static final int  DOWNLOAD_STATE_NORMAL = 0;
        /**下载暂停状态 */
        public static final int DOWNLOAD_STATE_PAUSE = 1;
        /**下载中的状态 */
        public static final int DOWNLOAD_STATE_DOWNLOADING = 2;
        /**下载完成状态*/
        public static final int DOWNLOAD_STATE_FINISH = 3;
        /**下载等待状态*/
        public static final int DOWNLOAD_STATE_WAITING = 4;
    }
    
    private int newsTypeId;
    private ArrayList<News> newslist = new ArrayList<News>();

    public ArrayList<News> getNewslist() {
        return newslist;
    }

    public void setNewslist(ArrayList<News> newslist) {
        this.newslist = newslist;
    }

    public int getNewsTypeId() {
        return newsTypeId;
    }

    public void setNewsTypeId(int newsTypeId) {
        this.newsTypeId = newsTypeId;
    }

    public Drawable getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(Drawable menuIcon) {
		this.menuIcon = menuIcon;
	}

	public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadProgress) {
        this.downloadSize = downloadProgress;
    }

    public int getMenuSize() {
        return menuSize;
    }

    public void setMenuSize(int menuSize) {
        this.menuSize = menuSize;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getFileState() {
        return FileState;
    }

    public void setFileState(int fileState) {
        FileState = fileState;
    }

    public int getMenuID() {
        return menuID;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }
    
}
