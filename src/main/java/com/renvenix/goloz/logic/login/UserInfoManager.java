/*
 * Keeps the logged-in user's session. The login reply (a token plus a "user" object) is encrypted
 * with the package name and stored in default SharedPreferences under "login_content". It is
 * lazily decrypted and turned into a UserInfo the first time getUserId finds no complete user in
 * memory. Three caches chain together: localLoginJson holds the whole reply, userJson its "user"
 * object, and userInfo the typed copy that every getter reads. Setters change userInfo directly
 * and then rewrite the stored JSON through saveNewJsonObject or saveNewJsonArray, while cleanToken
 * drops all three caches and blanks the stored value.
 */
package com.renvenix.goloz.logic.login;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.AddressEntity;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.entity.UserInfo;
import com.renvenix.goloz.logic.mine.PersonalLogic;
import com.renvenix.goloz.tools.PropertyObservable;
import com.renvenix.goloz.tools.SignatureTool;
import com.renvenix.goloz.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager extends PropertyObservable {

    /**
     * Default preferences of ApplicationConfig.context; they hold both the encrypted login under
     * CONTENT and the remembered account under "userName".
     */
    public SharedPreferences getLoginInfoPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.context);
    }

    /**
     * 设置保存的用户信息
     */
    private JSONObject tempLoJsonObject;
    /**
     * 保存用户信息SharedPreferences
     */
    private static final String CONTENT = "login_content";

    /**
     * 保存用户信息参数
     */
    private UserInfo userInfo;
    /***
     * 登录保存文件用户信息
     */

    private JSONObject localLoginJson;
    /***
     * 登录保存用户信息
     */
    private JSONObject userJson;

    /**
     * 判断用户是否已登录
     * 
     * @return
     */
    public Boolean checkIsLogin() {
        // Counts a login as present only when the stored reply has a non-null token and its user
        // has a non-null user_id; as a side effect it builds userInfo from the stored user without
        // firing LOGIN_SUCCESSFUL.
        boolean loginFlag = true;
        JSONObject json = getLoginUser();
        if (json != null) {
            if (!localLoginJson.has("token") || localLoginJson.isNull("token")) {
                loginFlag = false;
            }
            if (!json.has("user_id") || json.isNull("user_id")) {
                loginFlag = false;
            }
            try {
                // A JSONException while building the user, for example a device entry without
                // "sim", makes the login count as absent.
                setUserInfo(json, false);
            } catch (JSONException e) {
                e.printStackTrace();
                loginFlag = false;
            }
        } else {
            loginFlag = false;
        }
        return loginFlag;
    }

    /**
     * 设置保存用户信息对象
     * 
     * @param user
     * @throws JSONException
     */
    private synchronized void setUserInfo(JSONObject user, boolean isNotify) throws JSONException {
        // Rebuilds only when no user with both id and token is in memory; otherwise the call
        // changes nothing and fires no event, which is why the setters below update userInfo
        // themselves before saving.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUser_id()) || TextUtils.isEmpty(userInfo.getToken())) {
            userInfo = new UserInfo();
            userInfo.setUser_id(user.getString("user_id"));
            // The token is read from the whole reply in localLoginJson, not from the user object,
            // so localLoginJson has to be loaded or set before this runs.
            userInfo.setToken(localLoginJson.getString("token"));

            if (user.has("user_name"))
                userInfo.setUser_name(user.getString("user_name"));

            if (user.has("nick_name"))
                userInfo.setNick_name(user.getString("nick_name"));

            if (user.has("mobile"))
                userInfo.setMobile(user.getString("mobile"));

            if (user.has("face_url"))
                userInfo.setThumb_url(user.getString("face_url"));// face_url

            if (user.has("sex") && !Utils.isEmpty(user.getString("sex")))
                userInfo.setSex(user.getString("sex"));
            
            // Device entries need "sn", "uid" and "sim", while "gender" is optional; "index" is
            // read only when a device array exists.
            if (user.has("sn")) {
                JSONArray snJsonArray = user.getJSONArray("sn");
                List<Sn> sns = new ArrayList<Sn>(snJsonArray.length());
                for (int i = 0; i < snJsonArray.length(); i++) {
                    Sn sn = new Sn();
                    JSONObject json = snJsonArray.getJSONObject(i);
                    sn.setSn_number(json.getString("sn"));
                    sn.setSn_uid(json.getString("uid"));
                    sn.setSim_num(json.getString("sim"));
                    if (json.has("gender"))
                        sn.setGender(json.getInt("gender"));
                    sns.add(sn);
                }
                userInfo.setSns(sns);
                if (user.has("index"))
                    userInfo.setCurSnIndex(user.getInt("index"));
            }
            
            if (user.has("address_list") && !Utils.isEmpty(user.getString("address_list"))) {//address_list
                JSONArray jsonArray = user.getJSONArray("address_list");
                List<AddressEntity> list = new ArrayList<AddressEntity>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    AddressEntity addressEntity = PersonalLogic.decodeAddress(json);
                    list.add(addressEntity);
                    // The last address flagged "1" becomes the default; with none flagged, this
                    // method never sets the default index.
                    if (addressEntity.getIs_default().equals("1")) {
                        userInfo.setDefaultIndex(i);
                    }
                }
                userInfo.setAddressEntities(list);
            }

            // Contacts start empty on each rebuild; they are not read from the stored JSON.
            List<Sn> contacts = new ArrayList<Sn>();
            userInfo.setContacts(contacts);

            // Publishes the id and token to ApplicationConfig; cleanToken later clears them by
            // passing nulls.
            ApplicationConfig.initLoginUserBaseInfo(userInfo.getUser_id(), userInfo.getToken());
            if (isNotify)
                fireEvent(LOGIN_SUCCESSFUL);
        }
    }

    /***
     * 登录保存用户信息
     * 
     * @param localLoginJson
     *            用户信息参数
     */
    public void setLocalLoginJson(JSONObject localLoginJson) {
        // Only the pending-login slot is set, and a null clears it; the saved session in
        // localLoginJson and preferences is untouched.
        this.tempLoJsonObject = localLoginJson;
    }

    /***
     * 获取临时保存的登录信息
     */
    public JSONObject getLocalLoginJson() {
        return tempLoJsonObject;
    }

    /**
     * 获取登陆用户信息
     * 
     * @return
     */
    private JSONObject getLoginInfo() {
        // Storage is read only while nothing is cached; an empty stored string, as written by
        // cleanToken, leaves the result null.
        if (localLoginJson == null && getLoginInfoPreferences().contains(CONTENT)) {
            String s = getLoginInfoPreferences().getString(CONTENT, "");
            if (!TextUtils.isEmpty(s)) {
                try {
                    // The stored text is decrypted with ApplicationConfig.packageName passed to
                    // decryptString; when the parsed object wraps the reply in a non-null "data"
                    // object, that inner object becomes the cached reply.
                    localLoginJson = new JSONObject(SignatureTool.decryptString(ApplicationConfig.packageName, s));
                    if (localLoginJson != null && localLoginJson.has("data") && !localLoginJson.isNull("data")) {
                        localLoginJson = localLoginJson.getJSONObject("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A decryption or parse failure reports no stored login, and the stored value
                    // is left in place.
                    return null;
                }
            }
        }
        return localLoginJson;
    }

    private JSONObject getLoginUser() {
        // Caches the reply's "user" object; saveNewJsonObject and saveNewJsonArray edit this same
        // object in place.
        if (userJson == null) {
            JSONObject json = getLoginInfo();
            if (json != null && json.has("user")) {
                try {
                    userJson = json.getJSONObject("user");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return userJson;
    }

    /**
     * 保存登录用户信息到SP文件
     * 
     * @param user
     *            登录用户信息
     */
    public void setLoginUserInfo(JSONObject user) {
        if (user != null) {
            try {
                // The cache is replaced before the write so that setUserInfo below reads the token
                // from the new reply; commit writes to storage synchronously.
                this.localLoginJson = user;
                String s = SignatureTool.encryptString(ApplicationConfig.packageName, user.toString());
                getLoginInfoPreferences().edit().putString(CONTENT, s).commit();
                JSONObject json = getLoginUser();
                setUserInfo(json, true);
            } catch (Exception e) {
            }
        }
    }

    // ===============================================================================================
    // ====================================getter/setter 方法===========================================
    // ===============================================================================================
    public String getUserId() {
        // When no complete user is in memory, checkIsLogin reloads it from preferences; a null
        // result afterwards means nobody is logged in.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUser_id()) || TextUtils.isEmpty(userInfo.getToken())) {
            checkIsLogin();
        }
        return userInfo == null || TextUtils.isEmpty(userInfo.getUser_id()) ? null : userInfo.getUser_id();
    }

    public String getToken() {
        // Every getter below is gated on getUserId, so it returns null while nobody is logged in,
        // even for fields that were stored.
        return TextUtils.isEmpty(getUserId()) ? null : userInfo.getToken();
    }

    public String getNickname() {
        return TextUtils.isEmpty(getUserId()) ? null : userInfo.getNick_name();
    }

    public String getUserName() {
        return TextUtils.isEmpty(getUserId()) ? null : userInfo.getUser_name();
    }

    public String getSex() {
        return TextUtils.isEmpty(getUserId()) ? null : userInfo.getSex();
    }

    public String getMobile() {
        return TextUtils.isEmpty(getUserId()) ? null : userInfo.getMobile();
    }

    public String getUserFace() {
        return TextUtils.isEmpty(getUserId()) ? null : userInfo.getThumb_url();
    }

    public List<Sn> getSns() {
        return TextUtils.isEmpty(getUserId()) ? null : userInfo.getSns();
    }

    public Sn getCurSn() {
        List<Sn> mysns = getSns();
        // An empty or absent list yields a fresh Sn rather than null.
        if (mysns == null || mysns.isEmpty()) {
            return new Sn();
        }
        // An index past the end of the list falls back to the last entry. removeSn pulls the
        // index back when the list shrinks.
        return mysns.get(Math.min(userInfo.getCurSnIndex(), mysns.size() - 1));
    }

    public List<Sn> getContacts() {
        return TextUtils.isEmpty(getUserId()) ? null : userInfo.getContacts();
    }

    // ===============================================================================================
    // ====================================增加记忆功能===============================================
    // ===============================================================================================
    private void saveNewJsonObject(String key, String value) {
        // Rewrites the stored reply as {user, token}: the cached user object gets the new value,
        // the token comes from userInfo, and setLoginUserInfo encrypts and saves the result. Other
        // top-level keys of the original reply are not carried over.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject userJsonObject = getLoginUser();
            userJsonObject.put(key, value);
            jsonObject.put("user", userJsonObject);
            jsonObject.put("token", getToken());
            try {
                setLoginUserInfo(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like saveNewJsonObject but stores an array value, such as the device list or the
     * address list.
     */
    private void saveNewJsonArray(String key, JSONArray value) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject userJsonObject = getLoginUser();
            userJsonObject.put(key, value);
            jsonObject.put("user", userJsonObject);
            jsonObject.put("token", getToken());
            try {
                setLoginUserInfo(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setNick_name(String nick_name) {
        // Does nothing when nobody is logged in. userInfo is changed here because the rebuild
        // inside setLoginUserInfo is skipped while a complete user is in memory.
        if (TextUtils.isEmpty(getUserId()))
            return;
        userInfo.setNick_name(nick_name);
        saveNewJsonObject("nick_name", nick_name);
    }

    public void setUserName(String user_name) {
        if (TextUtils.isEmpty(getUserId()))
            return;
        userInfo.setUser_name(user_name);
        saveNewJsonObject("user_name", user_name);
    }

    public void setSex(String sex) {
        if (TextUtils.isEmpty(getUserId()))
            return;
        userInfo.setSex(sex);
        saveNewJsonObject("sex", sex);
    }

    public void setMobile(String mobile) {
        if (TextUtils.isEmpty(getUserId()))
            return;
        userInfo.setMobile(mobile);
        saveNewJsonObject("mobile", mobile);
    }

    public void setUserFace(String thumb_url) {
        if (TextUtils.isEmpty(getUserId()))
            return;
        userInfo.setThumb_url(thumb_url);
        // The picture URL is saved under "face_url", the key setUserInfo reads it from.
        saveNewJsonObject("face_url", thumb_url);
    }

    public void setSns(JSONArray sns) {
        // A missing or empty list, or no logged-in user, clears the whole session through
        // cleanToken, so an account left without devices is logged out.
        if (TextUtils.isEmpty(getUserId()) || sns == null || sns.length() <= 0) {
            cleanToken();
            return;
        }
        try {
            List<Sn> lists = new ArrayList<Sn>(sns.length());
            for (int i = 0; i < sns.length(); i++) {
                Sn sn = new Sn();
                JSONObject json = sns.getJSONObject(i);
                // Entries use the same keys as the login reply; a missing "sn", "uid" or "sim"
                // throws, and the catch then leaves both the in-memory list and the stored array
                // as they were.
                sn.setSn_number(json.getString("sn"));
                sn.setSn_uid(json.getString("uid"));
                sn.setSim_num(json.getString("sim"));
                if (json.has("gender"))
                    sn.setGender(json.getInt("gender"));
                lists.add(sn);
            }
            userInfo.setSns(lists);
            saveNewJsonArray("sn", sns);
        } catch (Exception e) {

        }

    }

    public void removeSn(String sn) {
        if (TextUtils.isEmpty(sn))
            return;
        List<Sn> mysns = getSns();
        if (mysns == null || mysns.isEmpty())
            return;
        // Builds a new array from every other device, using the keys setSns parses; gender is
        // written for each entry.
        JSONArray sns = new JSONArray();
        try {
            for (Sn s : mysns) {
                if (!s.getSn_number().equals(sn)) {
                    sns.put(new JSONObject().put("sn", s.getSn_number()).put("uid", s.getSn_uid()).put("sim", s.getSim_num())
                            .put("gender", s.getGender()));
                }
            }
            // Removing the only device passes an empty array, which setSns answers by clearing the
            // session.
            setSns(sns);
            // Pulls the current index back inside the shorter list: with three devices and index
            // 2, removing one leaves length 2 and index 1.
            if (userInfo.getCurSnIndex() >= sns.length())
                setCurIndex(sns.length() - 1);
            if (getContacts() != null && !getContacts().isEmpty())
                getContacts().remove(sn);
        } catch (Exception e) {

        }

    }

    public void setCurIndex(int index) {
        if (TextUtils.isEmpty(getUserId()))
            return;
        userInfo.setCurSnIndex(index);
        // The index is saved as text, for example "1"; setUserInfo reads it back with getInt,
        // which in Android's org.json accepts numeric strings.
        saveNewJsonObject("index", index + "");
    }

    public void cleanToken() {
        // Writes an empty string instead of removing the key, which getLoginInfo treats as no
        // login; the remembered account under "userName" and the pending login are kept.
        ApplicationConfig.initLoginUserBaseInfo(null, null);
        userInfo = null;
        localLoginJson = null;
        userJson = null;
        getLoginInfoPreferences().edit().putString(CONTENT, "").commit();
    }

    /**
     * Event ids for observers; in this class only LOGIN_SUCCESSFUL is fired, from setUserInfo.
     */
    public static final int EXIT_SUCCESSFUL = 3;
    public static final int LOGIN_SUCCESSFUL = 2;
    public static final int BASE_USERINFO_CHANGED = 1;

    public String getShowAcount() {
        // Returns "" when no account has been remembered; cleanToken does not clear this value.
        return getLoginInfoPreferences().getString("userName", "");
    }

    public void setShowAccount(String account) {
        // An empty or null account is ignored, so the previously remembered one stays.
        if (!TextUtils.isEmpty(account))
            getLoginInfoPreferences().edit().putString("userName", account).commit();
    }

    public static final int SWITCH_SN = 4;

    public AddressEntity getDefaultAddress() {
        List<AddressEntity> list = getAddressEntities();
        // A negative default index means no default address, so the result is null.
        return list == null || list.size() == 0 || userInfo.getDefaultIndex() < 0 ? null : list.get(userInfo.getDefaultIndex());
    }

    public List<AddressEntity> getAddressEntities() {
        return TextUtils.isEmpty(getUserId()) ? null : userInfo.getAddressEntities();
    }

    public void setAddressList(JSONArray addressList) {
        if (TextUtils.isEmpty(getUserId()))
            return;
        // An empty list returns early and keeps the old addresses, unlike setSns, which logs the
        // user out on an empty list.
        if (addressList == null || addressList.length() <= 0) {
            return;
        }
        try {
            List<AddressEntity> list = new ArrayList<AddressEntity>();
            // Reset to -1 first, so a list with no "1" flag leaves no default; when several
            // entries are flagged, the last one wins.
            userInfo.setDefaultIndex(-1);
            for (int i = 0; i < addressList.length(); i++) {
                JSONObject json = addressList.getJSONObject(i);
                AddressEntity addressEntity = PersonalLogic.decodeAddress(json);
                list.add(addressEntity);
                if (addressEntity.getIs_default().equals("1")) {
                    userInfo.setDefaultIndex(i);
                }
            }
            userInfo.setAddressEntities(list);
            // The raw array is saved as given, so the next reload decodes the same entries and
            // default.
            saveNewJsonArray("address_list", addressList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
