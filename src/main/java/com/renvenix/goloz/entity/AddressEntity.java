/*
 * Serializable address record whose fields are all strings. The getters for country through
 * address turn a value that Utils.isEmpty reports as empty into an empty string. The two composite
 * getters concatenate those getters rather than the raw fields, so they pick up that
 * normalisation. id, user_name, mobile and is_default come back exactly as stored.
 */
package com.renvenix.goloz.entity;

import com.renvenix.goloz.tools.Utils;

import java.io.Serializable;

public class AddressEntity implements Serializable {
	private static final long serialVersionUID = -1985761756983429003L;
	/**
	 * 地址ID
	 */
	private String id;
	/**
	 * 地址 收货人
	 */
	private String user_name;
	/**
	 * 地址 手机
	 */
	private String mobile;
	/**
	 * 是否默认地址
	 */
	private String is_default;
	/**
	 * 地址 国家
	 */
	private String country;
	/**
	 * 地址 省
	 */
	private String province;
	/**
	 * 地址 城市
	 */
	private String city;
	/**
	 * 地址 区县
	 */
	private String region;
	/**
	 * 地址 乡镇
	 */
	private String region_5;
	/**
	 * 门牌号
	 */
	private String house_number;
	/**
	 * 地址 详细地址
	 */
	private String address;

	public AddressEntity() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getCountry() {
		return Utils.isEmpty(country) ? "" : country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return Utils.isEmpty(province) ? "" : province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return Utils.isEmpty(city) ? "" : city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return Utils.isEmpty(region) ? "" : region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion_5() {
		// The value "0" is also treated as absent here and in getHouse_number, so region_5 set to
		// "0" adds nothing to getExactAddress or getCPC.
		return Utils.isEmpty(region_5) ? "" : region_5.equals("0") ? "" : region_5;
	}

	public void setRegion_5(String region_5) {
		this.region_5 = region_5;
	}

	public String getHouse_number() {
		return Utils.isEmpty(house_number) ? "" : house_number.equals("0") ? "" : house_number;
	}

	public void setHouse_number(String house_number) {
		this.house_number = house_number;
	}

	public String getAddress() {
		return Utils.isEmpty(address) ? "" : address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** 详细地址 **/
	public String getExactAddress() {
		// Parts are joined with no separator, in the order country, province, city, region,
		// region_5, address, and house_number is not included. Example: "A", "B", "C", "D", "0",
		// "E" gives "ABCDE".
		return getCountry() + getProvince() + getCity() + getRegion() + getRegion_5() + getAddress();
	}

	/** 国 省 市 **/
	public String getCPC() {
		// Same join as getExactAddress without the trailing address part, so it stops at region_5.
		return getCountry() + getProvince() + getCity() + getRegion() + getRegion_5();
	}
}
