/*
 * Keeps the user's channels in one shared ChannelInfos and refreshes it from server replies. Each
 * public request method posts an action through BaseLogic, decodes the JSON reply into Channel or
 * FmActBean objects and updates channelMap. It then fires an event whose id names the request and
 * whose arguments mostly start with a status string such as REQUEST_SUC, "nothing" or "fal",
 * followed by the server info. channelMap holds created and joined maps keyed by the tid as a
 * string, a combined map rebuilt from both, and public channel and radio lists. The private
 * helpers keep these maps in step after create, join, modify and quit.
 */
package com.renvenix.goloz.logic.channel;

import android.util.Log;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.entity.Channel;
import com.renvenix.goloz.entity.ChannelInfos;
import com.renvenix.goloz.entity.FmActBean;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.tools.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelLogic extends BaseLogic {

	/**
	 * Event ids passed to fireEvent; listeners match on them to tell which request finished.
	 */
	public static final int CREATE_CHANNEL = 0x00000201;
	public static final int JOIN_CHANNEL = 0x00000202;
	public static final int GET_ALL_CHANNEL = 0x00000204;

	public static final int FIRE_CHANNEL_CREATE = 0x00000205;
	public static final int GET_CHANNEL_NUM = 0x00000206;
	public static final int MODIFY_CHANNEL_MSG = 0x00000207;
	public static final int GET_CURRENT_RADIO = 0x00000208;
	public static final int USER_QUIT_TALK = 0x00000209;
	public static final int FIRE_CHANNEL_MODIFY = 0x00000210;
	public static final int FIRE_CHANNEL_UPDATE = 0x00000211;
	public static final int GET_RADIO_STATION = 0x00000212;
	public static final int GET_ACT_LIST = 0x00000213;

	/**
	 * 全局频道对象
	 */
	public ChannelInfos channelMap = new ChannelInfos();

	/*****
	 * ***注：
	 * 判断当前是否有私有频道
	 * *******/
	public boolean hasSelfChannel() {
		// Looks only at the combined map, so created and joined channels both count; null and
		// empty both give false.
		return channelMap.getAllChannels() == null ? false : channelMap
				.getAllChannels().isEmpty() ? false : true;
	}

	/*****
	 * ***注：
	 * 判断当前是否有公聊频道
	 * *******/
	public boolean hasPublicChannel() {
		// True only when the list from getCurrentRadio is non-null and non-empty.
		return channelMap.getPublicChannel() == null ? false : channelMap
				.getPublicChannel().isEmpty() ? false : true;
	}

	/**
	 * True only when getRadioStation has stored a non-empty list.
	 */
	public boolean hasPublicRadio() {
		return channelMap.getPublicRadio() == null ? false : channelMap
				.getPublicRadio().isEmpty() ? false : true;
	}

	/****
	 * ***注：
	 * 获取频道名及验证信息 再发送给fireEvent函数
	 * 
	 * @param params
	 */
	public void getChannelNum(final Map<String, String> params) {
		postServerZJsonObject(InterfaceConfig.GET_TALK_NAME,
				params, new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int actionId, int what, int errCode,
							String info, JSONObject json) {
						// On any failure the event still fires, with empty strings for both
						// values.
						String userNum = "";
						String detail = "";
						if (errCode == 0) {
							if (json != null) {
								try {
									// If talkname parses but verification is missing, getString
									// throws after userNum is set, so the event carries the name
									// with an empty detail.
									userNum = json.getString("talkname");
									detail = json.getString("verification");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						fireEvent(GET_CHANNEL_NUM, new Object[] { userNum, detail });
					}
				});
	}

	/****
	 * ***注：
	 * 用户创建频道，解析返回数据<br>
	 * 创建成功后添加到channelMap中
	 * 
	 * @param params
	 */
	public void createChannel(final Map<String, String> params) {
		postServerZJsonObject(InterfaceConfig.CREATE_MY_TALK,
				params, new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int actionId, int what, int errCode,
							String info, JSONObject json) {
						if (errCode == 0) {
							if (json != null) {
								Channel channel = decodeChannelObj(json);
								// Replaces whatever the server sent: a new channel is flagged as
								// created, with a total of 1 and a user count of 0.
								channel.setCreate(true);
								channel.setTotalnum(1);
								channel.setUsernum(0);
								addToLocal(channelMap, channel);
							}
							// Success is reported even when the reply body was null and nothing
							// was stored.
							fireEvent(CREATE_CHANNEL, new Object[] { REQUEST_SUC });
						} else {
							fireEvent(CREATE_CHANNEL, new Object[] { "fal", info });
						}

					}
				});
	}

	/****
	 * ***注：
	 * 获取用户所有频道 并解析
	 * 
	 * @param params
	 */
	public void getMyAllTalk(final Map<String, String> params) {
		postServerZJsonObject(InterfaceConfig.GET_MY_ALL_TALK,
				params, new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int actionId, int what, int errCode,
							String info, JSONObject json) {
						if (errCode == 0) {
							boolean isSuc = false;
							if (json != null) {
								// Decoded into a temporary object and merged by setData; the
								// created or joined split comes from each entry's create flag.
								ChannelInfos temp = new ChannelInfos();
								try {

									if (json.has("minitid")) {
										temp.setMinitid(json.get("minitid")
												.toString());
									}

									if (json.has("list")) {
										JSONArray list = json
												.getJSONArray("list");

										// LinkedHashMap keeps server order; a repeated tid keeps
										// its first position but takes the later entry's value.
										LinkedHashMap<String, Channel> created = new LinkedHashMap<String, Channel>();
										LinkedHashMap<String, Channel> joined = new LinkedHashMap<String, Channel>();
										for (int i = 0; i < list.length(); i++) {
											JSONObject tidObj = list
													.getJSONObject(i);
											Channel obj = decodeChannelObj(tidObj);
											if (obj.isCreate()) {
												created.put(
														String.valueOf(obj
																.getTid()), obj);
											} else {
												joined.put(
														String.valueOf(obj
																.getTid()), obj);
											}
										}
										// These are set only after the whole array has parsed, so
										// a JSONException inside the loop keeps all of the decoded
										// entries out of channelMap.
										temp.setCreateList(created);
										temp.setJoinedList(joined);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

								// "nothing" here means the reply had no created or joined
								// channels, not that the request failed.
								isSuc = setData(channelMap, temp);
								if (isSuc) {
									fireEvent(GET_ALL_CHANNEL, new Object[] { REQUEST_SUC });
								} else {
									fireEvent(GET_ALL_CHANNEL, new Object[] { "nothing" });
								}

							} else {
								fireEvent(GET_ALL_CHANNEL, new Object[] { "nothing" });
							}
						} else {
							fireEvent(GET_ALL_CHANNEL, new Object[] { "fal", info });
						}
					}
				});
	}

	/**
	 * 将createList和joinList 内容添加至allList
	 * 
	 * @param data
	 * @param temp
	 */
	private boolean setData(ChannelInfos data, ChannelInfos temp) {
		boolean isSuc = false;
		if (temp == null) {
			return false;
		}

		if (data.getAllChannels() == null) {
			data.setAllChannels(new LinkedHashMap<String, Channel>());
		}

		// An empty map is swapped for a new empty one; existing contents are never lost here.
		if (data.getCreateList() == null || data.getCreateList().isEmpty()) {
			data.setCreateList(new LinkedHashMap<String, Channel>());
		}

		if (data.getJoinedList() == null || data.getJoinedList().isEmpty()) {
			data.setJoinedList(new LinkedHashMap<String, Channel>());
		}

		// Merges rather than replaces: existing created and joined entries stay, and entries with
		// the same tid are overwritten.
		if (temp != null && temp.getCreateList() != null
				&& !temp.getCreateList().isEmpty()) {
			data.getCreateList().putAll(temp.getCreateList());
			isSuc = true;
		}
		if (temp != null && temp.getJoinedList() != null
				&& !temp.getJoinedList().isEmpty()) {
			data.getJoinedList().putAll(temp.getJoinedList());
			isSuc = true;
		}

		// The combined map is rebuilt only when temp brought at least one channel, created first
		// then joined, so a tid present in both ends up with the joined entry.
		if (isSuc) {
			data.getAllChannels().clear();
			data.getAllChannels().putAll(data.getCreateList());
			data.getAllChannels().putAll(data.getJoinedList());
		}

		// Copied whenever temp has a non-empty minitid, even when the method returns false.
		if (!Utils.isEmpty(temp.getMinitid())) {
			data.setMinitid(temp.getMinitid());
		}

		return isSuc;
	}

	/****
	 * ***注：
	 * 用户加入频道，解析返回数据<br>
	 * 加入成功后添加到channelMap中
	 * 
	 * @param params
	 */
	public void joinChannel(final Map<String, String> params) {
		postServerZJsonObject(InterfaceConfig.USER_JOIN_TALK,
				params, new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int actionId, int what, int errCode,
							String info, JSONObject json) {
						if (errCode == 0) {
							if (json != null) {
								// Whether the channel lands in created or joined follows the
								// create flag in the reply, not the fact that this is a join.
								Channel channel = decodeChannelObj(json);
								addToLocal(channelMap, channel);
							}
							fireEvent(JOIN_CHANNEL, new Object[] { REQUEST_SUC });
						} else {
							fireEvent(JOIN_CHANNEL, new Object[] { "fal", info });
						}
					}
				});
	}

	/****
	 * ***注：
	 * 修改频档案
	 * 
	 * @param params
	 */
	public void modifyTalkMessage(
			final Map<String, String> params) {
		postServerZJsonObject(InterfaceConfig.MODIFY_TALK_MESSAGE,
				params, new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int actionId, int what, int errCode,
							String info, JSONObject json) {
						if (errCode == 0) {
							// The local update uses the params that were sent, not the reply, so
							// only the requested remark and auth are applied.
							modifyLocalChannel(channelMap, params);
							fireEvent(MODIFY_CHANNEL_MSG, new Object[] { REQUEST_SUC });
						} else {
							fireEvent(MODIFY_CHANNEL_MSG, new Object[] { "fal", info });
						}
					}
				});
	}

	/****
	 * ***注：
	 * 获取当前电台并通知事件
	 * 
	 * @param params
	 */
	public void getCurrentRadio(final Map<String, String> params) {
		postServerZJsonArray(InterfaceConfig.NEW_GET_CURRENT_RADIO,
				params, new HttpResponseEntityCallBack<JSONArray>() {
					@Override
					public void onResponse(int actionId, int what, int errCode,
							String info, JSONArray json) {
						if (errCode == 0) {
							if (json != null) {
								// decodeRadio returns null for an empty array, which stores null
								// here and makes hasPublicChannel false.
								List<Object> publicTalkList = decodeRadio(json);
								channelMap.setPublicChannel(publicTalkList);
							}
							fireEvent(GET_CURRENT_RADIO, new Object[] { "suc" });
						} else {
							fireEvent(GET_CURRENT_RADIO, new Object[] { "fal", info });
						}
					}
				});
	}

	/****
	 * ***注：
	 * 用户退出频道
	 * 
	 * @param params
	 */
	public void userQuitTalk(final Map<String, String> params) {
		postServerZJsonObject(InterfaceConfig.USER_QUIT_TALK,
				params, new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int actionId, int what, int errCode,
							String info, JSONObject json) {
						if (errCode == 0) {
							// Looks up by the tid param sent with the request, matching the string
							// key used when the channel was stored.
							removeLocalTalk(channelMap,
									params.get("tid"));
							fireEvent(USER_QUIT_TALK, new Object[] { REQUEST_SUC });
						} else {
							fireEvent(USER_QUIT_TALK, new Object[] { "fal", info });
						}
					}
				});
	}

	/****
	 * ***注：
	 * 保存图片路径 没有消息通知
	 * 
	 * @param params
	 */
	public void modifyImageUrl(final Map<String, String> params) {
		// The response is ignored; no event fires and channelMap is not touched.
		postServerZJsonObject(InterfaceConfig.MODIFY_IMAGEURL,
				params, new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int actionId, int what, int errCode,
							String info, JSONObject json) {
					}
				});
	}

	/****
	 * ***注：
	 * 添加channel对象至本地频道列表
	 */
	private void addToLocal(ChannelInfos channel, Channel obj) {
		if (obj == null || channel == null) {
			return;
		}

		// The combined map is cleared and rebuilt from both maps after the insert, so it matches
		// their union, created first. Example: created {"5"}, joining tid 7 gives joined {"7"} and
		// all {"5","7"}.
		if (channel.getAllChannels() == null
				|| channel.getAllChannels().isEmpty()) {
			channel.setAllChannels(new LinkedHashMap<String, Channel>());
		}
		channel.getAllChannels().clear();

		if (channel.getCreateList() == null
				|| channel.getCreateList().isEmpty()) {
			channel.setCreateList(new LinkedHashMap<String, Channel>());
		}

		if (channel.getJoinedList() == null
				|| channel.getJoinedList().isEmpty()) {
			channel.setJoinedList(new LinkedHashMap<String, Channel>());
		}

		if (obj.isCreate()) {
			channel.getCreateList().put(String.valueOf(obj.getTid()), obj);
		} else {
			channel.getJoinedList().put(String.valueOf(obj.getTid()), obj);
		}

		channel.getAllChannels().putAll(channel.getCreateList());
		channel.getAllChannels().putAll(channel.getJoinedList());
	}

	/****
	 * ***注：
	 * 删除频档案
	 */
	private void removeLocalTalk(ChannelInfos channel, String talkname) {
		// Returns early when the combined map is empty, even if the created or joined maps still
		// hold entries.
		if (channel.getAllChannels() == null
				|| channel.getAllChannels().isEmpty()) {
			return;
		}

		if (channel.getCreateList() != null) {
			if (channel.getCreateList().containsKey(talkname)) {
				channel.getCreateList().remove(talkname);
			}
		}
		if (channel.getJoinedList() != null) {
			if (channel.getJoinedList().containsKey(talkname)) {
				channel.getJoinedList().remove(talkname);
			}
		}
		if (channel.getAllChannels().containsKey(talkname)) {
			channel.getAllChannels().remove(talkname);
		}
	}

	/****
	 * ***注：
	 * 修改频档案
	 * 
	 * @param params
	 */
	private void modifyLocalChannel(ChannelInfos channel,
			Map<String, String> params) {
		if (channel.getAllChannels() == null
				|| channel.getAllChannels().isEmpty()) {
			return;
		}

		// Only a tid present in the combined map is changed; an unknown tid leaves every map
		// untouched.
		String tid = params.get("tid");
		Channel data = null;
		if (channel.getAllChannels().containsKey(tid)) {
			data = channel.getAllChannels().get(tid);
			if (params.containsKey("remark")) {
				data.setRemark(params.get("remark"));
			}
			if (params.containsKey("auth")) {
				data.setAuth(params.get("auth"));
			}
			// Stored back under its own tid, and the same object is then written into whichever of
			// the joined or created maps already has that tid, keeping all three in step.
			channel.getAllChannels().put(String.valueOf(data.getTid()), data);
		}

		if (channel.getJoinedList() != null) {
			if (channel.getJoinedList().containsKey(tid)) {
				if (data != null) {
					channel.getJoinedList().put(tid, data);
				}
			}
		}
		if (channel.getCreateList() != null) {
			if (channel.getCreateList().containsKey(tid)) {
				if (data != null) {
					channel.getCreateList().put(tid, data);
				}
			}
		}

	}

	/****
	 * ***注：
	 * 解析频道对象
	 */
	private Channel decodeChannelObj(JSONObject obj) {
		// Never returns null: a null input gives an empty Channel, and a missing key leaves that
		// field unset.
		Channel ch = null;
		if (obj == null) {
			ch = new Channel();
			return ch;
		}
		ch = new Channel();
		// A JSONException, such as a non-numeric tid, stops decoding at that field, so the channel
		// keeps only the fields read before it.
		try {
			if (obj.has("tid")) {
				ch.setTid(obj.getInt("tid"));
			}
			if (obj.has("talkname")) {
				ch.setTalkname(obj.getString("talkname"));
			}
			if (obj.has("xuhao")) {
				ch.setXuhao(obj.getString("xuhao"));
			}
			if (obj.has("auth")) {
				ch.setAuth(obj.getString("auth"));
			}
			if (obj.has("remark")) {
				ch.setRemark(obj.getString("remark"));
			}
			if (obj.has("dj")) {
				ch.setDj(obj.getString("dj"));
			}
			if (obj.has("usernum")) {
				ch.setUsernum(obj.getInt("usernum"));
			}
			if (obj.has("create")) {
				ch.setCreate(obj.getBoolean("create"));
			}
			if (obj.has("totalnum")) {
				ch.setTotalnum(obj.getInt("totalnum"));
			}
			if (obj.has("imageurl")) {
				// An empty image URL is not stored.
				if (!Utils.isEmpty(obj.get("imageurl").toString())) {
					ch.setChannelUrl(obj.get("imageurl").toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ch;
	}

	public void destroy() {
		// Clears the maps and public channel list in place rather than dropping them; the radio
		// list is left as it is, and minitid goes back to "0".
		if (channelMap.getCreateList() != null) {
			channelMap.getCreateList().clear();
		}
		if (channelMap.getJoinedList() != null) {
			channelMap.getJoinedList().clear();
		}
		if (channelMap.getAllChannels() != null) {
			channelMap.getAllChannels().clear();
		}
		if (channelMap.getPublicChannel() != null) {
			channelMap.getPublicChannel().clear();
		}

		channelMap.setMinitid("0");
	}

	/**
	 * 获取电台列表数据
	 * 
	 * @param params
	 */
	public void getRadioStation(Map<String, String> params) {
		postServerZJsonArray(InterfaceConfig.GET_RADIO_STATION,
				params, new HttpResponseEntityCallBack<JSONArray>() {
					@Override
					public void onResponse(int actionId, int what,
							int errorCode, String info, JSONArray data) {
						if (errorCode == 0) {
							List<Object> arrayList = decodeRadio(data);
							// The stored radio list is replaced only when the reply has entries,
							// so after "nothing" the previous list is still there.
							if (arrayList != null && !arrayList.isEmpty()) {
								channelMap.setPublicRadio(arrayList);
								fireEvent(GET_RADIO_STATION, new Object[] { REQUEST_SUC });
							} else {
								fireEvent(GET_RADIO_STATION, new Object[] { "nothing" });
								// 无数据
							}
						} else {
							fireEvent(GET_RADIO_STATION, new Object[] { "fal", info });
							// 请求失败
						}
					}
				});
	}

	/**
	 * Returns null, not an empty list, for a null or empty array.
	 */
	private List<Object> decodeRadio(JSONArray obj) {
		List<Object> arrayList = null;
		if (obj == null || obj.length() == 0) {
			return arrayList;
		}
		// Logs the whole raw array at ASSERT level with an empty tag.
		Log.println(Log.ASSERT, "", obj.toString() + "");
		arrayList = new ArrayList<Object>();
		// On a JSONException the entries decoded so far are returned.
		try {
			for (int i = 0; i < obj.length(); i++) {
				JSONObject jsonObject = obj.getJSONObject(i);
				Channel channel = new Channel();
				if (jsonObject.has("rid")) {
					// Entries with this rid are skipped entirely; an entry without rid is kept,
					// with no tid set.
					if (jsonObject.getInt("rid") == 352) {
						continue;
					}
					// The radio id goes into the tid field and the channel name into talkname, so
					// radios reuse the same Channel fields as channels.
					channel.setTid(jsonObject.getInt("rid"));
				}
				if (jsonObject.has("channelname")) {
					channel.setTalkname(jsonObject.getString("channelname"));
				}
				if (jsonObject.has("usernum")) {
					channel.setUsernum(jsonObject.getInt("usernum"));
				}
				if (jsonObject.has("totalnum")) {
					channel.setTotalnum(jsonObject.getInt("totalnum"));
				}
				if (jsonObject.has("producer")) {
					channel.setProducer(jsonObject.getString("producer"));
				}
				if (jsonObject.has("compere")) {
					channel.setCompere(jsonObject.getString("compere"));
				}
				// The optional text fields are checked with isNull so that a JSON null is not
				// stored.
				if (jsonObject.has("imageurl")
						&& !jsonObject.isNull("imageurl")) {
					channel.setChannelUrl(jsonObject.get("imageurl").toString());
				}
				if (jsonObject.has("remark") && !jsonObject.isNull("remark")) {
					channel.setRemark(jsonObject.getString("remark"));
				}
				if (jsonObject.has("appimageurl")
						&& !jsonObject.isNull("appimageurl")) {
					channel.setAppimageurl(jsonObject.getString("appimageurl"));
				}
				if (jsonObject.has("actname") && !jsonObject.isNull("actname")) {
					channel.setActname(jsonObject.getString("actname"));
				}
				arrayList.add(channel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 获取电台节目列表数据
	 * 
	 * @param params
	 */
	public void getActList(Map<String, String> params) {
		postServerZJsonArray(InterfaceConfig.GET_ACT_LIST, params,
				new HttpResponseEntityCallBack<JSONArray>() {
					@Override
					public void onResponse(int actionId, int what,
							int errorCode, String info, JSONArray json) {
						// The list is always fired: empty when the request failed or the reply was
						// empty, and partial after a parse error, so listeners cannot tell failure
						// from an empty programme.
						List<FmActBean> list = new ArrayList<FmActBean>();
						if (errorCode == 0) {
							if (json != null && json.length() > 0) {
								try {
									for (int i = 0; i < json.length(); i++) {
										FmActBean fmActBean = new FmActBean();
										JSONObject object = json
												.getJSONObject(i);
										// Keys here are capitalised; values are read with
										// toString, so numbers become strings, while Hot must be
										// an int.
										if (object.has("Time")) {
											fmActBean.setTime(object
													.get("Time").toString());
										}
										if (object.has("Content")) {
											fmActBean.setContent(object.get(
													"Content").toString());
										}
										if (object.has("Compere")) {
											fmActBean.setCompere(object.get(
													"Compere").toString());
										}
										if (object.has("ActCategory")) {
											fmActBean
													.setActCategory(object.get(
															"ActCategory")
															.toString());
										}
										if (object.has("ActName")) {
											fmActBean.setActName(object.get(
													"ActName").toString());
										}
										if (object.has("Hot")) {
											// If Hot is not an int, the exception ends the loop,
											// and that entry and all later ones are dropped.
											fmActBean.setHot(object.getInt("Hot"));
										}
										list.add(fmActBean);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						fireEvent(GET_ACT_LIST, new Object[] { list });
					}
				});
	}
}
