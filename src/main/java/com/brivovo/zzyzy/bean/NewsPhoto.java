/*
 * Serializable record for one picture of a news item. It holds the picture's id, description, two
 * address strings, the news title and newid, an ordering number and a creation date in long and
 * string form; accessors pass values through unchanged.
 */
package com.brivovo.zzyzy.bean;

import java.io.Serializable;

/**
 * 新闻图片实体类
 */
public class NewsPhoto implements Serializable {

	private static final long serialVersionUID = 1L;

	private int picid;// 图片id
	private String picdesc;// 图片描述
	private String address;
	private String newsTitle;// 新闻标题
	private int newid;// 新闻Id
	/**
	 * order is a plain int stored as given. Nothing here sorts by it or checks it, and an unset
	 * value reads as 0.
	 */
	private int order;// 顺序
	private long createdate;
	private String createdateStr;
	/**
	 * compressionaddress is separate from address; setting one leaves the other null if it was
	 * never set.
	 */
	private String compressionaddress;

	public String getCompressionaddress() {
		return compressionaddress;
	}

	public void setCompressionaddress(String compressionaddress) {
		this.compressionaddress = compressionaddress;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public int getPicid() {
		return picid;
	}

	public void setPicid(int picid) {
		this.picid = picid;
	}

	public String getPicdesc() {
		return picdesc;
	}

	public void setPicdesc(String picdesc) {
		this.picdesc = picdesc;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getNewid() {
		return newid;
	}

	public void setNewid(int newid) {
		this.newid = newid;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}

	public String getCreatedateStr() {
		return createdateStr;
	}

	public void setCreatedateStr(String createdateStr) {
		this.createdateStr = createdateStr;
	}

}
