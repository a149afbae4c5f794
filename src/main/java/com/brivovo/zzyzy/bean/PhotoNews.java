/*
 * Serializable record for one photo set entry. It holds its own id, address and description, a
 * related id relaid, several type and display fields, a creation time in two forms, and a nested
 * News object. Every accessor stores or returns its field unchanged.
 */
package com.brivovo.zzyzy.bean;

import java.io.Serializable;

/**
 * 图片新闻类
 */

public class PhotoNews implements Serializable {
	private static final long serialVersionUID = 1L;

	private int photosid;// 图集主键
	private String photoaddress;// 图片地址
	private int relaid;// 关联新闻id
	private int typeid;
	private String photosdesc;// 图集描述
	/**
	 * createtime and createtimeStr are independent; setting the long does not fill the string.
	 */
	private long createtime;
	private String createtimeStr;// 创建时间
	private int flag;
	/**
	 * The News is held by reference and is not copied by the getter or setter. Serializing a
	 * PhotoNews writes this News too, including its NewsPhoto list.
	 */
	private News news;
	/**
	 * newstype, newstypeid and newstypename are stored here separately. They are not read from or
	 * synced with the nested news, so they can differ from news.getNewstype().
	 */
	private int newstype;
	private int newstypeid;
	private String newstypename;
	private String logoaddress;
	/**
	 * bgaddress, typeaddress and typeurl are plain strings with no checks, and each is null until
	 * its setter runs.
	 */
	private String bgaddress;
	private String typeaddress;
	private String typeurl;

	public int getPhotosid() {
		return photosid;
	}

	public void setPhotosid(int photosid) {
		this.photosid = photosid;
	}

	public String getPhotoaddress() {
		return photoaddress;
	}

	public void setPhotoaddress(String photoaddress) {
		this.photoaddress = photoaddress;
	}

	public int getRelaid() {
		return relaid;
	}

	public void setRelaid(int relaid) {
		this.relaid = relaid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getPhotosdesc() {
		return photosdesc;
	}

	public void setPhotosdesc(String photosdesc) {
		this.photosdesc = photosdesc;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getCreatetimeStr() {
		return createtimeStr;
	}

	public void setCreatetimeStr(String createtimeStr) {
		this.createtimeStr = createtimeStr;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getNewstype() {
		return newstype;
	}

	public void setNewstype(int newstype) {
		this.newstype = newstype;
	}

	public int getNewstypeid() {
		return newstypeid;
	}

	public void setNewstypeid(int newstypeid) {
		this.newstypeid = newstypeid;
	}

	public String getNewstypename() {
		return newstypename;
	}

	public void setNewstypename(String newstypename) {
		this.newstypename = newstypename;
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

	public String getTypeurl() {
		return typeurl;
	}

	public void setTypeurl(String typeurl) {
		this.typeurl = typeurl;
	}

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}
}
