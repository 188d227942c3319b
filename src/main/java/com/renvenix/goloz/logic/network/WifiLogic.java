/*
 * Keeps a local copy of the user's saved Wi-Fi entries in the public jsonArray and keeps it in
 * step with server calls. getVisiableWifi replaces the cache with the server's list; add appends,
 * delete removes, and update edits the entry matching params "id", each only after the server
 * answers with code 0. Delete and update search only the cache, so they change nothing locally
 * unless the list was loaded first. Each call ends with fireEvent carrying just the code as a
 * string, except when an error is passed to myExceptionCall, in which case no event fires.
 */
package com.renvenix.goloz.logic.network;

import android.annotation.SuppressLint;
import android.util.Log;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiLogic extends BaseLogic {

	public static final int RIGHT_BUTTON_CLICK = 0x0;
	public static final int ADD_USER_WIFI = 0x1;
	public static final int GET_VISIABLE_WIFI = 0x2;
	public static final int DELETE_USER_WIFI = 0x3;
	
	public static final int UPDATE_USER_WIFI = 0x4;
	
	/**
	 * Starts empty; every callback below reads, changes or replaces this same array.
	 */
	public JSONArray jsonArray = new JSONArray();
	/**
	 * Add a new wifi connection
	 * @param params 
	 */
	public void addNetWork(final Map<String, String> params){
		super.postServerZJsonObject(InterfaceConfig.ADD_USER_WIFI, params, new HttpResponseEntityCallBack<JSONObject>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, JSONObject result) {
				if (code == 0 && result != null) {
					try {
						// put returns the same object, so the server's result itself gains the
						// name and password from params and is appended to the cache.
						jsonArray.put(result.put("name", params.get("name")).put("password", params.get("password")));
					} catch (JSONException e) {
						myExceptionCall.expcetionCall(e);
						return;
					}
				}
				fireEvent(ADD_USER_WIFI,new Object[]{code+""});
			}
		});
	}

	/**
	 * Get visiable Wifi connection
	 * @param params
	 */
	public void getVisiableWifi(Map<String, String> params){
		super.postServerZJsonArray(InterfaceConfig.GET_USER_WIFIS, params, new HttpResponseEntityCallBack<JSONArray>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, JSONArray result) {
				Log.i("WifiLogic","getuserwifis--code:" + code + "/count:" + (result == null ? 0 : result.length()));
				if (code == 0 && result != null) {
					// On failure the previous cache is kept rather than cleared.
					jsonArray = result;
				}
				fireEvent(GET_VISIABLE_WIFI,new Object[]{code + ""});
			}
		});
	}
	
	/**
	 * Delete existing wifi connection
	 * @param params
	 */
	@SuppressLint("NewApi")
	public void deleteNetWork(final Map<String, String> params){
		super.postServerZJsonObject(InterfaceConfig.DELETE_USER_WIFI, params, new HttpResponseEntityCallBack<JSONObject>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, JSONObject result) {
				if (code == 0 && jsonArray != null && jsonArray.length() > 0) {
					//delete item from jsonarray
					try {
						int length = jsonArray.length();
						int id;
						int deleteIndex = -1;
						// Only the first entry with a matching id is removed; for example, cached
						// ids 5, 9, 12 with params id "9" give deleteIndex 1 and leave 5, 12.
						for (int i = 0; i < length; i++) {
							id = jsonArray.getJSONObject(i).getInt("id");
							if(id == Integer.parseInt(params.get("id"))){
								deleteIndex = i;
								break;
							}
						}
						if(deleteIndex >=0 && deleteIndex < jsonArray.length()){
							deleteLocalNetWork(deleteIndex);
						}
					} catch (Exception e) {
						myExceptionCall.expcetionCall(e);
						return;
					}
				}
				fireEvent(DELETE_USER_WIFI,new Object[]{code + ""});
			}
		});
	}
	
	
	/**
	 * Removes the item at index from the cached jsonArray through reflection on its internal "values" list.
	 */
	
	@SuppressWarnings("unchecked")
	private void deleteLocalNetWork(int index) {
		 try
		    {
		      if (index >= 0)
		      {
		        // Reaches the list inside JSONArray through its private field "values" by
		        // reflection and removes from it directly; if the field is absent, the exception
		        // is only printed and the cache stays as it was.
		        Field localField = JSONArray.class.getDeclaredField("values");
		        localField.setAccessible(true);
		        List<Object> values = (List<Object>)localField.get(jsonArray);
		        if ((values != null) && (index <= values.size()))
		          values.remove(index);
		      }
		    }
		    catch (NoSuchFieldException e)
		    {
		      e.printStackTrace();
		    }
		    catch (IllegalAccessException e)
		    {
		      e.printStackTrace();
		    }
	}
	
	/**
	 * Update existing wifi connection
	 * @param params
	 */
	public void updateNetWork(final Map<String, String> params){
		super.postServerZJsonObject(InterfaceConfig.UPDATE_USER_WIFI, params, new HttpResponseEntityCallBack<JSONObject>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, JSONObject result) {
				if (code == 0 && jsonArray != null && jsonArray.length() > 0) {
					//update items in jsonarray
					try {
						JSONObject jsonObject = null;
						int id;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							id = jsonObject.getInt("id");
							// The entry is edited in place, so its id and any other server fields
							// are kept while name and password take the new values.
							if(id == Integer.parseInt(params.get("id"))){
								jsonObject.put("name", params.get("name"));
								jsonObject.put("password", params.get("password"));
								break;
							}
						}
					} catch (Exception e) {
						myExceptionCall.expcetionCall(e);
						return;
					}
				}
				fireEvent(UPDATE_USER_WIFI,new Object[]{code + ""});
			}
		});
	}
}
