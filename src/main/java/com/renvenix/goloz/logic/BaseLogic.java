/*
 * Wraps the request calls of BaseInterface for subclasses and reports problems as events through
 * the inherited fireEvent. Each request method does nothing when no interface exists. It then
 * checks connectivity and fires NET_WORK_FAIL instead of sending. Otherwise it forwards the
 * action, parameters and callback together with the shared MyExceptionCall. That one handler turns
 * request failures into TIME_OUT, DATA_DECODE_EXCEPTION or REQUEST_EXCEPTION events, so observers
 * of a logic object receive both its result events and these error codes.
 */
package com.renvenix.goloz.logic;

import android.content.Context;
import android.util.Log;

import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.http.ExceptionCall;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.http.JSONMsg;
import com.renvenix.goloz.interfaces.BaseInterface;
import com.renvenix.goloz.tools.PropertyObservable;
import com.renvenix.goloz.tools.Utils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1、整合http请求方式，返回json对象； 2、增加一个通用的通知机制；
 *
 */
public class BaseLogic extends PropertyObservable {
	protected BaseInterface baseInterface;
	protected MyExceptionCall myExceptionCall;

	/**
	 * Error event codes are negative, while the event ids in ChannelLogic are positive, so the two
	 * sets do not collide on the same observer.
	 */
	public static final int NET_WORK_FAIL = -1;
	public static final int DATA_DECODE_EXCEPTION = -2;
	public static final int TIME_OUT = -3;
	public static final int REQUEST_EXCEPTION = -4;

	/**
	 * Status strings that subclasses place first in the argument array of an event.
	 */
	public static final String REQUEST_SUC = "suc";
	public static final String REQUEST_FAIL = "fail";
	public static final String REQUEST_NO_DATA = "no_data";

	public BaseLogic() {
		this(ApplicationConfig.context);
	}

	/**
	 * The exception handler is created once per logic object and passed with every request, so all
	 * its error events go to this object's observers.
	 */
	public BaseLogic(Context context) {
		baseInterface = new BaseInterface(context);
		myExceptionCall = new MyExceptionCall();
	}

	public void onDestory() {

	}

	public void clear() {

	}

	protected void getServerJsonFromUrl(String url, Map<String, String> params,
			HttpResponseEntityCallBack<JSONObject> httpResponseEntityCallBack) {
		if (baseInterface == null) {
			return;
		}
		// 网络不可用
		if (!netWorkState()) {
			fireEvent(NET_WORK_FAIL);
			return;
		}

		// Unlike the other methods, this one takes a full URL and always sends it as GET.
		baseInterface.requestJson(url, HttpRequest.HttpMethod.GET, params,
				httpResponseEntityCallBack, myExceptionCall);
	}

	protected void getServerJson(String action, Map<String, String> params,
			HttpResponseEntityCallBack<JSONObject> httpResponseEntityCallBack) {
		if (baseInterface == null) {
			return;
		}
		// 网络不可用
		if (!netWorkState()) {
			fireEvent(NET_WORK_FAIL);
			return;
		}

		baseInterface.getServerJson(action, params,
				httpResponseEntityCallBack, myExceptionCall);
	}

	protected void postServerJson(String action, Map<String, String> params,
			HttpResponseEntityCallBack<JSONObject> httpResponseEntityCallBack) {
		if (baseInterface == null) {
			return;
		}
		// 网络不可用
		if (!netWorkState()) {
			fireEvent(NET_WORK_FAIL);
			return;
		}

		baseInterface.postServerJson(action, params,
				httpResponseEntityCallBack, myExceptionCall);
	}

	protected void getServerJsonArray(String action, Map<String, String> params,
			HttpResponseEntityCallBack<JSONArray> httpResponseEntityCallBack) {
		if (baseInterface == null) {
			return;
		}
		// 网络不可用
		if (!netWorkState()) {
			fireEvent(NET_WORK_FAIL);
			return;
		}

		baseInterface.getServerJsonArray(action, params,
				httpResponseEntityCallBack, myExceptionCall);
	}

	protected void postServerJsonArray(String action,
			Map<String, String> params,
			HttpResponseEntityCallBack<JSONArray> httpResponseEntityCallBack) {
		if (baseInterface == null) {
			return;
		}
		// 网络不可用
		if (!netWorkState()) {
			fireEvent(NET_WORK_FAIL);
			return;
		}

		baseInterface.postServerJsonArray(action, params,
				httpResponseEntityCallBack, myExceptionCall);
	}

	protected void postServerZJsonObject(String action,
			Map<String, String> params,
			HttpResponseEntityCallBack<JSONObject> httpResponseEntityCallBack) {
		if (baseInterface == null) {
			return;
		}
		// 网络不可用
		if (!netWorkState()) {
			fireEvent(NET_WORK_FAIL);
			return;
		}

		baseInterface.postServerZJsonObject(action, params,
				httpResponseEntityCallBack, myExceptionCall);
	}

	protected void postServerZJsonArray(String action,
			Map<String, String> params,
			HttpResponseEntityCallBack<JSONArray> httpResponseEntityCallBack) {
		if (baseInterface == null) {
			return;
		}
		// 网络不可用
		if (!netWorkState()) {
			fireEvent(NET_WORK_FAIL);
			return;
		}

		baseInterface.postServerZJsonArray(action, params,
				httpResponseEntityCallBack, myExceptionCall);
	}

	/**
	 * Returns the response message directly instead of through a callback. It returns null both
	 * when no interface exists and when the network is down, so callers cannot tell those cases
	 * apart by the return value.
	 */
	protected JSONMsg postSyncServerZ(final String action,
			final Map<String, String> params) {
		if (baseInterface == null) {
			return null;
		}
		// 网络不可用
		if (!netWorkState()) {
			fireEvent(NET_WORK_FAIL);
			return null;
		}

		return baseInterface.postSyncServerZ(action, params, myExceptionCall);
	}

	/***
	 * 
	 * 检查网络是否可用
	 */
	private boolean netWorkState() {
		// Always checks the application-wide context from ApplicationConfig, not the context
		// passed to the constructor.
		return Utils.isNetworkAccessiable(ApplicationConfig.context);
	}

	/**
	 * Non-static inner class, so its fireEvent calls reach the observers of the enclosing logic
	 * object.
	 */
	public class MyExceptionCall implements ExceptionCall {
		protected MyExceptionCall() {
		}

		@Override
		public void expcetionCall(Exception exception) {
			Log.i("jh", "error type----------------------------"
					+ exception.getCause());

			Log.i("jh", "error msg----------------------------"
					+ exception.getMessage());
			// Classification uses the wrapped cause, not the exception itself, and a null cause
			// falls through to REQUEST_EXCEPTION. For example, an UnknownHostException cause
			// yields TIME_OUT, the same as a connect timeout.
			Throwable e = exception.getCause();
			if (e instanceof UnknownHostException
					|| e instanceof ConnectTimeoutException) {
				fireEvent(TIME_OUT);
			} else if (e instanceof JSONException) {
				fireEvent(DATA_DECODE_EXCEPTION);
			} else {
				fireEvent(REQUEST_EXCEPTION);
			}
		}
	}

}
