/*
 * Loads two paged praise lists from the server. queryThumbsUp fills thumbsArray, and
 * getPraiseActivity fills thumbsActivitis plus the totals held in mineBean. Each builds its paging
 * params from the list it already holds, appends the parsed page, sorts it and fires an event with
 * the code. The clear methods reset the cached state, so the next request starts again from time
 * 0.
 */
package com.renvenix.goloz.logic.thumbsup;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.entity.ThumbsUpBean;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbsUpLogic extends BaseLogic {
	public static final int QUERY_THUMBS_UP = 1;
	public static final int PRAISE_ACTIVITY = 2;
	private List<ThumbsUpBean> thumbsArray;
	/**
	 * Lock object for the synchronized block in queryThumbsUp, which wraps only the call that
	 * posts the request.
	 */
	private byte[] get_sync = new byte[] {};
	/**
	 * 列表
	 */
	private  List<ThumbsUpBean> thumbsActivitis;
	
	/**
	 * Holds totalpraisenum and, once the first page arrives, the list that getPraiseList pages
	 * from.
	 */
	private ThumbsUpBean mineBean;
	
	public ThumbsUpLogic() {
		thumbsArray = new ArrayList<ThumbsUpBean>();
		thumbsActivitis = new ArrayList<ThumbsUpBean>();
	}

	/**
	 * With mode true the request uses the first item's time and status 0; with mode false it uses
	 * the last item's time and status 1; with no data it sends time 0 and status 0. For example,
	 * items at 500 then 300 with mode false send time 300 and status 1.
	 */
	public void queryThumbsUp(boolean mode) {
		Map<String, String>  params = new HashMap<String, String>();
		params.put("num", "10");
		
		if (getThumbsUpBeans() == null || getThumbsUpBeans().isEmpty()) {
			params.put("time", "0");
			params.put("status", "0");
		} else {
			if (mode) {
				params.put("time", getThumbsUpBeans().get(0).getCreatedTime() + "");
				params.put("status", "0");
			} else {
				params.put("time", getThumbsUpBeans().get(getThumbsUpBeans().size() - 1).getCreatedTime() + "");
				params.put("status", "1");
			}
		}
		
		synchronized (get_sync) {
			postServerZJsonArray(InterfaceConfig.PRAISE_ACTIVITY, params,  new HttpResponseEntityCallBack<JSONArray>() {
				@Override
				public void onResponse(int stateCode, int cmdCode,
						int code, String desc, JSONArray t) {
					if (code == 0) {
						if (t != null && t.length() > 0) {
							if (getThumbsUpBeans() == null) {
								thumbsArray = new ArrayList<ThumbsUpBean>();
							}
							ThumbsUpBean bean = null;
							JSONObject singleObject = null;
							for(int i = 0; i < t.length(); i ++) {
								bean = new ThumbsUpBean();
								// Each element is parsed on its own: a malformed one is skipped
								// and the rest are still added, and missing or null keys keep the
								// bean's defaults.
								try {
									singleObject = t.getJSONObject(i);
									if(singleObject.has("url")&& !singleObject.isNull("url")) {
										bean.setUrl(singleObject.getString("url"));
									}
									if(singleObject.has("channel")&& !singleObject.isNull("channel")) {
										bean.setChannel(singleObject.getString("channel"));
									}
									if(singleObject.has("time")&& !singleObject.isNull("time")) {
										bean.setCreated(singleObject.getLong("time"));
									}
									if(singleObject.has("count")&& !singleObject.isNull("count")) {
										bean.setCount(singleObject.getInt("count"));
									}
									if(singleObject.has("channelname")&& !singleObject.isNull("channelname")) {
										bean.setChannelname(singleObject.getString("channelname"));
									}
									if(singleObject.has("tlen")&& !singleObject.isNull("tlen")) {
										bean.setVoiceLong(singleObject.get("tlen").toString());
									}
									getThumbsUpBeans().add(bean);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							// The page is appended, not swapped in, and then sorted by the bean's
							// own ordering, so the next call's first and last items come from the
							// merged list.
							Collections.sort(getThumbsUpBeans());
						}
						// Fired on every response, with the code as the only element.
						fireEvent(QUERY_THUMBS_UP, new Object[] { String.valueOf(code) });
					} else {
						fireEvent(QUERY_THUMBS_UP, new Object[] { String.valueOf(code) });
					}
				}
			});
		}
	}
	
	/**
	 * 点赞列表
	 */
	public List<ThumbsUpBean> getThumbsUpBeans() {
		// Returns the field itself, so callers see, and can change, the list this class appends
		// to.
		return thumbsArray == null ? null : thumbsArray;
	}

	/**
	 * Resets only the mine-praise side; thumbsArray is kept.
	 */
	public void clearDatas() {
		if (thumbsActivitis != null) {
			thumbsActivitis.clear();
		}
		mineBean = null;
	}

	/**
	 * Returns null rather than an empty list when there is no data, which getPraiseActivity treats
	 * as the first page.
	 */
	public List<ThumbsUpBean> getPraiseList() {
		return mineBean != null
				&& mineBean.getThumbsUpBeans() != null
				&& !mineBean.getThumbsUpBeans().isEmpty() ? mineBean
				.getThumbsUpBeans() : null;
	}
	
	public ThumbsUpBean getMineBean() {
		return mineBean;
	}


	/**
	 * Clears both lists and mineBean, so both queries restart from time 0.
	 */
	public void clearAll() {
		if (thumbsArray != null) {
			thumbsArray.clear();
		}
		if (thumbsActivitis != null) {
			thumbsActivitis.clear();
		}
		mineBean = null;
	}

	public void getPraiseActivity(boolean mode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("num", "10");
		
		if (getPraiseList() == null || getPraiseList().isEmpty()) {
			params.put("time", "0");
			params.put("status", "0");
		} else {
			if (mode) {
				params.put("time", getPraiseList().get(0).getCreatedTime() + "");
				params.put("status", "0");
			} else {
				params.put("time", getPraiseList().get(getPraiseList().size() - 1).getCreatedTime() + "");
				params.put("status", "1");
			}
		}
		
		postServerZJsonObject(InterfaceConfig.PRAISE_MINE_ACTIVITY, params, new HttpResponseEntityCallBack<JSONObject>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String desc, JSONObject t) {
				if (code == 0) {
					if (t != null) {
						try {
							// mineBean is created on first use, and totalpraisenum is updated on
							// every page that carries it.
							if (mineBean == null) {
								mineBean = new ThumbsUpBean();
							}
							if(t.has("totalpraisenum")&&!t.isNull("totalpraisenum")) {
								mineBean.setTotalpraisenum(t.getString("totalpraisenum"));
							}
							JSONArray mypraise = null;
							if(t.has("mypraise")&&!t.isNull("mypraise")) {
								mypraise = t.getJSONArray("mypraise");
								if (thumbsActivitis == null) {
									thumbsActivitis = new ArrayList<ThumbsUpBean>();
								}
								ThumbsUpBean bean = null;
								JSONObject singleObject = null;
								// Unlike queryThumbsUp, one bad element throws out of the loop;
								// beans added before it remain and the event still fires.
								for(int i = 0;i < mypraise.length();i++){
									bean = new ThumbsUpBean();
									singleObject = mypraise.getJSONObject(i);
									if(singleObject.has("messageid")&& !singleObject.isNull("messageid")) {
										bean.setMessageid(singleObject.getString("messageid"));
									}
									if(singleObject.has("title")&& !singleObject.isNull("title")) {
										bean.setTitle(singleObject.getString("title"));
									}
									if(singleObject.has("url")&& !singleObject.isNull("url")) {
										bean.setUrl(singleObject.getString("url"));
									}
									if(singleObject.has("mp3Leng_s")&& !singleObject.isNull("mp3Leng_s")) {
										bean.setVoiceLong(singleObject.get("mp3Leng_s").toString());
									}
									if(singleObject.has("radioname")&& !singleObject.isNull("radioname")) {
										bean.setChannelname(singleObject.getString("radioname"));
									}
									if(singleObject.has("time")&& !singleObject.isNull("time")) {
										bean.setCreated(singleObject.getLong("time"));
									}
									if(singleObject.has("praisenum")&& !singleObject.isNull("praisenum")) {
										bean.setCount(singleObject.getInt("praisenum"));
									}
									thumbsActivitis.add(bean);
								}
								Collections.sort(thumbsActivitis);
								// mineBean receives thumbsActivitis only when it holds no list
								// yet; later pages are added to thumbsActivitis.
								if (mineBean.getThumbsUpBeans() == null || mineBean.getThumbsUpBeans().isEmpty()) {
									mineBean.setThumbsUpBeans(thumbsActivitis);
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Fired whatever the code or the parse result.
				fireEvent(PRAISE_ACTIVITY, new Object[] { code + "" });
			}
		});
	}
}
