/*
 * Sends and receives short data payloads as high-frequency audio: a VoicePlayer encodes outgoing
 * data and a VoiceRecognizer decodes heard data, both using the same 19-tone table. Callbacks from
 * both post message codes to a Handler. The Handler beeps on decoded text and forwards each event
 * to the one registered SoundCommunicationListener. startPlay and startReg act as toggles, so
 * calling either while already active stops that activity instead.
 */
package com.raldeza.communication;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import voice.JoinChannelVO;
import voice.JoinFriendVO;
import voice.SSIDWiFiInfo;
import voice.decoder.DataDecoder;
import voice.decoder.VoiceRecognizer;
import voice.decoder.VoiceRecognizerListener;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class SoundCommunication {
	
	private static String TAG ;
	
	private static SoundCommunication instance;
	
	private  SoundCommunicationListener communicationListener;
	
	VoicePlayer player;
	VoiceRecognizer recognizer;
	/**
	 * Plays a short beep on the system stream at volume 100 each time non-empty decoded text
	 * reaches the handler.
	 */
	ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);

	static {
		System.loadLibrary("voiceRecog");
		TAG = "mainActivity";
	}
	
	Handler handler;
	private static final int MSG_RECG_TEXT = 1;
	private static final int MSG_RECG_START = 2;
	private static final int MSG_PLAY_START = 3;
	private static final int MSG_PLAY_END = 4;
	private static final int MSG_PLAY_STEP = 5;

	public SoundCommunication(Context context) {
		int sampleRate = 44100;
		final int[] freqs = new int[19];
		int firstFreq = 14000;
		// Nineteen tones spaced 150 Hz apart: freqs[0] is 14000 Hz and freqs[18] is 14000 + 18*150
		// = 16700 Hz; the player and the recognizer are given this same table.
		for (int n = 0; n < freqs.length; n++) freqs[n] = firstFreq + (n * 150);
		player = new VoicePlayer(sampleRate);
		player.setFreqs(freqs);
		player.setVolume(0.8f);
		player.mixAssetWav(context.getAssets(), "xiu2.wav", 0.1f, 1000);
		player.setListener(new VoicePlayerListener() {
			public void onPlayStart(VoicePlayer _player) {
				handler.sendMessage(handler.obtainMessage(MSG_PLAY_START));
				// 发声期间暂停识别，避免识别到自己发出的声音
				recognizer.pause(10000);
			}
			public void onPlayEnd(VoicePlayer _player) {
				handler.sendMessage(handler.obtainMessage(MSG_PLAY_END));
				recognizer.pause(0);
			}
		});

		recognizer = new VoiceRecognizer(sampleRate);
		recognizer.setFreqs(freqs);
		recognizer.setListener(new VoiceRecognizerListener() {
			@Override
			public void onRecognizeStart(float _soundTime) {
				Log.i(TAG, "onRecognizeStart(" + _soundTime + ")");
				handler.sendMessage(handler.obtainMessage(MSG_RECG_START));
			}

			@Override
			public void onRecognizeEnd(float _soundTime, int _result,
					String _hexData) {
				Log.i(TAG, "onRecognizeEnd(" + _soundTime + "," + _result + ","
						+ _hexData + ")");

				String _text  = "";
				// Only a zero result is decoded; any other result leaves _text empty, and the
				// handler then drops it without a beep or a callback.
				if (_result == 0) {
					byte[] bits = _hexData.getBytes();
					// The type code selects the decoder: types 1 and 2 keep their number as the
					// text prefix, and type 3 yields the plain string with no prefix. Type 5 is
					// reported with prefix "3", the number startPlay uses to encode a join-friend
					// payload.
					int type = DataDecoder.decodeInfoType(bits);

					if (type == 3) {
						_text = DataDecoder.decodeString(_result, bits);
					} else if (type == 1) {
						SSIDWiFiInfo info = DataDecoder.decodeSSIDWiFi(
								_result, bits);
						_text = "1," + info.ssid + "," + info.pwd;
					} else if (type == 2) {
						JoinChannelVO info = DataDecoder.decodeJoinChannel(
								_result, bits);
						_text = "2," + info.tid + "," + info.uid + ","
								+ info.checkCode;
					} else if (type == 5) {
						JoinFriendVO info = DataDecoder.decodeJoinFriend(
								_result, bits);
						_text = "3," + info.sn + "," + info.uid + ","
								+ info.ouid + "," + info.nickName;
					} else {
						_text = "识别异常";
					}
					
				}
				handler.sendMessage(handler.obtainMessage(MSG_RECG_TEXT, _text));

			}
		});

		// The no-argument Handler binds to the Looper of the constructing thread, so the first
		// getInstance call must happen on a thread that has one; listener callbacks then run
		// there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_RECG_TEXT) {
					final String info = (String) msg.obj;
					if(null!=info&&info.length()>0){
						toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
						SoundCommunicationData communicationData = new SoundCommunicationData();
						communicationData.setDataStr(info);
						communicationListener.onStopRge(communicationData);
					}
				} else if (msg.what == MSG_RECG_START) {
					communicationListener.onStartReg();
				}else if (msg.what == MSG_PLAY_START) {
					communicationListener.onStartPlay();
				}else if (msg.what == MSG_PLAY_STEP) {
					final String index = (String) msg.obj;
				}else if (msg.what == MSG_PLAY_END) {
					communicationListener.onStopPlay();
				}
				super.handleMessage(msg);
			};
		};
	}

	/**
	 * The Context matters only on the first call, where it supplies the asset for the player;
	 * later calls return the same instance.
	 */
	public static SoundCommunication getInstance(Context context){
		if(null==instance){
			instance = new SoundCommunication(context);
		}
		return instance;
	}
	
	public void setSoundCommunicationListener(SoundCommunicationListener listener){
		// Must be set before any play or recognition event arrives, because the handler calls it
		// directly.
		this.communicationListener = listener;
	}
	/**
	 * 开始发声
	 * @param communicationData
	 */
	public void startPlay( SoundCommunicationData communicationData){
		
		// Acts as a toggle: if playback is running it is stopped and the new data is not played,
		// so a second call is needed to send it.
		if (!player.isStopped()){
			player.stop();
			}
			else{
					// generate the data
					
					
					String data = "";
					int infoType = communicationData.getType();
					// Types 1 to 3 pick a structured encoder; every other type sends dataStr as a
					// plain string.
					switch (infoType) {
					case 1:
						data = DataEncoder.encodeSSIDWiFi(
								communicationData.getSsid(),
								communicationData.getPwd());
						break;
					case 2:
						data = DataEncoder.encodeJoinChannel(
								communicationData.getTid(),
								communicationData.getUid(),
								communicationData.getCheckCode());
						break;
					case 3:
						data = DataEncoder.encodeJoinFriend(communicationData.getSn(),
								communicationData.getUid(),
								communicationData.getOuid(),
								communicationData.getNickname());
						break;
					default:
						data = DataEncoder.encodeString(communicationData.getDataStr());
						break;
					}

					player.play(data, communicationData.getPlayCount(), communicationData.getDelay());
					
			}
	}
	
	/**
	 * 结束发声
	 */
	public void stopPlay(){
		if (!player.isStopped()){
			player.stop();
			}
	}
	/**
	 * 开始听声
	 */
	public void startReg(){
		// Each call starts a new background thread, so this method returns before the recognizer
		// has actually started.
		new Thread() {
			public void run() {
				// Locking the shared static TAG string serializes this block with stopReg's worker
				// thread; if recognition is already running, this call stops it instead.
				synchronized (TAG) {
					if (recognizer.isStopped())
						recognizer.start();
					else {
						recognizer.stop();
						Log.e("SoundCommunication", "\ufffd\ufffd\ufffd\ufffd\ufffd\u0638\ufffd\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\u02b6\ufffd\ufffd");
					}
				}
			};
		}.start();
	}
	/**
	 * 结束听声
	 */
	public void stopReg(){
		new Thread() {
			public void run() {
				synchronized (TAG) {
					if (!recognizer.isStopped())
						recognizer.stop();
					else {
						Log.e("SoundCommunication", "\ufffd\ufffd\ufffd\ufffd\ufffd\u0638\ufffd\u0363\u05b9\ufffd\ufffd\ufffd\ufffd\u02b6\ufffd\ufffd");
					}
				}
			};
		}.start();
	}

}
