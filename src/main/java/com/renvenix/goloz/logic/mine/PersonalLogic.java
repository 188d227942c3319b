/*
 * Sends the user-profile, password, avatar, address and version requests to the server through the
 * BaseLogic post helpers, and reports each result to listeners with fireEvent using one of the
 * event ids below. Province, city and district lists are cached as JSON strings in the default
 * SharedPreferences. getProvinces reads them back, and decodeProvinceInfo turns them into
 * RegionEntity lists. Address changes are first confirmed by the server. The shared
 * UserInfoManager list is then updated in memory and written back through setAddressJsonArray. A
 * successful delete of the default address sends a follow-up setDefaultAddress request.
 */
package com.renvenix.goloz.logic.mine;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.entity.AddressEntity;
import com.renvenix.goloz.entity.RegionEntity;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.interfaces.mine.PersonalInterface;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的--- 个人资料相关后台
 * 
 */

public class PersonalLogic extends BaseLogic {
	/**
	 * Event ids passed as the first argument to fireEvent, so listeners can tell which request a
	 * result belongs to.
	 */
	public static final int MODIFY_PSW = 257;//修改密码

	public  static final int ADD_ADDRESS = 258;//添加地址
	public static final int DELETE_ADDRESS = 259;//删除地址

	public static final int GET_PROVINCE = 260;//获取省级地址
	public static final int GET_CITY = 261;//获取市级地址
	public static final int GET_REGION = 264;//获取区县地址

	public static final int CHANGE_NICKNAME =262;//修改昵称
	public static final int CHANGE_HEAD_IMG = 263;//修改头像
	public static final int GET_VERSION = 265;//检查版本
	public static final int ADDRESS_REFRESH =273;//获取收货地址
	public static final int ADDRESS_UPDATE =274;//更新收货地址
	public static final int CHECK_NEW_VERSION = 275;//检查最新版本
	public static final int SET_DEFAULT = 276;//设为默认地址

	public static final int GET_MY_Address = 280;//获取收货地址列表

	private PersonalInterface personalInterface;

	public PersonalLogic() {
		super();
		// Used only by setUserHead; every other request goes through postServerZJsonArray or
		// postServerZJsonObject.
		personalInterface = new PersonalInterface(ApplicationConfig.context);
	}

