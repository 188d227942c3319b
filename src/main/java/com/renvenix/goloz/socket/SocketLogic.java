/*
 * Sends JSON requests to a device over SimpleSocket connections, each tagged with a short action
 * code, and turns the device's replies in onGetInfo into fireEvent notifications keyed by the same
 * codes. checkDevice opens a connection per ip and stores it in simpleMap; a 4016 reply then picks
 * the connection for the reply's host_ip as the active `socket` that the request methods use.
 * Upload takes two steps: uploadMedia remembers curUploadMusic and sends the file info as 4017;
 * the 4017 reply fires 4019 with that music, and uploadMediaData then streams the file as numbered
 * 4015 chunks on a background thread. action_type holds the last request type, so a null reply is
 * reported as a failure of that request.
 */
package com.renvenix.goloz.socket;

import android.content.Context;
import android.util.Log;

import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.ByteModel;
import com.renvenix.goloz.entity.Music;
import com.renvenix.goloz.tools.ByteUtil;
import com.renvenix.goloz.tools.PropertyObservable;
import com.renvenix.goloz.tools.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketLogic extends PropertyObservable  implements SimpleSocket.SocketListener{

	/**
	 * Size of each file chunk read and sent as one 4015 packet; it is public and not final, so a
	 * change affects uploads started afterwards.
	 */
	public static short BUFFER_MAX_SIZE=30000;
	private SimpleSocket socket;
	private String ping="ping -c 1 -w 0.5 ";
	private int pageNo=0;
	private String host_ip=System.getProperty("goloz.device.host", "192.168.43.1");
	/**
	 * Keyed by the ip given to checkDevice; the 4016 reply looks connections up by the host_ip in
	 * its data, so the two must match.
	 */
	private Map<String,SimpleSocket> simpleMap=new HashMap<String,SimpleSocket>();
	/**
	 * Shared request map that checkDevice and deleteMedia clear and refill on each call.
	 */
	Map<String,String> params=new HashMap<String, String>();
	private Music curUploadMusic;
	public  int action_type=-1;
	private Context context=ApplicationConfig.context;
	@Override
	public void onGetInfo(ByteModel bp) throws Exception {
		// A null model is handled as a failed reply and routed by action_type in the else branch.
		if (bp!=null) {
			switch (bp.getAction()) {
			// media list data, possibly split into several packets
			case 4013:
				mergeByteData(bp);
				break;
			// delete result
			case 4014: {
				JSONObject contObject=bp.getContentJSON();
				if (contObject.optBoolean("state",false)) {
					JSONObject data=contObject.getJSONObject("data");
					fireEvent(4014,new Object[]{"suc",data.optString("ids")});
					
				}else {
					fireEvent(4014,new Object[]{"fail"});
				}
				break;
			}
			// upload progress; index -1 marks the upload as finished
			case 4015:
				// Index -1 ends the upload; clearing curUploadMusic stops a later 4017 reply from
				// firing 4019 for it.
				if(bp.getIndex()==-1){
					fireEvent(4015,new Object[]{String.valueOf(bp.getContentStr()),bp.getIndex()});
					curUploadMusic=null;
				   	break;
				}
				fireEvent(4015,new Object[]{bp.getContentStr(),bp.getIndex()});
				break;
			// device check result
			case 4016: {
				JSONObject jsonObject=bp.getContentJSON();
				if (jsonObject.has("state")&&jsonObject.getBoolean("state")) {
					JSONObject data=jsonObject.getJSONObject("data");
					if (data.has("connect")&&data.getBoolean("connect")) {
						// If host_ip has no entry in simpleMap, socket becomes null and later
						// requests fire their fail events.
						socket=simpleMap.get(data.optString("host_ip"));
						boolean decode=false;
						if (data.has("decode")) {
							decode=data.optBoolean("decode");
						}
						fireEvent(4016,new Object[]{"suc",data.optString("host_ip"),decode});
					}else {
						// The failed connection is closed but stays in simpleMap.
						if (simpleMap.get(data.optString("host_ip"))!=null) {
							simpleMap.get(data.opt("host_ip")).close();
						}
						
						fireEvent(4016,new Object[]{"fail"});
					}
				}
				break;
			}
			// upload info accepted, the data can be sent now
			case 4017:
				// The reply content is not read here; 4019 is fired only while an upload is
				// pending.
				if (curUploadMusic!=null) {
					fireEvent(4019,new Object[]{curUploadMusic});
				}
			    break;
			// add wifi result
			case 4022: {
				JSONObject wifiJson=bp.getContentJSON();
				if (wifiJson.has("state")&&wifiJson.getBoolean("state")) {
					fireEvent(4022,new Object[]{"suc"});
				}else {
					fireEvent(4022,new Object[]{"fail"});
				}
			    break;
			}
			// heartbeat result
			case 9998: {
				JSONObject jsonObject1=bp.getContentJSON();
				if (jsonObject1.has("state")&&jsonObject1.getBoolean("state")) {
					fireEvent(9998,new Object[]{"suc"});
				}else {
					fireEvent(9998,new Object[]{"fail"});
				}
				break;
			}

			default:
				break;
			}
		}else {
			// Only 4013 also tears down the connection; any other pending type, including 4017 and
			// -1, is reported as a 9998 failure.
			switch (action_type) {
			case 4013:
					fireEvent(4013,new Object[]{"fail"});
					destroy();
				break;
			case 4014:
				fireEvent(4014,new Object[]{"fail"});
				break;
			case 4015:
				fireEvent(4015,new Object[]{"fail"});
				break;
			default:
				fireEvent(9998,new Object[]{"fail"});
				break;
			}
		}
	}
	/**
	 * Holds media list packets between calls until the final part arrives.
	 */
	byte[] data=null;
	/**
	 * Index 2 starts a new buffer, 1 appends, and 0 is the last part (or a whole list when the
	 * buffer is empty), after which the bytes are decoded as UTF-8 and the buffer is reset. For
	 * example, packets 2, 1 and 0 of 10, 10 and 5 bytes give one 25-byte string. Other indices are
	 * ignored.
	 */
	private void mergeByteData(ByteModel bp) throws UnsupportedEncodingException, JSONException{
		if(bp.data!=null){
			if(bp.getIndex()==0){
				if(data==null){
					 data=new byte[bp.data.length];
					 System.arraycopy(bp.data, 0,data, 0, data.length);
				}else {
					data=ByteUtil.byte_array(data, bp.data);
				}
				decodeMediaList(new String(data,"UTF-8"));
				data=null;
			}else if (bp.getIndex()==2) {
				 data=new byte[bp.data.length];
				 System.arraycopy(bp.data, 0,data, 0, data.length);
			}else if (bp.getIndex()==1) {
			 	  data=ByteUtil.byte_array(data, bp.data);
			}
		}
	}
	
	/**
	 * check goloz can  connect
	 * @param ip
	 */
	public void checkDevice(final String sn,final String ip){
		if (Utils.isEmpty(sn)) {
			throw new NullPointerException("sn is null");
		}
		Log.e("scw", "checkDevice------ip="+ip);
		// The onConnect callback registers the connection and sends the 4016 check with sn and ip.
		new SimpleSocket(this,context, ip, new SimpleSocket.OnConnectListen() {
			
			@Override
			public void onConnect(SimpleSocket socket) {
				simpleMap.put(ip, socket);
				params.clear();
				params.put("sn", sn);
				params.put("ip", ip);
				socket.sendByte_wifi((short)4016, 0, new JSONObject(params).toString().getBytes());
			}
		});
	}
	/**
	 * check  respon info 
	 * @param response
	 * @throws JSONException
	 */
	private void decodeMediaList(String response) throws JSONException {
		JSONObject result=new JSONObject(response);
		if (result.has("state")&&result.getBoolean("state")) {
			 JSONObject data=result.getJSONObject("data");
			 // The list is read as a string and parsed again as a JSONArray; an empty array, "[]",
			 // is reported as no_data.
			 if (data.has("list")&&data.getString("list")!=null&&!data.getString("list").equals("[]")) {
				 String content=data.getString("list");
				 List<Music> musics=new ArrayList<Music>();
				 JSONArray array=new JSONArray(content);
				 for (int i = 0; i < array.length(); i++) {
					JSONObject item=array.optJSONObject(i);
					Music music=new Music();
					music.setFileSize(item.optLong("fileSize"));
					music.setKey_id(item.optInt("key_id"));
					music.setTitle(item.optString("title"));
					music.setSonger(item.optString("songer"));
					musics.add(music);
				}
				fireEvent(4013,new Object[]{"suc",musics});
			 }else {
				fireEvent(4013,new Object[]{"no_data"});
			}
		}else {
			fireEvent(4013,new Object[]{"fail"});
		}
	}
	/**
	 * get the  goloz  loca data
	 * @throws IOException
	 */
	public void getMediaList() throws IOException{
		action_type=4013;
		if(socket!=null){
			// pageNo stays 0 because nothing in this class changes it.
			socket.sendByte_wifi((short)4013, pageNo, "");
		}else{
			fireEvent(4013,new Object[]{"fail"});
			
		}
	
	}
	
	/**
	 * delete Data By json
	 */
	public void deleteMedia(String ids){
		if (Utils.isEmpty(ids)) {
			throw new NullPointerException("ids is null");
		}
		action_type=4014;
		params.clear();
		params.put("ids", ids);
		if(socket!=null){
			socket.sendByte_wifi((short)4014,0,new JSONObject(params).toString().getBytes());
		}else{
			fireEvent(4014,new Object[]{"fail"});
		}
	}
	/**
	 * upload Data info
	 */
	public void uploadMedia(Music music){
		if (music==null) {
			throw new NullPointerException("upload info is null");
		}
		// Must be set before the info is sent, because the 4017 reply looks for it.
		curUploadMusic=music;
		uploadMediaInfo(music);
	}
	
	/**
	 * upload Data information first
	 **/
	private void uploadMediaInfo(Music music){
		action_type=4017;
		Log.e("scw", "uploadMediaInfo------"+music.getTitle());
		// A local map is used here, so the shared params field is left unchanged.
		Map<String, String> params=new HashMap<String, String>();
		params.put("fileName", music.getTitle());
		params.put("fileSize", music.getFileSize()+"");
		params.put("songer", music.getSonger());
		params.put("extension", music.getExtension());
		if(socket!=null){
			socket.sendByte_wifi((short)4017,0, new JSONObject(params).toString().getBytes());
		}else{
			fireEvent(4017,new Object[]{"fail"});
		}
	
	}
	/**
	 * add wifi 
	 */
	public void addWifi(String name,String psw){
		Map<String, String> params=new HashMap<String, String>();
		params.put("name", name);
		params.put("password", psw);
		if (socket!=null) {
			socket.sendByte_wifi((short)4022,0,new JSONObject(params).toString().getBytes());
		}else {
			fireEvent(4022,new Object[]{"fail"});
		}
	}
	/**
	 * send heartbeat
	 */
	public void keepHeart(){
		if(socket!=null){
			socket.sendByte_wifi((short)9998, 0, new byte[0]);
		}else{
			fireEvent(9998,new Object[]{"fail"});
		}
	}

	/**
	 * upload data
	 * @throws IOException 
	 */
	public void uploadMediaData(final Music music) throws IOException{
		if (music==null) {
			throw new NullPointerException("upload info is null");
		}
		Log.e("scw", "uploadMediaData1----"+music.getTitle());
		// Arms the flag before the thread starts; a later cannelUpLoad(false) makes the loop send
		// 4021 and stop before the next chunk.
		cannelUpLoad(true);
		Runnable run=new Runnable() {
			
			@Override
			public void run() {
				BufferedInputStream io=null;
				try {
					File file=new File(music.getFilePath());
					io=new BufferedInputStream(new FileInputStream(file));
					byte[] b=new byte[BUFFER_MAX_SIZE];
					int len;
					int index=0;
					// Chunk indices start at 1 and each packet carries only the len bytes just
					// read; for example, reads of 30000, 30000 and 10000 bytes send chunks 1, 2
					// and 3.
					while((len=io.read(b))>0){
						if (!isUpload) {
							// tell the device the upload was cancelled
							socket.sendByte_wifi((short)4021, 0,new byte[0]);
							break;
						}
						index++;
						socket.sendInfo((short)4015,index,b, len);
					}
				} catch (Exception e) {
					Log.e("scw", "uploadMediaData error----"+music.getTitle(), e);
					fireEvent(4015,new Object[]{"fail"});
				}finally{
					Log.e("scw", "uploadMediaData2----"+music.getTitle());
					if(io!=null) 
						try {
							io.close();
						} catch (Exception e2) {}
				}
			}
		};
		new Thread(run).start();
	}
	
	/**
	 * Written by callers and read by the upload thread between chunks.
	 */
	private boolean isUpload=false;
	public void cannelUpLoad(boolean isUpload){
		this.isUpload=isUpload;
	}
	/**
	 * Sends 4018 before closing the active socket and resets action_type; entries in simpleMap are
	 * left as they are.
	 */
	public void destroy(){
		action_type=-1;
		if (socket!=null) {
			socket.sendByte_wifi((short)4018, 0, new byte[0]);
			socket.close();
			socket=null;
		}
		
	}
}
