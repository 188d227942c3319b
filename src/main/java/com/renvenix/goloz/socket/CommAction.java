/*
 * Holds the fixed TCP port and the short action codes for heartbeat, link check, song listing,
 * deletion and upload, device connect, disconnect and Wi-Fi messages; as shorts they match the
 * protocol field that SimpleSocket writes into each frame header.
 */
package com.renvenix.goloz.socket;

public class CommAction {

	public static final int port = 9009;
	
	//心跳
	public static final short ACTION_KEEP_HEART = 9998;
	
	public static final short ACTION_LINK_CHECK = 4012;//请求链路检测信息
	 
	public static final short ACTION_MP3_GET_LIST = 4013;//请求进入歌曲（到手机）
	 
	public static final short ACTION_MP3_DELET_LIST = 4014;//请求歌曲删除（发送到手机端）
	
	public static final short ACTION_MP3_UPLOAD_LIST = 4015;//请求歌曲+（发送到手机端）
	
	public static final short ACTION_CONNECT_GOLO_Z_DEVICE = 4016;//请求设备网络连接
	
	public static final short ACTION_MP3_UPLOAD_NAME = 4017;//请求上传歌曲名（发送到手机端）
	
	public static final short ACTION_DISCONNECT = 4018;//断开连接（广播通知手机端）
	
	public static final short ACTION_MP3_UPLOAD_DATA = 4019;//请求上传数据（发送到手机端）
	
	public static final short ACTION_CANCEL_UPLOAD = 4021;//取消上传（发送到手机端）
	
	public static final short ACTION_ADD_WIFI = 4022;//添加网络

}
