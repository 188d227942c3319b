/*
 * Sends order requests to the server (create, detail, edit, goods detail, prepay, delete, order
 * list, service records) through the BaseLogic post/get helpers and reports each result with
 * fireEvent, using one of the notification IDs below and an Object[] payload. Each public method
 * only starts a request, and its result arrives later in the anonymous callback. Payloads usually
 * begin with a status string or the result code as text, so listeners must match the exact strings
 * used by each method. The private parsers turn JSON into beans: parserOrderDetail builds an
 * OrderDetailBean with goods from parserShops, parserOrderBean condenses that into an OrderBean,
 * and parserOrderList and parserRecordArrayData handle array responses. No fields are shared
 * between requests.
 */
package com.renvenix.goloz.logic.o2o;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.entity.Goods;
import com.renvenix.goloz.entity.IndGoodsDetail;
import com.renvenix.goloz.entity.OrderBean;
import com.renvenix.goloz.entity.OrderDetailBean;
import com.renvenix.goloz.entity.OrderServerRecordBean;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单逻辑处理类
 */
public class OrderLogic extends BaseLogic {
	/** 订单结算 */
	public static final int ORDER_SUBMIT = 4;
	/** 获取订单详情的通知ID */
	public static final int ORDER_DETAIL = 1;
	/** 编辑订单的通知ID */
	public static final int ORDER_EDIT = 5;
	/** 获取商品详情的通知ID */
	public static final int DAY_GOODS_DETAIL = 6;
	/** 预支付的通知ID */
	public static final int ORDER_PREPARE_PAY = 7;
	/** 删除订单的通知ID */
	public static final int ORDER_DELETE = 8;
	/** 订单列表的通知ID */
	public static final int PAY_ORDER_LIST = 9;
	/***服务记录 **/
	public static final int ORDER_SERVER_RECORD = 10;
	
	/***查询微信支付的最终状态**/
	public static final int WX_PAY_STATUS=11;
	
	/**
	 * Event ID for getDetailAndGoSomeWhere; unlike the others, it is fired with no payload at all
	 * on every failure path.
	 */
	public static final int ORDER_DETAIL_GO=12;

	/**
	 * 提交订单
	 * 
	 * @param bpMap
	 *            post过去的参数
	 */
	public void submitOrder(HashMap<String, String> bpMap) {
		// A null map is rejected without any request, with a one-element payload.
		if (bpMap == null) {
			fireEvent(ORDER_SUBMIT, new Object[] { "invalparams" });
		} else {
			postServerJson(InterfaceConfig.ORDER_CREATE, bpMap, new HttpResponseEntityCallBack<JSONObject>() {
				@Override
				public void onResponse(int requestCode, int state, int code, String reason, JSONObject object) {
					// Only code 0 with a body counts as success; the parsed bean can still be null
					// if parserOrderDetail hit an exception, because parserOrderBean returns null
					// for a null detail.
					if (code == 0) {
						if (object != null) {
							OrderDetailBean orderDetail = parserOrderDetail(object);
							OrderBean orderBean = parserOrderBean(orderDetail);
							fireEvent(ORDER_SUBMIT, new Object[] { "succ", orderBean });
						} else {
							// Failure payload is "failed", the result code as a string, and the
							// server reason.
							fireEvent(ORDER_SUBMIT, new Object[] { "failed", String.valueOf(code), reason });
						}
					} else {
						fireEvent(ORDER_SUBMIT, new Object[] { "failed", String.valueOf(code), reason, });
					}
				}
			});
		}
	}

