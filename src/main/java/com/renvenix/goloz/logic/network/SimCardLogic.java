/*
 * Fetches SIM card traffic figures and the list of flow packages from the server, turns the JSON
 * into SIMCardTrafficData and FlowPackageInfo objects, and hands them to listeners through
 * fireEvent under LOAD_TRAFFIC_DATA or LOAD_FlOWPACKAGE_DATA. Traffic comes from a post through
 * postServerZJsonObject, packages from getServerJsonArray. On success the event payload is [code,
 * data]; otherwise it is [code] alone.
 */
package com.renvenix.goloz.logic.network;

import android.content.Context;
import android.util.Log;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.entity.FlowPackageInfo;
import com.renvenix.goloz.entity.SIMCardTrafficData;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.tools.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimCardLogic extends BaseLogic{
	public static final int LOAD_TRAFFIC_DATA = 1;
	public static final int LOAD_FlOWPACKAGE_DATA=2;
	public SimCardLogic(Context context) {
		super(context);
	}

	public void querySIMCardTraffic(Map<String, String> params) {
		super.postServerZJsonObject(InterfaceConfig.GET_FLOW_BY_SERIAL, params, new HttpResponseEntityCallBack<JSONObject>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, JSONObject jsonObject) {
				Log.i("SimCardLogic","getflowbyserial--code:" + code + "msg:" +msg+"result:" +jsonObject);
				// A success code with a null or empty object is treated like a failure and reports
				// only the code.
				if (code == 0 && jsonObject != null && jsonObject.length()>0) {
					SIMCardTrafficData simCardTraffic = new SIMCardTrafficData();
					// Every field is copied as a string through Utils.decodeJsonString; no numeric
					// parsing happens here except in the channel branch below.
					simCardTraffic.setFlowEndDate(Utils.decodeJsonString(jsonObject, "flowEndDate"));
					simCardTraffic.setFlowOver(Utils.decodeJsonString(jsonObject, "flowOver"));
					simCardTraffic.setFlowStartDate(Utils.decodeJsonString(jsonObject, "flowStartDate"));
					simCardTraffic.setSimCardEndDate(Utils.decodeJsonString(jsonObject, "simCardEndDate"));
					simCardTraffic.setSimCardMoney(Utils.decodeJsonString(jsonObject, "simCardMoney"));
					simCardTraffic.setSimCardStartDate(Utils.decodeJsonString(jsonObject, "simCardStartDate"));
					simCardTraffic.setUsedEndDate(Utils.decodeJsonString(jsonObject, "usedEndDate"));
					simCardTraffic.setUsedFlow(Utils.decodeJsonString(jsonObject, "usedFlow"));
					simCardTraffic.setUsedStartDate(Utils.decodeJsonString(jsonObject, "usedStartDate"));
					simCardTraffic.setChanel(Utils.decodeJsonString(jsonObject, "chanel"));
					simCardTraffic.setCountryOver(Utils.decodeJsonString(jsonObject, "countryOver"));
					simCardTraffic.setProvinceOver(Utils.decodeJsonString(jsonObject, "provinceOver"));
					simCardTraffic.setMonthUsed(Utils.decodeJsonString(jsonObject, "monthUsed"));
					simCardTraffic.setInternetSimCarSate(Utils.decodeJsonString(jsonObject, "internetSimCarSate"));
					// channel "31": scale flow values by 1024*1024 and convert ISO dates to yyyyMMddHHmmssSSS
					if(simCardTraffic.getChanel().equals("31")){
						
						// Multiplies by 1024 twice; for example "1.5" becomes 1572864.0 and is
						// stored as the string "1572864.0", so string consumers see a decimal
						// suffix.
						double flowOver = Double.parseDouble(simCardTraffic.getFlowOver()) * 1024 * 1024;
						simCardTraffic.setFlowOver(flowOver + "");
						double usedFlow = Double.parseDouble(simCardTraffic.getUsedFlow()) * 1024 * 1024;
						simCardTraffic.setUsedFlow(usedFlow+ "");
						String simCardStartData = simCardTraffic.getSimCardStartDate();
						  // The 'T' and 'Z' are matched as literal characters, so the parsed time
						  // is read in the device's default time zone; the output format drops all
						  // separators, giving 17 digits.
						  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
						  SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
						  String simCardEndData = simCardTraffic.getSimCardEndDate();
						  try {
							// Empty dates are left as they are; if the start date fails to parse,
							// the end date below is skipped too because the exception leaves the
							// try block.
							if(!Utils.isEmpty(simCardStartData)){
								Date date = simpleDateFormat.parse(simCardStartData);
								simCardStartData = simpleDateFormat2.format(date);
								simCardTraffic.setSimCardStartDate(simCardStartData);
							}
							
							if(!Utils.isEmpty(simCardEndData)){
								Date date1 = simpleDateFormat.parse(simCardEndData);
								simCardEndData = simpleDateFormat2.format(date1);
								simCardTraffic.setSimCardEndDate(simCardEndData);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					}
					
						// The object is sent even if a date conversion failed, holding whatever
						// values were not converted.
						fireEvent(LOAD_TRAFFIC_DATA,new Object[]{code + "",simCardTraffic});
				}else {
					fireEvent(LOAD_TRAFFIC_DATA,new Object[]{code + ""});
				}
			}
		});
	}
	public void getFlowPackage(Map<String, String> params){
		getServerJsonArray(InterfaceConfig.GOODS_SERVICE_GET_FLOW, params, new HttpResponseEntityCallBack<JSONArray>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, JSONArray result) {
				// An empty array with code 0 falls to the else branch and fires only ["0"], not an
				// empty list.
				if(code==0 && result!=null && result.length()>0){
				 List<FlowPackageInfo>	allFlowPackage=new ArrayList<FlowPackageInfo>();
					try {
					JSONObject jo = null;

						int len = result.length();
						for (int i = 0; i < len; i++) {
							jo = result.getJSONObject(i);
							FlowPackageInfo   flowPackage=new FlowPackageInfo();
							// Each key is read with a strict getter, so a missing key or a
							// non-integer value throws.
							flowPackage.packageId = jo.getInt("product_id");
							flowPackage.packageName = jo.getString("product_name");
							flowPackage.packageFlow = jo.getInt("flow");
							flowPackage.packageValidity = jo.getInt("expiry_date");
							flowPackage.packagePrice = jo.getInt("price");
							flowPackage.packageOldPrice = jo.getInt("market_price");
							flowPackage.packageRebate = jo.getInt("rebate");
							flowPackage.packageBrokerage = jo.getInt("brokerage");
							flowPackage.packageImgurl = jo.getString("img_url");
							flowPackage.rebate_limit = jo.getString("rebate_limit");
							allFlowPackage.add(flowPackage);
						}
						fireEvent(LOAD_FlOWPACKAGE_DATA, new Object[]{code + "" , allFlowPackage});
					} catch (Exception e) {
						myExceptionCall.expcetionCall(e);
						return;
					}
				}else{
					fireEvent(LOAD_FlOWPACKAGE_DATA, new Object[]{code+""});	
				}
				
				
			}
		});
	}
}
