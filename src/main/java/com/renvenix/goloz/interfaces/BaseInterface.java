/*
 * Sends GET and POST requests through an xUtils HttpUtils client and hands parsed JSON back
 * through HttpResponseEntityCallBack, or hands errors to ExceptionCall. Action names reach a URL
 * in one of two ways: requestServerJson and requestServerJsonArray look the URL up through
 * InterfaceDao, while the Z variants build it directly with HttpParamsUtils.getVogUrl. requestJson
 * and requestBannerJson take a full URL instead. Replies on the action paths are decoded with
 * JSONMsg; the state code passed on is 4 when the server code is 0, 5 otherwise, and 8 when no URL
 * could be formed. Every call on an instance shares the stored client and context, and
 * postSyncServerZ is the only blocking call.
 */
package com.renvenix.goloz.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.goloz.config.InterfaceDao;
import com.renvenix.goloz.config.SearchCallBack;
import com.renvenix.goloz.http.ExceptionCall;
import com.renvenix.goloz.http.HttpMsgCenter;
import com.renvenix.goloz.http.HttpParamsUtils;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.http.JSONMsg;
import com.renvenix.goloz.tools.PropertyObservable;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求主类
 */
public class BaseInterface extends PropertyObservable {

	// http请求
	public HttpUtils http;
	// 执行上下文
	public Context context;
	/**
	 * Turns an action name into a URL for the GET and POST wrappers; the constructor creates one
	 * per instance.
	 */
	protected InterfaceDao interfaceDao;

	public BaseInterface(Context context) {
		// The client and context come from HttpMsgCenter.builder rather than from the argument
		// directly, and every request below sends with this stored context.
		this.http = HttpMsgCenter.builder(context).getHttpUtils();
		this.context = HttpMsgCenter.builder(context).getContext();
		interfaceDao = new InterfaceDao();
	}

	/**
	 * The GET and POST wrappers only choose the method; the action lookup, URL building and reply
	 * parsing all happen in requestServerJson.
	 */
	public void getServerJson(String action, Map<String, String> params,
			HttpResponseEntityCallBack<JSONObject> callBack, ExceptionCall exceptionCall) {
		requestServerJson(action, HttpMethod.GET, params, callBack, exceptionCall);
	}

	public void postServerJson(String action, Map<String, String> params,
			HttpResponseEntityCallBack<JSONObject> callBack, ExceptionCall exceptionCall) {
		requestServerJson(action, HttpMethod.POST, params, callBack, exceptionCall);
	}

	/**
	 * Same pattern as the object wrappers, but the data passed on comes from JSONMsg.getJsonArray.
	 */
	public void getServerJsonArray(String action, Map<String, String> params,
			HttpResponseEntityCallBack<JSONArray> callBack, ExceptionCall exceptionCall) {
		requestServerJsonArray(action, HttpMethod.GET, params, callBack, exceptionCall);
	}

	public void postServerJsonArray(String action, Map<String, String> params,
			HttpResponseEntityCallBack<JSONArray> callBack, ExceptionCall exceptionCall) {
		requestServerJsonArray(action, HttpMethod.POST, params, callBack, exceptionCall);
	}

