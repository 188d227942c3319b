/*
 * Keeps an in-memory list of the user's cars in step with the server's plate endpoints for
 * fetching, adding, deleting and updating plates. Each public call posts its parameters, and its
 * callback changes the shared carBeans list only when errorNo is 0. Each callback then fires that
 * operation's event code with errorNo as a string and the message, whether it succeeded or not.
 * The list is created lazily by the first successful fetch or add, so it stays null until then.
 */
package com.renvenix.goloz.logic.mine;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.entity.CarBean;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarLogic extends BaseLogic {
	
	/**
	 * Event codes passed to fireEvent; each later code is GET_MY_CAR plus an offset, giving 277 to
	 * 281.
	 */
	public static final int GET_MY_CAR = 277;
	public static final int ADD_MY_CAR = GET_MY_CAR + 1;
	public static final int UPDATE_MY_CAR = GET_MY_CAR + 2;
	public static final int DELETE_MY_CAR = GET_MY_CAR + 3;
	public static final int CAR_PLATE_REFRESH = GET_MY_CAR + 4;
	
	/**
	 * 车辆lists
	 */
	private List<CarBean> carBeans;

	/**
	 * Returns the field itself, which may be null before any successful fetch or add.
	 */
	public List<CarBean> getCarBeans() {
		return carBeans;
	}
		
	/**
	 * 获得车辆信息
	 */
	public void getMyCar(){
		// The fetch sends no parameters.
		Map<String, String> parames = new HashMap<String, String>();
		postServerZJsonArray(InterfaceConfig.GET_MY_CAR, parames, new HttpResponseEntityCallBack<JSONArray>() {

			@Override
			public void onResponse(int stateCode, int head, int errorNo, String msg, JSONArray result) {
				// Parsed cars are appended to whatever the list already holds; clearData is the
				// way to empty it.
				if (errorNo == 0 && result != null && result.length() > 0) {
					if (carBeans == null) {
						carBeans = new ArrayList<CarBean>();
					}
					// A JSONException ends the loop early, and cars added before it stay in the
					// list.
					try {
						JSONObject object;
						for (int i = 0; i < result.length(); i++) {
							object = result.getJSONObject(i);
							CarBean bean = new CarBean();
							// Either key may be missing or null, so a car can keep an unset id or
							// name.
							if (object.has("pid") && !object.isNull("pid")) {
								bean.setId(object.getString("pid"));
							}
							if (object.has("plate") && !object.isNull("plate")) {
								bean.setName(object.getString("plate"));
							}
							carBeans.add(bean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				// errorNo is sent as text, so 0 arrives as "0".
				fireEvent(GET_MY_CAR, errorNo+"",msg);
			}
		});
	}
	
	/**
	 * 添加车牌
	 * 
	 * @param parames
	 */
	public void addCarPlate(final Map<String, String> parames) {
		postServerZJsonObject(InterfaceConfig.ADD_PLATE, parames,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int stateCode, int head, int errorNo, String msg, JSONObject result) {
						// The server's reply supplies only the new id; the name comes from the
						// request.
						if (errorNo == 0 && result != null) {
							if (carBeans == null) {
								carBeans = new ArrayList<CarBean>();
							}
							CarBean carBean = new CarBean();
							try {
								if (result.has("pid")) {
									carBean.setId(result.getString("pid"));
								}
								// The plate is stored upper-cased, so "ab123" is kept as "AB123".
								if (parames.containsKey("plate")) {
									carBean.setName(parames.get("plate").toString().toUpperCase());
								}
								carBeans.add(carBean);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						fireEvent(ADD_MY_CAR, errorNo+"", msg);
					}
				});
	}
	
	/**
	 * 删除车牌
	 * 
	 * @param parames
	 */
	public void deleteCarPlate(final Map<String, String> parames) {
		postServerZJsonObject(InterfaceConfig.DELETE_PLATE, parames,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int stateCode, int head, int errorNo, String msg, JSONObject result) {
						if (errorNo == 0 && carBeans != null && !carBeans.isEmpty()) {
							// Expects parames to hold "pid"; the match compares it with each car's
							// id.
							String pid = parames.get("pid").toString();
							for (CarBean car : carBeans) {
								if(pid.equals(car.getId())){
									// Breaking right after the removal ends the for-each before
									// its iterator is used again, which would otherwise throw
									// ConcurrentModificationException.
									carBeans.remove(car);
									break;
								}
							}
						}
						fireEvent(DELETE_MY_CAR,errorNo+"",msg);
					}
				});
	}
	
	/**
	 * 修改车牌信息
	 * 
	 * @param parames
	 */
	public void updatePlate(final Map<String, String> parames) {
		postServerZJsonObject(InterfaceConfig.UPDATE_PLATE, parames,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int stateCode, int head, int errorNo, String msg, JSONObject result) {
						if (errorNo == 0 && carBeans != null && !carBeans.isEmpty()) {
							String pid = parames.get("pid").toString();
							String plate = parames.get("plate");
							for (CarBean car : carBeans) {
								if(pid.equals(car.getId())){
									// The plate is stored exactly as sent, with no change of case.
									car.setName(plate);
									break;
								}
							}
						}
						fireEvent(UPDATE_MY_CAR,errorNo+"",msg);
					}
				});
	}
	
	/**
	 * The null check covers the case where no fetch or add has created the list yet.
	 */
	public void clearData() {
		if(carBeans != null){
			carBeans.clear();
		}
	}
}
