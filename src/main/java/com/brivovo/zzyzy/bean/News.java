/*
 * Serializable model of one news item. It carries its text (title, subtilte, content, source),
 * values such as audit, editor and deleteflag, dates in both long and string form, and
 * list-display values such as position, picUrl, distince and the attached NewsPhoto list. Every
 * accessor stores or returns its field unchanged, so no field is derived from another and callers
 * must fill paired forms themselves. Three fields start with explicit values: newstype at 1, and
 * istop and typeflag at 0. Every other field starts at the Java default.
 */
package com.brivovo.zzyzy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻实体类
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;// 新闻标题
	private String subtilte;// 新闻副标题
	private String content;// 新闻内容
	private String source;// 新闻来源
	private String sourceaddress;// 来源地址
	/**
	 * createdate/createdateStr, and publishdate/publishdateStr below, are independent pairs:
	 * setting the long never formats the string. editdateStr has no long counterpart.
	 */
	private long createdate;// 创建时间
	private String createdateStr;// 字符串的创建时间
	private int deleteflag;
	private int audit;// 审核状态
	private int editor;// 编辑者
	private String editdateStr;
	private String activityalert;
	/**
	 * A News built without calling setNewstype reports type 1, unlike the other int fields, which
	 * default to 0.
	 */
	private int newstype = 1;// 新闻类型
	private long publishdate;// 发布时间
	private String time;
	/**
	 * An explicit 0 matches the Java default, so this initializer and the one on typeflag do not
	 * change behaviour.
	 */
	private int istop = 0;// 是否置顶
	private int typeflag = 0;
	private String picUrl;
	/**
	 * The list is kept by reference: the setter stores the caller's list and the getter returns
	 * it, so changes made through either side show up in this News. It is null until set. Since
	 * ArrayList and NewsPhoto are Serializable, serializing a News also writes its photos.
	 */
	private ArrayList<NewsPhoto> newsPhotos;
	private int position;
	/**
	 * newstypeId is a separate field from newstype, and neither setter touches the other.
	 */
	private int newstypeId;
	private String logoaddress;
	/**
	 * distince and distinceStr are not linked; setting the double does not fill the display
	 * string.
	 */
	private double distince;
	private String distinceStr;
	private int newid;// 新闻Id
	private String publishdateStr;
	
	private int collectionstate;//是否被收藏
	
	private int goodstate;//是否被点赞
	
	
	
	public int getNewid() {
		return newid;
	}

	public void setNewid(int newid) {
		this.newid = newid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtilte() {
		return subtilte;
	}

	public void setSubtilte(String subtilte) {
		this.subtilte = subtilte;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceaddress() {
		return sourceaddress;
	}

	public void setSourceaddress(String sourceaddress) {
		this.sourceaddress = sourceaddress;
	}

	public String getPublishdateStr() {
		return publishdateStr;
	}

	public void setPublishdateStr(String publishdateStr) {
		this.publishdateStr = publishdateStr;
	}

	public int getDeleteflag() {
		return deleteflag;
	}

	public void setDeleteflag(int deleteflag) {
		this.deleteflag = deleteflag;
	}

	public String getCreatedateStr() {
		return createdateStr;
	}

	public void setCreatedateStr(String createdateStr) {
		this.createdateStr = createdateStr;
	}

	public int getAudit() {
		return audit;
	}

	public void setAudit(int audit) {
		this.audit = audit;
	}

	public int getEditor() {
		return editor;
	}

	public void setEditor(int editor) {
		this.editor = editor;
	}

	public String getEditdateStr() {
		return editdateStr;
	}

	public void setEditdateStr(String editdateStr) {
		this.editdateStr = editdateStr;
	}

	public String getActivityalert() {
		return activityalert;
	}

	public void setActivityalert(String activityalert) {
		this.activityalert = activityalert;
	}

	public int getNewstype() {
		return newstype;
	}

	public void setNewstype(int newstype) {
		this.newstype = newstype;
	}

	public int getNewstypeId() {
		return newstypeId;
	}

	public void setNewstypeId(int newstypeId) {
		this.newstypeId = newstypeId;
	}

	public long getPublishdate() {
		return publishdate;
	}

	public void setPublishdate(long publishdate) {
		this.publishdate = publishdate;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<NewsPhoto> getNewsPhotos() {
		return newsPhotos;
	}

	public void setNewsPhotos(ArrayList<NewsPhoto> newsPhotos) {
		this.newsPhotos = newsPhotos;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getTypeflag() {
		return typeflag;
	}

	public void setTypeflag(int typeflag) {
		this.typeflag = typeflag;
	}

	public String getLogoaddress() {
		return logoaddress;
	}

	public void setLogoaddress(String logoaddress) {
		this.logoaddress = logoaddress;
	}

	public double getDistince() {
		return distince;
	}

	public void setDistince(double distince) {
		this.distince = distince;
	}

	public String getDistinceStr() {
		return distinceStr;
	}

	public void setDistinceStr(String distinceStr) {
		this.distinceStr = distinceStr;
	}

	public int getGoodstate() {
		return goodstate;
	}

	public int getCollectionstate() {
		return collectionstate;
	}

	public void setCollectionstate(int collectionstate) {
		this.collectionstate = collectionstate;
	}

	public void setGoodstate(int goodstate) {
		this.goodstate = goodstate;
	}

}
