/*
 * Finds which hosts answer on the local Wi-Fi subnet. scan keeps the first three parts of this
 * device's address and pings each last part from 1 to 254, except its own, on a pooled thread.
 * Hosts that reply are gathered in a shared list. Each task bumps the shared index counter under
 * the list's lock, and the task that finds it at 253 fires SCANNING with "0" and the list. Without
 * a usable address, SCANNING fires with "-1" only, and onDestory cancels the pooled tasks.
 */
package com.renvenix.goloz.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.renvenix.goloz.GoloApplication;
import com.renvenix.goloz.tools.PropertyObservable;
import com.renvenix.goloz.tools.ThreadPoolManager;
import com.renvenix.goloz.tools.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NetWorkUtils extends PropertyObservable {

	private Runtime runtime = Runtime.getRuntime();
	private String pingScan = "/system/bin/ping -c 1 -w 0.1 ";
	private String locAddress;
	private int index;
	public static final int SCANNING = 1;

	public void scan() {
		locAddress = getLocAddress();
		if (!Utils.isEmpty(locAddress) && !locAddress.contains("0.0.0.")) {
			int lastDianIndex = locAddress.lastIndexOf(".");
			String preLocAddress = locAddress.substring(0, lastDianIndex);
			index = 1;

			final List<String> ips = new ArrayList<String>();
			for (int i = 1; i < 255; i++) {
				final String ip = preLocAddress + "." + i;
				if (!ip.equals(locAddress)) {
					ThreadPoolManager.getInstance(NetWorkUtils.class.getName()).startTaskThread(new Runnable() {

						@Override
						public void run() {
							String cmd = pingScan + ip;
							Process process = null;
							try {
								process = runtime.exec(cmd);
								int result = process.waitFor();
								if (result == 0) {
									Log.i("pjy", "ping成功,ip = " + ip);
									// Pings finish on many threads, so the list is only touched
									// under its own lock.
									synchronized (ips) {
										if (!ips.contains(ip)) {
											ips.add(ip);
										}
									}
									process.destroy();
								}

							} catch (IOException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} finally {
								if (null != process) {
									process.destroy();
								}
							}
							synchronized (ips) {
								// With the device's own address skipped, 253 tasks run. The first
								// 252 to finish raise index from 1 to 253, and the last one
								// reports the list.
								if (index == 253) {
									Log.i("pjy", "已经执行完毕");
									fireEvent(SCANNING, new Object[] { "0", ips });
								} else {
									index++;
									Log.i("pjy", "index = " + index);
								}
							}
						}
					});
				}
			}
		} else {
			// 未连接wifi
			fireEvent(SCANNING, new Object[] { "-1" });
		}
	}

	// 获取本机地址
	public String getLocAddress() {
		WifiManager wifiManager = (WifiManager) GoloApplication.context.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String locAddress = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
				+ "." + (ipAddress >> 24 & 0xFF);
		return locAddress;
	}

	public void onDestory() {
		ThreadPoolManager.getInstance(NetWorkUtils.class.getName()).cancelTaskThreads(NetWorkUtils.class.getName(),
				false);
	}
}
