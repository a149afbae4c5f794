/*
 * Data holder for one comment on a merchant: who wrote it, its text and when. createtime and
 * timeStr are set separately, so timeStr stays whatever a caller wrote and does not follow
 * createtime.
 */
package com.brivovo.zzyzy.bean;

/**
 * 商家评论
 */
public class BusinessComment {
	/**
	 * discussid, businessid and userid can be set but have no getters here, so nothing reads them
	 * back through this class.
	 */
	private int discussid;
	private int businessid;
	private int userid;
	private String username;
	private String content;
	private long createtime;
	private String timeStr;

	public void setDiscussid(int discussid) {
		this.discussid = discussid;
	}

	public void setBusinessid(int businessid) {
		this.businessid = businessid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
}
