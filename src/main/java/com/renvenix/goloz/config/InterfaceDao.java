/*
 * Resolves an action key to a URL string through a local table and fetches the table from the
 * config service when the key is missing. requetConfigUrl answers straight from the table on a
 * hit. On a miss, requestConfigUrls sends the GET built by getConfigUrlsRequestUrl, decodes the
 * reply on a pooled thread, rewrites the table through handlerConfigUrls and looks the action up
 * again. Results of a completed fetch are posted to ApplicationConfig.handler, while a table hit
 * and a transport failure call the callback directly.
 */
package com.renvenix.goloz.config;

import android.text.TextUtils;

import com.renvenix.goloz.http.HttpMsgCenter;
import com.renvenix.goloz.http.HttpParamsUtils;
import com.renvenix.goloz.http.JSONMsg;
import com.renvenix.goloz.tools.ThreadPoolManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterfaceDao {

    /**
     * Table of action key to URL; it also holds the config number and area rows.
     */
    private InterfaceTable mHelper;

    public InterfaceDao() {
        mHelper = new InterfaceTable();
    }

    /**
     * Returns whatever the table holds and never fetches on a miss.
     */
    public String getInterfaceNoThread(String action) {
        return mHelper.searchValue4Key(action);
    }

    public void requetConfigUrl(final String action,
                                final SearchCallBack callBack) {
        String url = mHelper.searchValue4Key(action);
        // A null or empty value counts as a miss and triggers a network fetch instead of an
        // answer.
        if (TextUtils.isEmpty(url)) {
            requestConfigUrls(action, callBack);
        } else {
            StringBuilder builder = new StringBuilder(url);
            // Example: login URL "u", config number "5" and area "2" give "u,5,2". A missing value
            // leaves its slot empty, as in "u,,2", so the result always has two commas.
            if(action.equals(InterfaceConfig.LOGIN)){
                String uuid = mHelper.searchValue4Key(InterfaceConfig.CONFIG_NO);
                builder.append(",").append(TextUtils.isEmpty(uuid) ? "" : uuid);
                uuid = mHelper.searchValue4Key(InterfaceConfig.CONFIG_AREA);
                builder.append(",").append(TextUtils.isEmpty(uuid) ? "" : uuid);
            }
            callBack.searchActionSuccess(builder.toString());
        }

    }

    /**
     * 获取配置urls
     *
     * @param action
     * @param callBack
     */
    public void requestConfigUrls(final String action,
                                  final SearchCallBack callBack) {

        // HttpMsgCenter is built with ApplicationConfig.context, which stays null until setAppInfo
        // has run.
        HttpUtils httpUtils = HttpMsgCenter.builder(
                ApplicationConfig.context).getHttpUtils();

        String url = getConfigUrlsRequestUrl();

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure reports failure and leaves the table untouched.
                callBack.searchActionFaile();
            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                // Decoding and the table rewrite run on a pool thread keyed by this class name, so
                // the HTTP callback thread is not blocked.
                ThreadPoolManager.getInstance(InterfaceDao.class.getName())
                        .startTaskThread(new Runnable() {
                            public void run() {
                                JSONMsg jsonMsg = new JSONMsg();
                                try {
                                    jsonMsg.decode(new JSONObject(
                                            responseInfo.result));
                                    // Only code 0 with a data object refreshes the table. Any
                                    // other code keeps the old rows and still falls through to the
                                    // lookup below.
                                    if (jsonMsg.getCode() == 0) {
                                        JSONObject dataObject = jsonMsg
                                                .getJsonObject();
                                        if (dataObject != null) {
                                            handlerConfigUrls(dataObject);
                                        }
                                    }
                                    // An empty action means refresh only: once the reply parses,
                                    // success is reported with "" whatever the response code was.
                                    if (TextUtils.isEmpty(action)) {
                                        ApplicationConfig.handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callBack.searchActionSuccess("");
                                            }
                                        });
                                    } else {
                                        String url = mHelper
                                                .searchValue4Key(action);
                                        // The action is still missing after the refresh, so
                                        // failure is reported.
                                        if (TextUtils.isEmpty(url)) {
                                            ApplicationConfig.handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    callBack.searchActionFaile();
                                                }

                                            });

                                        } else {
                                            final StringBuilder builder = new StringBuilder(
                                                    url);
                                            // Builds the same ",config number,area" suffix as
                                            // requetConfigUrl does for LOGIN.
                                            if (action.equals(InterfaceConfig.LOGIN)) {
                                                String uuid = mHelper
                                                        .searchValue4Key(InterfaceConfig.CONFIG_NO);
                                                builder.append(",").append(
                                                        TextUtils
                                                                .isEmpty(uuid) ? ""
                                                                : uuid);
                                                uuid = mHelper
                                                        .searchValue4Key(InterfaceConfig.CONFIG_AREA);
                                                builder.append(",").append(
                                                        TextUtils
                                                                .isEmpty(uuid) ? ""
                                                                : uuid);
                                            }
                                            ApplicationConfig.handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callBack.searchActionSuccess(builder
                                                            .toString());
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any parse or JSON error ends here with failure, including a
                                    // reply whose urls array is present but lacks "area" or
                                    // "version".
                                    ApplicationConfig.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBack.searchActionFaile();
                                        }
                                    });
                                }
                            }
                        });

            }
        });
    }

    /**
     * 获取接口
     *
     * @return 接口String
     */
    private String getConfigUrlsRequestUrl() {
        String uuid = mHelper.searchValue4Key(InterfaceConfig.CONFIG_NO);
        String area = mHelper
                .searchValue4Key(InterfaceConfig.CONFIG_AREA);
        // Only null is replaced. On a first run the request carries config_no 0 and area 1, but an
        // empty stored value is sent unchanged.
        if (uuid == null) {
            uuid = "0";
        }
        if (area == null) {
            area = "1";
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(InterfaceConfig.CONFIG_NO, uuid);
        params.put("area", area);
        // user_id is added only after a login user id has been set.
        if (!TextUtils.isEmpty(ApplicationConfig.getUserId())) {
            params.put("user_id", ApplicationConfig.getUserId());
        }
        StringBuffer httpBaseUrl = new StringBuffer(
                ApplicationConfig.cur_path);
        // Produces cur_path + "/?action=config_service.urls", with the params encoded by
        // HttpParamsUtils for a GET.
        return HttpParamsUtils.getRequestUrl(
                HttpRequest.HttpMethod.GET,
                httpBaseUrl.append("/?action=")
                        .append(InterfaceConfig.CONFIG_URLS).toString(),
                params);
    }

    /**
     * Copies each element of the reply's urls array into the list as is. It then adds two
     * key/value rows holding the reply's area and version.
     */
    private void handlerConfigUrls(JSONObject mObject) throws Exception {
        if (mObject != null) {
            List<JSONObject> list = new ArrayList<JSONObject>();
            // Without a non-null urls array nothing is written and the old table stays in place.
            if (mObject.has("urls") && !mObject.isNull("urls")) {
                JSONArray jsonArray = mObject.getJSONArray("urls");
                int len = jsonArray.length();
                for (int i = 0; i < len; ++i) {
                    list.add(jsonArray.getJSONObject(i));
                }
                // Area and version are stored as ordinary rows under CONFIG_AREA and CONFIG_NO, so
                // lookups and getConfigUrlsRequestUrl read them like any action.
                list.add(new JSONObject().put("key",
                        InterfaceConfig.CONFIG_AREA).put("value",
                        mObject.getString("area")));
                list.add(new JSONObject().put("key", InterfaceConfig.CONFIG_NO)
                        .put("value", mObject.getString("version")));
                // The table is cleared before the insert, so actions the server no longer lists
                // disappear. Errors from either step are ignored, and the caller still goes on to
                // its lookup.
                try {
                    mHelper.deleteTable();
                    mHelper.insertArray(list);
                } catch (Exception e) {
                }
            }
        }
    }
}
