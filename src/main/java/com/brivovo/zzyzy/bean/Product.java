/*
 * Serializable data holder for one product of a merchant: name, feature text, a double price, an
 * int count and its list of pictures. Values are kept as set; productid and businessid can be set
 * but have no getters here.
 */
package com.brivovo.zzyzy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家产品
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;

	private int productid;
	private int businessid;
	private String productname;
	private String productfeature;
	/**
	 * A double, so prices such as 0.1 are held only approximately; format the value before showing
	 * it.
	 */
	private double productprice;
	private int productnum;
	private ArrayList<ProductPics> ppList;

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public void setBusinessid(int businessid) {
		this.businessid = businessid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductfeature() {
		return productfeature;
	}

	public void setProductfeature(String productfeature) {
		this.productfeature = productfeature;
	}

	public double getProductprice() {
		return productprice;
	}

	public void setProductprice(double productprice) {
		this.productprice = productprice;
	}

	public int getProductnum() {
		return productnum;
	}

	public void setProductnum(int productnum) {
		this.productnum = productnum;
	}

	/**
	 * Returns the stored list itself, null until setPpList is called; changes made through it
	 * change this product.
	 */
	public ArrayList<ProductPics> getPpList() {
		return ppList;
	}

	public void setPpList(ArrayList<ProductPics> ppList) {
		this.ppList = ppList;
	}
}
