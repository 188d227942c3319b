package com.renvenix.goloz.tools.afinal.download;

/**
 * 下载适配器
 * 
 * @ClassName: Downloader
 * @Package com.renvenix.goloz.tools.afinal.download
 */
public interface Downloader {

	/**
	 * Returns the raw bytes fetched for the given URL.
	 */
	public byte[] download(String urlString);
}
