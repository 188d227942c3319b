/*
 * Serializable record for one channel: an int id, a created flag, current and total counts, and
 * string fields such as the auth mode, remark, broadcast and audio links, sender and icon link. It
 * is a plain bean in which setters store values unchanged and getters return them, apart from
 * getActname, which substitutes an empty string. The fixed serialVersionUID keeps serialized
 * instances readable while the field set stays compatible.
 */
package com.renvenix.goloz.entity;

import com.renvenix.goloz.tools.Utils;

import java.io.Serializable;

public class Channel implements Serializable {

	private static final long serialVersionUID = -1769133117368326062L;
	/** 是否创建 */
	private boolean create;
	private String dj;
	/** 频道ID */
	private int tid;
	private String talkname;
	/** 序号 */
	private String xuhao;
	/**
	 * 验证方式：有无密码(0主；1密码；)
	 */
	private String auth;
	private String remark;
	/** 频道广播地址 */
	private String channelUrl;

	/** 当前频道个数 */
	private int usernum;
	/** 频道总个唤数 */
	private int totalnum;
	private String producer;
	private String compere;
	/** 主播声音 */
	private String audiourl;
	/** 频道声音发送者 */
	private String senduid;
	/** 频道图标链接 */
	private String appimageurl;
	/**
	 * 最后的活动
	 */
	private String actname;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTalkname() {
		return talkname;
	}

	public void setTalkname(String talkname) {
		this.talkname = talkname;
	}

	public String getXuhao() {
		return xuhao;
	}

	public void setXuhao(String xuhao) {
		this.xuhao = xuhao;
	}

	public String getAuth() {
		return auth;
	}

	/**
	 * auth is stored as a string code; per the field comment, 0 and 1 mark the verification modes,
	 * and nothing here checks the value.
	 */
	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDj() {
		return dj;
	}

	public void setDj(String dj) {
		this.dj = dj;
	}

	public boolean isCreate() {
		return create;
	}

	public void setCreate(boolean create) {
		this.create = create;
	}

	public int getUsernum() {
		return usernum;
	}

	/**
	 * usernum and totalnum are set independently, and nothing here keeps usernum within totalnum.
	 */
	public void setUsernum(int usernum) {
		this.usernum = usernum;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public String getCompere() {
		return compere;
	}

	public void setCompere(String compere) {
		this.compere = compere;
	}

	public String getAudiourl() {
		return audiourl;
	}

	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
	}

	public String getSenduid() {
		return senduid;
	}

	public void setSenduid(String senduid) {
		this.senduid = senduid;
	}

	public String getChannelUrl() {
		return channelUrl;
	}

	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}

	public String getAppimageurl() {
		return appimageurl;
	}

	public void setAppimageurl(String appimageurl) {
		this.appimageurl = appimageurl;
	}

	public String getActname() {
		// actname is the only field normalised. An empty value comes back as an empty string,
		// while every other getter returns the raw field, null included.
		return Utils.isEmpty(actname) ? "" : actname;
	}

	public void setActname(String actname) {
		this.actname = actname;
	}

}
