/*
 * Parses a server reply made of code, msg and data into fields. decode reads code first: a missing
 * or non-integer code throws JSONException, and 10003 fires event 3 on UserInfoManager and stops.
 * Otherwise msg is copied when present, and data is stored by type: a nested object replaces
 * jsonObject, an array goes to jsonArray, and a string, integer or boolean is kept as text in
 * data.
 */
package com.renvenix.goloz.http;

import android.util.Log;

import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONMsg {
    public static final int ERROR_CODE_SUCC = 0;
    /**
     * there is a code value in jsonobject.
     */
    public static final String RESPONSE_CODE = "code";
    /**
     * there is a message value in jsonobject.
     */
    public static final String RESPONSE_MSG  = "msg";
    /**
     * there is a data value in jsonobject.
     */
    public static final String RESPONSE_DATA = "data";

    /**
     * -1 until decode reads a code, so an undecoded message does not read as ERROR_CODE_SUCC.
     */
    private int                code            = -1;
    private String             msg;
    private String             data;

    /**
     * After decode this holds the reply's data object when data was an object, not the reply
     * itself; otherwise it keeps its prior value.
     */
    private JSONObject         jsonObject;
    private JSONArray          jsonArray;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * decode does not touch this; only setStateCode changes it.
     */
    private int stateCode;

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public int decode(JSONObject jsonObject) throws JSONException {
        // Returns -1 for a null reply or code 10003, and 0 otherwise; 0 means parsed, not that
        // code equals ERROR_CODE_SUCC.
        if (jsonObject == null) {
            return -1;
        }
        Log.d(JSONMsg.class.getSimpleName(), "response code:" + jsonObject.opt(RESPONSE_CODE));
        code = jsonObject.getInt(RESPONSE_CODE);
        if (code == 10003) {
            // token no longer valid
            Singlton.getInstance(UserInfoManager.class).fireEvent(3);
            return -1;
        }
        if (jsonObject.has(JSONMsg.RESPONSE_MSG)) {
            msg = jsonObject.getString(JSONMsg.RESPONSE_MSG);
        }
        // A data value equal to the strings "null", "" or "[]" is left unread, as are types other
        // than those below, such as Long or Double.
        if (jsonObject.has(JSONMsg.RESPONSE_DATA) && !jsonObject.get(JSONMsg.RESPONSE_DATA).equals("null")
                && !jsonObject.get(JSONMsg.RESPONSE_DATA).equals("") && !jsonObject.get(JSONMsg.RESPONSE_DATA).equals("[]")) {
            if (jsonObject.get(JSONMsg.RESPONSE_DATA) instanceof JSONObject) {
                this.jsonObject = jsonObject.getJSONObject(JSONMsg.RESPONSE_DATA);
            } else if (jsonObject.get(JSONMsg.RESPONSE_DATA) instanceof JSONArray) {
                jsonArray = jsonObject.getJSONArray(JSONMsg.RESPONSE_DATA);
            } else if (jsonObject.get(JSONMsg.RESPONSE_DATA) instanceof String) {
                data = jsonObject.getString(JSONMsg.RESPONSE_DATA);
            } else if (jsonObject.get(JSONMsg.RESPONSE_DATA) instanceof Integer) {
                data = jsonObject.getString(JSONMsg.RESPONSE_DATA);
            } else if (jsonObject.get(JSONMsg.RESPONSE_DATA) instanceof Boolean) {
                data = jsonObject.getString(JSONMsg.RESPONSE_DATA);
            }
        }
        return 0;
    }

}
