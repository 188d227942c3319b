/*
 * Bridges a sound-wave library. setWifi encodes an ssid and password and plays them, startReg and
 * stopReg control listening, and resolutionSound parses a received comma-separated message into a
 * set-wifi event and callback. The listener registered in the constructor has empty handlers, so
 * the library's own notifications lead to nothing here. onDestory stops both listening and
 * playback.
 */
package com.renvenix.goloz.logic.soundwave;

import android.content.Context;
import android.util.Log;

import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.tools.StringUtils;
import com.raldeza.communication.SoundCommunication;
import com.raldeza.communication.SoundCommunicationData;
import com.raldeza.communication.SoundCommunicationListener;

public class SoundCommunicationLogic extends BaseLogic {
	
	/**
	 * Event ids fired to listeners; they are separate from the message type codes below.
	 */
	public static final int ONSETWIFI = 1;
	public static final int ONJOINCHANNEL = 2;
	public static final int ONJOINFRIEND = 3;
	public static final int ONSTOPPLAY = 4;
	public static final int ONSTARTREG = 5;
	public static final int ONSTARTPLAY = 6;
	
	/**
	 * Message type codes matched against the first field in resolutionSound; only SET_WIFI has a
	 * case.
	 */
	public static final int SET_WIFI = 1;
	public static final int JOIN_CHENNAL = 3;
	public static final int JOIN_FRIEND = 2;
	public static final String defaultValue = "-1";
	
	/**
	 * Optional; set through setCallBack and invoked after the ONSETWIFI event.
	 */
	private CallBack callBack;
	public interface CallBack {
		public void onSetWifi(String ssid, String pwd);
		public void onJoinChannel(String sn, String channel, String password);
		public void onJoinFriend(String sn, String channel, String password, String uid);
	}
	
	private SoundCommunication soundCommunication;

	public SoundCommunicationLogic(Context context) {
		soundCommunication = new SoundCommunication(context);
		soundCommunication.setSoundCommunicationListener(new SoundCommunicationListener() {
			@Override
			public void onStopRge(SoundCommunicationData communicationData) {

			}

			@Override
			public void onStopPlay() {

			}

			@Override
			public void onStartReg() {

			}

			@Override
			public void onStartPlay() {

			}
		});
	}
	/**
	 * 
	 * @Description: 根据类型进行相关操作
	 */
	public void resolutionSound(String messageStr) {
		// Expected format is "type,ssid,pwd", e.g. "1,MyNet,secret" gives ssid "MyNet" and pwd
		// "secret". A message with a non-numeric type is ignored.
		if (!StringUtils.isEmpty(messageStr)) {
			String[] arrStr = messageStr.split(",");
			if (arrStr != null && arrStr.length > 0) {
				int type;
				try {
					type = Integer.parseInt(arrStr[0]);
				} catch (NumberFormatException e) {
					return;
				}
				switch (type) {
				case SET_WIFI :
					// Exactly three fields are required. "1,MyNet" is dropped without an event,
					// and so is a password containing a comma, as in "1,MyNet,a,b".
					if (arrStr.length == 3) {
						String ssid = arrStr[1];
						String pwd = arrStr[2];
						fireEvent(ONSETWIFI, new Object[] { ssid, pwd });
						if(callBack != null)
							callBack.onSetWifi(ssid, pwd);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	@Override
	public void onDestory() {
		stopReg();
		stopSendUltrasonicInfo();
	}
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}
	public void setWifi(String ssid, String pwd) {
		Log.i("SoundCommunicationLogic", "声波发送:ssid:" + ssid);
		SoundCommunicationData soundCommunicationData = null;
		// Empty values become "-1", so the data object built below never receives an empty ssid or
		// password.
		if (StringUtils.isEmpty(ssid)) {
			ssid = defaultValue;
		}
		
		if (StringUtils.isEmpty(pwd)) {
			pwd = defaultValue;
		}
		
		soundCommunicationData = new SoundCommunicationData(ssid, pwd);

		sendUltrasonicInfo(soundCommunicationData);
	}

	public void startReg() {
		soundCommunication.startReg();	
	}
	
	public void stopReg() {
		soundCommunication.stopReg();
	}

	public void sendUltrasonicInfo(SoundCommunicationData soundCommunicationData) {
		// Playback starts only when the library reports a positive type; otherwise nothing is sent
		// and no error is raised.
		if (soundCommunicationData.getType() > 0) {
			soundCommunication.startPlay(soundCommunicationData);
		}
	}

	public void stopSendUltrasonicInfo() {
		soundCommunication.stopPlay();
	}

	

}
