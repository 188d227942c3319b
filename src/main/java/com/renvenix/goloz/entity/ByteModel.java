/*
 * Parses a received byte packet into a header and a payload, and offers lazy text and JSON views
 * of the payload. The constructor reads a 2-byte size, a 2-byte action and a 4-byte index, decodes
 * them through ByteUtil, and copies the remaining bytes into data. getContentStr decodes data as
 * UTF-8 once and caches the result, and getContentJSON parses that string into a cached object.
 * The getJSON4 helpers read keys from the cached object and return the caller's default when
 * parsing failed, the key is absent or the value cannot be read as the requested type.
 */
package com.renvenix.goloz.entity;

import android.text.TextUtils;

import com.renvenix.goloz.tools.ByteUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ByteModel {

	private int packageSize;

	public short action;

	public int index;

	private String contentStr = null;

	/**
	 * 数据部分
	 */
	public byte[] data;

	public boolean flag;

	public String dataStr;

	private String imgPath;
	private JSONObject jsonObject = null;

	/**
	 * bs must hold at least 8 bytes; a shorter array throws before data is assigned. Example: a
	 * 20-byte packet yields a 12-byte data array.
	 */
	public ByteModel(byte[] bs) {

		int off = 0;

		byte[] mPackageSize = new byte[] { bs[off++], bs[off++] };

		byte[] mAction = new byte[] { bs[off++], bs[off++] };
		byte[] mIndex = new byte[] { bs[off++], bs[off++], bs[off++], bs[off++] };
		// 数据部分
		data = new byte[bs.length - 8];
		System.arraycopy(bs, off, data, 0, data.length);

		// packageSize is decoded from the header but not compared with bs.length, so the payload
		// length always comes from the array itself.
		packageSize = ByteUtil.getShort(mPackageSize);

		action = ByteUtil.getShort(mAction);
		index = ByteUtil.getInt(mIndex);

	}

	public int getPackageSize() {
		return packageSize;
	}

	public short getAction() {
		return action;
	}

	public void setAction(short action) {
		this.action = action;
	}

	public int getIndex() {
		return index;
	}

	public byte[] getContent() {
		return data;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgpath) {
		this.imgPath = imgpath;
	}

	public String getContentStr() {
		try {
			// The decoded string is cached on first use; while contentStr is null, getContentJSON
			// treats the packet as having no content.
			if (contentStr == null) {
				contentStr = new String(data, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
		}
		return contentStr;
	}

	/**
	 * Null or empty input is ignored, leaving both the text and the bytes unchanged. An already
	 * parsed jsonObject is not cleared here, so the JSON getters keep answering from the earlier
	 * parse.
	 */
	public void setContentStr(String content) {
		if (!TextUtils.isEmpty(content)) {
			this.contentStr = content;
			this.data = content.getBytes();
		}
	}

	/**
	 * 将内容转为JSONObject
	 * 
	 * @return
	 */
	public JSONObject getContentJSON() {
		String json = getContentStr();
		if (json != null) {
			try {
				if (jsonObject == null) {
					jsonObject = new JSONObject(json);
				}
			} catch (JSONException e) {
			}
		}
		// Returns null when there is no content or it is not a JSON object; a failed parse caches
		// nothing and is tried again on the next call.
		return jsonObject;
	}

	/**
	 * 从内容中获取字符串
	 * 
	 * @param key
	 * @return
	 */
	public String getJSON4String(final String key, final String def) {
		// Shares the jsonObject cache with getContentJSON, so after one successful parse every key
		// lookup reuses the same object.
		if (jsonObject == null) {
			jsonObject = getContentJSON();
		}
		if (jsonObject != null && jsonObject.has(key)) {
			String value;
			try {
				value = jsonObject.getString(key);
				return value;
			} catch (JSONException e) {
			}
		}
		return def;
	}

	/**
	 * 从内容中获取int
	 * 
	 * @param key
	 * @return
	 */
	public int getJSON4Int(final String key, final int def) {
		if (jsonObject == null) {
			jsonObject = getContentJSON();
		}
		// has() screens out missing keys, and the catch returns def when the value cannot be read
		// as an int.
		if (jsonObject != null && jsonObject.has(key)) {
			int values;
			try {
				values = jsonObject.getInt(key);
				return values;
			} catch (JSONException e) {
			}
		}
		return def;
	}

	/**
	 * 从内容中获取boolean值
	 * 
	 * @return
	 */
	public boolean getJSON4Boolean(final String key, final boolean def) {
		if (jsonObject == null) {
			jsonObject = getContentJSON();
		}
		if (jsonObject != null && jsonObject.has(key)) {
			boolean values;
			try {
				values = jsonObject.getBoolean(key);
				return values;
			} catch (JSONException e) {
			}
		}
		return def;
	}

	@Override
	public String toString() {
		return "ByteModel [action=" + getAction() + ", index=" + getIndex() + ", contentStr=" + getContentStr() + "]";
	}
}
