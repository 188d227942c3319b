/*
 * Fetches inspection report lists for a device serial number and keeps them in memory, one list
 * per serial. getReport pages using the examination time of the first or last cached item. It then
 * adds the parsed items to that serial's list, sorts it, and fires GET_REPORT_LIST. Listeners then
 * read the list through getReports. clearData empties every cached list.
 */
package com.renvenix.goloz.logic.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.entity.ReportItem;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.tools.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检测报告列表
 * 
 */
public class ReportLogic extends BaseLogic {
	public static final int GET_REPORT_LIST = 0x01;

	/**
	 * Keyed by the serial string parsed as an int; lists are created on the first non-empty reply.
	 */
	public SparseArray<List<ReportItem>> reportArray = new SparseArray<List<ReportItem>>();
	
	public List<ReportItem> getReports(int snNum) {
		return reportArray.get(snNum);
	}

	public ReportLogic(Context context) {
		super(context);
	}

	/**
	 * 获取报告列表
	 *
	 * @param isRefresh
	 * @param snNum
	 */
	public void getReport(boolean isRefresh, final String snNum) {
		// An empty serial sends nothing and fires no event.
		if(!TextUtils.isEmpty(snNum)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("glsn", snNum);
			// snNum must be a decimal number that fits in an int, or parseInt throws before any
			// request is made.
			final int snNumInteger = Integer.parseInt(snNum);
			// With cached items, a refresh sends isstart 0 and the time of index 0, and loading
			// more sends isstart 1 and the time of the last index. With nothing cached, isstart 0
			// and time 0 are sent.
			if(getReports(snNumInteger) != null && !getReports(snNumInteger).isEmpty()){
				if(isRefresh){
					params.put("isstart", "0");
					params.put("time", "" + getReports(snNumInteger).get(0).getExamination_time());
				}else{
					params.put("isstart", "1");
					params.put("time", "" + getReports(snNumInteger).get(getReports(snNumInteger).size() - 1).getExamination_time());
				}
			}else{
				params.put("isstart", "0");
				params.put("time", "0");
			}

			postServerZJsonArray(InterfaceConfig.CAR_REPORT_LIST, params,
					new HttpResponseEntityCallBack<JSONArray>() {
						@Override
						public void onResponse(int stateCode, int cmdCode, int msgCode, String message, JSONArray jsonArray) {
							if (msgCode == 0)
								if (jsonArray != null && jsonArray.length() > 0) {
									try {
										if(getReports(snNumInteger) == null){
											List<ReportItem> reports = new ArrayList<ReportItem>();
											reportArray.put(snNumInteger, reports);
										}
										// If an element lacks a required field, parsing stops at
										// that element. Items added before it remain, and the sort
										// is skipped.
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray.getJSONObject(i);
											ReportItem report = new ReportItem();
											report.setId(jsonObject.getString("id"));
											report.setCar_num_theme(jsonObject.getString("mine_car_plate_num"));
											report.setExamination_time(jsonObject.getLong("examination_time"));
											report.setUrl(jsonObject.getString("url"));
											report.setScore(jsonObject.getInt("score"));
											report.setCar_logo(jsonObject.getString("car_logo"));
											report.setType(Integer.parseInt(jsonObject.get("type").toString()));
											report.setVin(Utils.decodeJsonString(jsonObject, "vin"));
											getReports(snNumInteger).add(report);
										}
										// Orders the list by ReportItem's natural ordering, which
										// decides what index 0 and the last index mean on the next
										// call.
										Collections.sort(getReports(snNumInteger));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							// Fired for every response with only the result code; the data is read
							// through getReports.
							fireEvent(GET_REPORT_LIST, new Object[]{ msgCode+ ""});
						}
					});
		}

	}

	/**
	 * 清除保存的检测报告列表
	 */
	public void clearData() {
		// Drops the cached lists for every serial, so the next getReport for any serial starts
		// again from time 0.
		reportArray.clear();
	}

}
