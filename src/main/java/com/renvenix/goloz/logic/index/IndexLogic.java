/*
 * Serves an advert feed and a goods feed to listeners through fireEvent. updateData fires network
 * results at once and caches them in default SharedPreferences as a JSON object, with the payload
 * text under "data" and a millisecond timestamp under "time". loadData replays the cached adverts
 * once per instance, and loadGoods checks the goods cache timestamp through isLoadData to decide
 * whether to send a request.
 */
package com.renvenix.goloz.logic.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.http.ExceptionCall;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexLogic extends BaseLogic {

	public static final int LOAD_ADVERT = 1;
	public static final int LOAD_GOODS = 2;

	private static final String DATA = "data";
	private static final String TIME = "time";

	private final String GOODS = "goods";
	private final String ADVERT = "advert";

	/**
	 * Equals one hour, 3,600,000 ms; loadGoods uses it as the lifetime of the goods cache.
	 */
	private static final long DAY_TIME = DateUtils.HOUR_IN_MILLIS;

	/**
	 * Set after the first loadData call whatever it found, so cached adverts are replayed at most
	 * once per instance.
	 */
	private boolean isLoad;

	public IndexLogic(Context context) {
		super(context);
	}

	private SharedPreferences getIndexPreferences() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(ApplicationConfig.context);
		return sharedPreferences;
	}

	private void updateIndexPreferences(String key, String result) {
		SharedPreferences sharedPreferences = getIndexPreferences();
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// commit writes synchronously, so the cache is stored before updateData returns.
		edit.putString(key, result);
		edit.commit();
	}

	/**
	 * 加载缓存的data
	 */
	public void loadData() {
		if (!isLoad) {
			String advert_data = getIndexPreferences()
					.getString(ADVERT, "");
			if (!TextUtils.isEmpty(advert_data)) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(advert_data);
					// The cached "data" value is the array's text, so it is parsed again into a
					// JSONArray; a corrupt cache is only logged and fires nothing.
					if (jsonObject.has(DATA) && !jsonObject.isNull(DATA))
						fireEvent(LOAD_ADVERT,
								new Object[] { new JSONArray(jsonObject
										.getString(DATA)) });
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		isLoad = true;
	}

	/**
	 * 加载缓存数据，判断该加载网络数据还是加载本地缓存。
	 * 
	 * @param key
	 * @return true:从网络加载，false:读取缓存
	 */
	private boolean isLoadData(String key, boolean isLoad, Long interval_time) {
		// True, meaning fetch from the network, when forced, when nothing is cached, when "data"
		// is empty, when "time" is missing or null, when parsing fails, or when at least
		// interval_time has passed. Example: goods cached at T with the one-hour interval; at T +
		// 1,800,000 ms the difference is below 3,600,000, so the result is false.
		boolean isLoadData = false;
		if (isLoad) {
			isLoadData = true;
		} else {
			String contents = getIndexPreferences().getString(key, "");
			if (TextUtils.isEmpty(contents)) {
				isLoadData = true;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(contents);
					String data = jsonObject.has(DATA) ? jsonObject
							.getString(DATA) : "";
					if (!TextUtils.isEmpty(data)) {
						if (jsonObject.has(TIME) && !jsonObject.isNull(TIME)) {
							long time = jsonObject.getLong(TIME);
							long cur_time = Calendar.getInstance()
									.getTimeInMillis();
							// 获取时间是否大于设置时间，大于加载
							if ((cur_time - time) >= interval_time) {
								isLoadData = true;
							}
						} else {
							isLoadData = true;
						}
					} else {
						isLoadData = true;
					}
				} catch (JSONException e) {
					isLoadData = true;
					e.printStackTrace();
				}
			}
		}
		return isLoadData;
	}

	/**
	 * 更新数据
	 * 
	 * @param key
	 * @param result
	 * @param messageId
	 */
	private void updateData(String key, Object result, int messageId) {
		if (TextUtils.isEmpty(key) || result == null) {
			return;
		}
		// 最新的数据直接返回给页面
		fireEvent(messageId, new Object[] { result });
		JSONObject object;
		try {
			object = new JSONObject().put(DATA, result == null ? "" : result
					.toString());
			object.put(TIME, Calendar.getInstance().getTimeInMillis());
			// 对于数据，保存在本地
			updateIndexPreferences(key, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取广告
	 * 
	 * @param params
	 *            请求参数
	 * @param isLoad
	 *            强制加载
	 */
	public void loadAdvert(Map<String, String> params, boolean isLoad) {
		// The banner request skips the cache check. On code 0 with a non-empty object its "data"
		// array is fired as LOAD_ADVERT and cached under "advert"; if "data" is absent jsonArray
		// stays null and updateData returns without firing.
		baseInterface.requestBannerJson(HttpRequest.HttpMethod.GET, params,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int state, int cmdCode,
							int code, String message, JSONObject result) {
						Log.println(Log.ASSERT, "Golo", " " + result);
						if (code == 0
								&& result != null && result.length() > 0) {
							JSONArray jsonArray = null;
							try {
								jsonArray = result.getJSONArray("data");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							updateData(ADVERT, jsonArray, LOAD_ADVERT);
						}
					}
				}, new ExceptionCall() {

					@Override
					public void expcetionCall(Exception exception) {
					}
				});
		// The second request fires the whole response object as LOAD_GOODS without caching it, so
		// LOAD_GOODS payloads can be a JSONObject here or a JSONArray from loadGoods.
		getServerJsonFromUrl("http://portal.example/getpage.ashx", params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int state, int cmdCode, int code,
					String message, JSONObject result) {
				if (code == 0 && result != null
						&& result.length() > 0) {
					fireEvent(LOAD_GOODS, new Object[] { result });
				}
			}
		});
	}

	/**
	 * 获取商品–我要活
	 * 
	 * @param params
	 *            请求参数
	 * @param isLoad
	 *            强制加载
	 */
	public void loadGoods(Map<String, String> params, boolean isLoad) {
		// When this returns false no request is made and no event fires; a fresh goods cache is
		// not replayed by this method.
		if (isLoadData(GOODS, isLoad, DAY_TIME)) {
			getServerJsonArray(InterfaceConfig.ONE_DAY_ONE_GOODS, params,
					new HttpResponseEntityCallBack<JSONArray>() {

						@Override
						public void onResponse(int state, int cmdCode,
								int code, String message, JSONArray result) {
							if (code == 0
									&& result != null && result.length() > 0) {
								updateData(GOODS, result, LOAD_GOODS);
							}
						}
					});
		}
	}

}
