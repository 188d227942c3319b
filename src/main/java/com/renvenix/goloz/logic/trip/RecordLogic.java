/*
 * Turns trip records into display figures: sums a list of RecordInfo entries, fills per-record
 * fuel and speed averages, sorts records by start time and prices a trip from fuel, mileage and
 * car price. The static DecimalFormat fields all use Locale.CHINA symbols, so '.' is the decimal
 * mark and getEveryPrice can parse its formatted values back into doubles.
 */
package com.renvenix.goloz.logic.trip;

import com.renvenix.goloz.entity.trip.RecordInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordLogic {

	public static final String FLAG = "flag";
	public static final String SERIALNO = "serialNo";
	/**
	 * TIME is "date", the key TripLogic reads a month entry's date from.
	 */
	public static final String TIME = "date";
	public static final String TRIP_ID = "tripId";

	/**
	 * Groups thousands and keeps exactly one decimal, so 1234.56 becomes "1,234.6".
	 */
	public static DecimalFormat numFormat = new DecimalFormat(",###.0",
			new DecimalFormatSymbols(Locale.CHINA));
	public static DecimalFormat numFormat1 = new DecimalFormat("0.0",
			new DecimalFormatSymbols(Locale.CHINA));
	public static DecimalFormat num2Format = new DecimalFormat("0.00",
			new DecimalFormatSymbols(Locale.CHINA));
	public static DecimalFormat num2Format_0 = new DecimalFormat("0.00",
			new DecimalFormatSymbols(Locale.CHINA));

	/**
	 * NaN becomes "0"; any other value rounds to one decimal, so 3.14159 gives "3.1".
	 */
	public static String parsenDouble(double value) {
		if (Double.valueOf(value).isNaN()) {
			return "0";
		}
		return numFormat1.format(value);
	}

	/**
	 * The accumulator names are crossed, but each sum is written back to the same field it was
	 * read from. Null trip counts are skipped, and an empty list gives zeros with trip count "0".
	 */
	public static RecordInfo calculate(List<RecordInfo> datas) {
		double mileResultSum = 0;
		double drivetimeSum = 0;
		double oilResultSum = 0;
		int trip_count = 0;

		RecordInfo sumData = new RecordInfo();
		for (RecordInfo recordInfo : datas) {
			mileResultSum += recordInfo.getOilResult();
			drivetimeSum += recordInfo.getDrivetime();
			oilResultSum += recordInfo.getMileResult();
			if (recordInfo.getTripCount() != null) {
				trip_count += Integer.parseInt(recordInfo.getTripCount());
			}
		}
		sumData.setOilResult(mileResultSum);
		sumData.setDrivetime(drivetimeSum);
		sumData.setMileResult(oilResultSum);
		sumData.setTripCount(trip_count + "");
		return sumData;
	}

	/**
	 * Works in place and returns the same list. avgFuel is oil per 100 units of mileage and
	 * avgSpeed is mileage over drivetime/60. Each average is set only when its inputs are
	 * non-zero, and otherwise keeps its earlier value. For example, oil 9, mileage 120 and
	 * drivetime 90 give 7.5 and 80.
	 */
	public static List<RecordInfo> calcuateArray(ArrayList<RecordInfo> dataArray) {
		for (RecordInfo recordInfo : dataArray) {
			if (recordInfo.getOilResult() != 0
					&& recordInfo.getMileResult() != 0) {
				recordInfo.setAvgFuel((recordInfo.getOilResult() / recordInfo
						.getMileResult()) * 100);
			}
			if (recordInfo.getDrivetime() != 0
					&& recordInfo.getMileResult() != 0) {
				recordInfo.setAvgSpeed((recordInfo.getMileResult() / (recordInfo
						.getDrivetime() / 60)));
			}
		}
		return dataArray;
	}

	public static RecordInfo calcuateRecordInfo(RecordInfo recordInfo) {
		if (recordInfo.getOilResult() != 0 && recordInfo.getMileResult() != 0) {
			recordInfo.setAvgFuel((recordInfo.getOilResult() / recordInfo
					.getMileResult()) * 100);
		}
		if (recordInfo.getDrivetime() != 0 && recordInfo.getMileResult() != 0) {
			recordInfo.setAvgSpeed((recordInfo.getMileResult() / (recordInfo
					.getDrivetime() / 60)));
		}
		return recordInfo;
	}

	public static final int ONE_DAY = 0;
	public static final int FOOT_PRINT = 2;
	public static final int SINGLE = 5;

	/**
	 * 行程收藏标志
	 */
	public static final String FAV = "1";
	public static final String GROUP = "2";
	public static final String TRIP = "3";
	public static final String AMOUNT = "4";
	public static final String MESSAGE = "5";
	public static final String FOOT = "6";

	/**
	 * 排序
	 * 
	 * @param routeRecordList
	 */
	public void sort(List<RecordInfo> routeRecordList) {
		// Puts the newest start time first. The comparator returns 1 only when lhs starts earlier,
		// so equal times get -1.
		Collections.sort(routeRecordList, new Comparator<RecordInfo>() {
			@Override
			public int compare(RecordInfo lhs, RecordInfo rhs) {
				Date date1 = new Date(lhs.getStartTime());
				Date date2 = new Date(rhs.getStartTime());
				// 按开始时间降序
				if (date1 != null && date1.before(date2)) {
					return 1;
				}
				return -1;
			}

		});
	}
	
	
	//总费用
		public static String getTotalPrice(double fulPrice,double fuel,double mile,double carPrice){
			// Cost is fuel × fulPrice plus mileage × carPrice/500000, formatted to two decimals,
			// and a NaN fuel, mileage or car price counts as 0. For example, fuel 10 at 7, mileage
			// 100 and carPrice 200000 give 70 + 40 = "110.00".
			double avgdep = 0;
			double oilPrice = fulPrice;
			double total = 0;
			if( !Double.valueOf(carPrice).isNaN())
			{
				avgdep = carPrice / 500000;
			}
			double oil = 0;
			double totalMile = 0 ;
			if (!Double.valueOf(fuel).isNaN())
			{
				oil = fuel;
			}
			if (!Double.valueOf(mile).isNaN())
			{
				totalMile = mile;
			}
				
			double fuelPriceValue = oil*oilPrice;
			double depPriceValue = totalMile*avgdep;
			total = fuelPriceValue + depPriceValue;
			String fuelText = "";
			fuelText = num2Format.format(total);
			return fuelText;
		}
		/**
		 * Returns fuel cost, depreciation and total, each rounded to one decimal. The total adds
		 * the already rounded parts, so parts of 1.26 and 1.26 give 2.6 rather than 2.5.
		 */
		public static double[] getEveryPrice(double fulPrice,double fuel,double mile,double carPrice){
			double []price = new double[3];
			double avgdep = 0;
			double oilPrice = fulPrice;
			if( !Double.valueOf(carPrice).isNaN())
			{
				avgdep = carPrice / 500000;
			}
			double oil = 0;
			double totalMile = 0 ;
			if (!Double.valueOf(fuel).isNaN())
			{
				oil = fuel;
			}
			if (!Double.valueOf(mile).isNaN())
			{
				totalMile = mile;
			}
			double fuelPriceValue = oil*oilPrice;
			double depPriceValue = totalMile*avgdep;
			
			price[0] = Double.parseDouble(numFormat1.format(fuelPriceValue));
			price[1] = Double.parseDouble(numFormat1.format(depPriceValue));
			price[2] = Double.parseDouble(numFormat1.format(price[0] + price[1]));
			
			return price;
		}
}
