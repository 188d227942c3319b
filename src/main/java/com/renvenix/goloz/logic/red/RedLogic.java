/*
 * Fetches red-packet data from the server through BaseLogic's post helpers, parses the JSON
 * replies into RedEntity and related objects, and reports each result by firing an event tagged
 * with one of the constants below. Each public request method posts asynchronously, so callers
 * listen for the matching event code rather than using a return value. History pages are merged
 * into redArray under key 2 and read back with getRedEntity. Activity pages accumulate in the
 * activities list attached to the redEntity field. clearData and clearEventData reset that cached
 * state before a fresh load.
 */
package com.renvenix.goloz.logic.red;

import android.util.Log;
import android.util.SparseArray;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.entity.HongbaoActivity;
import com.renvenix.goloz.entity.HongbaoComments;
import com.renvenix.goloz.entity.HongbaoDetails;
import com.renvenix.goloz.entity.RedEntity;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.tools.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**红包逻辑类*
 *
 */
@SuppressWarnings("unchecked")
public class RedLogic extends BaseLogic {

	/*** 红包账号统计 */
	public final static int HONGBAO_ACCOUNT_STAT = 3;

	/** 接口-获取红包使用情况 */
	public final static int GET_RED_COUNT = 1;

	/** 接口-获取红包历史列表 */
	public final static int GET_RED_HISTORY_LIST = 4;

	/** 接口-获取红包详情 */
	public final static int GET_RED_DETAILS = 5;

	/***发表观点**/
	public final static int SEND_RED_COMMENT = 6;

	/***红包活动**/
	public final static int GET_RED_ACTIVITY = 7;

	/**
	 * Activity items gathered across getRedEntityActivity pages; a refresh (isDown) replaces them,
	 * otherwise each new page is appended.
	 */
	private List<HongbaoActivity> activities = new ArrayList<HongbaoActivity>();

	/** 要返回上层app的红包信息实类 */
	private RedEntity redEntity = null;

	/** 当前红包列表集合 */
	private SparseArray<RedEntity> redArray = new SparseArray<RedEntity>();

	/**
	 * The redEntity field starts non-null; clearEventData sets it to null and getRedEntityActivity
	 * recreates it when needed.
	 */
	public RedLogic() {
		redEntity=new RedEntity();
	}
	
	// --------------------------public---------------------

	/** 获取红包列表集合 */
	public RedEntity getRedEntity(int rpstatus) {
		// Returns the merged list cached under the given key, or null when nothing is cached;
		// getRedEntityList only stores under key 2.
		if (redArray == null || redArray.get(rpstatus) == null)
			return null;
		return redArray.get(rpstatus);
	}

