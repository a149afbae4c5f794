/*
 * Serializable holder that ties one picture, given by picid and picpath, to the business id bid;
 * its accessors copy values in and out with no checks.
 */
package com.brivovo.zzyzy.bean;

import java.io.Serializable;

/**
 * 商家图片
 */
public class BusinessPics implements Serializable {
	private static final long serialVersionUID = 1L;

	private int picid;// 图片id
	private int bid;// 商家id
	private String picpath;// 图片地址

	public int getPicid() {
		return picid;
	}

	public void setPicid(int picid) {
		this.picid = picid;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
}
