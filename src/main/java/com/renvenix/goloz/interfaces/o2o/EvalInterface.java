/*
 * Requests goods reviews, submits a review and fetches customer reviews with a rating summary.
 * Each of the three requests resolves its URL by config key through interfaceDao, builds the URI
 * and the POST body from the caller's map, and sends asynchronously. Each then decodes the JSON
 * envelope with JSONMsg and reports a state code to the callback. parserEvalList turns a "content"
 * array into EvalEntry objects for both list calls. A failed URL lookup always reports 8; HTTP
 * failure reports 3, except in getCustomerEvaluate, which reports 8.
 */
package com.renvenix.goloz.interfaces.o2o;

import android.content.Context;
import android.util.Log;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.config.SearchCallBack;
import com.renvenix.goloz.entity.EvalEntry;
import com.renvenix.goloz.entity.EvalListEntity;
import com.renvenix.goloz.http.HttpParamsUtils;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.http.JSONMsg;
import com.renvenix.goloz.interfaces.BaseInterface;
import com.renvenix.goloz.tools.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论接口
 * 
 */
public class EvalInterface extends BaseInterface{

	public EvalInterface(Context context) {
		super(context);
	}
	
	/**
	 * 获取评论列表
	 * 
	 * @param par
	 * @param callBack
	 */
	public void getGoodsEvalList(final HashMap<String, String> par,
			final HttpResponseEntityCallBack<ArrayList<EvalEntry>> callBack) {
		interfaceDao.requetConfigUrl(InterfaceConfig.APPRAISE_GET_LIST, new SearchCallBack() {
			@Override
			public void searchActionSuccess(final String url) {
				// The same map supplies both the URL built for POST and the request body.
				String uri = HttpParamsUtils.getRequestUrl(HttpRequest.HttpMethod.POST, url, par);

				http.send(context, HttpRequest.HttpMethod.POST, uri, 
						HttpParamsUtils.getRequestParams(par),  
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsm = new JSONMsg();
						// resultCode is only used in the catch below, so 6 means the reply could
						// not be decoded or parsed.
						int resultCode = 6;
						JSONArray jarray = null;
						try {
							jsm.decode(new JSONObject(responseInfo.result));
							JSONObject jobj = jsm.getJsonObject();
							// A nonzero server code reports state 7 without looking at the list.
							if (jsm.getCode() != 0) {
								callBack.onResponse(7, 0, -1, null, null);
							} else {
								// When "content" is absent or empty, the parser returns null, so a
								// state-4 response can carry a null list.
								jarray = Utils.decodeJsonArray(jobj, "content");
								ArrayList<EvalEntry> content = parserEvalList(jarray);
								callBack.onResponse(4, 0, 0, null, content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							callBack.onResponse(resultCode, 0, -1,
									null, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,
								null, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}
	
	/**
	 * 提交评论
	 * @param params:评价商品参数
	 * @param callBack: 回调返回的内容：评价ID
	 * 
	 */
	public void submitEval(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		interfaceDao.requetConfigUrl(InterfaceConfig.APPRAISE_SET_APPRAISE, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				String uri = HttpParamsUtils.getRequestUrl(
						HttpRequest.HttpMethod.POST, url, params);
				RequestParams reqParam = HttpParamsUtils.getRequestParams(params);
				
					// The reply is handled asynchronously; only the URL and body are prepared
					// here.
					http.send(context, HttpRequest.HttpMethod.POST, uri, reqParam, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONMsg jsm = new JSONMsg();
							try {
								jsm.decode(new JSONObject(responseInfo.result));
								// The new review's id is read from the data object; the caller
								// gets state 4 even when the server code is nonzero, so it must
								// check the code itself.
								String id = Utils.decodeJsonString(jsm.getJsonObject(), "id");
								Log.i("submitEval", "submitEval return id="+id);
								callBack.onResponse(4, 0, jsm.getCode(),
										jsm.getMsg(), id);
							} catch (Exception e) {
								e.printStackTrace();
								// On a decoding error the code and message reflect whatever
								// JSONMsg had filled in before the failure.
								callBack.onResponse(5, 0, jsm.getCode(),
										jsm.getMsg(), null);
							}
							
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// The library's failure message is wrapped in braces after a fixed
							// prefix.
							callBack.onResponse(3, 0,-1,
									"submit review fail.{"+msg+"}", null);
						}
					});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0,-1, null, null);
			}
		});
	}
	
	/**
	 * 获取客户评论
	 * @param params
	 * @param callBack
	 */
	public void getCustomerEvaluate(final HashMap<String, String> params, final HttpResponseEntityCallBack<EvalListEntity> callBack) {
		interfaceDao.requetConfigUrl(InterfaceConfig.APPRAISE_GET_APPRAISE, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				String uri = HttpParamsUtils.getRequestUrl(HttpRequest.HttpMethod.POST, url, params);
				RequestParams reqParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, uri, reqParams, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsm = new JSONMsg();
						int resultCode = 6;
						try {
							jsm.decode(new JSONObject(responseInfo.result));
							JSONObject jobj = jsm.getJsonObject();
							// The count and the good-review rate are kept as strings, exactly as
							// the server sent them.
							String count = Utils.decodeJsonString(jobj, "count");
							
							String goodsEval = Utils.decodeJsonString(jobj, "hp_rate"); //好评率
							
							EvalListEntity listEntity = new EvalListEntity();
							listEntity.setEvalCount(count);
							listEntity.setGoodsEval(goodsEval);
							
							JSONArray jarray = Utils.decodeJsonArray(jobj, "content");
							listEntity.setList(parserEvalList(jarray));
							// Success always reports code 0 here; the server's own code is not
							// checked.
							callBack.onResponse(4, 0, 0, null, listEntity);
						} catch (Exception e) {
							e.printStackTrace();
							callBack.onResponse(resultCode, 0, -1,
									null, null);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// HTTP failure reports 8, the same state as a failed URL lookup, so the
						// caller cannot tell the two apart.
						callBack.onResponse(8,
								0, -1, null,
								null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, null,
						null);
			}
		});
	}
	
	/**
	 * 批量解析评论列表
	 * @param jsonArray
	 * @return
	 */
	private ArrayList<EvalEntry> parserEvalList(JSONArray jsonArray){
		// Returns null, not an empty list, both for a missing array and for an empty one.
		if(jsonArray == null) return null;
		JSONObject tempObj = null;
		int len = jsonArray.length();
		if(len > 0){
			try {
				ArrayList<EvalEntry> list = new ArrayList<EvalEntry>();
				for(int i = 0; i < len; i++) {
					EvalEntry entrity = new EvalEntry();
					// getJSONObject throws for an element that is not an object; for example, in a
					// three-element array whose second element is a number, the catch below
					// discards the whole list and returns null.
					tempObj = jsonArray.getJSONObject(i);
					// Null elements are skipped, so the list can be shorter than the array.
					if(tempObj != null){
						entrity.setUserId(Utils.decodeJsonString(tempObj, "user_id"));
						
						entrity.setSuerName(Utils.decodeJsonString(tempObj, "nick_name"));
						entrity.setContent(Utils.decodeJsonString(tempObj, "content"));
						entrity.setPhoneNum(Utils.decodeJsonString(tempObj, "mobile"));
						entrity.setRating(Utils.decodeJsonString(tempObj, "total"));
						entrity.setTime(Utils.decodeJsonString(tempObj, "created"));
						entrity.setAppraiseId(Utils.decodeJsonString(tempObj, "appraise_id"));
						list.add(entrity);
					}
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
}
