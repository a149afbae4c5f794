/*
 * Holds one app entry as eight private fields, each with its own getter and setter that store and
 * return the value unchanged, with no validation.
 */
package com.brivovo.zzyzy.bean;

import java.io.Serializable;

/**
 * 应用
 */
public class App implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized class identity stable. Without it Java uses a
	 * computed default that changes whenever the members change.
	 */
	private static final long serialVersionUID = 1L;

	private int appid;
	private String appname;
	private String appimgaddress;
	private String appcode;
	private int apptype;
	private String apk_address;
	/**
	 * createdate and createdateStr are stored separately, and setting one never updates the other,
	 * so callers that read both must set both.
	 */
	private long createdate;
	private String createdateStr;

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppimgaddress() {
		return appimgaddress;
	}

	public void setAppimgaddress(String appimgaddress) {
		this.appimgaddress = appimgaddress;
	}

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public int getApptype() {
		return apptype;
	}

	public void setApptype(int apptype) {
		this.apptype = apptype;
	}

	public String getApk_address() {
		return apk_address;
	}

	public void setApk_address(String apk_address) {
		this.apk_address = apk_address;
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
