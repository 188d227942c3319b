/*
 * Keeps the user's contact list, held by the UserInfoManager singleton, in step with the server.
 * Each method posts its params map to one contact endpoint, edits that shared list in place in the
 * response callback, then fires an event whose first payload element is the response code as a
 * string. Add and update scan the local list first and may answer with an event without sending
 * any request.
 */
package com.renvenix.goloz.logic.contact;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactLogic extends BaseLogic {

	/**
	 * Event ids passed to fireEvent, one for each of the four operations below.
	 */
	public static final int LOAD_DATA = 1;
	public static final int ADD = 2;
	public static final int DELETE = 3;
	public static final int UPDATE = 4;

	// 获取联系人列表
	public void getCursnContacts(Map<String, String> params) {
		// The list is rebuilt in place: on code 0 it is cleared, then each element's nickname, sn,
		// fuid and face_url become one appended Sn. A missing key hands the exception to
		// myExceptionCall and returns, so LOAD_DATA does not fire and the list keeps only the
		// contacts parsed before it. A nonzero code leaves the list as it was but still fires
		// LOAD_DATA.
		postServerZJsonArray(InterfaceConfig.NEW_GET_USER_CONTACT, params,
				new HttpResponseEntityCallBack<JSONArray>() {

					@Override
					public void onResponse(int state, int cmdCode, int code,
							String message, JSONArray result) {
						if (code == 0) {
							UserInfoManager userInfoManager = Singlton
									.getInstance(UserInfoManager.class);
							List<Sn> contacts = userInfoManager.getContacts();
							if (contacts != null) {
								contacts.clear();
							}
							if (result != null) {
								int length = result.length();
								if (length > 0) {
									for (int i = 0; i < length; i++) {
										try {
											Sn sn = new Sn();
											JSONObject jsonObject = result
													.getJSONObject(i);
											sn.setNick_name(jsonObject
													.getString("nickname"));
											sn.setSn_number(jsonObject
													.getString("sn"));
											sn.setSn_uid(jsonObject
													.getString("fuid"));
											sn.setHead_url(jsonObject
													.getString("face_url"));
											contacts.add(sn);
										} catch (Exception e) {
											myExceptionCall.expcetionCall(e);
											return;
										}
									}
								}
							}
						}
						fireEvent(LOAD_DATA, new Object[] { code + "" });
					}
				});
	}

	// 新增好友
	public void addCursnContact(final Map<String, String> params) {

		// Duplicate check before any request: for each contact the sn is compared first, then the
		// nickname. The first hit fires ADD with "1000000" for an sn match or "1000002" for a
		// nickname match, and no request is sent.
		UserInfoManager userInfoManager = Singlton
				.getInstance(UserInfoManager.class);
		boolean isContains = false;
		List<Sn> contacts = userInfoManager.getContacts();
		if (contacts != null) {
			for (Sn sn : contacts) {
				String code = sn.getSn_number();
				if (code.equals(params.get("sn"))) {
					isContains = true;
					fireEvent(ADD, new Object[] { "1000000" });
					break;
				} else if (sn.getNick_name().equals(params.get("nickname"))) {
					isContains = true;
					fireEvent(ADD, new Object[] { "1000002" });
					break;
				}
			}
		}
		if (isContains) {
			return;
		}
		// On code 0 the new Sn is built from the request params, with fuid taken from the response
		// or left empty, and appended locally; ADD fires with the code either way.
		postServerZJsonObject(InterfaceConfig.NEW_ADD_USER_CONTACT, params,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int state, int cmdCode, int code,
							String message, JSONObject result) {
						if (code == 0 && result != null) {
							try {
								Sn sn = new Sn();
								sn.setNick_name(params.get("nickname"));
								sn.setSn_number(params.get("sn"));
								sn.setSn_uid(result.has("fuid") ? result
										.getString("fuid") : "");
								UserInfoManager userInfoManager = Singlton
										.getInstance(UserInfoManager.class);
								userInfoManager.getContacts().add(sn);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						fireEvent(ADD, new Object[] { code + "" });
					}
				});
	}

	// 删除好友
	public void deleteCursnContact(final Map<String, String> params) {
		// On code 0 every contact whose sn_uid equals the "fuid" param is removed, using the
		// iterator's remove so the list can shrink during the loop without a
		// ConcurrentModificationException.
		postServerZJsonObject(InterfaceConfig.NEW_DELETE_USER_CONTACT, params,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int state, int cmdCode, int code,
							String message, JSONObject result) {
						if (code == 0) {
							UserInfoManager userInfoManager = Singlton
									.getInstance(UserInfoManager.class);
							List<Sn> contacts = userInfoManager.getContacts();
							if (contacts != null && !contacts.isEmpty()) {
								Iterator<Sn> iterator = contacts.iterator();
								while (iterator.hasNext()) {
									Sn sn = iterator.next();
									if (sn.getSn_uid().equals(
											params.get("fuid"))) {
										iterator.remove();
									}
								}
							}
						}
						fireEvent(DELETE, new Object[] { code + "" });
					}
				});
	}

	// 修改好友
	public void updateCursnContact(final Map<String, String> params) {

		// A different contact already using the requested nickname fires UPDATE with "1000002" and
		// that contact. The same contact already having that nickname fires "0" and the contact.
		// Either way the method returns without sending a request.
		boolean canChange = true;

		UserInfoManager userInfoManager = Singlton
				.getInstance(UserInfoManager.class);
		List<Sn> contacts = userInfoManager.getContacts();

		if (contacts != null) {
			for (Sn sn : contacts) {
				if (!sn.getSn_uid().equals(params.get("fuid"))) {
					if (sn.getNick_name().equals(params.get("nickname"))) {
						canChange = false;
						fireEvent(UPDATE, new Object[] { "1000002", sn });
						break;
					}
					continue;
				}
				if (sn.getNick_name().equals(params.get("nickname"))) {
					canChange = false;
					fireEvent(UPDATE, new Object[] { "0", sn });
					break;
				}
			}
		}

		if (!canChange) {
			return;
		}

		postServerZJsonObject(InterfaceConfig.NEW_UPDATE_USER_CONTACT, params,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int state, int cmdCode, int code,
							String message, JSONObject result) {
						// Stays null unless the code is 0 and some contact has the given fuid;
						// otherwise it ends as the last contact renamed.
						Sn sn = null;
						if (code == 0) {
							UserInfoManager userInfoManager = Singlton
									.getInstance(UserInfoManager.class);
							List<Sn> contacts = userInfoManager.getContacts();
							if (contacts != null && !contacts.isEmpty()) {
								for (Sn sn_tmp : contacts) {
									if (sn_tmp.getSn_uid().equals(
											params.get("fuid"))) {
										sn_tmp.setNick_name(params
												.get("nickname"));
										sn = sn_tmp;
									}
								}
							}
						}
						fireEvent(UPDATE,
								new Object[] { code + "" + "", sn });
					}
				});
	}

}
