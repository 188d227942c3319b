/*
 * Drives a socket link to a device: finding the device, sending a queue of songs to it one at a
 * time, and keeping a list of the songs already on it. The first connection attempt goes to a
 * default host; if that fails, a network scan supplies addresses that are tried one by one.
 * SocketLogic and NetWorkUtils report back through onMessageReceive, which updates the shared
 * queue state and re-fires the public event constants to listeners with string codes such as "0",
 * "1" and "-1". Only one song, uploadMusic, is in flight at a time, and completionUpload promotes
 * the next waiting one. A two-second timer sends a heartbeat while the link is idle.
 */
package com.renvenix.goloz.upload;

import android.text.TextUtils;
import android.util.Log;

import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.Music;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.network.NetWorkUtils;
import com.renvenix.goloz.socket.SocketLogic;
import com.renvenix.goloz.tools.PropertyListener;
import com.renvenix.goloz.tools.Singlton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @功能描述: 上传逻辑
 */
public class UpLoadLogic extends BaseLogic implements PropertyListener {

    /**
     * Events fired to this logic's own listeners; most carry a string result code as their
     * argument.
     */
    public static final int ALL_COMPLETION = 1;
    /**
     *  单个上传完成事件
     */
    public static final int SINGLE_COMPLETION = 3;
    /**
     * 刷新当前列表
     */
    public static final int REFRESH = 2;
    /**
     * 获取设备音乐列表
     */
    public static final int GET_DEVICE_LIST = 4;
    /**
     * 连接设备
     */
    public static final int CONNECTION_DEVICE = 5;
    /**
     * 删除音乐
     */
    public static final int DELETE_MUSIC = 6;
    /**
     * 添加上传歌曲
     */
    public static final int ADD_UPLOAD_FILE = 7;
    /**
     * 添加Wifi
     */
    public static final int ADD_WIFI = 8;
    /**
     * 查看网络是否可用
     */
    public static final int IS_NETWORK_ACCESSIABLE = 9;
    
    /**
     * Taken from the third element of a successful 4016 result and reset to false when the
     * connection is torn down.
     */
    private boolean decode = false;
    /**
     * Addresses found by the scan. Both the scan handler and the 9998 retry path take them from
     * the front, and the list is cleared on connect or destory.
     */
    private List<String> ips = new ArrayList<String>();
    /**
     *  上传队列
     */
    private List<Music> upLoadMusics = new ArrayList<Music>();
    /**
     * 设备上或上传成功后的队列
     */
    private List<Music> deviceMusics = new ArrayList<Music>();
    
    private SocketLogic socketLogic;
    private NetWorkUtils netWorkUtils;

    /**
     * false means the next attempt goes to the default host; true means that attempt already
     * failed and scanned addresses are being tried.
     */
    public boolean isConnectionWiFiHot;
    
    /**
     * The one song currently being sent (state 1), or null when nothing is in flight.
     */
    private Music uploadMusic;
    public boolean isConnection; 
    /**
     * 点击关闭按钮
     */
    public boolean closeConnection;
    
    private String sn_number;
    
    /**
     * Comma-separated ids held until the 4014 result arrives, when they are removed from
     * deviceMusics.
     */
    private String deleteIds;
    
    
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Every event registered here, socket ones and network event 1, is handled in
     * onMessageReceive.
     */
    public UpLoadLogic() {
        super();
        socketLogic = new SocketLogic();
        socketLogic.addListener(this, 4015,
                4019, 4022,
                4013,
                4016, 9998,
                4014);
        netWorkUtils = new NetWorkUtils();
        netWorkUtils.addListener(this, 1);
    }

	public boolean isDecode() {
		return decode;
	}

