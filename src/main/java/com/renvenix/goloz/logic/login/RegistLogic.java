/*
 * Sends the registration and password-recovery requests: getting a verification code, checking it,
 * registering, and resetting the password. Each method posts the caller's map to its own endpoint.
 * Whatever the outcome, it then fires one event whose id is the matching constant and whose
 * argument is the server's return code as text, so callers tell the four replies apart by id. The
 * reply body and message are never passed on.
 */
package com.renvenix.goloz.logic.login;

import android.content.Context;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.interfaces.login.RegistInterface;
import com.renvenix.goloz.logic.BaseLogic;

import java.util.Map;

import org.json.JSONObject;

public class RegistLogic extends BaseLogic {

    /**
     * 获取验证码
     */
    public static final int GET_CODE = 1;

    /**
     * 验证验证码
     */
    public static final int GET_CODE_VERIFY = 2;

    /**
     * 注册
     */
    public static final int REGIST = 3;

    /**
     * 重置密码
     */
    public static final int RESET_PSW = 4;

    /**
     * Binds the inherited baseInterface to a RegistInterface for this context.
     */
    public RegistLogic(Context contextParam) {
        baseInterface = new RegistInterface(contextParam);
    }

    /**
     * 获取验证码
     * 
     * @param map
     */
    public void getVerifyCode(Map<String, String> map) {
        postServerZJsonObject(InterfaceConfig.REQ_SEND_CODE, map, new HttpResponseEntityCallBack<JSONObject>() {
            @Override
            public void onResponse(int requestId, int operationId, int retCode, String responseMsg, JSONObject result) {
                // Only retCode is forwarded, as text (a code of 0 becomes "0"); listeners map
                // non-zero codes to messages themselves.
                fireEvent(GET_CODE, retCode + "");
            }
        });
    }

    /**
     * 验证验证码
     * 
     * @param map
     */
    public void proveVerifyCode(Map<String, String> map) {
        postServerZJsonObject(InterfaceConfig.VERIFY_CODE, map, new HttpResponseEntityCallBack<JSONObject>() {
            @Override
            public void onResponse(int requestId, int operationId, int retCode, String responseMsg, JSONObject result) {
                fireEvent(GET_CODE_VERIFY, retCode + "");
            }
        });
    }

    /**
     * 注册
     * 
     * @param map
     */
    public void regist(Map<String, String> map) {
        postServerZJsonObject(InterfaceConfig.REGISTER, map, new HttpResponseEntityCallBack<JSONObject>() {
            @Override
            public void onResponse(int requestId, int operationId, int retCode, String responseMsg, JSONObject result) {
                fireEvent(REGIST, retCode + "");
            }
        });
    }

    /**
     * 重置密码
     * 
     * @param map
     */
    public void retrievePassword(Map<String, String> map) {
        postServerZJsonObject(InterfaceConfig.RESET_PASS, map, new HttpResponseEntityCallBack<JSONObject>() {
            @Override
            public void onResponse(int requestId, int operationId, int retCode, String responseMsg, JSONObject result) {
                fireEvent(RESET_PSW, retCode + "");
            }
        });
    }

}
