/*
 * Pairs JSON key names with public fields that hold the values of one package. Each static
 * constant names a key such as "product_id", and each instance field corresponds to one key. Key
 * and field names differ, for example PACKAGE_OLD_PRICE is "market_price" while the field is
 * packageOldPrice, so any mapping between them has to be written out explicitly. Prices, rebate,
 * brokerage, flow, sold count and validity are ints, while rebate_limit and the image link stay
 * strings.
 */
package com.renvenix.goloz.entity;

import java.io.Serializable;

public class FlowPackageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 套餐ＩＤ */
	public static final String PACKAGE_ID = "product_id";

	/** 套餐折扣 */
	public static final String PACKAGE_REBATE = "rebate";

	/** 套餐图片 */
	public static final String PACKAGE_IMG_URL = "img_url";

	/** 可赚佣金 */
	public static final String PACKAGE_BROKERAGE = "brokerage";

	/** 套餐流量 */
	public static final String PACKAGE_FLOW = "flow";

	/** 套餐已售数量 */
	public static final String PACKAGE_COUNT = "saled_count";

	/** 套餐名称 */
	public static final String PACKAGE_NAME = "product_name";

	/** 套餐副标题 */
	public static final String PACKAGE_SUBHEAD = "product_subhead";

	/** 套餐原价 */
	public static final String PACKAGE_OLD_PRICE = "market_price";

	/** 套餐现价 */
	public static final String PACKAGE_PRICE = "price";

	/** 套餐有效期 */
	public static final String PACKAGE_VALIDITY = "expiry_date";

	/** 流量赚折扣上限 */
	public static final String REBATE_LIMIT = "rebate_limit";

	/**
	 * 套餐ＩＤ
	 */
	public int packageId;

	/**
	 * 套餐折扣
	 */
	public int packageRebate;

	/**
	 * 可赚折扣上限
	 */
	public String rebate_limit;

	/**
	 * 套餐图片
	 */
	public String packageImgurl;

	/**
	 * 可赚佣金
	 */
	public int packageBrokerage;

	/**
	 * 套餐流量
	 */

	public int packageFlow;

	/**
	 * 已售数量
	 */
	public int packageNum;

	/**
	 * 套餐名称
	 */
	public String packageName;

	/**
	 * 套餐原价
	 */
	public int packageOldPrice;

	/**
	 * 套餐现价
	 */
	public int packagePrice;

	/**
	 * 套餐有效期
	 */
	public int packageValidity;
}
