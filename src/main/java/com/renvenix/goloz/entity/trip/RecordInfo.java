/*
 * Holds the summary of one recorded trip as a serializable bean. It carries the trip's identity
 * and vehicle, start and end times, distance and fuel results, averages, start and end
 * coordinates, driving-behaviour counts, share links, cost and fuel ranking. Every field is read
 * and written through a matching getter and setter that does no checking or conversion. shareUrl
 * and disPlayUrl are also public fields.
 */
package com.renvenix.goloz.entity.trip;

import java.io.Serializable;

public class RecordInfo implements Serializable {
	/**
	 * @Fields serialVersionUID : 序列化ui
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The date is kept as text, unlike startTime and endTime, which are longs, so no date parsing
	 * happens in this class.
	 */
	private String date;
	/**
	 * Nothing here fixes the unit of startTime or endTime. Both stay 0 until they are set.
	 */
	private long startTime;
	private long endTime;
	/**
	 * The numeric results default to 0.0, so an unset value cannot be told apart from a real zero.
	 */
	private double mileResult;
	private double oilResult;
	private double drivetime;
	private String carNum;
	private String tripId;
	private String remark;
	/**
	 * This is a String rather than a boolean, so callers compare its text. It is null until set.
	 */
	private String isHide;// 是否隐藏该行程
	private String departure;// 出发地
	private String destination;// 目的地
	private double avgFuel;
	private double avgSpeed;
	/**
	 * co2 is held as text, while the other trip results are doubles. Callers must parse it before
	 * doing any arithmetic.
	 */
	private String co2;
	/**
	 * The four coordinate fields default to 0.0, so a trip whose points were never set reads as
	 * the point (0, 0).
	 */
	private double endPoint_Lat;// 终点纬度
	private double endPoint_Long;// 终点经度
	private double startPoint_Lat;// 起点纬度
	private double startPoint_Long;// 起点经度
	private int overSpeed;// 超速次数
	private int varySpeed;// 急加减速次数
	private double idleTime;// 怠速时间
	/**
	 * This field is public as well as reachable through getShareUrl and setShareUrl, so it can be
	 * changed without calling the setter. The same holds for disPlayUrl.
	 */
	public String shareUrl;// 行程分享地址
	public String disPlayUrl;
	/**
	 * A count stored as a String. Code that needs the number has to parse it and handle null.
	 */
	private String tripCount;// 相当于某用户某款车型的行程总数
	private double fuelPrice;
	private String amountId;// 费用id
	/**
	 * amount is text and is kept next to amountId. This class does not check that the two belong
	 * together.
	 */
	private String amount;// 费用
	/**
	 * An int rank that defaults to 0 until set.
	 */
	private int fuelRank;// 油耗排名

	public String getCo2() {
		return co2;
	}

	public void setCo2(String co2) {
		this.co2 = co2;
	}

	public String getIsHide() {
		return isHide;
	}

	public void setIsHide(String isHide) {
		this.isHide = isHide;
	}

	public String getAmountId() {
		return amountId;
	}

	public void setAmountId(String amountId) {
		this.amountId = amountId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public double getMileResult() {
		return mileResult;
	}

	public void setMileResult(double mileResult) {
		this.mileResult = mileResult;
	}

	public double getOilResult() {
		return oilResult;
	}

	public void setOilResult(double oilResult) {
		this.oilResult = oilResult;
	}

	public double getAvgFuel() {
		return avgFuel;
	}

	public void setAvgFuel(double avgFuel) {
		this.avgFuel = avgFuel;
	}

	public double getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(double avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public double getStartPoint_Lat() {
		return startPoint_Lat;
	}

	public void setStartPoint_Lat(double startPoint_Lat) {
		this.startPoint_Lat = startPoint_Lat;
	}

	public double getStartPoint_Long() {
		return startPoint_Long;
	}

	public void setStartPoint_Long(double startPoint_Long) {
		this.startPoint_Long = startPoint_Long;
	}

	public double getEndPoint_Lat() {
		return endPoint_Lat;
	}

	public void setEndPoint_Lat(double endPoint_Lat) {
		this.endPoint_Lat = endPoint_Lat;
	}

	public double getEndPoint_Long() {
		return endPoint_Long;
	}

	public void setEndPoint_Long(double endPoint_Long) {
		this.endPoint_Long = endPoint_Long;
	}

	public double getDrivetime() {
		return drivetime;
	}

	public void setDrivetime(double drivetime) {
		this.drivetime = drivetime;
	}

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public double getFuelPrice() {
		return fuelPrice;
	}

	public void setFuelPrice(double fuelPrice) {
		this.fuelPrice = fuelPrice;
	}

	public int getFuelRank() {
		return fuelRank;
	}

	public void setFuelRank(int fuelRank) {
		this.fuelRank = fuelRank;
	}

	public String getTripCount() {
		return tripCount;
	}

	public void setTripCount(String tripCount) {
		this.tripCount = tripCount;
	}

	public String getDisPlayUrl() {
		return disPlayUrl;
	}

	public void setDisPlayUrl(String disPlayUrl) {
		this.disPlayUrl = disPlayUrl;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getOverSpeed() {
		return overSpeed;
	}

	public void setOverSpeed(int overSpeed) {
		this.overSpeed = overSpeed;
	}

	public int getVarySpeed() {
		return varySpeed;
	}

	public void setVarySpeed(int varySpeed) {
		this.varySpeed = varySpeed;
	}

	public double getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(double idleTime) {
		this.idleTime = idleTime;
	}
}
