/*
 * Wraps the device (Sn) server calls: listing, binding, unbinding, changing gender, reading
 * position and reading online state. Each method posts its params through the BaseLogic helpers.
 * In the response callback it updates the shared UserInfoManager singleton where needed, then
 * calls fireEvent with one of the ids below and the server code, as a string, in the first slot.
 * bindSn's duplicate check reads the cached list that getSnList stores.
 */
package com.renvenix.goloz.logic.sn;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnLogic extends BaseLogic{
	/**
	 * Event ids for fireEvent; listeners read the result code from the first element of the event
	 * array.
	 */
	public static final int LOAD_SN_LIST = 1;
	public static final int BIND_SN = 2;
	public static final int UNBIND_SN = 3;
	public static final int MODIFY_GENDER_SN = 4;
	public static final int GET_ISONLINE_STATE=5;
	public static final int BIND_SN_REFRESH= 6;
	public static final int GET_SN_LOLA = 7;

	public SnLogic() {
	}
	
	/**
	 * 
	 * @Description: 拿到设备列表
	 */
	public void getSnList(final Map<String, String> params) {
		postServerZJsonArray(InterfaceConfig.SN_LIST, params,
				new HttpResponseEntityCallBack<JSONArray>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String desc, JSONArray t) {
						if (code ==0) {
							final UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
							// While a local login JSON is held, the list is written into its user
							// object with index 0, saved as the login info, and the held JSON is
							// cleared; a null or empty list leaves the held JSON untouched.
							if (userInfoManager.getLocalLoginJson() != null) {
								// Any exception while editing the JSON is swallowed, so the event
								// below still fires.
								try {
									if (t != null && t.length() > 0) {
										JSONObject localLogin = userInfoManager.getLocalLoginJson();
										localLogin.getJSONObject("user").put("sn", t);
										localLogin.getJSONObject("user").put("index", 0);
										userInfoManager.setLoginUserInfo(localLogin);
										userInfoManager.setLocalLoginJson(null);
									}
								} catch (Exception e) {
								}
							} else {
								// With no local login JSON, the array goes to setSns as is,
								// including when it is null or empty.
								userInfoManager.setSns(t);
							}
						}
						// Fired for every response, whether it succeeded or failed.
						fireEvent(LOAD_SN_LIST, new Object[] { code + "" });
					}
				});
	}
	
	/**
	 * 绑定设备
	 */
	public void bindSn(Map<String, String> params) {
		//判断设备是否已经绑定
		List<Sn> snList = Singlton.getInstance(UserInfoManager.class).getSns();
		// Local duplicate check: if the requested sn is already in the cached list, result code
		// 105 is fired and no request is made.
		if(snList != null && !snList.isEmpty()) {
			for(Sn bean  : snList) {
				if(bean.getSn_number().equals(params.get("sn"))) {
					fireEvent(BIND_SN, new Object[] { 105 + "" });
					return;
				}
			}
		}
		postServerZJsonObject(InterfaceConfig.BIND_SN, params,  new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String desc, JSONObject t) {
						// The server code is forwarded unchanged; this callback does not touch the
						// cached device list.
						fireEvent(BIND_SN, new Object[] { code + "" });
					}

		});
	}

	/**
	 * 解绑设备
	 */
	public void unBindSn(final Map<String, String> params) {
		postServerZJsonObject(InterfaceConfig.UNBIND_SN, params,
				new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String desc, JSONObject t) {
						// The sn is removed from the cache only on success, and it is taken from
						// the same params map the request was sent with.
						if (code==0) {
							String sn = params.get("sn");
							Singlton.getInstance(UserInfoManager.class).removeSn(sn);
						}

						fireEvent(UNBIND_SN, new Object[] { code + "" });
					}
				});
	}

	public void modifyGender(final Map<String, String> params) {
		postServerZJsonObject(InterfaceConfig.MODIFY_GENDER, params,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String desc, JSONObject t) {
						// Rebuilds the whole cached list as JSON. Every Sn becomes a {sn, uid,
						// sim, gender} object, and the one whose uid matches params first takes
						// the new gender. For example, uid "7" with gender "1" sets gender 1 on
						// that device and copies the others unchanged.
						if (code == 0) {
							JSONArray snArray = new JSONArray();
							UserInfoManager userInfoManager = Singlton
									.getInstance(UserInfoManager.class);
							String uid = params.get("uid");
							String gender = params.get("gender");
							List<Sn> snList = userInfoManager.getSns();
							JSONObject obj = null;
							try {
								for(int i=0 ; i< snList.size(); i++) {
									Sn sn = snList.get(i);
									if(uid.equals(sn.getSn_uid())) {
										sn.setGender(Integer.parseInt(gender));
									}										
									obj = new JSONObject()
											.put("sn", sn.getSn_number())
											.put("uid", sn.getSn_uid())
											.put("sim", sn.getSim_num())
											.put("gender", sn.getGender());
									snArray.put(obj);	
								}
							} catch (JSONException e) {
								// A JSON failure ends the loop, so setSns below receives only the
								// devices built up to that point.
								e.printStackTrace();
							}
							userInfoManager.setSns(snArray);
						}
						fireEvent(MODIFY_GENDER_SN, new Object[] { code + "" });
					}
				});
	}

	public void getSnLatLng(Map<String, String> params) {
		postServerZJsonObject(InterfaceConfig.GET_USER_LOLA, params, new HttpResponseEntityCallBack<JSONObject>()  {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String desc, JSONObject t) {
				// The device's position, {"lat", "lon"}, goes on to the map.
				fireEvent(GET_SN_LOLA, new Object[] { code + "", t });
			}		
		});
	}
	public void getSnIsOnline(Map<String, String> params) {
		postServerZJsonObject(InterfaceConfig.GET_ONLINE_STATE, params, new HttpResponseEntityCallBack<JSONObject>()  {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String desc, JSONObject t) {
				// A success with a null body fires no event. Otherwise isonline defaults to "0"
				// when the key is absent and is sent as the second element.
				if(code == 0 ) {
					if(t != null) {
						String isOnline = "0";
						try {
							if(t.has("isonline")) {
								isOnline = t.get("isonline").toString();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						fireEvent(GET_ISONLINE_STATE, new Object[]{code+"",isOnline});
					}
				}else {
					// Failures carry only the code.
					fireEvent(GET_ISONLINE_STATE, new Object[]{code+""});
				}
				
			}		
		});
	}

	
}