	/**
	 * 获取订单详情
	 * 
	 * @param bpMap
	 *            post过去的参数
	 * @param orderBean
	 *            订单基本信息
	 */
	public void getOrderDetail(Map<String, String> bpMap, final OrderBean orderBean) {
		postServerJson(InterfaceConfig.ORDER_DETAIL, bpMap, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int requestCode, int state, int code, String reason, JSONObject object) {
				// Parses whatever body arrives, even on a non-zero code; a null body makes
				// parserOrderDetail throw inside its own try and return null.
				OrderDetailBean orderDetail = parserOrderDetail(object);
				// Always reports "succ", so listeners must check the detail for null; orderBean is
				// the caller's object passed back unchanged.
				fireEvent(ORDER_DETAIL, new Object[] { "succ", orderDetail,
						orderBean });
			}
		});
	}

	public void getDetailAndGoSomeWhere(Map<String, String> bpmap) {
		postServerJson(InterfaceConfig.ORDER_DETAIL, bpmap,
				new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int requestCode, int state, int code,
							String reason, JSONObject object) {
						if (code == 0) {
							if (object != null) {
								OrderDetailBean orderDetail = parserOrderDetail(object);
								OrderBean orderBean = parserOrderBean(orderDetail);
								// The total comes from the detail price; a missing, empty or
								// non-numeric price, or a null detail (its getPrice throws inside
								// this try), leaves it at 0.
								float paied = 0.0f;
								float total = 0.0f;
								try {
									if (!Utils.isEmpty(orderDetail.getPrice())) {

										total = Float.valueOf(orderDetail
												.getPrice());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// With paied at 0, the flag stays true only for a positive total:
								// price "12.5" gives true, while price "0" or an unparsable price
								// gives false.
								boolean canPayHongbao = true;
								if (paied >= total) {
									canPayHongbao = false;
								}
								// Payload order is bean, detail, goods, flag. A null parsed detail
								// is reported with no payload, since parserOrderDetail returns null
								// on any exception.
								if (orderDetail != null) {
									fireEvent(ORDER_DETAIL_GO, new Object[] {
											orderBean, orderDetail,
											orderDetail.getGoods(), canPayHongbao });
								} else {
									fireEvent(ORDER_DETAIL_GO);
								}
							} else {
								fireEvent(ORDER_DETAIL_GO);
							}
						} else {
							fireEvent(ORDER_DETAIL_GO);
						}
					}
				});

	}

	/**
	 * 编辑订单
	 * 
	 * @param bpMap
	 *            post过去的参数
	 */
	public void modifyOrder(Map<String, String> bpMap) {
		// Success and failure are reported as "suc" and "fal", spelled differently from the
		// "succ"/"failed" strings of submitOrder.
		postServerJson(InterfaceConfig.ORDER_EDIT, bpMap, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int requestCode, int state, int code, String reason, JSONObject object) {
				if (code == 0) {
					fireEvent(ORDER_EDIT, new Object[] { "suc" });
				} else {
					fireEvent(ORDER_EDIT, new Object[] { "fal" });
				}
			}
		});
	}

	/***
	 * 获取商品详情
	 */
	public void getGoodsDetail(Map<String, String> bpMap) {
		// Uses a GET request, unlike the other calls in this class, which use POST.
		getServerJson(InterfaceConfig.IND_GOODS_DETAIL, bpMap, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int requestCode, int state, int code, String reason, JSONObject object) {
				// A non-zero code yields a payload holding only the code as text.
				if (code != 0) {
					fireEvent(DAY_GOODS_DETAIL, new Object[] { code + "" });
				} else {
					try {

						if (object != null) {
							IndGoodsDetail indGoodsDetail = new IndGoodsDetail();
							Goods goods = new Goods();
							// getString throws JSONException for a missing key; the catch below
							// then swallows it, so a partial body fires no event at all.
							goods.setId(object.getString("product_id"));
							goods.setName(object.getString("product_name"));
							goods.setImg_url(object.getString("img_url"));
							goods.setPrice(object.getString("price"));// 价格
							goods.setMarket_price(object.getString("market_price"));// 市场价
							// An empty rebate is read as "0"; a non-numeric rebate or sold count
							// throws NumberFormatException, also caught with no event.
							goods.setRebate(Float.valueOf(StringUtils.isEmpty(object.getString("rebate")) ? "0" : object.getString("rebate")));
							goods.setSoldCount(Integer.parseInt(StringUtils
									.isEmpty(object.getString("saled_count")) ? "0"
									: object.getString("saled_count")));
							goods.setEdate(object.getString("edate"));
							// promotion_price is optional and defaults to "0" when absent or JSON
							// null.
							if (object.has("promotion_price") && !object.isNull("promotion_price")) {
								goods.setPromotion_price(object.getString("promotion_price"));
							} else {
								goods.setPromotion_price("0");
							}
							indGoodsDetail.setTxtPic(object.getString("desc"));
							indGoodsDetail.setParams(object.getString("attr"));
							indGoodsDetail
									.setFreeShip(object
											.getString("free_ship")); // 是否免邮
							JSONObject pubInfo = null;
							// pub_info is optional; without it the goods keep no publisher id or
							// name.
							if (object.has("pub_info") && !object.isNull("pub_info")) {
								pubInfo = object.getJSONObject("pub_info");
							}
							if (pubInfo != null) {
								if (pubInfo.has("id")) {
									goods.setPub_id(pubInfo.getString("id"));
								}
								if (pubInfo.has("pub_name")) {
									pubInfo.getString("pub_name");
								}
								if (pubInfo.has("company_name")) {
									// The publisher name shown on the goods comes from
									// company_name.
									goods.setPub_name(pubInfo
											.getString("company_name"));
								}
								if (pubInfo.has("company_face")) {
									pubInfo.getString("company_face");
								}

							}
							if (object.has("rebate_limit")) {

								goods.setHongbaoLimit(object
										.getString("rebate_limit"));
							}
							// Start and end times are set only when present and not JSON null,
							// otherwise left as the Goods defaults.
							if (object.has("end_time")
									&& !object.isNull("end_time")) {
								goods.setEnd_time(object.getString("end_time"));
							}

							if (object.has("start_time")
									&& !object.isNull("start_time")) {
								goods.setStart_time(object
										.getString("start_time"));
							}
							indGoodsDetail.setGoods(goods);
							fireEvent(DAY_GOODS_DETAIL, new Object[] { code + "", indGoodsDetail });
						} else {
							// Code 0 with an empty body still fires, with a null detail in the
							// second slot.
							fireEvent(DAY_GOODS_DETAIL, new Object[] { code + "", null });
						}
					} catch (Exception e) {
						// Any parse failure ends here without firing DAY_GOODS_DETAIL, so
						// listeners receive nothing for this request.
						e.printStackTrace();
					}
				}
			}

		});
	}

	/***
	 * 预支付
	 * 
	 * @param bpmap
	 *            post过去的参数
	 */
	public void preparePay(Map<String, String> bpmap) {
		// Listeners tell outcomes apart by the first element: "0" is followed by the raw response
		// JSONObject, any other code by the reason string.
		postServerJson(InterfaceConfig.ORDER_PREPARE_PAY, bpmap, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int requestCode, int state, int code, String reason, JSONObject object) {
				if (code == 0) {
					fireEvent(ORDER_PREPARE_PAY, new Object[] { code + "", object });
				} else {
					fireEvent(ORDER_PREPARE_PAY, new Object[] { code + "",
							reason });
				}
			}
		});
	}

	public void deleteOrder(Map<String, String> bpmap) {
		postServerJson(InterfaceConfig.ORDER_DELETE, bpmap, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int requestCode, int state, int code, String reason, JSONObject object) {
				// Only the result code is reported, as text; the body is ignored.
				fireEvent(ORDER_DELETE, new Object[] { code + "" });
			}
		});
	}

	public void queryOrderList(Map<String, String> params) {
		postServerJsonArray(InterfaceConfig.PAY_ORDER_LIST, params, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int requestCode, int state, int code, String reason, JSONArray object) {
				// Listeners get null, not an empty list, when the code is non-zero or the array is
				// missing or empty.
				ArrayList<OrderBean> orderBeans = null;
				if (code == 0) // 获取成功
				{
					if (object != null && object.length() > 0) {
						orderBeans = parserOrderList(object);
					}
				}
				fireEvent(PAY_ORDER_LIST, new Object[] { code + "", orderBeans });
			}
		});

	}

	public void queryOrderServerRecord(Map<String, String> params) {
		postServerJsonArray(InterfaceConfig.ORDER_SERVER_RECORD, params, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int requestCode, int state, int code, String reason, JSONArray object) {
				ArrayList<OrderServerRecordBean> orderBeans = null;
				// Unlike queryOrderList, the records are parsed whenever the array has elements,
				// whatever the code.
				if (object != null && object.length() > 0) {
					orderBeans = parserRecordArrayData(object);
				}
				fireEvent(ORDER_SERVER_RECORD, new Object[] { code + "", orderBeans });
			}
		});
	}

	/**
	 * Builds one OrderBean with an attached Goods per array element. A JSONException from
	 * getJSONObject jumps to the outer catch, so the list built up to that element is returned;
	 * null is returned only for a null array.
	 */
	private ArrayList<OrderBean> parserOrderList(JSONArray object) {
		if (object == null) {
			return null;
		}

		ArrayList<OrderBean> orders = null;
		try {
			JSONObject jobj = null;
			OrderBean order = null;
			orders = new ArrayList<OrderBean>();
			for (int i = 0; i < object.length(); i++) {
				jobj = object.getJSONObject(i);
				order = new OrderBean();
				order.setId(Utils.decodeJsonString(jobj, "id"));
				order.setTitle(Utils.decodeJsonString(jobj, "title"));
				order.setAmount(Utils.decodeJsonString(jobj, "amount"));
				order.setStatus(Utils.decodeJsonString(jobj, "status"));
				order.setType(Utils.decodeJsonString(jobj, "type"));
				order.setCreate_date(Utils.decodeJsonString(jobj, "created"));

				Goods goods = new Goods();
				// The item "name" fills both the goods name and term, and "amount" fills the order
				// amount, market price and price.
				goods.setName(Utils.decodeJsonString(jobj, "name"));
				goods.setDeviceSer(Utils.decodeJsonString(jobj, "serial_no"));
				goods.setImg_url(Utils.decodeJsonString(jobj, "img"));
				goods.setTerm(Utils.decodeJsonString(jobj, "name"));
				goods.setMarket_price(Utils.decodeJsonString(jobj, "amount"));
				goods.setPrice(Utils.decodeJsonString(jobj, "amount"));
				order.setGoods(goods);
				try {
					if (jobj.has("pay_channel")) {

						String paychannel = jobj.getString("pay_channel");
						if (!Utils.isEmpty(paychannel)) {
							// pay_channel arrives as text such as "[7,1]": the brackets are
							// stripped to "7,1", then split and parsed to {7,1}. An element with
							// spaces, as in "[7, 1]", or an empty "[]" throws
							// NumberFormatException before setPayChannel runs, so the channel
							// stays unset.
							String temp = paychannel.replaceAll("\\[", "")
									.replaceAll("\\]", "");
							System.out.println(temp);
							String[] res = temp.split(",");
							if (res != null) {
								int[] resInt = new int[res.length];
								for (int j = 0; j < resInt.length; j++) {
									resInt[j] = Integer.parseInt(res[j]);
								}
								order.setPayChannel(resInt);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (order.getPayChannel() == null
						|| order.getPayChannel().length == 0) {
					// A missing, empty or unparsable pay_channel falls back to this fixed
					// three-channel list, so callers never see a null or empty channel array.
					order.setPayChannel(new int[] { 7, 1, 2 });
				}
				orders.add(order);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return orders;
	}

	/***
	 * 解析服务记录
	 */
	private ArrayList<OrderServerRecordBean> parserRecordArrayData(JSONArray object) {
		// Builds one OrderServerRecordBean per element; a null array returns null, an empty one an
		// empty list.
		if (object == null) {
			return null;
		} else {
			ArrayList<OrderServerRecordBean> servers = new ArrayList<OrderServerRecordBean>();
			for (int i = 0; i < object.length(); i++) {
				OrderServerRecordBean recordBean = new OrderServerRecordBean();
				JSONObject ob1 = null;
				try {
					ob1 = object.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				recordBean.setId(Utils.decodeJsonString(ob1, "id"));
				recordBean.setTime(Utils.decodeJsonString(ob1, "time"));
				recordBean.setGoods_name(Utils.decodeJsonString(ob1, "name"));
				recordBean.setItem_name(Utils.decodeJsonString(ob1, "item_name"));
				recordBean.setShop_name(Utils.decodeJsonString(ob1, "shop_name"));
				recordBean.setShop_addr(Utils.decodeJsonString(ob1, "shop_addr"));
				recordBean.setStatus(Utils.decodeJsonString(ob1, "status"));
				recordBean.setGoods_id(Utils.decodeJsonString(ob1, "goods_id"));
				recordBean.setPub_id(Utils.decodeJsonString(ob1, "pub_id"));
				recordBean.setIs_golo_goods(Utils.decodeJsonString(ob1, "is_golo_goods"));
				recordBean.setEmerId(Utils.decodeJsonString(ob1, "emergency_id"));
				// The goods type stays -1 when "type" is missing or not an integer.
				int type = -1;
				try {
					type = Integer.parseInt(Utils
							.decodeJsonString(ob1, "type"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				recordBean.setGoodsType(type);

				servers.add(recordBean);
			}
			return servers;
		}
	}

	/**
	 * 解析订单详情
	 * 
	 * @param jsonObject
	 *            json实体类对象
	 * @return 订单详情实体类
	 */
	private OrderDetailBean parserOrderDetail(JSONObject jsonObject) {
		// Any exception inside this method discards the partly filled bean and returns null, so
		// callers get either a complete parse or null.
		OrderDetailBean orderBean = null;
		try {
			orderBean = new OrderDetailBean();
			// 订单ID
			orderBean.setOrder_id(Utils.decodeJsonString(jsonObject, "order_id"));
			// 基本信息
			orderBean.setProduct_id(Utils.decodeJsonString(jsonObject, "product_id"));
			orderBean.setProduct_name(Utils.decodeJsonString(jsonObject, "product_name"));
			orderBean.setImg(Utils.decodeJsonString(jsonObject, "img"));
			orderBean.setCount(Utils.decodeJsonString(jsonObject, "count"));
			orderBean.setTotal_fee(Utils.decodeJsonString(jsonObject, "total_fee"));

			orderBean.setAmount(Utils.decodeJsonString(jsonObject, "amount"));
			// 支付信息
			orderBean.setCurrency(Utils.decodeJsonString(jsonObject, "currency"));
			orderBean.setStatus(Utils.decodeJsonString(jsonObject, "status"));
			// 类型
			orderBean.setCreate_date(Utils.decodeJsonString(jsonObject, "create_date"));
			orderBean.setType(Utils.decodeJsonString(jsonObject, "type"));
			orderBean.setItem_type(Utils.decodeJsonString(jsonObject, "item_type"));
			orderBean.setPrice(Utils.decodeJsonString(jsonObject, "price"));
			orderBean.setMarket_price(Utils.decodeJsonString(jsonObject, "market_price"));
			orderBean.setHongbao_limit(Utils.decodeJsonString(jsonObject, "hongbao_limit"));
			orderBean.setTerm(Utils.decodeJsonString(jsonObject, "term"));
			orderBean.setAward(Utils.decodeJsonString(jsonObject, "award"));

			// 设备
			if (jsonObject.has("device") && !jsonObject.isNull("device")) {
				JSONObject deviceJson = jsonObject.getJSONObject("device");
				orderBean.setSerial_no(Utils.decodeJsonString(deviceJson, "serial_no"));
			}
			// Pay status, channel and used red-packet amount are read only when pay_info is
			// present and not JSON null.
			if (jsonObject.has("pay_info") && !jsonObject.isNull("pay_info")) {
				orderBean.setPay_status(Utils.decodeJsonString(jsonObject.getJSONObject("pay_info"), "pay_status"));
				orderBean.setChannel(Utils.decodeJsonString(jsonObject.getJSONObject("pay_info"), "channel"));
				orderBean.setUsedHongbao(Utils.decodeJsonString(jsonObject.getJSONObject("pay_info"), "hongbao"));
			}
			// Same bracket-stripping parse as in parserOrderList, with the same fallback just
			// below.
			try {
				if (jsonObject.has("pay_channel")) {
					String paychannel = jsonObject.getString("pay_channel");
					if (!Utils.isEmpty(paychannel)) {
						String temp = paychannel.replaceAll("\\[", "")
								.replaceAll("\\]", "");
						System.out.println(temp);
						String[] res = temp.split(",");
						if (res != null) {
							int[] resInt = new int[res.length];
							for (int i = 0; i < resInt.length; i++) {
								resInt[i] = Integer.parseInt(res[i]);
							}
							orderBean.setPayChannel(resInt);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (orderBean.getPayChannel() == null
					|| orderBean.getPayChannel().length == 0) {
				orderBean.setPayChannel(new int[] { 7, 1, 2 });
			}
			// 商品
			Goods goodsBean = parserShops(Utils.decodeJsonArray(jsonObject, "shops"));
			orderBean.setGoods(goodsBean);
			// 联系人信息
			JSONObject contactObj = Utils.decodeJsonObj(jsonObject, "contact");
			orderBean.setContactName(Utils.decodeJsonString(contactObj, "contact_name"));
			orderBean.setContactPhone(Utils.decodeJsonString(contactObj, "phone"));
			orderBean.setContactAddress(Utils.decodeJsonString(contactObj, "address"));
		} catch (Exception e) {
			e.printStackTrace();
			orderBean = null;
		}
		return orderBean;
	}

	/**
	 * 解析宝贝数据
	 * 
	 * @param shopsJson
	 *            json实体类对象
	 * @return 宝贝数据
	 */
	private Goods parserShops(JSONArray shopsJson) {
		// Walks every shop and every item, but creates a new Goods for each item and overwrites
		// goodsBean, so the result is built from the last item of the last shop read. For shops
		// [A] and [B, C], C is returned with the second shop's id and name; with no items at all
		// the result is null.
		Goods goodsBean = null;
		try {
			if (shopsJson != null) {
				int shopLen = shopsJson.length();
				if (shopLen > 0) {
					String shopId = null;
					String shopName = null;
					JSONArray itemJson = null;
					JSONObject shopObj = null;
					JSONObject itemObj = null;
					for (int i = 0; i < shopLen; i++) {
						shopObj = shopsJson.getJSONObject(i);
						// getString throws if shop_id or shop_name is missing; the catch then
						// returns whatever item was built before the failure, possibly null.
						shopId = shopObj.getString("shop_id");
						shopName = shopObj.getString("shop_name");
						itemJson = shopObj.getJSONArray("items");
						if (itemJson != null) {
							int itemLen = itemJson.length();
							if (itemLen > 0) {
								for (int j = 0; j < itemLen; j++) {
									itemObj = itemJson.getJSONObject(j);
									goodsBean = new Goods();
									goodsBean.setId(Utils.decodeJsonString(itemObj, "product_id"));
									// The goods id falls back to goods_id when product_id is
									// empty.
									if (StringUtils.isEmpty(goodsBean.getId()))
										goodsBean.setId(Utils.decodeJsonString(itemObj, "goods_id"));
									goodsBean.setPub_id(Utils.decodeJsonString(itemObj, "owner_id"));
									// The publisher id falls back to the enclosing shop's id when
									// owner_id is empty.
									if (StringUtils.isEmpty(goodsBean.getPub_id())) {
										goodsBean.setPub_id(shopId);
									}
									goodsBean.setPub_name(shopName);

									// An empty hongbao_limit is stored as "-1".
									if (StringUtils.isEmpty(Utils.decodeJsonString(itemObj, "hongbao_limit")))
										goodsBean.setHongbaoLimit("-1");
									else
										goodsBean.setHongbaoLimit(Utils.decodeJsonString(itemObj, "hongbao_limit"));
									goodsBean.setName(Utils.decodeJsonString(itemObj, "name"));
									// An empty count becomes 0 and an empty type -1; non-numeric
									// values throw, ending the parse through the catch below.
									goodsBean.setGoodsCount(Integer.parseInt(StringUtils
											.isEmpty(Utils.decodeJsonString(itemObj, "count")) ? "0" : Utils
											.decodeJsonString(itemObj, "count")));
									goodsBean.setImg_url(Utils.decodeJsonString(itemObj, "img"));
									goodsBean.setPrice(Utils.decodeJsonString(itemObj, "price"));
									String type = Utils.decodeJsonString(itemObj, "type");
									goodsBean.setGoodsType(StringUtils.isEmpty(type) ? -1 : Integer.parseInt(type));
									goodsBean.setMarket_price(Utils.decodeJsonString(itemObj, "market_price"));
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsBean;
	}

	/**
	 * 解析订单基本信息
	 * 
	 * @return 订单基本信息实体类对象
	 */
	private OrderBean parserOrderBean(OrderDetailBean detailBean) {
		// Copies the summary fields of a parsed detail into an OrderBean; a null detail gives
		// null, which submitOrder and getDetailAndGoSomeWhere pass on to listeners.
		OrderBean orderBean = null;
		if (detailBean != null) {
			orderBean = new OrderBean();
			orderBean.setId(detailBean.getOrder_id());
			orderBean.setTotal_fee(detailBean.getTotal_fee());
			orderBean.setAmount(detailBean.getAmount());
			orderBean.setCreate_date(detailBean.getCreate_date());
			orderBean.setAward(detailBean.getAward());
			orderBean.setType(String.valueOf(detailBean.getType()));
			orderBean.setAward(detailBean.getAward());
			orderBean.setPayChannel(detailBean.getPayChannel());
			orderBean.setGoods(detailBean.getGoods());
			orderBean.setContactAddress(detailBean.getContactAddress());
			orderBean.setContactName(detailBean.getContactName());
			orderBean.setContactPhone(detailBean.getContactPhone());
			orderBean.setStatus(detailBean.getStatus());
			// An empty used red-packet amount becomes 0; a non-numeric one throws
			// NumberFormatException, which is not caught here and reaches the calling callback.
			orderBean.setUsedHongbaoAmount(Float.parseFloat(Utils.isEmpty(detailBean.getUsedHongbao()) ? "0"
					: detailBean.getUsedHongbao()));
			Goods goods = detailBean.getGoods();
			orderBean.setGoods(goods);
		}
		return orderBean;
	}
}