	/** 获取我的红包使用情况 1001 */
	public void getRedCount() {
		// Posts an empty parameter map and fires GET_RED_COUNT with a single RedEntity, or with
		// null when the code is non-zero or the reply is null.
		postServerZJsonObject(InterfaceConfig.Z_MY_RED_COUNT,
				new HashMap<String, String>(),
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int hashCode, int urlCode,
							int resultCode, String message, JSONObject result) {
						RedEntity redEntity = null;
						Log.i("RedLogic", "1001:code" + resultCode + "result:"
								+ result);
						if (resultCode == 0 && result != null) {
							redEntity = new RedEntity();
							Log.i("RedLogic", "1001:" + result);
							try {
								// Each of used, gain and amount falls back to "0" when the decoded
								// string is empty, so an absent field reads as zero rather than
								// blank.
								redEntity
										.setConsume((Utils.isEmpty(Utils
												.decodeJsonString(result, "used")) ? "0"
												: Utils.decodeJsonString(result,
														"used")));
								redEntity
										.setReceive((Utils.isEmpty(Utils
												.decodeJsonString(result, "gain")) ? "0"
												: Utils.decodeJsonString(result,
														"gain")));
								redEntity
										.setAmount((Utils.isEmpty(Utils
												.decodeJsonString(result,
														"amount")) ? "0"
												: Utils.decodeJsonString(result,
														"amount")));
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Firing in finally means an exception after partial decoding
								// still delivers the entity with whatever fields were set before
								// it.
								fireEvent(GET_RED_COUNT,
										new Object[] { redEntity });
							}
						} else {
							fireEvent(GET_RED_COUNT, new Object[] { redEntity });
						}
					}
				});
	}

	/**
	 * 合并红包列表数据
	 */
	private void setData(RedEntity redEntity, RedEntity entity) {

		// Does nothing when the new page is null or empty; the sum is overwritten by the newest
		// page rather than added to.
		if (entity != null && entity.getList() != null
				&& !entity.getList().isEmpty()) {
			// getRedEntityList always passes the non-null entry from redArray, so the merge lands
			// in the cached object.
			if (redEntity == null) {
				redEntity = new RedEntity();
			}
			if (redEntity.getList() == null) {
				redEntity.setList(new ArrayList<RedEntity>());
			}
			redEntity.setSum(entity.getSum());

			// 首条记录相同时视为重复数据，不再追加
			if (redEntity.getList().size() <= 0 || entity.getList().size() <= 0
					|| !redEntity.getList().get(0).getRpid().equals(entity.getList().get(0).getRpid())) {
				// Appended rows are re-sorted by RedEntity's natural ordering, so the merged list
				// does not keep server order.
				redEntity.getList().addAll(entity.getList());
				Collections.sort(redEntity.getList());
			}
			
		}
	}

	/**
	 * 解析红包集合
	 */
	private RedEntity decodeRedEntity(JSONArray result) {

		// Returns null only for a null array; an element that fails to parse is skipped after its
		// stack trace and the rest are still decoded.
		RedEntity redEntity = null;
		if (result == null)
			return redEntity;
		redEntity = new RedEntity();
		List<RedEntity> list = new ArrayList<RedEntity>();
		for (int i = 0; i < result.length(); i++) {
			RedEntity entity = new RedEntity();
			try {
				JSONObject json = result.getJSONObject(i);
				if (json != null) {
					if (json.has("rpid") && !json.isNull("rpid")) {
						// Values are taken with toString, so numeric JSON fields arrive as their
						// text form, for example 12.5 becomes "12.5".
						entity.setRpid(json.get("rpid").toString());
					}
					if (json.has("name") && !json.isNull("name")) {
						entity.setRpname(json.get("name").toString());
					}
					if (json.has("rplogo") && !json.isNull("rplogo")) {
						entity.setRplogo(json.get("rplogo").toString());
					}

					if (json.has("amount") && !json.isNull("amount")) {
						entity.setRpamount(json.get("amount").toString());
					}
					if (json.has("title") && !json.isNull("title")) {
						entity.setRptitle(json.get("title").toString());
					}
					if (json.has("time") && !json.isNull("time")) {
						entity.setTime(json.get("time").toString());
					}
					// Relies on RedEntity's equals to drop entries already collected from the same
					// page.
					if (!list.contains(entity))
						list.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		redEntity.setList(list);
		return redEntity;
	}

	/**
	 * 获取红包列表集合 1002
	 */
	public void getRedEntityList(Map<String, String> params) {
		postServerZJsonArray(InterfaceConfig.Z_HONGBAO_LIST, params,
				new HttpResponseEntityCallBack<JSONArray>() {

					@Override
					public void onResponse(int hashCode, int urlCode,
							int resultCode, String message, JSONArray result) {
						Log.i("RedLogic", "1002:code" + resultCode + "msg:"
								+ message + "result:" + result);
						// A non-empty array is decoded and merged into key 2, then
						// GET_RED_HISTORY_LIST fires with "0". An empty array fires "1" instead,
						// so the listener can tell an exhausted list apart, and a non-zero code is
						// passed on as text. When the code is 0 but the array is null, neither
						// branch runs and no event fires.
						if (resultCode == 0) {
							RedEntity redEntity = null;
							if (result != null&&result.length()>0) {
								redEntity = decodeRedEntity(result);
								// The map is recreated if null, and key 2 is seeded with an empty
								// entity so setData always has a target to merge into.
								if (redArray == null)
									redArray = new SparseArray<RedEntity>();
								if (redArray.get(2) == null) {
									redArray.put(2, new RedEntity());
								}
								setData(redArray.get(2), redEntity);
								fireEvent(GET_RED_HISTORY_LIST,
										new Object[] { resultCode + "" });
							}else if (result!=null&&result.length()==0) {
								fireEvent(GET_RED_HISTORY_LIST,
										new Object[] { 1 + "" });
							}
						} else {
							fireEvent(GET_RED_HISTORY_LIST,
									new Object[] { resultCode + "" });
						}
					}
				});
	}

	/** 获取红包详情 1003 */
	public void getRedEntityDetails(Map<String, String> params) {
		// Fires GET_RED_DETAILS with the decoded entity, or with null on a non-zero code or null
		// reply.
		postServerZJsonObject(InterfaceConfig.Z_HONGBAO_DETAIL, params,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int hashCode, int urlCode,
							int resultCode, String message, JSONObject result) {
						RedEntity redEntity = null;
						Log.i("RedLogic", "1003:" + resultCode + ":" + result);
						if (resultCode == 0 && result != null) {
							Log.i("RedLogic", "1003:" + resultCode + ":"
									+ result);
							redEntity = decodeRedEntityDetails(result);
							fireEvent(GET_RED_DETAILS,
									new Object[] { redEntity });
						} else {
							fireEvent(GET_RED_DETAILS,
									new Object[] { redEntity });
						}
					}
				});
	}

	/**
	 * 解析红包详情
	 */
	public RedEntity decodeRedEntityDetails(JSONObject result) {
		// Parses num, drawnum, drawlist, commentlist and status in that order inside one try
		// block, so a JSONException stops the parse and returns the entity with only the fields
		// set before it.
		RedEntity redEntity = null;

		if (result == null)
			return redEntity;
		redEntity = new RedEntity();
		try {

			if (result.has("num") && !result.isNull("num")) {
				redEntity.setRpnum(result.get("num").toString());
			}
			if (result.has("drawnum") && !result.isNull("drawnum")) {
				redEntity.setRpdrawnum(result.get("drawnum").toString());
			}
			if (result.has("drawlist") && !result.isNull("drawlist")) {
				JSONArray drawlist = result.getJSONArray("drawlist");
				List<HongbaoDetails> db = new ArrayList<HongbaoDetails>();

				// Each draw entry becomes a HongbaoDetails; a missing or null key leaves that
				// setter uncalled.
				for (int i = 0; i < drawlist.length(); i++) {
					HongbaoDetails h = new HongbaoDetails();
					JSONObject json = drawlist.getJSONObject(i);

					if (json.has("ulogo") && !json.isNull("ulogo")) {
						h.setUlogo(json.get("ulogo").toString());
					}
					if (json.has("zsn") && !json.isNull("zsn")) {
						h.setZsn(json.get("zsn").toString());
					}
					if (json.has("time") && !json.isNull("time")) {
						h.setTime(json.get("time").toString());
					}
					if (json.has("amount") && !json.isNull("amount")) {
						h.setAmount(json.get("amount").toString());
					}
					db.add(h);
				}
				redEntity.setDrawlist(db);
			}
			if (result.has("commentlist") && !result.isNull("commentlist")) {
				// The comment array is read only when its text form is not empty; otherwise
				// setComments is never called.
				if (!Utils.isEmpty(result.get("commentlist").toString())) {

					JSONArray commentlist = result.getJSONArray("commentlist");
					List<HongbaoComments> ch = new ArrayList<HongbaoComments>();

					for (int i = 0; i < commentlist.length(); i++) {
						HongbaoComments h = new HongbaoComments();
						JSONObject json = commentlist.getJSONObject(i);

						if (json.has("uid") && !json.isNull("uid")) {
							h.setUid(json.get("uid").toString());
						}
						if (json.has("message") && !json.isNull("message")) {
							h.setMessage(json.get("message").toString());
						}
						if (json.has("time") && !json.isNull("time")) {
							h.setTime(json.get("time").toString());
						}
						if (json.has("nickname") && !json.isNull("nickname")) {
							h.setNickname(json.get("nickname").toString());
						}
						if (json.has("ulogo") && !json.isNull("ulogo")) {
							h.setUlogo(json.get("ulogo").toString());
						}
						ch.add(h);
					}
					redEntity.setComments(ch);
				}
			}
			if (result.has("status") && !result.isNull("status")) {
				redEntity.setRpstatus(result.get("status").toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return redEntity;
	}

	/*** 发表观点 */
	public void sendRedComment(Map<String, String> params) {
		// The reply holds the single comment just posted; it is wrapped as a one-item comment list
		// in a new RedEntity, the same shape decodeRedEntityDetails gives comments.
		postServerZJsonObject(InterfaceConfig.Z_HONGBAO_EVALUTION, params,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int hashCode, int urlCode,
							int resultCode, String message,
							JSONObject result) {
						RedEntity redEntity = null;
						if (resultCode == 0 && result != null) {
							List<HongbaoComments> ch = new ArrayList<HongbaoComments>();
							HongbaoComments h = new HongbaoComments();
							try {
								if (result.has("uid") && !result.isNull("uid")) {
									h.setUid(result.get("uid").toString());
									result.get("uid").toString();
								}
								if (result.has("message")
										&& !result.isNull("message")) {
									h.setMessage(result.get("message")
											.toString());
								}
								if (result.has("time") && !result.isNull("time")) {
									h.setTime(result.get("time").toString());
								}
								if (result.has("nickname")
										&& !result.isNull("nickname")) {
									h.setNickname(result.get("nickname")
											.toString());
								}
								if (result.has("ulogo") && !result.isNull("ulogo")) {
									h.setUlogo(result.get("ulogo").toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The comment is added even if a JSONException cut parsing short,
							// carrying only the fields read before the error.
							ch.add(h);

							redEntity = new RedEntity();
							redEntity.setComments(ch);
						}
						// Fires on every path, with null when the code is non-zero or the reply is
						// null.
						fireEvent(SEND_RED_COMMENT, new Object[] { redEntity });
					}
				});
	}

	/** 红包活动 */
	public void getRedEntityActivity(Map<String, String> params,
			final boolean isDown) {
		// isDown true replaces the collected activities with this page, false appends it. The
		// event carries the redEntity field and the result code.
		postServerZJsonObject(InterfaceConfig.Z_HONGBAO_ACTIVITY, params,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int hashCode, int urlCode,
							int resultCode, String message, JSONObject result) {
						Log.i("RedLogic", "1005-->code:" + resultCode + "msg:"
								+ message + "result:" + result);
						if (resultCode == 0) {
							try {
								// This return still passes through finally, so GET_RED_ACTIVITY
								// fires with code 0 and the current entity.
								if (result == null)
									return;
								// Works on the redEntity field, not a local, so the banner and
								// activities persist across calls until clearEventData.
								if (redEntity == null) {
									redEntity = new RedEntity();
								}
								List<HongbaoActivity> list = null;
								if (result.has("banner_url")
										&& !result.isNull("banner_url")) {
									redEntity.setBanner(result.get("banner_url")
											.toString());
								}
								if (result.has("rpactivity")
										&& !result.isNull("rpactivity")) {
									// The key must hold non-empty text; otherwise control falls
									// through to the code-1 assignment below.
									if (!Utils.isEmpty(result.get("rpactivity")
											.toString())) {
										JSONArray rpactivity = result
												.getJSONArray("rpactivity");
										if (list == null) {
											list = new ArrayList<HongbaoActivity>();
										}

										for (int i = 0; i < rpactivity
												.length(); i++) {
											HongbaoActivity h = new HongbaoActivity();
											JSONObject json = rpactivity
													.getJSONObject(i);

											if (json.has("title")
													&& !json.isNull("title")) {
												h.setTitle(json.get("title")
														.toString());
											}
											if (json.has("comment")
													&& !json.isNull("comment")) {
												h.setComment(json.get(
														"comment").toString());
											}
											if (json.has("logo")
													&& !json.isNull("logo")) {
												h.setLogo(json.get("logo")
														.toString());
											}
											if (json.has("num")
													&& !json.isNull("num")) {
												h.setNum(json.get("num")
														.toString());
											}
											if (json.has("amount")
													&& !json.isNull("amount")) {
												h.setAmount(json.get("amount")
														.toString());
											}
											if (json.has("channel")
													&& !json.isNull("channel")) {
												h.setChannel(json.get("channel")
														.toString());
											}
											if (json.has("start_time")
													&& !json.isNull("start_time")) {
												h.setStart_time(json.get(
														"start_time").toString());
											}
											if (json.has("created")
													&& !json.isNull("created")) {
												h.setCreated(json.get("created")
														.toString());
											}

											if (json.has("hbtype")
													&& !json.isNull("hbtype")) {
												h.setHptype(json.get("hbtype")
														.toString());
											}

											if (json.has("end_time")
													&& !json.isNull("end_time")) {
												h.setEnd_time(json.get(
														"end_time").toString());
											}
											list.add(h);
										}

										// 首条活动相同时视为重复数据
										if (activities.size() > 0
												&& list.size() > 0
												&& activities
														.get(0)
														.getCreated()
														.equals(list.get(0)
																.getCreated())) {

											// Returning skips the merge, yet finally still fires
											// with code 0; for example, two loads whose first
											// items share the same created value leave activities
											// unchanged.
											return;
										}

										if (isDown) {
											activities.clear();
											activities.addAll(list);
										} else {
											activities.addAll(list);
										}
										// The list is attached only when the entity has no
										// activities yet, so later pages do not call setActivities
										// again.
										if (redEntity.getActivities() == null
												|| redEntity.getActivities()
														.isEmpty()) {
											redEntity.setActivities(activities);
										}
										return;
									}
								}
								// Code 1 only when there is no non-empty "rpactivity"; the finally
								// block below fires it.
								resultCode = 1;
							} catch (JSONException e) {
								// On a parse error the finally block fires with code 0 and the
								// activities from earlier pages, since this page's list is not
								// merged.
								e.printStackTrace();
							} finally {
								fireEvent(GET_RED_ACTIVITY, new Object[] {
										redEntity, resultCode });
							}
						} else {
							// On a non-zero code the entity from earlier calls is sent as it
							// stands, which is null after clearEventData.
							fireEvent(GET_RED_ACTIVITY, new Object[] {
									redEntity, resultCode });
						}
					}
				});
	}

	/***
	 * 清空红包数据
	 * 
	 * @param rpstatus
	 */
	public void clearData(int rpstatus) {
		// Drops the cached list for one key so the next getRedEntityList call starts a fresh
		// merge, leaving setData's first-record duplicate check nothing to compare against.
		if (redArray == null || redArray.get(rpstatus) == null)
			return;
		redArray.remove(rpstatus);
	}

	/**
	 * 清空红包活动数据
	 */
	public void clearEventData() {
		// Clears the entity's activity list and then drops the entity; the next activity load
		// creates a new one.
		if (redEntity == null || redEntity.getActivities() == null)
			return;
		redEntity.getActivities().clear();
		redEntity = null;
	}

}
