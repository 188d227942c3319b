/*
 * Groups a shop's id and name with one Goods object and its display data. That data is a
 * SparseArray from int colour IDs to names, strings for free shipping, picture text and
 * parameters, a sale status and a refusal reason. Every field is stored and returned as given. The
 * sale status stays a string, so checks against it compare string values such as "0" and "1".
 */
package com.renvenix.goloz.entity;

import android.util.SparseArray;

public class IndGoodsDetail {
	private String shopID;
	private String shopName;
	private Goods goods;
	/** <颜色ID, 颜色名称> */
	private SparseArray<String> colors;

	private String freeShip;

	/** 图文集 */
	private String txtPic;

	/** 商品参数 */
	private String params;
	/**
	 * 0上下架审核中，0不在上架，1正在上架
	 */

	private String shopSellStatus;

	/**
	 * 禁止上架原因
	 */
	private String reason;

	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public SparseArray<String> getColors() {
		return colors;
	}

	public void setColors(SparseArray<String> colors) {
		this.colors = colors;
	}

	public String getFreeShip() {
		return freeShip;
	}

	public void setFreeShip(String freeShip) {
		this.freeShip = freeShip;
	}

	public String getTxtPic() {
		return txtPic;
	}

	public void setTxtPic(String txtPic) {
		this.txtPic = txtPic;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getShopSellStatus() {
		return shopSellStatus;
	}

	public void setShopSellStatus(String shopSellStatus) {
		this.shopSellStatus = shopSellStatus;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
