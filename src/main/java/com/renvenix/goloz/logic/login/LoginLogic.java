/*
 * Runs the account login in two steps: it posts the caller's map to the login endpoint, and when
 * that succeeds it uses the returned user id and token to fetch the account's device (SN) list on
 * a pooled worker thread. Listeners learn the outcome through a single event, LOGIN_CALL_BACK_ID,
 * whose string argument is a result code. On success the login reply, extended with the device
 * list and a starting index of 0, goes to the shared UserInfoManager, which encrypts and stores
 * it. An account without devices instead gets code "1000003" together with its ouid and token.
 */
package com.renvenix.goloz.logic.login;

import android.content.Context;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.http.JSONMsg;
import com.renvenix.goloz.interfaces.login.LoginInterface;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginLogic extends BaseLogic {
    
    /**
     * 登录回调ID
     */
    public static final int LOGIN_CALL_BACK_ID = 1;

    /**
     * Binds the inherited baseInterface to a LoginInterface built from the given context.
     */
    public LoginLogic(Context context) {
        baseInterface = new LoginInterface(context);
    }

    /**
     * 登录
     * 
     * @param map
     */
    public void login(final Map<String, String> map) {
        postServerZJsonObject(InterfaceConfig.USER_LOGIN, map, new HttpResponseEntityCallBack<JSONObject>() {

            @Override
            public void onResponse(int requestId, int operationId, final int retCode, String responseMsg, final JSONObject result) {
                // Only a retCode of 0 goes on to the device query; any other login code is
                // forwarded unchanged as the event argument.
                if (retCode == 0) {
                    // postSyncServerZ returns its reply directly, so the SN_LIST request runs as a
                    // task on the pool named after this class rather than inside the response
                    // callback.
                    ThreadPoolManager.getInstance(LoginLogic.class.getName()).startTaskThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Map<String, String> paraMap = new HashMap<String, String>();
                                // A reply without user.user_id or a token throws a JSONException
                                // here; it lands in the catch below, and this method then fires no
                                // login event.
                                String ouid = result.getJSONObject("user").getString("user_id");
                                String token = result.getString("token");
                                paraMap.put("ouid", ouid);
                                paraMap.put("token", token);
                                // A null reply (no network, an error or an empty answer) fails the
                                // login with a code that no case names.
                                JSONMsg jsonMsg = postSyncServerZ(InterfaceConfig.SN_LIST, paraMap);
                                if (jsonMsg != null) {
                                    if (jsonMsg.getCode() == 0) {
                                        JSONArray snArray = jsonMsg.getJsonArray();
                                        UserInfoManager um = Singlton.getInstance(UserInfoManager.class);
                                        // The raw login reply is kept as a pending login only when the
                                        // account has no devices: the binding screen's SN list completes it.
                                        um.setLocalLoginJson(snArray != null && snArray.length() > 0 ? null : result);
                                        // The typed account from the map's "loginkey" entry is
                                        // remembered only once the device query itself has
                                        // answered with code 0.
                                        um.setShowAccount(map.get("loginkey"));
                                        if (snArray != null && snArray.length() > 0) {
                                            // The user object is changed in place so the saved
                                            // copy carries the device array and starts on the
                                            // first device; setLoginUserInfo then encrypts it,
                                            // stores it and builds the in-memory user.
                                            result.getJSONObject("user").put("sn", snArray);
                                            result.getJSONObject("user").put("index", 0);
                                            um.setLoginUserInfo(result);
                                            fireEvent(LOGIN_CALL_BACK_ID, retCode + "");
                                        } else {
                                            // 账号下没有设备
                                            fireEvent(LOGIN_CALL_BACK_ID, "1000003", new JSONObject().put("ouid", ouid).put("token", token));
                                        }
                                    } else {
                                        // A failed device query reports the SN_LIST reply's own
                                        // code rather than the login code.
                                        fireEvent(LOGIN_CALL_BACK_ID, jsonMsg.getCode() + "");
                                    }
                                } else {
                                    fireEvent(LOGIN_CALL_BACK_ID, "-1");
                                }
                            } catch (Exception e) {
                                // Any parse or put failure inside the task is handed to
                                // myExceptionCall instead of becoming a LOGIN_CALL_BACK_ID event.
                                myExceptionCall.expcetionCall(e);
                            }
                        }

                    });
                } else {
                    fireEvent(LOGIN_CALL_BACK_ID, retCode + "");
                }
            }
        });
    }

}
