/*
 * Fetches live-item details one id at a time through LiveInterface. Each parsed item goes into a
 * lazily created list exposed by getLiveBeans, and that id's ".action" file is removed from
 * LIVE_DIR_PATH. Each fetch ends with a GET_LIVE_LINK event carrying only the response code as a
 * string. clear empties the list and deletes the directory path.
 */
package com.renvenix.goloz.logic.live;

import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.LiveBean;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.interfaces.live.LiveInterface;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.tools.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveLogic extends BaseLogic {

	private List<LiveBean> liveBeans;
	private LiveInterface liveInterface = new LiveInterface(
			ApplicationConfig.context);

	/**
	 * 1 << 8 is 256, so the id is 256 | 1 = 257.
	 */
	public static final int GET_LIVE_LINK = 1 << 8 | 1;

	public List<LiveBean> getLiveBeans() {
		return liveBeans;
	}

	public void getLiveLink(final String id) {
		liveInterface.getLiveLink(id, new HttpResponseEntityCallBack<String>() {

			@Override
			public void onResponse(int state, int cmdCode, int code,
					String message, String result) {
				// Every field is optional, but an item with an empty id is neither stored nor used
				// to delete a file. A JSONException skips storing, yet the event below still fires
				// with the code.
				if (code == 0 && !Utils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (liveBeans == null) {
							liveBeans = new ArrayList<LiveBean>();
						}

						LiveBean liveBean = new LiveBean();

						if (jsonObject.has("id") && !jsonObject.isNull("id")) {
							liveBean.setId(jsonObject.getString("id"));
						}

						if (jsonObject.has("url") && !jsonObject.isNull("url")) {
							liveBean.setUrl(jsonObject.getString("url"));
						}

						if (jsonObject.has("title")
								&& !jsonObject.isNull("title")) {
							liveBean.setTitle(jsonObject.getString("title"));
						}

						if (jsonObject.has("channel")
								&& !jsonObject.isNull("channel")) {
							liveBean.setChannel(jsonObject.getString("channel"));
						}

						if (jsonObject.has("mp3Leng_s")
								&& !jsonObject.isNull("mp3Leng_s")) {
							liveBean.setMp3Leng_s(jsonObject
									.getInt("mp3Leng_s"));
						}

						if (jsonObject.has("time")
								&& !jsonObject.isNull("time")) {
							liveBean.setTime(jsonObject.getLong("time"));
						}

						if (jsonObject.has("state")) {
							liveBean.setState(jsonObject.getBoolean("state"));
						}

						if (!Utils.isEmpty(liveBean.getId())) {
							liveBeans.add(liveBean);
							deleteFile(liveBean.getId());
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				fireEvent(GET_LIVE_LINK, new Object[] { code + "" });
			}
		});
	}

	public void clear() {
		if (liveBeans != null) {
			liveBeans.clear();
		}
		File tempFile = new File(ApplicationConfig.LIVE_DIR_PATH);
		Utils.deleteFile(tempFile);
	}
	
	private void deleteFile(String id){
		File tempFile = new File(ApplicationConfig.LIVE_DIR_PATH+File.separator+id+".action");
		try {
			// The canonical-path check keeps deletion inside LIVE_DIR_PATH: an id such as "../x"
			// resolves outside the base directory and is skipped. Appending the separator keeps a
			// sibling directory whose name merely starts with the same text from passing
			// startsWith. If the paths cannot be resolved, nothing is deleted.
			String basePath = new File(ApplicationConfig.LIVE_DIR_PATH
					+ File.separator).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (!tempFile.getCanonicalPath().startsWith(basePath)) {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if(tempFile.exists()&&tempFile.isFile()){
			tempFile.delete();
		}
	}

}
