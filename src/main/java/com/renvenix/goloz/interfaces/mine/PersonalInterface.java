/*
 * Uploads a user's avatar image. It first resolves the upload URL by key, then on a pooled
 * background thread posts the file as a multipart body with a blocking request, decodes the JSON
 * reply and reports a state to the callback. The callback therefore runs on the pool thread, not
 * on the thread that called setUserHead.
 */
package com.renvenix.goloz.interfaces.mine;

import android.content.Context;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.config.SearchCallBack;
import com.renvenix.goloz.http.HttpParamsUtils;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.http.JSONMsg;
import com.renvenix.goloz.interfaces.BaseInterface;
import com.renvenix.goloz.tools.ThreadPoolManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息接口实现
 * 
 */
public class PersonalInterface extends BaseInterface {

	public PersonalInterface(Context ctx) {
		super(ctx);
	}

	/**
	 * 设置用户头像
	 * 
	 * @param pic
	 * @param callBack
	 */
	public void setUserHead(final String pic,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		interfaceDao.requetConfigUrl(InterfaceConfig.USER_SET_FACE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(final String url) {
				// sendSync blocks, so the request runs on the pool keyed by this class name rather
				// than on the lookup callback's thread.
				ThreadPoolManager.getInstance(PersonalInterface.class.getName()).startTaskThread(new Runnable() {
					@Override
					public void run() {
						String uri = HttpParamsUtils.getRequestUrl(
								HttpRequest.HttpMethod.POST, url,
								new HashMap<String, String>());
						RequestParams params = new RequestParams();
						params.addBodyParameter("pic", new File(pic));
						ResponseStream rs = null;
						// State stays 3 on HTTP or I/O failure, becomes 4 only when the reply
						// decodes to a non-null data object, and becomes 5 on malformed JSON.
						int responseState = 3;
						JSONMsg jsonObj = new JSONMsg();
						JSONObject jobj = null;
						try {
							rs = http.sendSync(HttpRequest.HttpMethod.POST, uri, params);
							String result = rs.readString();
							jsonObj.decode(new JSONObject(result));
							jobj = jsonObj.getJsonObject();
							if(jobj != null)
							responseState = 4;
						} catch (HttpException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							responseState = 5;
							e.printStackTrace();
						}finally{
							// The finally block reports exactly once, whatever happened; the code
							// and message are whatever the decoder managed to fill in, which may
							// be its defaults.
							callBack.onResponse(responseState,
									0, jsonObj.getCode(),
									jsonObj.getMsg(), jobj);
						}
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				// State 8 means the URL lookup failed and no request was sent.
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}
}
