package com.raldeza.communication;

/**
 * What SoundCommunication sends or has recognized. Type 1 is a Wi-Fi name and password, 2 a
 * channel invitation, 3 a friend invitation; any other type is sent as the plain text dataStr.
 */
public class SoundCommunicationData {

	/**
	 * The only type constant here; other types are recognised from the getters' values.
	 */
	private static final int TYPE_WIFI = 1;

	private int type;
	private String dataStr;
	private String ssid;
	private String pwd;
	private String tid;
	private String uid;
	private String checkCode;
	private String sn;
	private String ouid;
	private String nickname;
	// The message is played 3 times, one second apart.
	private int playCount = 3;
	private int delay = 1000;

	public SoundCommunicationData() {
	}

	/**
	 * Builds a type 1 message. The invitation fields stay null, and playCount and delay keep their
	 * defaults.
	 */
	public SoundCommunicationData(String ssid, String pwd) {
		this.type = TYPE_WIFI;
		this.ssid = ssid;
		this.pwd = pwd;
	}

	/**
	 * This is 0 unless the Wi-Fi constructor was used, because no setter changes the type.
	 */
	public int getType() {
		return type;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	public String getSsid() {
		return ssid;
	}

	public String getPwd() {
		return pwd;
	}

	public String getTid() {
		return tid;
	}

	public String getUid() {
		return uid;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public String getSn() {
		return sn;
	}

	public String getOuid() {
		return ouid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPlayCount() {
		return playCount;
	}

	public int getDelay() {
		return delay;
	}
}
