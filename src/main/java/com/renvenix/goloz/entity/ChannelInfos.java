/*
 * Groups the channel lists from one load. Created, joined and all channels are kept as
 * LinkedHashMaps from a string key to Channel, which keep insertion order, alongside untyped lists
 * for public channels and radio and a minitid string. References are stored as given and returned
 * without copying or null checks.
 */
package com.renvenix.goloz.entity;

import java.util.LinkedHashMap;
import java.util.List;

public class ChannelInfos {// 频道列表对象

	private String minitid;

	private LinkedHashMap<String, Channel> createList;

	private LinkedHashMap<String, Channel> joinedList;

	/**
	 * publicChannel and publicRadio are List<Object>, so readers must cast each element; this
	 * class does not fix the element type.
	 */
	private List<Object> publicChannel;

	private LinkedHashMap<String, Channel> allChannels;
	/** 广播频道 */
	private List<Object> publicRadio;

	public String getMinitid() {
		return minitid;
	}

	public void setMinitid(String minitid) {
		this.minitid = minitid;
	}

	public LinkedHashMap<String, Channel> getCreateList() {
		return createList;
	}

	public void setCreateList(LinkedHashMap<String, Channel> createList) {
		this.createList = createList;
	}

	public LinkedHashMap<String, Channel> getJoinedList() {
		return joinedList;
	}

	public void setJoinedList(LinkedHashMap<String, Channel> joinedList) {
		this.joinedList = joinedList;
	}

	public List<Object> getPublicChannel() {
		return publicChannel;
	}

	public void setPublicChannel(List<Object> publicChannel) {
		this.publicChannel = publicChannel;
	}

	public LinkedHashMap<String, Channel> getAllChannels() {
		return allChannels;
	}

	public void setAllChannels(LinkedHashMap<String, Channel> allChannels) {
		this.allChannels = allChannels;
	}

	public List<Object> getPublicRadio() {
		return publicRadio;
	}

	public void setPublicRadio(List<Object> publicRadio) {
		this.publicRadio = publicRadio;
	}
}