	/**
	 * Skips the InterfaceDao lookup: the URL comes straight from getVogUrl(action), the parameters
	 * are encoded by getRequestZParams, and the method is always POST.
	 */
	public void postServerZJsonObject(String action, Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack, final ExceptionCall exceptionCall) {
		if (TextUtils.isEmpty(action)) {
			// An empty action is answered at once, with no network call: state 8, then 0, server
			// code -1, no message and no data.
			callBack.onResponse(8, 0, -1, null, null);
		} else {
			String reqUrl = HttpParamsUtils.getVogUrl(action);
			http.send(context, HttpMethod.POST, reqUrl,
					HttpParamsUtils.getRequestZParams(params), new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Starts at 5, so an empty body or a nonzero server code reports 5 and
							// only code 0 raises it to 4; for example, server code 3 yields
							// onResponse(5, 0, 3, msg, object).
							int statecode = 5;
							if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									if (jsonMsg.getCode() == 0) {
										statecode = 4;
									}
									// Runs for any decoded reply, including error codes, so the
									// caller must check the state or code before it uses the data.
									callBack.onResponse(statecode, 0, jsonMsg.getCode(),
											jsonMsg.getMsg(), jsonMsg.getJsonObject());
								} catch (JSONException e) {
									// A body that is not a JSON object goes only to exceptionCall,
									// and callBack gets no call for that request.
									exceptionCall.expcetionCall(e);
								}
							} else {
								callBack.onResponse(statecode, 0, -1, null, null);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport failures reach only exceptionCall, never callBack.
							exceptionCall.expcetionCall(error);
						}
					});
		}
	}

	/**
	 * Same as postServerZJsonObject except that it passes on getJsonArray instead of
	 * getJsonObject.
	 */
	public void postServerZJsonArray(String action, Map<String, String> params,
			final HttpResponseEntityCallBack<JSONArray> callBack, final ExceptionCall exceptionCall) {
		if (TextUtils.isEmpty(action)) {
			callBack.onResponse(8, 0, -1, null, null);
		} else {
			String reqUrl = HttpParamsUtils.getVogUrl(action);
			http.send(context, HttpMethod.POST, reqUrl,
					HttpParamsUtils.getRequestZParams(params), new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							int statecode = 5;
							if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									if (jsonMsg.getCode() == 0) {
										statecode = 4;
									}
									callBack.onResponse(statecode, 0, jsonMsg.getCode(),
											jsonMsg.getMsg(), jsonMsg.getJsonArray());
								} catch (JSONException e) {
									exceptionCall.expcetionCall(e);
								}
							} else {
								callBack.onResponse(statecode, 0, -1, null, null);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							exceptionCall.expcetionCall(error);
						}
					});
		}
	}

	/**
	 * Requests a fixed banner URL with the standard parameters and passes on the whole body as a
	 * JSONObject, without JSONMsg decoding. So a parsed reply is always reported as state 5 with
	 * server code 0, whatever the body holds.
	 */
	public void requestBannerJson(HttpRequest.HttpMethod method, Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack, final ExceptionCall exceptionCall) {
		String url = "http://www.vendor.example/?mod=public&code=api_banner_z&type=2";
		String reqUrl = url;
		http.send(context, method, reqUrl, HttpParamsUtils.getRequestParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int statecode = 5;
						if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
							JSONObject jsonoObject;
							try {
								jsonoObject = new JSONObject(responseInfo.result);
								// State 5, code 0 and an empty message; the caller reads
								// everything it needs from jsonoObject.
								callBack.onResponse(statecode, 0,
										0, "", jsonoObject);
							} catch (JSONException e) {
								exceptionCall.expcetionCall(e);
							}
						} else {
							callBack.onResponse(statecode, 0, -1, null, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						exceptionCall.expcetionCall(error);
					}
				});
	}


	/**
	 * Works like requestBannerJson, but the caller supplies the URL; an empty url is not checked
	 * here, unlike the action-based methods.
	 */
	public void requestJson(String url,HttpRequest.HttpMethod method, Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack, final ExceptionCall exceptionCall) {
		String reqUrl =url;
		http.send(context, method, reqUrl, HttpParamsUtils.getRequestParams(params),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							int statecode = 5;
							if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
								JSONObject jsonoObject;
								try {
									jsonoObject = new JSONObject(responseInfo.result);
									callBack.onResponse(statecode, 0,
											0, "", jsonoObject);
								} catch (JSONException e) {
									exceptionCall.expcetionCall(e);
								}
							} else {
								callBack.onResponse(statecode, 0, -1, null, null);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							exceptionCall.expcetionCall(error);
						}
					});
	}

	/**
	 * Blocks the calling thread until the reply arrives, so it belongs off the UI thread. It
	 * returns null for an empty action, a non-200 status, an empty body or any exception; only a
	 * decoded 200 reply returns a JSONMsg.
	 */
	public JSONMsg postSyncServerZ(String action, Map<String, String> params, ExceptionCall exceptionCall) {
		String reqUrl;
		JSONMsg msg = null;
		if (TextUtils.isEmpty(action)) {
			return null;
		} else {
			reqUrl = HttpParamsUtils.getVogUrl(action);
			ResponseStream responseStream;
			try {
				responseStream =  http.sendSync(HttpRequest.HttpMethod.POST, reqUrl,HttpParamsUtils.getRequestZParams(params));
				// Decodes only a 200 status with a non-empty body; any other reply falls through
				// to the null return.
				if (responseStream != null&&responseStream.getStatusCode()==200&&!TextUtils.isEmpty(responseStream.readString())) {
					msg = new JSONMsg();
					msg.decode(new JSONObject(responseStream.readString()));
					return msg;
				}
			} catch (Exception e) {
				// Network and JSON errors alike are reported here, and the method then returns
				// null, so callers must handle both the callback and the null.
				exceptionCall.expcetionCall(e);
			}
			msg = null;
		}
		return msg;
	}

	/**
	 * Runs in two asynchronous steps: InterfaceDao resolves the action to a URL, then that URL
	 * passes through resetUrl and getRequestUrl before it is sent. Every path ends either in
	 * callBack or in exceptionCall.
	 */
	private void requestServerJson(final String action, final HttpMethod method,
			Map<String, String> params, final HttpResponseEntityCallBack<JSONObject> callBack,
			final ExceptionCall exceptionCall) {
		if (TextUtils.isEmpty(action)) {
			callBack.onResponse(8, 0, -1, null, null);
		} else {
			interfaceDao.requetConfigUrl(action, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String url) {
					// A lookup that succeeds but returns an empty URL is treated like a failed
					// lookup: state 8.
					if (TextUtils.isEmpty(url)) {
						callBack.onResponse(8, 0, -1,
								null, null);
					} else {
						// resetUrl lets subclasses rewrite the looked-up URL; params then go both
						// to getRequestUrl, together with the method, and to getRequestParams for
						// the request body.
						String reqUrl = HttpParamsUtils.getRequestUrl(method,
								resetUrl(action, url, params), params);
						http.send(context, method, reqUrl,
								HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										// Same state rule as the Z methods: 4 only when the server
										// code is 0, otherwise 5.
										int statecode = 5;
										if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
											JSONMsg jsonMsg = new JSONMsg();
											try {
												jsonMsg.decode(new JSONObject(responseInfo.result));
												if (jsonMsg.getCode() == 0) {
													statecode = 4;
												}
												callBack.onResponse(statecode, 0,
														jsonMsg.getCode(), jsonMsg.getMsg(),
														jsonMsg.getJsonObject());
											} catch (JSONException e) {
												exceptionCall.expcetionCall(e);
											}
										} else {
											callBack.onResponse(statecode, 0, -1, null, null);
										}
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										exceptionCall.expcetionCall(error);
									}
								});
					}
				}

				// A failed lookup never touches the network and reports state 8 with server code
				// -1.
				@Override
				public void searchActionFaile() {
					callBack.onResponse(8, 0, -1, null,
							null);
				}
			});
		}
	}

	/**
	 * Mirrors requestServerJson step for step; only the data type passed on, getJsonArray,
	 * differs.
	 */
	private void requestServerJsonArray(final String action, final HttpMethod method,
			Map<String, String> params, final HttpResponseEntityCallBack<JSONArray> callBack,
			final ExceptionCall exceptionCall) {
		if (TextUtils.isEmpty(action)) {
			callBack.onResponse(8, 0, -1, null, null);
		} else {
			interfaceDao.requetConfigUrl(action, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String url) {
					if (TextUtils.isEmpty(url)) {
						callBack.onResponse(8, 0, -1,
								null, null);
					} else {
						String reqUrl = HttpParamsUtils.getRequestUrl(method,
								resetUrl(action, url, params), params);
						http.send(context, method, reqUrl,
								HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										int statecode = 5;
										if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
											JSONMsg jsonMsg = new JSONMsg();
											try {
												jsonMsg.decode(new JSONObject(responseInfo.result));
												if (jsonMsg.getCode() == 0) {
													statecode = 4;
												}
												callBack.onResponse(statecode, 0,
														jsonMsg.getCode(), jsonMsg.getMsg(),
														jsonMsg.getJsonArray());
											} catch (JSONException e) {
												exceptionCall.expcetionCall(e);
											}
										} else {
											callBack.onResponse(statecode, 0, -1, null, null);
										}
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										exceptionCall.expcetionCall(error);
									}
								});
					}
				}

				@Override
				public void searchActionFaile() {
					callBack.onResponse(8, 0, -1, null,
							null);
				}
			});
		}
	}

	/**
	 * 重置请求URL，默认原样返回
	 */
	protected String resetUrl(String action, String url, Map<String, String> params) {
		// Hook for subclasses; the base version returns the looked-up URL unchanged and does not
		// use action or params.
		return url;
	}
}