    /**
     * Does nothing while connected. The default host can be overridden with the goloz.device.host
     * system property; in hotspot mode a scan starts instead, and its result arrives as
     * NetWorkUtils event 1.
     */
    public void checkDevice() {
    	sn_number = Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_number();
        if (!isConnection) {
        	if(!isConnectionWiFiHot) {
        		 socketLogic.checkDevice("9716"+sn_number,
                         System.getProperty("goloz.device.host", "192.168.43.1")); 
        	}else {
				netWorkUtils.scan();
			}
        }
    }

    /**
     * A no-op when nothing is in flight, so callers may invoke it after the queue has run out.
     */
    private void upload() {
        if (uploadMusic != null) {
            socketLogic.uploadMedia(uploadMusic);
        }
    }
    
    /** 获取设备上的列表
     * getMediaList
     */
    public void getMediaList() {
    	// An IOException is only printed, so no GET_DEVICE_LIST event follows in that case.
    	try {
			socketLogic.getMediaList();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public void deleteMusic(String ids) {
    	deleteIds = ids;
    	socketLogic.deleteMedia(ids);
    }
    
    /**
     * 添加Wifi
     * addWifi
     * @param name
     * @param password
     */
    public void addWifi(String name, String password) {
    	socketLogic.addWifi(name, password);
    }
    
    public List<Music> getDeviceMusics() {
		return deviceMusics;
	}
    
    /**
     *<p>
     * 是否在当前列表中包含
     *
     * @param data
     * @return 存在为true
     */
    public boolean isContain(Music data) {
        return upLoadMusics.contains(data);
    }

    /**
     * Searches only the upload queue, not the device list, and returns the first song with that
     * key id, or null.
     */
    public Music get4Id(int id) {
        if (!isEmpty()) {
            for (Music music : upLoadMusics) {
                if (music.getKey_id() == id) {
                    return music;
                }
            }
        }
        return null;
    }
    
    public boolean isEmpty() {
        return upLoadMusics == null || upLoadMusics.isEmpty();
    }
    
    public boolean isEmptyDevice() {
        return deviceMusics == null || deviceMusics.isEmpty();
    }

    /**
     * A song already queued is ignored without any event, and a file that does not exist fires
     * "1". Otherwise the queue is re-sorted and every song neither uploading nor done becomes
     * waiting; if nothing is in flight, the first waiting song in sorted order starts. Example:
     * queue [A done, B idle] plus C gives B and C waiting, then B becomes uploading and is sent.
     */
    public void addMusic(Music music) {
        if (!isContain(music)) {
            if (isEmpty()) {
                upLoadMusics = new ArrayList<Music>();
            }
            File file = new File(music.getFilePath());
            if (file.exists()) {
                upLoadMusics.add(music);
                Collections.sort(upLoadMusics);
                int size = upLoadMusics.size();
                // state: 0 默认, 1 上传中, 2 等待, 3 完成
                for (int i = 0; i < size; i++) {
                    if (upLoadMusics.get(i).state != 3
                            && upLoadMusics.get(i).state != 1) {
                        upLoadMusics.get(i).state = 2;
                    }
                }
                if (uploadMusic == null) {
                    for (int i = 0; i < size; i++) {
                        if (upLoadMusics.get(i).state == 2) {
                            upLoadMusics.get(i).state = 1;
                            uploadMusic = upLoadMusics.get(i);
                            break;
                        }
                    }
                    upload();
                }
                fireEvent(ADD_UPLOAD_FILE, "0");
            } else {
                fireEvent(ADD_UPLOAD_FILE, "1");
            }
        }
    }
    
    /**
     * Refuses, returning false, for the song being sent; for any other song, including one not in
     * the queue, it resets state and progress. null returns true.
     */
    public boolean remove(Music music) {
        boolean suc = true;
        if (music != null){
            if(music.state != 1){
                music.state = 0;
                music.packageSize = 0;
                if(isContain(music)){
                    upLoadMusics.remove(music);
                }
            } else {
                suc = false;
            }
        }
        return suc;
    }

    /**
     * Marks the current song done, then starts the first waiting song in list order; if there is
     * none, uploadMusic stays null and nothing is sent.
     */
    public void completionUpload() {
        if (uploadMusic != null) {
            uploadMusic.state = 3;
            uploadMusic = null;
        }
        for (int i = 0; i < upLoadMusics.size(); i++) {
            if (upLoadMusics.get(i).state == 2) {
                upLoadMusics.get(i).state = 1;
                uploadMusic = upLoadMusics.get(i);
                break;
            }
        }
        upload();
    }
    
    /**
     * Stops the transfer and empties the whole queue without touching the song states.
     */
    public void cannelUpload() {
        if (null != socketLogic) {
            socketLogic.cannelUpLoad(false);
        }
        uploadMusic = null;
        if (upLoadMusics != null) {
            upLoadMusics.clear();
        }
        Log.d("pjy", "cannelUpload upLoadMusics = " + upLoadMusics.size());
        upload();
    }
    
    /**
     * true when any queued song is waiting or uploading.
     */
    public boolean hasWaitUpLoad(){
        boolean hasWait = false;
        if (!isEmpty()) {
            for(Music m : upLoadMusics) {
                if(m.state == 2 || m.state == 1) {
                    hasWait = true;
                    break;
                }
            }
        }
        return hasWait;
    }
    /**
     * Resets state and progress on every queued Music before dropping the queue, so objects still
     * held elsewhere show as idle; the socket is left alone.
     */
    public void resetUploadList() {
        if (!isEmpty()) {
            if (uploadMusic != null) {
                uploadMusic.state = 0;
                uploadMusic.packageSize = 0;
                uploadMusic = null;
            }
            for (Music music : upLoadMusics) {
                music.state = 0;
                music.packageSize = 0;
            }
            upLoadMusics.clear();
        }
    }
    /**
     * startPoll()该方法用于心跳
     */
    public void startPoll() {
        // Safe to call repeatedly: only one task is ever scheduled, first after 2 s and then every
        // 2 s. Each tick posts keepHeart to ApplicationConfig.handler, so the socket call runs on
        // that handler's thread rather than the Timer thread.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    ApplicationConfig.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            socketLogic.keepHeart();
                        }
                    });
                }
            };
            timer.schedule(timerTask, 2000, 2000);
        }
    }
    /**
     * A cancelled Timer cannot schedule again, so both fields are nulled and startPoll builds new
     * ones.
     */
    public void stopPolling() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
	@Override
	public void onMessageReceive(Object sender, int eventId, Object... result) {
		if (sender instanceof SocketLogic) {
			switch (eventId) {
            case 4015:
                // result[1] is a byte count for the current song, or -1 when the device reports
                // the whole song received; a lone "fail" means the song could not be read or sent,
                // so it leaves the queue and the next waiting song starts.
                if (result != null && result.length == 1 && uploadMusic != null) {
                    // state is set to 0 first because remove refuses a song whose state is still
                    // 1.
                    uploadMusic.state = 0;
                    remove(uploadMusic);
                    uploadMusic = null;
                    completionUpload();
                    isComplectionAll();
                    fireEvent(REFRESH);
                } else if (result != null && result.length == 2) {
                    int size = (Integer) result[1];
                    if (size == -1) {
                        //上传完成一首
                        completionUpload();
                        isComplectionAll();
                        fireEvent(SINGLE_COMPLETION);
                    }else{
                        if(uploadMusic != null){
                            // Progress reports stop the heartbeat; it restarts when the whole
                            // queue completes or on a new connection.
                            uploadMusic.packageSize = size;
                            stopPolling();
                            fireEvent(REFRESH);
                            // Reaching 100 percent finishes the song here without waiting for the
                            // -1 report.
                            if (uploadMusic.getProgress() == 100) {
                                //上传最后一包数据
                                completionUpload();
                                isComplectionAll();
                                fireEvent(SINGLE_COMPLETION);
                            }
                        }                      
                    }
                }                
                break;
            case 4019:
                try {
                    if (result != null && result.length > 0) {
                        // The socket hands back a Music whose data should be sent; an IOException
                        // is only printed and no event follows.
                        Music music = (Music) result[0];
                        socketLogic.uploadMediaData(music);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 4022:
             //添加Wifi结果
               String msg1 =  (String) result[0];
               if("suc".equals(msg1)) {//添加成功   suc
            	   Log.e("scw", "ACTION_ADD_WIFI------0");
            	   fireEvent(ADD_WIFI, "0");
               }else {//添加失败
            	   fireEvent(ADD_WIFI, "-1");
            	   Log.e("scw", "ACTION_ADD_WIFI------1");
               }
        	   break;
            case 4016:
                String msg = (String) result[0];
                // Any result other than "suc" is ignored. On success scanning stops, scanned
                // addresses are dropped, hotspot mode ends and the heartbeat starts.
                if ("suc".equals(msg)) {//连接成功   suc
                    decode = (Boolean)result[2];
                    Log.i("jh", "connection golo z----------------------------");
                    isConnection = true;
                    fireEvent(CONNECTION_DEVICE, "0");
                    netWorkUtils.onDestory();
                    ips.clear();
                    isConnectionWiFiHot = false;
                    startPoll();
                } 
                break;
            case 9998:
                String connCode = (String) result[0];
                if ("suc".equals(connCode)) {
                    isConnection = true;
                    break;
                }
                // Retry chain, e.g.: the default host fails, so hotspot mode is set and a scan
                // starts; the scan yields [a, b] and a is tried; a fails, so b is tried; b fails
                // with the list now empty, so the mode resets and "-1" is fired. A drop after a
                // successful connection fires "-1" without retrying.
                if (!closeConnection) {
                    if (isConnection) {
                        //已连接的设备断开
                        isConnectionWiFiHot = false;
                        connectionClose();
                        fireEvent(CONNECTION_DEVICE, "-1");
                        break;
                    }
                    connectionClose();
                    if (!isConnectionWiFiHot) {
                        //默认地址连接失败，改为扫描热点地址
                        isConnectionWiFiHot = true;
                        checkDevice();
                        break;
                    }
                    if (!ips.isEmpty()) {
                        //尝试下一个扫描到的地址
                        socketLogic.checkDevice("9716"+sn_number, ips.remove(0));
                        break;
                    }
                    isConnectionWiFiHot = false;
                    fireEvent(CONNECTION_DEVICE, "-1");
                }
                break;
            case 4014:
            	String code = (String)result[0];
            	if(code.equals("suc")) {
            		// Each id must parse as an int, and only the first device song with a matching
            		// key id is removed. "1" means the device list is now empty and "0" that songs
            		// remain. An empty deleteIds fires nothing.
            		if(!TextUtils.isEmpty(deleteIds)) {
            			String[] deleteId = deleteIds.toString().split(",");
            			for(String id : deleteId) {
			    			Iterator<Music> videoIt = deviceMusics.iterator();
			    			while(videoIt.hasNext()) {
			   				 Music v = videoIt.next();
			   				 if(v.getKey_id() == Integer.parseInt(id)) {
			   					 videoIt.remove();
			   					 break;
			   				 }
			   			 }
            			}
				    	if(deviceMusics.isEmpty()) {
				    		fireEvent(DELETE_MUSIC, "1");
				    	}else {
				    		fireEvent(DELETE_MUSIC, "0");	
				    	}
            		}
            	}else {
            		fireEvent(DELETE_MUSIC, "-1");
            	}
				break;
            case 4013:
            	String resCode = (String)result[0];
            	if("suc".equals(resCode)) {
                    List<Music> serverList = (List<Music>)result[1];
                    // A non-empty list is merged by appending only songs not already present;
                    // otherwise the received list object itself is adopted. "0" is success, "-1"
                    // failure and "1" no data.
                    if(deviceMusics != null && !deviceMusics.isEmpty()){
                        for(Music m : serverList){
                            if(!deviceMusics.contains(m)){
                                deviceMusics.add(m);
                            }
                        }
                    }else{
                        deviceMusics = serverList;
                    }
                    Collections.sort(deviceMusics);
                    fireEvent(GET_DEVICE_LIST, "0");
            	} else if(resCode.equals("fail")) {
                    fireEvent(GET_DEVICE_LIST, "-1");
            	} else if(resCode.equals("no_data")) {
                    fireEvent(GET_DEVICE_LIST, "1");
            	}
            	break;
			default:
				break;
			}
            
		}else if(sender instanceof NetWorkUtils) {
			switch (eventId) {
			//扫描Wifi
			case 1:
				// Ignored once connected. A "0" code hands over the scanned list, which then
				// becomes ips and is consumed from the front; any other code leaves hotspot mode
				// and reports failure.
				if(!isConnection){
					if(result[0].toString().equals("0")){
						ips = (List<String>)result[1];
						if(ips.isEmpty()){
							//停止扫描连接
							fireEvent(CONNECTION_DEVICE, "-1");
							break;
						}

						Log.i("jh", "ip---------------" + ips.get(0));
						socketLogic.checkDevice("9716"+sn_number, ips.remove(0));
					}else{
						//没有连接热点,设置连接状态为false
						isConnectionWiFiHot = false;
						//停止扫描连接
						fireEvent(CONNECTION_DEVICE, "-1");
					}
				}
				break;
			default:
				break;
			}
			
		}
	} 
	/**
	 *<p>
     * isComplectionAll 是否上传完成
     *
     * @return
     */
    private boolean isComplectionAll() {
        // Returns false as soon as any queued song is not done. An empty queue returns true
        // without firing anything. Example: [A done, B done] with nothing in flight either tears
        // the link down (closeConnection) or fires ALL_COMPLETION, restarts the heartbeat and
        // re-reads the device list.
        boolean completionAll = true;
        if (!isEmpty()) {
            boolean isCompletion = true;
            for (Music m : upLoadMusics) {
                if (m.state != 3) {
                    return false;
                }
            }
            if(isCompletion && uploadMusic == null){
                if (closeConnection) {
                    destoryConnection();
                }else{
                    fireEvent(ALL_COMPLETION);
                    startPoll();
                    getMediaList();
                }
            }else{
                completionAll = false;//uploadMusic != null
            }
        }
        return completionAll;
    }
    
    /**
     * <p>
     * connectionClose 连接断开
     */
    public void connectionClose() {
        // The in-flight song loses its progress and waiting songs go back to idle; this matters
        // for Music objects held elsewhere, because destoryConnection then empties both lists.
        for (Music music : upLoadMusics) {
            if (music.state == 1) {
                music.state = 0;
                music.packageSize = 0;
            } else if (music.state == 2) {
                music.state = 0;
            }
        }
        destoryConnection();
    }
    public void destory() {
        // With songs still waiting or uploading the link stays open; closeConnection then makes
        // isComplectionAll close it after the last song.
        boolean isLink = false;
        for (Music m : upLoadMusics) {
            if (m.state == 1 || m.state == 2) {
                isLink = true;
                break;
            }
        }
        if(!isLink){
            destoryConnection();
        }
        closeConnection = true;
        //连接状态都是false
        isConnectionWiFiHot = false;
        ips.clear();
        netWorkUtils.onDestory();
    }
    
    private void destoryConnection() {
        // Returns every connection field to its disconnected default and closes the socket; both
        // song lists are emptied as well.
        isConnection = false;
        deviceMusics.clear();
        upLoadMusics.clear();
        uploadMusic = null;
        decode = false;
        stopPolling();
        if(socketLogic != null) {
            //关闭上传
            socketLogic.cannelUpLoad(false);
            socketLogic.destroy();
        }
    }
}
