/*
 * Serializable holder that ties one picture, given by picid and picpath, to the product id
 * productid. It has the same shape as BusinessPics, with plain accessors and no checks.
 */
package com.brivovo.zzyzy.bean;

import java.io.Serializable;

/**
 * 商品图片
 */
public class ProductPics implements Serializable {
	private static final long serialVersionUID = 1L;

	private int picid;// 图片id
	private int productid;// 商品id
	private String picpath;// 图片地址

	public int getPicid() {
		return picid;
	}

	public void setPicid(int picid) {
		this.picid = picid;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
}