	/**
	 * The shared address list lives in this singleton, so every address callback reads and
	 * rewrites the same state through it.
	 */
	private UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);

	@Override
	public void clear() {

	}

	/**
	 * 获取用户配置数据
	 * 
	 * @return
	 */
	public SharedPreferences getPersonalInfoPreferences() {
		// Region caches are stored in the application-wide default preferences, so every instance
		// of this class sees the same stored values.
		return PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.context);
	}

	/**
	 * Preference keys for the three cached region lists; decodeProvinceInfo also uses them to
	 * choose which code field to read.
	 */
	public static final String PROVINCE_CONTENT = "province_content";
	public static final String CITY_CONTENT = "city_content";
	public static final String REGION_CONTENT = "region_content";

	public static final String DOWNLOAD_ID_KEY = "download_id";

	public static final String VERSION_NO_KEY = "version_no";

	public static final String APK_CONTENT_KEY = "apk_content";

	/**
	 * 从SharedPreferences中读取初始化地区数据
	 * 
	 * @return
	 */
	public List<RegionEntity> getProvinces(String SPK_type) {
		// Returns null when the key is missing, holds an empty string, or cannot be parsed as a
		// JSON array. A stored "[]" gives an empty list instead.
		List<RegionEntity> provinces = null;
		String localLoaction = getPersonalInfoPreferences().getString(SPK_type, "");
		if (!Utils.isEmpty(localLoaction)) {
			try {
				JSONArray jsonLocations = new JSONArray(localLoaction);
				provinces = decodeProvinceInfo(jsonLocations, SPK_type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return provinces;
	}

	/**
	 * 判断本地配置文件中是否存在地址数据
	 * @param keyString
	 * @return
	 */
	public boolean hasLocalLocationInfo(String keyString) {
		boolean flag = false;
		SharedPreferences preferences = getPersonalInfoPreferences();
		// True as soon as the key has been written, even if the stored array is empty.
		if (preferences.contains(keyString)) {
			flag = true;
		}
		return flag;
	}
	/**
	 * 存储地址的省，市，区信息
	 * @param jsonLocation
	 * @param Locationtype
	 */
	private void setLocalLocation(JSONArray jsonLocation, String Locationtype) {
		if (jsonLocation != null) {
			try {
				// commit writes synchronously; a failure here is ignored and the old cached value
				// stays.
				getPersonalInfoPreferences().edit().putString(Locationtype, jsonLocation.toString()).commit();
			} catch (Exception e) {
			}

		}
	}
	/**
	 * 获取所有的省级地址
	 * @param params
	 */
	public void getAllProvince(Map<String, String> params) {
		// Only a "suc" result writes the cache, so a listener receiving "suc" can then call
		// getProvinces(PROVINCE_CONTENT). "nothing" means success with no array, and "fal" means a
		// non-zero msgCode.
		postServerZJsonArray(InterfaceConfig.GET_PROVINCE, params, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONArray array) {
				if (msgCode == 0) {
					if(array!=null){
						setLocalLocation(array, PROVINCE_CONTENT);
						fireEvent(GET_PROVINCE, new Object[]{"suc"});
					}else{
						fireEvent(GET_PROVINCE, new Object[]{"nothing"});
					}
					
				} else {
					fireEvent(GET_PROVINCE, new Object[]{"fal"});
				}
			}
		});
	}
	/**
	 * 获取所有的市级地址
	 * @param params
	 */
	public void getAllCity(Map<String, String> params) {
		// Same three outcomes as getAllProvince, cached under CITY_CONTENT.
		postServerZJsonArray(InterfaceConfig.GET_CITY, params, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONArray array) {
				if (msgCode == 0) {
					if(array!=null){
						setLocalLocation(array, CITY_CONTENT);
						fireEvent(GET_CITY, new Object[]{"suc"});
					}else{
						fireEvent(GET_CITY, new Object[]{"nothing"});
					}
					
				} else {
					fireEvent(GET_CITY, new Object[]{"fal"});
				}

			}
		});
	}
	
	/**
	 * The key decides which code field is read: "pcode" for provinces, "ccode" for cities, "rcode"
	 * for districts. Any other key leaves the code unset and fills only the display text. For
	 * example, [{"pcode":"11","display":"A"}] with PROVINCE_CONTENT gives one entity with code
	 * "11" and display "A". A missing or empty field is skipped, but a non-object element makes
	 * the whole result null.
	 */
	public List<RegionEntity> decodeProvinceInfo(JSONArray jsonprovinceArray, String SPK_type) {

		List<RegionEntity> provinceList = new ArrayList<RegionEntity>();
		try {
			JSONObject jsonProvinceObject = null;
			for (int i = 0; i < jsonprovinceArray.length(); i++) {
				jsonProvinceObject = jsonprovinceArray.getJSONObject(i);
				RegionEntity regionEntity = new RegionEntity();// [pcode][display]
				if (PROVINCE_CONTENT.equals(SPK_type)) {

					if (jsonProvinceObject.has("pcode")
							&& !Utils.isEmpty((jsonProvinceObject.getString("pcode")))) {
						regionEntity.setCode(jsonProvinceObject.getString("pcode"));
					}
				} else if (CITY_CONTENT.equals(SPK_type)) {
					if (jsonProvinceObject.has("ccode")
							&& !Utils.isEmpty((jsonProvinceObject.getString("ccode")))) {
						regionEntity.setCode(jsonProvinceObject.getString("ccode"));
					}
				} else if (REGION_CONTENT.equals(SPK_type)) {
					if (jsonProvinceObject.has("rcode")
							&& !Utils.isEmpty((jsonProvinceObject.getString("rcode")))) {
						regionEntity.setCode(jsonProvinceObject.getString("rcode"));
					}
				}
				if (jsonProvinceObject.has("display")
						&& !Utils.isEmpty((jsonProvinceObject.getString("display")))) {
					regionEntity.setDisplay(jsonProvinceObject.getString("display"));
				}
				provinceList.add(regionEntity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return provinceList;
	}
	
	/**
	 * 获取该用户的收货地址列表
	 */
	public void getAddresses(){
		Map<String, String> params = new HashMap<String, String>();
		// Sends no parameters and fires no event. The stored list is replaced only when a
		// non-empty array arrives, so a failure or an empty reply leaves the previous list in
		// place.
		postServerZJsonArray(InterfaceConfig.GET_ADDRESS_LIST, params, new HttpResponseEntityCallBack<JSONArray>() {
			
			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONArray array) {
				if(msgCode == 0){
					UserInfoManager userinfo = Singlton.getInstance(UserInfoManager.class);
					if(array!=null && array.length()>0){
						userinfo.setAddressList(array);
					}
				}
			}
		});

	}
	
	/**
	 * 修改密码
	 * @param params
	 */
	public void modifyPsw(Map<String, String> params){
		postServerZJsonObject(InterfaceConfig.SET_PASS, params, new HttpResponseEntityCallBack<JSONObject>() {
			
			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONObject t) {
				// The result code is forwarded as a string for both success and failure, and
				// nothing local changes.
				fireEvent(MODIFY_PSW, new Object[]{new StringBuilder(String.valueOf(msgCode)).toString()});
			}
		});
	}
	/**
	 * 添  加收货地址
	 * @param entity
	 * @param params
	 */
	public void addAddress(final AddressEntity entity,Map<String, String> params){
		// entity is the caller's copy of the new address; on success it takes the server-issued id
		// and is added to the shared list.
		postServerZJsonObject(InterfaceConfig.ADD_ADDRESS, params, new HttpResponseEntityCallBack<JSONObject>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONObject t) {
				if(msgCode == 0 && t !=null){
					String id = "";
					try {
						if(t.has("id")){
							// If the reply has no "id", the entity is stored with an empty id, so
							// later update, delete or default calls cannot match it.
							id = t.get("id").toString();
						}
						entity.setId(id);
						// The first address the user adds becomes the default ("1"); every later
						// one is added as "0".
						if(userInfoManager.getAddressEntities() ==null || userInfoManager.getAddressEntities().size() ==0){
							//第一次添加设为默认地址
							entity.setIs_default("1");
						}else{
							entity.setIs_default("0");
						}
						// With no list yet, a one-item list is built and serialized. Otherwise the
						// entity is appended to the list the manager returns, and that whole list
						// is serialized back.
						if(userInfoManager.getAddressEntities() ==null){
							List<AddressEntity> entities = new ArrayList<AddressEntity>();
							entities.add(entity);
							userInfoManager.setAddressList(setAddressJsonArray(entities));
						}else{
							userInfoManager.getAddressEntities().add(entity);
							userInfoManager.setAddressList(setAddressJsonArray(userInfoManager.getAddressEntities()));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Fired for every response, including failures, with msgCode as a string.
				fireEvent(ADD_ADDRESS, new Object[]{new StringBuilder(String.valueOf(msgCode)).toString()});
			}
		});
	}
	/**
	 * 删除收货地址
	 * @param params
	 */
	public void deleteAddress(Map<String, String> params){
		postServerZJsonObject(InterfaceConfig.DELETE_ADDRESS, params, new HttpResponseEntityCallBack<JSONObject>() {
			
			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONObject t) {
				// The list is written back to UserInfoManager after the removal, as in addAddress,
				// updateAddress and setDefaultAddress, so the default index follows it.
				if(msgCode == 0){
					// params must contain "id"; it is used to find the removed entry in the local
					// list.
					String id = params.get("id").toString();
					boolean is_default_address =false;
					if(userInfoManager.getAddressEntities() != null && userInfoManager.getAddressEntities().size()>0){
						for (int i = 0; i < userInfoManager.getAddressEntities().size(); i++) {
							if(id.equals(userInfoManager.getAddressEntities().get(i).getId())){
								if("1".equals(userInfoManager.getAddressEntities().get(i).getIs_default())){
									is_default_address = true;
								}
								userInfoManager.getAddressEntities().remove(i);
							}
						}
						userInfoManager.setAddressList(setAddressJsonArray(userInfoManager.getAddressEntities()));
					}
					//如果删除的是默认地址，且还有其他地址，则把第一个设置为默认。
					if(is_default_address){
						if(userInfoManager.getAddressEntities() != null && userInfoManager.getAddressEntities().size()>0 ){
							Map<String, String> is_default = new HashMap<String, String>();
							// The new default is whichever entry is now at index 0 of the local
							// list.
							is_default.put("id", userInfoManager.getAddressEntities().get(0).getId());
							is_default.put("isdefault", "1");
							setDefaultAddress(is_default);
						}
						
					}
				}
				fireEvent(DELETE_ADDRESS, new Object[]{new StringBuilder(String.valueOf(msgCode)).toString()});
			}
		});
	}
	/**
	 * 更新收货地址
	 * @param address
	 * @param params
	 */
	public  void updateAddress(final AddressEntity address, Map<String, String> params){
		
		postServerZJsonObject(InterfaceConfig.UPDATE_ADDRESS, params, new HttpResponseEntityCallBack<JSONObject>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONObject t) {
				if(msgCode == 0){
					// Only fields whose request keys are present are copied from address. For
					// example, params {id, mobile} change only the mobile number. region_2,
					// region_3 and region_4 map to province, city and district. Other keys are
					// sent to the server but not mirrored locally.
					String id = params.get("id").toString();
					if(userInfoManager.getAddressEntities() != null && userInfoManager.getAddressEntities().size()>0){
						for (int i = 0; i < userInfoManager.getAddressEntities().size(); i++) {
							if(id.equals(userInfoManager.getAddressEntities().get(i).getId())){
								if(params.containsKey("user_name")){
									userInfoManager.getAddressEntities().get(i).setUser_name(address.getUser_name());
								}
								if(params.containsKey("mobile")){
									userInfoManager.getAddressEntities().get(i).setMobile(address.getMobile());
								}
								if(params.containsKey("region_2")){
									userInfoManager.getAddressEntities().get(i).setProvince(address.getProvince());
								}
								if(params.containsKey("region_3")){
									userInfoManager.getAddressEntities().get(i).setCity(address.getCity());
								}
								if(params.containsKey("region_4")){
									userInfoManager.getAddressEntities().get(i).setRegion(address.getRegion());
								}
								if(params.containsKey("address")){
									userInfoManager.getAddressEntities().get(i).setAddress(address.getAddress());
								}
							}
						}
						// The list is serialized back even when no id matched.
						userInfoManager.setAddressList(setAddressJsonArray(userInfoManager.getAddressEntities()));
					}
				}
				fireEvent(ADDRESS_UPDATE, new Object[]{new StringBuilder(String.valueOf(msgCode)).toString()});
			}
		});
		
	}
	
		
	/**
	 * 修改昵称
	 * @param params
	 */
	public void setBaseUserInfo(Map<String, String> params){
		postServerZJsonObject(InterfaceConfig.UPDATE_NICKNAME, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONObject t) {
				// The local nickname changes only on success and only if the request carried
				// "nickname".
				if(msgCode == 0){
					if(params.containsKey("nickname")){
						Singlton.getInstance(UserInfoManager.class).setNick_name(params.get("nickname").toString());
					}
				}
				// Unlike the other update events, this one also carries the server message as the
				// second element.
				fireEvent(CHANGE_NICKNAME, new Object[]{new StringBuilder(String.valueOf(msgCode)).toString(),message});
			}
		});
	}
	
	/**
	 * 修改头像或更新登录者头像
	 * @param fileCode
	 */
	public void setUserHead(String fileCode){
		personalInterface.setUserHead(fileCode, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONObject jsonObject) {
				// Success is judged here by stateCode == 4, not by msgCode as in the other
				// callbacks.
				if(stateCode == 4 && jsonObject != null){
					String thumb_face = "";
					try {
						if(jsonObject.has("thumb") && !Utils.isEmpty(jsonObject.getString("thumb"))){
							userInfoManager =Singlton.getInstance(UserInfoManager.class);
							thumb_face = jsonObject.getString("thumb");
							userInfoManager.setUserFace(thumb_face);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// "suc" is fired even when the reply has no usable "thumb"; the second element
					// is then an empty string and the stored face is unchanged.
					fireEvent(CHANGE_HEAD_IMG,new Object[]{"suc",  thumb_face});
				} else {
					fireEvent(CHANGE_HEAD_IMG,new Object[]{"fal"});
				}
				
			}
		});
	}
	
	/**
	 * 获取区县列表
	 * @param params
	 */
	public void getAreaRegion(Map<String ,String> params){
		// Same "suc", "nothing" and "fal" outcomes as getAllProvince, cached under REGION_CONTENT.
		postServerZJsonArray(InterfaceConfig.GET_REGION, params, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONArray array) {
				if (msgCode == 0) {
					if(array!=null){
						setLocalLocation(array, REGION_CONTENT);
						fireEvent(GET_REGION, new Object[]{"suc"});
					}else{
						fireEvent(GET_REGION, new Object[]{"nothing"});
					}
					
				} else {
					fireEvent(GET_REGION, new Object[]{"fal"});
				}

			}
		});
	}
	
	/**
	 * 检查版本最新信息
	 * @param params
	 */
	public void checkUpdate(Map<String, String> params){
		postServerZJsonObject(InterfaceConfig.GET_LATEST_VERSION, params, new HttpResponseEntityCallBack<JSONObject>() {
			
			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONObject jsonObject) {
				// The raw reply object, which may be null, is passed to listeners without any
				// parsing here.
				fireEvent(GET_VERSION, new Object[]{new StringBuilder(String.valueOf(msgCode)).toString(),jsonObject});
			}
		});
	}
	/**
	 * 解析单个地址
	 * @param singleObj
	 * @return
	 */
	public static AddressEntity decodeAddress(JSONObject singleObj){
		// Copies each key present in singleObj and leaves absent ones unset. region_1 to region_5
		// map to country, province, city, district and Region_5. Any JSONException returns null
		// rather than a partly filled entity.
		AddressEntity addressEntity = new AddressEntity();
		try {
			if(singleObj.has("id")){
				addressEntity.setId(singleObj.get("id").toString());
			}
			
			if(singleObj.has("user_name")){
				addressEntity.setUser_name(singleObj.get("user_name").toString());
			}
			
			if(singleObj.has("mobile")){
				addressEntity.setMobile(singleObj.get("mobile").toString());//手机号
			}
			
			if(singleObj.has("is_default")){
				addressEntity.setIs_default(singleObj.get("is_default").toString());
			}
			
			if(singleObj.has("region_1")){
				addressEntity.setCountry(singleObj.getString("region_1"));
			}
			
			if(singleObj.has("region_2")){
				addressEntity.setProvince(singleObj.getString("region_2"));
			}
			
			if(singleObj.has("region_3")){
				addressEntity.setCity(singleObj.getString("region_3"));
			}
			
			if(singleObj.has("region_4")){
				addressEntity.setRegion(singleObj.getString("region_4"));
			}
			
			if(singleObj.has("region_5")){
				addressEntity.setRegion_5(singleObj.getString("region_5"));
			}
			
			if(singleObj.has("house_number")){
				addressEntity.setHouse_number(singleObj.get("house_number").toString());
			}
			if(singleObj.has("address")){
				addressEntity.setAddress(singleObj.get("address").toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
			addressEntity = null;
		}
		return addressEntity;
		
	}
	
	/**
	 * 将地址列表转换为JSONArray
	 * @param addressList
	 * @return
	 */
	private JSONArray setAddressJsonArray( List<AddressEntity> addressList) {
		// A null or empty list yields null, not an empty array, so deleting the last address hands
		// null to setAddressList. The keys written match those decodeAddress reads, so an entry
		// survives the round trip.
		JSONArray addressArray = null;
		boolean isEmpty = addressList != null && !addressList.isEmpty();
		if (isEmpty) {
			addressArray = new JSONArray();
			for (int i = 0; i < addressList.size(); i++) {
				JSONObject singleAddress = new JSONObject();
				AddressEntity addressEntity = addressList.get(i);
				try {
					singleAddress.put("id", addressEntity.getId());
					singleAddress.put("user_name", addressEntity.getUser_name());
					singleAddress.put("mobile", addressEntity.getMobile());
					singleAddress.put("region_1", addressEntity.getCountry());
					singleAddress.put("region_2", addressEntity.getProvince());
					singleAddress.put("region_3", addressEntity.getCity());
					// Empty district, region_5 and house number values are written as "" so the
					// key is always present.
					singleAddress.put("region_4", Utils.isEmpty(addressEntity.getRegion())? "" :addressEntity.getRegion());
					singleAddress.put("region_5", Utils.isEmpty(addressEntity.getRegion_5())? "" :addressEntity.getRegion_5());
					singleAddress.put("address", addressEntity.getAddress());
					singleAddress.put("is_default",addressEntity.getIs_default());
					singleAddress.put("house_number",Utils.isEmpty(addressEntity.getHouse_number())? "" :addressEntity.getHouse_number());
					addressArray.put(singleAddress);
				} catch (JSONException e) {
					// An entry whose fields cannot be put is left out of the array, and the loop
					// goes on.
					e.printStackTrace();
				}

			}
		}
		return addressArray;
	}
	/**
	 * 地址设为默认地址
	 * @param params
	 */
	public void setDefaultAddress(Map<String, String> params){
		// Only the presence of "isdefault" is checked, not its value. With it, the matching id
		// becomes "1" and every other entry "0", so at most one default remains. Without it, no
		// flags change, but the list is still serialized back.
		postServerZJsonObject(InterfaceConfig.SET_DEFAULT_ADDRESS, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONObject t) {
				if(msgCode == 0){
					String id = params.get("id").toString();
					if(userInfoManager.getAddressEntities() != null && userInfoManager.getAddressEntities().size()>0){
						for (int i = 0; i < userInfoManager.getAddressEntities().size(); i++) {
							if(id.equals(userInfoManager.getAddressEntities().get(i).getId())){
								if(params.containsKey("isdefault")){
									userInfoManager.getAddressEntities().get(i).setIs_default("1");
								}
							}else{
								if(params.containsKey("isdefault")){
									userInfoManager.getAddressEntities().get(i).setIs_default("0");
								}
							}
						}
						userInfoManager.setAddressList(setAddressJsonArray(userInfoManager.getAddressEntities()));
					}
				}
				fireEvent(SET_DEFAULT, new Object[]{new StringBuilder(String.valueOf(msgCode)).toString()});
			}
		});
	}
	/**
	 * 获取我的收货地址
	 */
	public void getAddress(){
		// An event is fired only on success, with the array, which is not stored here. A failure
		// produces no event.
		postServerZJsonArray(InterfaceConfig.GET_MY_Address, new HashMap<String, String>(), new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONArray array) {
				if(msgCode == 0){
					fireEvent(GET_MY_Address, new Object[]{new StringBuilder(String.valueOf(msgCode)).toString(),array});
				}
			}
		});		
	}
}
