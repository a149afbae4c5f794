/*
 * Serializable data holder for one merchant: identity, contact and description text, an x/y
 * position, an overall star rating with three sub-ratings, and lists of its pictures and products.
 * Every field is reached only through a plain getter and setter with no checks, so values are kept
 * exactly as given; numbers default to 0 and the text and list fields to null until set.
 */
package com.brivovo.zzyzy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家
 */
public class Business implements Serializable {
	/**
	 * Kept fixed, so instances written by standard Java serialization still read back after fields
	 * are added (new ones come back as defaults); changing a field's type breaks that.
	 */
	private static final long serialVersionUID = 1L;

	private int businessid;
	private String businessname;
	private String businessaddress;
	private String businessphone;
	/**
	 * Stored as text, not a number, so it is shown as received and cannot be summed or compared
	 * numerically without parsing.
	 */
	private String businesscostavg;
	private String businessdesc;
	private String businesslogopath;
	private double x;
	private double y;
	private double businessstars;
	private double businessquality;
	private double businessservice;
	private double businessenvironment;
	/**
	 * Serializing a Business also serializes both lists, so their elements must be serializable
	 * too; Product is. The getters hand back these same list objects, not copies, so a caller
	 * adding to them changes this bean.
	 */
	private ArrayList<BusinessPics> picList;
	private ArrayList<Product> pList;

	public int getBusinessid() {
		return businessid;
	}

	public void setBusinessid(int businessid) {
		this.businessid = businessid;
	}

	public String getBusinessname() {
		return businessname;
	}

	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}

	public String getBusinessaddress() {
		return businessaddress;
	}

	public void setBusinessaddress(String businessaddress) {
		this.businessaddress = businessaddress;
	}

	public String getBusinessphone() {
		return businessphone;
	}

	public void setBusinessphone(String businessphone) {
		this.businessphone = businessphone;
	}

	public String getBusinesscostavg() {
		return businesscostavg;
	}

	public void setBusinesscostavg(String businesscostavg) {
		this.businesscostavg = businesscostavg;
	}

	public String getBusinessdesc() {
		return businessdesc;
	}

	public void setBusinessdesc(String businessdesc) {
		this.businessdesc = businessdesc;
	}

	public String getBusinesslogopath() {
		return businesslogopath;
	}

	public void setBusinesslogopath(String businesslogopath) {
		this.businesslogopath = businesslogopath;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getBusinessstars() {
		return businessstars;
	}

	public void setBusinessstars(double businessstars) {
		this.businessstars = businessstars;
	}

	public double getBusinessquality() {
		return businessquality;
	}

	public void setBusinessquality(double businessquality) {
		this.businessquality = businessquality;
	}

	public double getBusinessservice() {
		return businessservice;
	}

	public void setBusinessservice(double businessservice) {
		this.businessservice = businessservice;
	}

	public double getBusinessenvironment() {
		return businessenvironment;
	}

	public void setBusinessenvironment(double businessenvironment) {
		this.businessenvironment = businessenvironment;
	}

	public ArrayList<BusinessPics> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<BusinessPics> picList) {
		this.picList = picList;
	}

	public ArrayList<Product> getpList() {
		return pList;
	}

	public void setpList(ArrayList<Product> pList) {
		this.pList = pList;
	}
}
