/*
 * Serializable data holder for one news channel: its id and name, a pid, image and page addresses,
 * a type flag and url, and several int states (subid, falg, downloadstate, mmsradiostate). There
 * is no logic; each value is kept exactly as set, with ints defaulting to 0 and text to null.
 */
package com.brivovo.zzyzy.bean;

import java.io.Serializable;

/**
 * 新闻频道（订阅类型）
 */
public class NewsType implements Serializable {
	/**
	 * Fixed, so serialized channels still read back after fields are added; changing a field's
	 * type breaks that.
	 */
	private static final long serialVersionUID = 1L;

	private int typeid;
	private String typename;
	private int pid;
	private String logoaddress;
	private String bgaddress;
	private String typeaddress;
	private int typeflag;
	private String typeurl;
	private int subid;
	/**
	 * mmsradiostate has a setter but no getter here, so it can be stored but not read through this
	 * class.
	 */
	private int mmsradiostate;
	private int falg;
	private int downloadstate;

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getLogoaddress() {
		return logoaddress;
	}

	public void setLogoaddress(String logoaddress) {
		this.logoaddress = logoaddress;
	}

	public String getBgaddress() {
		return bgaddress;
	}

	public void setBgaddress(String bgaddress) {
		this.bgaddress = bgaddress;
	}

	public String getTypeaddress() {
		return typeaddress;
	}

	public void setTypeaddress(String typeaddress) {
		this.typeaddress = typeaddress;
	}

	public int getTypeflag() {
		return typeflag;
	}

	public void setTypeflag(int typeflag) {
		this.typeflag = typeflag;
	}

	public String getTypeurl() {
		return typeurl;
	}

	public void setTypeurl(String typeurl) {
		this.typeurl = typeurl;
	}

	public int getSubid() {
		return subid;
	}

	public void setSubid(int subid) {
		this.subid = subid;
	}

	public void setMmsradiostate(int mmsradiostate) {
		this.mmsradiostate = mmsradiostate;
	}

	public int getFalg() {
		return falg;
	}

	public void setFalg(int falg) {
		this.falg = falg;
	}

	public int getDownloadstate() {
		return downloadstate;
	}

	public void setDownloadstate(int downloadstate) {
		this.downloadstate = downloadstate;
	}
}
