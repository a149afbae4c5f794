/*
 * Holds one comment as eleven private fields with plain getters and setters. Nothing is computed
 * from or kept in step between fields, and the class is Serializable so instances can be written
 * by Java serialization.
 */
package com.brivovo.zzyzy.bean;

import java.io.Serializable;

public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Int fields that are never set read as 0, so 0 cannot be told apart from a missing id.
	 */
	private int discussid;
	private String comment;
	/**
	 * commentators and username are separate strings, and neither accessor falls back to the
	 * other.
	 */
	private String commentators;
	private int newid;
	/**
	 * createdateStr, tiem and createdate are three independent fields; setting one leaves the
	 * others unchanged.
	 */
	private String createdateStr;
	private int wordid;
	private int filterflag;
	private String tiem;
	private long createdate;
	private String username;
	private String headpicurl;

	public int getDiscussid() {
		return discussid;
	}

	public void setDiscussid(int discussid) {
		this.discussid = discussid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentators() {
		return commentators;
	}

	public void setCommentators(String commentators) {
		this.commentators = commentators;
	}

	public int getNewid() {
		return newid;
	}

	public void setNewid(int newid) {
		this.newid = newid;
	}

	public String getCreatedateStr() {
		return createdateStr;
	}

	public void setCreatedateStr(String createdateStr) {
		this.createdateStr = createdateStr;
	}

	public int getWordid() {
		return wordid;
	}

	public void setWordid(int wordid) {
		this.wordid = wordid;
	}

	public int getFilterflag() {
		return filterflag;
	}

	public void setFilterflag(int filterflag) {
		this.filterflag = filterflag;
	}

	public String getTiem() {
		return tiem;
	}

	public void setTiem(String tiem) {
		this.tiem = tiem;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadpicurl() {
		return headpicurl;
	}

	public void setHeadpicurl(String headpicurl) {
		this.headpicurl = headpicurl;
	}
}
