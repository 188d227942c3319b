/*
 * Converts between date strings, Date and Calendar objects and epoch times in seconds or
 * milliseconds, and computes day, month and hour-minute differences, day and month shifts, and day
 * or month boundaries. Many string helpers parse and format through four shared static
 * SimpleDateFormat instances with fixed patterns, while the rest build a new formatter per call
 * from a pattern argument. Locale-dependent output goes through getLanguageStyle, whose style code
 * picks the pattern in the international helpers. Many methods catch exceptions and return an
 * empty string, zero, null or the current date instead of throwing.
 */
package com.renvenix.goloz.tools;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Simple methods for working with dates.
 */
public class DateUtil {

    /**
     * Pattern of sdf_datetime_format, which getDoubleMargin, getShortTime, getShortDate,
     * compareToCurTime, getTimeInterval and formatTimestring parse or format with, so strings
     * passed to them have to follow it.
     */
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Suffixes meant to follow a yyyy-MM-dd date. The leading space makes date plus suffix match
     * DATETIME_FORMAT, giving the first or last second of that day.
     */
    public static final String DAY_BEGIN_STRING_HHMMSS = " 00:00:00";

    public static final String DAY_END_STRING_HHMMSS = " 23:59:59";

    public static final String HOUR_FORMAT = "HH:mm:ss";

    public static final String SHORT_DATE_FORMAT = "MM-dd HH:mm";

    /**
     * Overwritten with "yyyy-MM-dd" by every getDatePattern call, so its initial null is not seen
     * through that method.
     */
    private static String defaultDatePattern = null;

    /**
     * Used by getTimeNow and both getShortTime overloads. It is read at call time.
     */
    private static String timePattern = "HH:mm";

    /**
     * Public and mutable, and read at call time by both getShortDate overloads, so reassigning it
     * changes their output.
     */
    public static String datePattern = "MM-dd";

    /**
     * Evaluated once at class initialization through getDatePattern, giving "yyyy-MM-dd
     * HH:mm:ss.S".
     */
    public static final String TS_FORMAT = getDatePattern() + " HH:mm:ss.S";

    public static String LONGTIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * These formatters are created once, with the default locale and time zone in effect when the
     * class loads, and every static method below that names them shares them.
     */
    private static SimpleDateFormat sdf_date_format = new SimpleDateFormat(
            "yyyy-MM-dd");

    private static SimpleDateFormat sdf_hour_format = new SimpleDateFormat(
            "HH:mm:ss");

    private static SimpleDateFormat sdf_datetime_format = new SimpleDateFormat(
            DATETIME_FORMAT);
    private static SimpleDateFormat sdf_short_datetime_format = new SimpleDateFormat(
            SHORT_DATE_FORMAT);

    /**
     * hourunit and minuteunit2 are the suffixes that getTimeInterval and getTimeStampInterval
     * append to the hour and minute counts.
     */
    private static String hourunit = "h";

    private static String minuteunit = "min";

    private static String minuteunit2 = "m";

    /**
     * A TimeZone ID in the form accepted by the optional zone arguments of
     * getTimeByTimeStampMillis, getSecondByTimeStr, getBeforeDay and getAfterDay.
     */
    public static String GMT8 = "GMT+8";

    /**
     * Current local date and time in DATETIME_FORMAT. Returns an empty string if formatting
     * throws.
     */
    public static String getDateTime() {
        String s = "";
        try {
            s = sdf_datetime_format.format(Calendar.getInstance().getTime());
        } catch (Exception e) {
        }
        return s;
    }

    public static String getDate() {
        String s = "";
        try {
            s = sdf_date_format.format(Calendar.getInstance().getTime());
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * The leading space lets the result be appended directly to a date: getDate() + getTime()
     * gives "yyyy-MM-dd HH:mm:ss". If formatting fails, the space is dropped and "" is returned.
     */
    public static String getTime() {
        String temp = " ";
        try {
            temp += sdf_hour_format.format(Calendar.getInstance().getTime());
        } catch (Exception e) {
            temp = "";
        }
        return temp;
    }


    /**
     * January 1 of the current year, built from getYear, so a year of 2021 gives "2021-01-01".
     */
    public static String getStartDate() {
        String s = "";
        try {
            s = getYear() + "-01-01";
        } catch (Exception e) {
        }
        return s;
    }


    /**
     * Returns today's date. Together with getStartDate it spans the year so far.
     */
    public static String getEndDate() {
        String s = "";
        try {
            s = getDate();
        } catch (Exception e) {
        }
        return s;
    }

    public static String getYear() {
        String s = "";
        try {
            s = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. The "00" pattern pads to two digits, so March
     * gives "03".
     */
    public static String getMonth() {
        String s = "";
        try {
            DecimalFormat df = new DecimalFormat();
            df.applyPattern("00;00");
            s = df.format(Calendar.getInstance().get(Calendar.MONTH) + 1);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Unlike getMonth, the day of month is not padded, so the 5th gives "5".
     */
    public static String getDay() {
        String s = "";
        try {
            s = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Returns date1 minus date2 in whole days, positive when date1 is later. "2021-03-10" and
     * "2021-03-01" give 9. Division truncates toward zero. A string that does not parse yields a
     * null Date, and the exception that follows is caught, so the result is 0.
     */
    public static int getMargin(String date1, String date2) {
        int i = 0;

        try {
            ParsePosition pos = new ParsePosition(0);
            ParsePosition pos1 = new ParsePosition(0);
            Date dt1 = sdf_date_format.parse(date1, pos);
            Date dt2 = sdf_date_format.parse(date2, pos1);
            i = (int) ((dt1.getTime() - dt2.getTime()) / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Same direction as getMargin, but it reads full DATETIME_FORMAT strings and keeps the
     * fraction. A 36-hour gap gives 1.5. It returns 0 when either string fails to parse.
     */
    public static double getDoubleMargin(String date1, String date2) {
        double d = 0;
        try {
            ParsePosition pos = new ParsePosition(0);
            ParsePosition pos1 = new ParsePosition(0);
            Date dt1 = sdf_datetime_format.parse(date1, pos);
            Date dt2 = sdf_datetime_format.parse(date2, pos1);
            long l = dt1.getTime() - dt2.getTime();
            d = l / (24.0d * 60.0d * 60.0d * 1000.0d);

        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Only the first seven characters of each string matter, so the day is ignored. A shorter
     * string, or non-digits in the year or month positions, makes it return 0.
     */
    public static int getMonthMargin(String date1, String date2) {
        int i = 0;

        try {
            // Positive when date2 is later, unlike getMargin; "2019-11-01" to "2020-02-01" gives
            // 12 + (2 - 11) = 3. Characters 4..7 of "yyyy-MM" are "-MM", parsed as a negative
            // number after stripping the leading zero, so date2's value is subtracted from date1's.
            int margin = (Integer.parseInt(date2.substring(0, 4)) - Integer
                    .parseInt(date1.substring(0, 4)))
                    * 12;
            margin += (Integer.parseInt(date1.substring(4, 7).replaceAll(
                    "-0", "-")) - Integer.parseInt(date2.substring(4, 7)
                    .replaceAll("-0", "-")));
            i = margin;
        } catch (Exception e) {
        }

        return i;
    }

    public static String addDay(String date, int i) {
        String s;
        try {
            // Expects fixed positions yyyy-MM-dd; the month is converted to Calendar's zero-based
            // index. Any malformed input falls back to the current date.
            GregorianCalendar gCal = new GregorianCalendar(Integer.parseInt(date
                    .substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                    Integer.parseInt(date.substring(8, 10)));
            // Calendar.add carries overflow into month and year, so "2021-01-30" plus 3 gives
            // "2021-02-02". A negative i moves backwards.
            gCal.add(Calendar.DATE, i);
            s = sdf_date_format.format(gCal.getTime());
        } catch (Exception e) {
            s = getDate();
        }
        return s;
    }

    public static String addMonth(String date, int i) {
        String s;
        try {
            GregorianCalendar gCal = new GregorianCalendar(Integer.parseInt(date
                    .substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                    Integer.parseInt(date.substring(8, 10)));
            // Adding months clamps the day to the target month's length, so "2021-01-31" plus 1
            // gives "2021-02-28".
            gCal.add(Calendar.MONTH, i);
            s = sdf_date_format.format(gCal.getTime());
        } catch (Exception e) {
            s = getDate();
        }
        return s;
    }

    public static String addYear(String date, int i) {
        // Unlike addDay and addMonth, malformed input yields an empty string rather than the
        // current date.
        String s = "";
        try {
            GregorianCalendar gCal = new GregorianCalendar(Integer.parseInt(date
                    .substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                    Integer.parseInt(date.substring(8, 10)));
            // Adding years clamps February 29 to February 28 when the target year is not a leap
            // year.
            gCal.add(Calendar.YEAR, i);
            s = sdf_date_format.format(gCal.getTime());
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * imonth is one-based. Any value outside the two explicit lists, including 0 or 13, falls into
     * the February branch.
     */
    public static int getMaxDay(int iyear, int imonth) {
        int day = 1;
        if (imonth == 1 || imonth == 3 || imonth == 5 || imonth == 7
                || imonth == 8 || imonth == 10 || imonth == 12) {
            day = 31;
        } else if (imonth == 4 || imonth == 6 || imonth == 9 || imonth == 11) {
            day = 30;
        } else {
            try {
                // Gregorian leap rule: 2024 and 2000 give 29, while 1900 gives 28 because it is
                // divisible by 100 but not by 400.
                if ((iyear % 4 == 0 && iyear % 100 != 0) || iyear % 400 == 0) {
                    day = 29;
                } else {
                    day = 28;
                }
            } catch (Exception e) {
            }
        }
        return day;
    }

    /**
     * Unlike most helpers here, this is an instance method. It accepts dash-separated input such
     * as "2021-3-5" or compact input such as "20210305". It then delegates to the static overload,
     * with Type being a Calendar field constant and Span the amount to add.
     */
    public String rollDate(String orgDate, int Type, int Span) {
        String s = "";
        try {
            char seperater = '-';
            // Six characters is the minimum for the compact form, as in "202135" giving year 2021,
            // month 03 and day 5.
            if (orgDate == null || orgDate.length() < 6) {
                return "";
            }

            int iyear, imonth, iday, iPos;
            String temp;

            // Without a dash after the year, the year is taken as the first four characters. The
            // month step below similarly falls back to the next two.
            iPos = orgDate.indexOf(seperater);

            if (iPos > 0) {
                iyear = Integer.parseInt(orgDate.substring(0, iPos));
                temp = orgDate.substring(iPos + 1);
            } else {
                iyear = Integer.parseInt(orgDate.substring(0, 4));
                temp = orgDate.substring(4);
            }

            iPos = temp.indexOf(seperater);

            if (iPos > 0) {
                imonth = Integer.parseInt(temp.substring(0, iPos)) - 1;
                temp = temp.substring(iPos + 1);
            } else {
                imonth = Integer.parseInt(temp.substring(0, 2)) - 1;
                temp = temp.substring(2);
            }

            // An out-of-range month is replaced by January and an out-of-range day by 1, rather
            // than rejected. "2021-13-40" is treated as January 1, 2021.
            if (imonth < 0 || imonth > 11) {
                imonth = Calendar.JANUARY;
            }
            iday = Integer.parseInt(temp);

            if (iday < 1 || iday > 31) {
                iday = 1;
            }

            // Calendar.getInstance keeps the current time of day, but only the date part reaches
            // the formatted result.
            Calendar orgcale = Calendar.getInstance();
            orgcale.set(iyear, imonth, iday);
            s = rollDate(orgcale, Type, Span);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * rolcale is the caller's own Calendar, so the add moves the passed object as well. add, not
     * roll, is used, so "2021-12-31" with Calendar.DATE and 1 gives "2022-01-01". Any exception
     * yields "".
     */
    public static String rollDate(Calendar cal, int Type, int Span) {
        String s = "";
        try {
            Calendar rolcale = cal;
            rolcale.add(Type, Span);
            s = sdf_date_format.format(rolcale.getTime());
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * <pre>
     * <span style="font-size: 12px;">
     * Return default datePattern (yyyy-MM-dd)
     * &#064;return a string representing the date pattern on the UI
     * </span>
     * </pre>
     */
    public static synchronized String getDatePattern() {

        // Always returns "yyyy-MM-dd". It rewrites the static field on every call, which is why
        // the method is synchronized.
        defaultDatePattern = "yyyy-MM-dd";

        return defaultDatePattern;
    }

    /**
     * <pre>
     * <span style="font-size: 12px;">
     * This method attempts to convert an Date object to a string using the default
     * datePattern.
     * &#064;param aDate the date to format
     * &#064;return formatted string for the ui
     * </span>
     * </pre>
     */
    public static final String getDate(Date aDate) {
        // A null date gives "" instead of throwing.
        String returnValue = "";

        if (aDate != null) {
            SimpleDateFormat df = new SimpleDateFormat(getDatePattern());

            returnValue = df.format(aDate);
        }

        return returnValue;
    }

    /**
     * This method returns the given time in the format: HH:mm
     *
     * @param theTime
     *            the current time
     * @return the time in the format: HH:mm
     */
    public static String getTimeNow(Date theTime) {
        // Formats the Date passed in, not the current time. A null Date gives "".
        return getDateTime(timePattern, theTime);
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and returns it in the format: HH:mm
     *
     * @param str
     *            the time string
     * @return the time HH:mm, or null if it cannot be parsed
     */

    public static String getShortTime(String str) {
        // "2021-03-05 14:07:09" gives "14:07". Text that does not start with a DATETIME_FORMAT
        // value throws ParseException, which is printed, and null is returned.
        String timeString = null;
        try {
            Date date = sdf_datetime_format.parse(str);
            timeString = getDateTime(timePattern, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeString;
    }

    /**
     * Returns the given milliseconds in the format: HH:mm
     *
     * @param time
     *            milliseconds
     * @return the time HH:mm
     */

    public static String getShortTime(long time) {
        // Uses a new formatter in the current default zone for each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timePattern);
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and returns it in the format: MM-dd
     *
     * @param str
     *            the time string
     * @return the day MM-dd, or null if it cannot be parsed
     */

    public static String getShortDate(String str) {
        // "2021-03-05 14:07:09" gives "03-05" with the default datePattern.
        String dateString = null;
        try {
            Date date = sdf_datetime_format.parse(str);
            dateString = getDateTime(datePattern, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Returns the given milliseconds in the format: MM-dd
     *
     * @param time
     *            milliseconds
     * @return the day MM-dd
     */

    public static String getShortDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern);
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * This method converts a string representation of a date to a Date object
     * using the pattern you specify on input
     *
     * @param aMask
     *            the date pattern the string is in
     * @param strDate
     *            a string representation of a date
     * @return a converted Date object
     * @see java.text.SimpleDateFormat
     * @throws ParseException
     */
    public static final Date convertStringToDate(String aMask, String strDate)
            throws ParseException {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over: "2021-02-30"
        // with yyyy-MM-dd parses as March 2. Text after the matched pattern is ignored.
        SimpleDateFormat df = new SimpleDateFormat(aMask);

        return df.parse(strDate);
    }

    /**
     * This method returns the current date at the start of the day
     *
     * @return the current date
     * @throws ParseException
     */
    public Calendar getToday() throws ParseException {
        // Formatting today as yyyy-MM-dd and parsing it back drops the time of day. The returned
        // Calendar holds local midnight of the current date.
        Date today = new Date();
        SimpleDateFormat df = new SimpleDateFormat(getDatePattern());

        // This seems like quite a hack (date -> string -> date),
        // but it works ;-)
        String todayAsString = df.format(today);
        Calendar cal = new GregorianCalendar();
        cal.setTime(convertStringToDate(todayAsString));

        return cal;
    }


    /**
     * <pre>
     * <span style="font-size: 12px;">
     * Returns an Object of String by date
     * &#064;param aMask
     * &#064;param aDate
     * &#064;return String
     * </span>
     * </pre>
     */
    public static final String getDateTime(String aMask, Date aDate) {
        // Works with any SimpleDateFormat pattern. An invalid mask throws IllegalArgumentException
        // from the constructor, and a null date gives "".
        String returnValue = "";

        if (aDate != null) {
            SimpleDateFormat df = new SimpleDateFormat(aMask);

            returnValue = df.format(aDate);
        }

        return returnValue;
    }

    /**
     * <pre>
     * <span style="font-size: 12px;">
     * This method generates a string representation of a date using the
     * default datePattern
     *
     * &#064;param aDate
     *            A date to convert
     * &#064;return a string representation of the date
     * </span>
     * </pre>
     */
    public static final String convertDateToString(Date aDate) {
        return getDateTime(getDatePattern(), aDate);
    }

    /**
     * <pre>
     * <span style="font-size: 12px;">
     * This method converts a String to a date using the datePattern
     *
     * &#064;param strDate
     *            the date to convert (in format yyyy-MM-dd)
     * &#064;return a date object
     * &#064;throws ParseException
     * </span>
     * </pre>
     */
    public static Date convertStringToDate(String strDate) throws ParseException {
        return convertStringToDate(getDatePattern(), strDate);
    }

    /**
     * <pre>
     * <span style="font-size: 12px;">
     * This method formats the date with @param format
     * &#064;return : String
     * </span>
     * </pre>
     */
    public static String getSimpleDateFormat(String format, long longTime) {
        // format(Object) accepts the boxed long as epoch milliseconds, in the default zone.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String NDateTime = formatter.format(longTime);
        return NDateTime;
    }

    /**
     * 比较strDate与当前时间的先后关系
     *
     */
    public static int compareToCurTime(String strDate) {
        int i = -1;
        if (!TextUtils.isEmpty(strDate)) {

            // The comparison is lexical, so strDate must be in yyyy-MM-dd HH:mm:ss form to order
            // correctly. The result is negative when the current time is earlier than strDate,
            // positive when later, and -1 for empty input, which cannot be told apart from
            // "earlier".
            Date curTime = Calendar.getInstance().getTime();
            String strCurTime = null;

            try {
                strCurTime = sdf_datetime_format.format(curTime);
            } catch (Exception e) {
            }
            // strCurTime stays null only if formatting failed. i then keeps its -1.
            if (!TextUtils.isEmpty(strCurTime)) {
                i = strCurTime.compareTo(strDate);
            }
        }

        return i;
    }




    /**
     * Changes the passed Date in place and returns the same object. The deprecated setters work in
     * the default zone and leave the millisecond part unchanged. A null argument is caught and
     * null comes back.
     */
    public static Date addStartTime(Date param) {
        Date date = param;
        try {
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Also changes the argument in place. The seconds are zeroed, so the result reads 23:59:00
     * with the original millisecond part kept.
     */
    public static Date addEndTime(Date param) {
        Date date = param;
        try {
            date.setHours(23);
            date.setMinutes(59);
            date.setSeconds(0);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * month is one-based. Column 0 is a placeholder, so the index equals the month number, and
     * month 0 returns "0". The leap row is chosen from the current year, because Date.getYear
     * counts from 1900.
     */
    public static String getMonthLastDay(int month) {
        Date date = new Date();
        int[][] day = { { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 },
                { 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 } };
        int year = date.getYear() + 1900;
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
            return day[1][month] + "";
        else
            return day[0][month] + "";
    }

    /**
     * Same table as the overload above, but the leap row is chosen from the given year: (2024, 2)
     * gives "29" and (2023, 2) gives "28".
     */
    public static String getMonthLastDay(int year, int month) {
        int[][] day = { { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 },
                { 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 } };
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
            return day[1][month] + "";
        else
            return day[0][month] + "";
    }

    /**
     * 判断指定年份是否闰年
     *
     * @param year
     * @return boolean
     */
    public static boolean isLeapyear(int year) {
        // 2024 and 2000 give true, while 1900 and 2023 give false.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * 获取时间戳
     *
     * @return String
     */
    public static String getTimestamp() {
        // Concatenates the year, the zero-based month, the day of month, the minutes, the seconds
        // and the epoch milliseconds with no separators or padding. The hour is not included.
        Date date = Calendar.getInstance().getTime();
        String timestamp = "" + (date.getYear() + 1900) + date.getMonth()
                + date.getDate() + date.getMinutes() + date.getSeconds()
                + date.getTime();
        return timestamp;
    }

    /**
     * 获取时间戳
     *
     * @param date
     * @return String
     */
    public static String getTimestamp(Date date) {
        // Same concatenation as getTimestamp() for a given Date, so March contributes "2" through
        // the zero-based getMonth.
        String timestamp = "" + (date.getYear() + 1900) + date.getMonth()
                + date.getDate() + date.getMinutes() + date.getSeconds()
                + date.getTime();
        return timestamp;
    }

    /**
     * 根据1970至今的毫秒数，返回指定格式的时间字符串
     *
     * @param seconds
     * @param pattern
     * @return
     */
    public static String getTimeByMillis(long seconds, String pattern) {
        // The argument is epoch milliseconds. A value of zero or less, or a null or empty pattern,
        // returns null.
        String s = null;
        if (seconds > 0 && pattern != null && !"".equals(pattern)) {
            Date date = new Date(seconds);
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            s = dateFormat.format(date);
        }
        return s;
    }

    /**
     * 根据1970至今的秒数，返回指定格式的时间字符串
     *
     * @param secs
     * @param pattern
     * @return
     */
    public static String getTimeByMillis(String secs, String pattern) {
        // Here the string is epoch seconds and is multiplied by 1000. When Utils.isNumeric rejects
        // it the result is "", but a numeric value of zero or less gives null.
        String s = null;
        if (Utils.isNumeric(secs)) {

            long seconds = Long.parseLong(secs);
            if (seconds > 0 && pattern != null && !"".equals(pattern)) {
                Date date = new Date(seconds * 1000);
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                s = dateFormat.format(date);
            }
        } else {
            s = "";
        }

        return s;
    }

    /**
     * 根据1970至今的秒数，返回指定格式的时间字符串，可指定时区名
     *
     * @param pattern
     *            ：0 时间格式，1 时区名
     * @return
     */
    public static String getTimeByTimeStampMillis(long seconds,
                                                  String... pattern) {
        // The first varargs element is required and is the format. An optional second element is a
        // TimeZone ID, and TimeZone.getTimeZone falls back to GMT for IDs it does not recognize.
        // seconds is multiplied by 1000.
        String dateString = null;
        if (seconds > 0 && pattern != null && !"".equals(pattern)) {
            Date date = new Date(seconds * 1000);
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern[0]);
            if (pattern.length > 1) {
                dateFormat.setTimeZone(TimeZone.getTimeZone(pattern[1]));
            }
            dateString = dateFormat.format(date);
        }
        return dateString;
    }

    public static String formatGMTUnixTime(long millis, String pattern) {
        String s = null;
        // Takes milliseconds. Zero or less, or a null or empty pattern, gives null.
        if (millis > 0 && pattern != null && !"".equals(pattern)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            // Formats in the default zone, which applies its offset and DST itself.
            s = dateFormat.format(Long.valueOf(millis));
        }
        return s;
    }

    /**
     * Returns epoch seconds of timeStr parsed with format[0], optionally in the zone named by
     * format[1]. Null or empty text gives 0. If parsing fails the text is read as a plain number,
     * so "12345" returns 12345, and text that is not a number lets NumberFormatException escape.
     */
    public static long getSecondByTimeStr(String timeStr, String... format) {
        long l = 0;
        if (null == timeStr || "".equals(timeStr)) {
            return l;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format[0]);
        try {
            if (format.length > 1) {
                formatter.setTimeZone(TimeZone.getTimeZone(format[1]));
            }
            Date mDate = formatter.parse(timeStr);
            if (mDate == null) {
                return l;
            }
            l = mDate.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            // 当转换出问题时 返回原始日期
            return (long) Double.parseDouble(timeStr);
        }
        return l;
    }

    /**
     * "2021-03-05 14:07:09" gives "03-05 14:07". A parse failure is printed and null is returned.
     */
    public static String formatTimestring(String str) {
        String dateString = null;

        try {
            Date date = sdf_datetime_format.parse(str);
            dateString = sdf_short_datetime_format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * 计算时间差
     *
     * @param date1
     * @param date2
     * @return
     */
    public static String getTimeInterval(String date1, String date2) {
        // Gives the absolute gap between two DATETIME_FORMAT strings as hours and leftover
        // minutes: 14:00:00 and 16:35:20 give "2h35m". Seconds are dropped, and either argument
        // being null or empty gives "".
        String s;
        if (date1 == null || date1.equals("")) {
            s = "";
        } else if (date2 == null || date2.equals("")) {
            s = "";
        } else {
            Date date = null;
            Date mydate = null;
            try {
                date = sdf_datetime_format.parse(date1);
                mydate = sdf_datetime_format.parse(date2);
            } catch (Exception e) {
            }
            // 小时
            s = Math.abs(((mydate.getTime() - date.getTime()) / (60 * 60 * 1000)))
                    + hourunit;

            // 分
            s += Math.abs(((mydate.getTime() - date.getTime()) % (60 * 60 * 1000))
                    / (60 * 1000))
                    + minuteunit2;
        }

        return s;

    }

    /**
     * 计算时间差
     *
     * @param date1
     * @param date2
     * @return
     */
    public static String getTimeStampInterval(String date1, String date2) {
        // The arguments are epoch seconds as text: a difference of 9300 gives "2h35m". Text that
        // Long.valueOf cannot parse throws NumberFormatException.
        if (StringUtils.isEmpty(date1))
            return "";
        if (StringUtils.isEmpty(date2))
            return "";
        String s;
        s = Math.abs((Long.valueOf(date2) - Long.valueOf(date1)) / 3600)
                + hourunit;
        s += Math.abs((Long.valueOf(date2) - Long.valueOf(date1)) % 3600 / 60)
                + minuteunit2;
        return s;
    }

    /**
     * 获取当前时间多少天前的时间戳（秒）
     *
     * @param day
     */
    public static long getBefore(int day) {
        // Result is in epoch seconds: day 1 gives the current time minus 86400. The 3600000L
        // literal makes the millisecond product a long.
        long time = (System.currentTimeMillis() - day * 24 * 3600000L) / 1000L;
        return time;
    }

    /**
     * Returns the given seconds in the format: MM-dd HH:mm
     *
     * @param seconds
     */

    public static String getTimeByTimeStampMillis(long seconds) {
        // Takes epoch seconds and formats through the shared MM-dd HH:mm formatter. Zero or less
        // gives null.
        String dateString = null;
        if (seconds > 0) {
            Date date = new Date(seconds * 1000);
            dateString = sdf_short_datetime_format.format(date);
        }
        return dateString;
    }

    /**
     * 获取数字对应的星期的时间
     *
     * @param seconds
     * @return
     */
    public static int getWeekDayString(long seconds) {
        // Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1 gives 0
        // for Sunday through 6 for Saturday. A non-positive input also returns 0.
        int i = 0;
        if (seconds > 0) {
            Date date = new Date(seconds * 1000);
            Calendar weekCale = Calendar.getInstance();
            weekCale.setTime(date);
            i = (weekCale.get(Calendar.DAY_OF_WEEK) - 1);
        }
        return i;
    }

    /**
     * If time does not parse with format, the current time is used, so the output is now rendered
     * in toFormat rather than an error.
     */
    public static String contverStringToString(String time, String format,
                                               String toFormat) {
        Date date;
        try {
            date = convertStringToDate(format, time);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return getDateTime(toFormat, date);

    }
    /**
     * 获取指定时间前一天的时间戳
     *
     * @param time
     *            时间戳
     * @return
     */
    public static long getBeforeTimeMs(long time) {
        // Setting the day to day - 1 relies on the lenient Calendar: the 1st moves to the last day
        // of the previous month. The time of day is kept.
        Calendar c = Calendar.getInstance();
        Date date = new Date(time);
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - 1);
        return c.getTimeInMillis();
    }

    /**
     * 指定日期的前一天 the input format is yyyy-MM-dd[,timezone]
     *
     * @return
     */
    public static String getBeforeDay(String... specifiedDay) {
        // specifiedDay[0] is a yyyy-MM-dd date and the optional [1] a TimeZone ID. The zone is
        // applied to both the Calendar and the formatter so parsing, shifting and formatting
        // agree: "2021-03-01" gives "2021-02-28".
        Calendar c = Calendar.getInstance();
        Date date = null;
        SimpleDateFormat format = null;

        format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            if (specifiedDay.length > 1) {
                c.setTimeZone(TimeZone.getTimeZone(specifiedDay[1]));
                format.setTimeZone(TimeZone.getTimeZone(specifiedDay[1]));
            }
            date = format.parse(specifiedDay[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - 1);

        String dayAfter = format.format(c.getTime());
        return dayAfter;
    }

    /**
     * 指定日期的后一天 the input format is yyyy-MM-dd[,timezone]
     *
     * @return
     */
    public static String getAfterDay(String... specifiedDay) {
        // Mirror of getBeforeDay with day + 1: "2021-02-28" gives "2021-03-01" and "2021-12-31"
        // gives "2022-01-01".
        Calendar c = Calendar.getInstance();
        Date date = null;
        SimpleDateFormat format = null;

        format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            if (specifiedDay.length > 1) {
                c.setTimeZone(TimeZone.getTimeZone(specifiedDay[1]));
                format.setTimeZone(TimeZone.getTimeZone(specifiedDay[1]));
            }
            date = format.parse(specifiedDay[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day + 1);

        String dayAfter = format.format(c.getTime());
        return dayAfter;
    }

    /**
     * 获取指定时间前一天的时间戳
     *
     * @param specifiedDay
     *            时间戳
     * @return
     */
    public static long getBeforeDayMiles(long specifiedDay) {
        // Takes and returns epoch milliseconds, one calendar day back in the default zone, with
        // the time of day kept.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(specifiedDay));
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - 1);
        return c.getTimeInMillis();
    }

    /**
     * 获取指定时间后一天的时间戳
     *
     * @param specifiedDay
     *            时间戳
     * @return
     */
    public static long getAfterDayMiles(long specifiedDay) {
        // One calendar day forward in the default zone. The last day of a month rolls into the 1st
        // of the next.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(specifiedDay));
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day + 1);
        return c.getTimeInMillis();
    }

    /**
     * 指定月份(yyyy-MM)的前一个月
     *
     * @return
     */
    public static String getBeforeMonth(String specifiedDay) {
        // Parsing yyyy-MM sets the day to the 1st, so stepping the month never clamps. "2021-01"
        // gives "2020-12".
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int month = c.get(Calendar.MONTH);
        c.set(Calendar.MONTH, month - 1);

        String dayBefore = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        return dayBefore;
    }

    /**
     * 指定月份(yyyy-MM)的后一个月
     *
     * @return
     */
    public static String getAfterMonth(String specifiedDay) {
        // "2021-12" gives "2022-01" through the lenient month overflow.
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int month = c.get(Calendar.MONTH);
        c.set(Calendar.MONTH, month + 1);

        String dayAfter = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        return dayAfter;
    }

    /**
     * 比较两段时间
     *
     * @param time1
     * @param time2
     * @param format
     * @return -1 小于，0 等于，1大于
     */
    public static int comparTime(String time1, String time2, String format) {
        // Both strings are parsed with the same format, and the sign of Date.compareTo tells the
        // order: -1 when time1 is earlier, 0 when equal and 1 when later.
        Calendar c = Calendar.getInstance();
        Date date = null;
        Date date2 = null;
        try {
            date = new SimpleDateFormat(format).parse(time1);
            date2 = new SimpleDateFormat(format).parse(time2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.compareTo(date2);
    }

    /**
     * 获取指定月天数
     *
     * @param time
     * @return
     */
    public static int getMonthDay(String time) {
        // The day count of the yyyy-MM month from Calendar.getActualMaximum: "2024-02" gives 29
        // and "2023-02" gives 28.
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return maxDay;
    }

    /**
     * @param time
     *            yyyy-MM-dd
     * @return 秒
     */
    public static long getTransferStringDateToLong(String time) {
        // Epoch seconds of local midnight on the given yyyy-MM-dd date. Any parse failure gives 0.
        Date date = null;
        try {
            date = sdf_date_format.parse(time);
        } catch (Exception e) {

        }
        return date != null ? date.getTime() / 1000 : 0;
    }

    /**
     * get the seconds from xx:xx onwards xx means the time form from java
     * server;
     *
     * @param time
     * @return
     */
    public static long getSecondsFromString(String time) {
        String startTime = getDate() + " 00:00:00";
        String endTime = getDate() + " " + time;
        // The "seconds since local midnight" for an HH:mm string, taken against the current date:
        // "01:30" gives 5400.
        return getSecondByTimeStr(endTime, "yyyy-MM-dd HH:mm")
                - getSecondByTimeStr(startTime, DATETIME_FORMAT);
    }

    /**
     * 将秒数按 format 格式化后再转换为 toFormat 格式
     *
     * @param seconds
     * @return
     */
    public static String contverLongToString(long seconds, String format,
                                             String toFormat) {
        // Formats the seconds with format, parses that text back with the same format, then
        // renders it in toFormat. So format has to round-trip, and anything it does not show, such
        // as seconds, is lost.
        String formatTime = getTimeByMillis(seconds * 1000, format);
        return contverStringToString(formatTime, format, toFormat);
    }

    /**
     * get time by the seconds for starting times num : return -> xx:xx
     * 0:00:00;
     *
     * @param seconds
     * @param format
     * @return
     */
    public static String getTimeByInterval(long seconds, String format) {
        // Midnight is rebuilt through a string so the base is local midnight of today in
        // DATETIME_FORMAT. If that parse failed, null would be returned.
        String startTime = getDate() + " 00:00:00";
        Date date = null;
        try {
            date = convertStringToDate(DATETIME_FORMAT, startTime);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        // seconds are offset from midnight of the current date: 3600 gives 01:00:00 rendered in
        // format.
        return date != null ? contverLongToString(
                date.getTime() / 1000 + seconds, DATETIME_FORMAT, format)
                : null;
    }

    /**
     * Turns a minute count into text: "45" gives "45min", "120" gives "2h" and "135" gives
     * "2h15min". Null or the literal "null" gives "0min". Non-integer text comes back with "min"
     * appended, such as "1.5min".
     */
    public static String getTotalTime(String minutes) {
    	String s;
    	if(minutes==null || minutes.equals("null"))
    		s = "0min";
    	else{
    		
		    	int mins;
				try {
					mins = Integer.parseInt(minutes);
				} catch (Exception e) {
					return minutes+"min";
				}
		    	// Negative counts also take this branch, so "-30" gives "-30min".
		    	if(mins< 60){
		    		
		    		s=mins+"min";
		    		
		    	}else{
		    	 int hours=mins/60;
		    	 int min=mins%60;
		    	 if(min==0)
		    		s=hours+"h" ;
		    	 else 
		    		s=hours+"h"+min+"min";
		    		
		    	}
    	}
    	return s;
    }
    /**
     * 计算总时间，保留小时和分钟
     * @param minutes 单位分钟
     * @return
     */
    public static int[] getHSTime(String minutes) {
       // Returns {hours, minutes}: "135" gives {2, 15} and "120" gives {2, 0}. Null, "null", "0"
       // or non-integer text gives {0, 0}. A value under 60, negative values included, lands in
       // the minutes slot.
       int []time = new int[2];
       	if(minutes==null || minutes.equals("null") || minutes.equals("0"))
    		return time;
    	else{
	    	int mins;
			try {
				mins = Integer.parseInt(minutes);
			} catch (Exception e) {
				time[1] = 0;
				return time;
			}
	    	if(mins< 60){
	    		time[1] = mins;
	    	}else{
	    	 int hours=mins/60;
	    	 int min=mins%60;
	    	 if(min==0){
	    		 time[0] = hours;
	    	 }
	    	 else{
	    		 time[0] = hours;
	    		 time[1] = min;
	    	 }
	    		
	    	}
    	}
    	return time;
    }
    
    /**
     * 作用同格式化时间格式
     * 规则如下:
     * 1. 如果发表时间在今天, 返回时间格式为 "HH:mm",(如: "12:09")
     * 2. 如果发表时间不在今天,且与当前时间在同一年,返回时间格式为 "MM-dd HH:mm",(如: "10-29 12:09")
     * 3. 如果发表时间不在今天,且不在同一年,返回时间格式为 "yyyy-MM-dd HH:mm",(如: "2014-02-12 12:09")
     */
    public static String formatTime(long time) {
        // The window is (0, 24h] after local midnight: exactly midnight today fails in24h > 0 and
        // gets the MM-dd form, while the next midnight still shows as "00:00". seconds_of_day
        // holds milliseconds.
        String dateFormat = "";

        //計算當前日期的起始時間
        final int seconds_of_day = 24*60*60*1000;
        final GregorianCalendar now = new GregorianCalendar();
        final GregorianCalendar today = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        long in24h = time - today.getTimeInMillis();

        if (in24h > 0 && in24h <= seconds_of_day) {
            dateFormat ="HH:mm";
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            return format.format(new Date(time));
        }
        // Times outside today but in the current year, past or future, get MM-dd HH:mm. Other
        // years get the full date.
        GregorianCalendar target = new GregorianCalendar();
        target.setTimeInMillis(time);
        if(now.get(Calendar.YEAR) == target.get(Calendar.YEAR)){
        	dateFormat ="MM-dd HH:mm";
        	SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        	return format.format(new Date(time));
        }
        dateFormat ="yyyy-MM-dd HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(new Date(time));
    }

    /** 获取上个月的今天  (时间戳格式)
     * @return
     */
    public static long getBeforMonth(){
        // Calendar.add clamps the day, so on March 31 the result is the last day of February at
        // the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取每个月份最大天或者最小时间
     * @param date
     * @param max -1 朝最大时间 ，其它最小时间
     * @return
     */
    public static long getMonthMaxOrMinDayTime(String date, int max){
        // date is yyyy-MM, so the time part stays at midnight. max -1 gives the last day of the
        // month at 00:00, and any other value the 1st. On a parse failure the result is local
        // midnight of 1970-01-01, which is -28800000 in a GMT+8 default zone and 0 only at UTC
        // offset zero.
        Calendar cal = null;
        try {
            cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM").parse(date));

            if(max == -1){
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
            }else{
                cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
            }
            return cal.getTimeInMillis();

        } catch (ParseException e) {
            e.printStackTrace();
            try {
                cal.setTime(sdf_datetime_format.parse("1970-01-01 00:00:00"));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            return cal.getTimeInMillis();
        }
    }

    /**
     * 获取每天最大时间或者最小时间
     * @param date
     * @param max -1 朝最大时间 ，其它最小时间
     * @return
     */
    public static long getDayMaxOrMinTime(String date, int max){
        // Only 0 and -1 change the time. Any other max keeps the parsed midnight, which matches 0.
        // The -1 branch gives 23:59:59.000 because parsing leaves the milliseconds at zero. A
        // parse failure falls back to local 1970-01-01 midnight, as in getMonthMaxOrMinDayTime.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            if(max == 0){
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
            }else if(max == -1){
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
            }
            return cal.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                cal.setTime(sdf_datetime_format.parse("1970-01-01 00:00:00"));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            return cal.getTimeInMillis();
        }
    }

    /**
     * 格式化年 同一年MM-dd 不同年yyyy-MM-dd
     * @param time
     * @return
     */
    public static String getFormatYear(long time){
        // The year test uses the default zone. A time in the current year gives "03-05", another
        // year "2020-03-05".
        String dateFormat = "";
        final GregorianCalendar now = new GregorianCalendar();
        GregorianCalendar target = new GregorianCalendar();
        target.setTimeInMillis(time);
        if(now.get(Calendar.YEAR) == target.get(Calendar.YEAR)){
            dateFormat ="MM-dd";
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            return format.format(new Date(time));
        }else{
            dateFormat ="yyyy-MM-dd";
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            return format.format(new Date(time));
        }
    }

    /**
     * 短日期格式，随语言风格而定
     * @return
     */
    public static String getInternationalShortDatePattern(boolean simple){
        // Maps the getLanguageStyle code to a day pattern. simple drops the year, and styles 1 and
        // 2 share "MM/dd" in that case.
        int type = getLanguageStyle();
        String pattern = "";
        switch (type) {
            case 1: // 美式
                pattern = simple ? "MM/dd" : "MM/dd/yyyy";
                break;
            case 2: // 日式
                pattern = simple ? "MM/dd" : "yyyy/MM/dd";
                break;
            case 3: // 中文
                pattern = simple ? "MM-dd" : "yyyy-MM-dd";
                break;
            default: // 默认0 欧式
                pattern = simple ? "dd/MM" : "dd/MM/yyyy";
                break;
        }
        return pattern;
    }

    /**
     * 长日期格式
     * @param simple
     * @return
     */
    public static String getInternationalLongDatePattern(boolean simple){
        // Here simple keeps month and year instead of day and month. Styles 0 and 1 both give
        // "MM/yyyy".
        int type = getLanguageStyle();
        String pattern = "";
        switch (type) {
            case 1: // 美式
                pattern = simple ? "MM/yyyy" : "MM/dd/yyyy";
                break;
            case 2: // 日式
                pattern = simple ? "yyyy/MM" : "yyyy/MM/dd";
                break;
            case 3: // 中文
                pattern = simple ? "yyyy-MM" : "yyyy-MM-dd";
                break;
            default: // 默认0 欧式
                pattern = simple ? "MM/yyyy" : "dd/MM/yyyy";
                break;
        }
        return pattern;
    }

    /**
     *
     * @param time  时间戳
     * @param simple
     * @param pattern
     * @return
     */
    public static String formatInternailYMD(long time, boolean simple, String... pattern){
        // The optional varargs element is a TimeZone ID, not a format. Without it the default zone
        // is used.
        SimpleDateFormat df = new SimpleDateFormat(getInternationalLongDatePattern(simple));
        if (pattern.length > 0) {
            df.setTimeZone(TimeZone.getTimeZone(pattern[0]));
        }
        return df.format(time);
    }

    /**
     * 格式化长日期
     * @param time  时间格式是 yyyy-MM-dd或者yyyy-MM
     * @param simple
     * @param pattern
     * @return
     */
    public static String formatInternailYMD(String time, boolean simple, String... pattern){
        // simple expects yyyy-MM and takes the last day of that month at local midnight. Otherwise
        // it expects yyyy-MM-dd and takes 23:59:59 local. Formatting in a zone given by pattern[0]
        // that is ahead of the default can move the shown day forward.
        if(time == null || time.equals(""))
            return "";
        getLanguageStyle();
        long showTime = 0;
        if(simple){
            showTime = getMonthMaxOrMinDayTime(time, -1);
        }else{
            showTime = getDayMaxOrMinTime(time, -1);
        }
        SimpleDateFormat df = new SimpleDateFormat(getInternationalLongDatePattern(simple));
        if (pattern.length > 0) {
            df.setTimeZone(TimeZone.getTimeZone(pattern[0]));
        }
        return df.format(showTime);
    }


    /**
     * 格式化年 同一年用简短日期格式 不同年用完整日期格式，随语言风格而定
     * @param time
     * @return
     */
    public static String getFormatYearForOverSeaUser(long time, String... pattern){
        // The year is compared in the default zone while formatting uses the optional zone, so
        // near New Year the pattern choice and the shown date can disagree.
        String dateFormat = "";
        final GregorianCalendar now = new GregorianCalendar();
        GregorianCalendar target = new GregorianCalendar();
        target.setTimeInMillis(time);
        if(now.get(Calendar.YEAR) == target.get(Calendar.YEAR)){
            String dateDay = getInternationalShortDatePattern(true);
            SimpleDateFormat format = new SimpleDateFormat(dateDay);
            if (pattern.length > 0) {
                format.setTimeZone(TimeZone.getTimeZone(pattern[0]));
            }
            return format.format(new Date(time));
        }else{
            String dateDay = getInternationalShortDatePattern(false);
            SimpleDateFormat format = new SimpleDateFormat(dateDay);
            if (pattern.length > 0) {
                format.setTimeZone(TimeZone.getTimeZone(pattern[0]));
            }
            return format.format(new Date(time));
        }
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and returns the day in the
     * language-dependent short date pattern
     *
     * @param str
     *            the time string
     * @return the formatted day, or null if it cannot be parsed
     */

    public static String getShortDateForOverSeaUser(String str) {
        // Parses a DATETIME_FORMAT string and shows its day in the style-dependent short pattern.
        // A parse failure is printed and null is returned.
        String dateString = null;
        String dateDay = getInternationalShortDatePattern(true);
        try {
            Date date = sdf_datetime_format.parse(str);
            dateString = getDateTime(dateDay, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Epoch milliseconds rendered with the short style pattern. pattern[0], if present, is a
     * TimeZone ID.
     */
    public static String getShortDateForOverSeaUser(long time, String... pattern) {
        String dateDay = getInternationalShortDatePattern(true);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateDay);
        if (pattern.length > 0) {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(pattern[0]));
        }
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 0 ：欧式
     * 1 ：美式
     * 2 ：日式
     * 3 ：中文
     * @return
     */
    public static int getLanguageStyle() {
        // Chinese gives 3. English or Tagalog give 1 only for country US or PH, so English in GB
        // stays 0. Japanese and Korean give 2. Every other language gives 0. contains is used, so
        // any language code that includes those letters matches.
        int i = 0;

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry().toUpperCase();
        if (language != null) {
            if (language.contains("zh")) {
                i = 3;
            } else if (language.contains("en") || language.contains("tl")) {
                if(country.equals("US") || country.equals("PH")){
                    i = 1;
                }
            } else if (language.contains("ja") || language.contains("ko")) {
                i = 2;
            }
        }
        return i;
    }

    /**
     * 0 : dd/MM/yyyy
     * 1 : MM/dd/yyyy
     * 2 : yyyy/MM/dd
     * 3 : yyyy-MM-dd
     * @return
     */
    public static String getInternationalDatePattern() {
        // Same patterns as getInternationalLongDatePattern(false) for each style.
        int languageStyle = DateUtil.getLanguageStyle();
        if(languageStyle == 1){
            return "MM/dd/yyyy";
        }else if(languageStyle == 2){
            return "yyyy/MM/dd";
        }else if(languageStyle == 3){
            return "yyyy-MM-dd";
        }else{
            return "dd/MM/yyyy";
        }
    }

    /**
     * Month and year only. Styles 0 and 1 share "MM/yyyy", unlike the day-level patterns.
     */
    public static String getInternationalShortDatePattern() {
        int languageStyle = DateUtil.getLanguageStyle();
        if(languageStyle == 2){
            return "yyyy/MM";
        }else if(languageStyle == 3){
            return "yyyy-MM";
        }else{
            return "MM/yyyy";
        }
    }

    // yyyyMMdd转yyyy-MM-dd
    public static String getFormatString(String  timeString){
        // "20210305" gives "2021-03-05". Characters after the eighth are ignored, and input
        // shorter than eight characters, or that Utils.isEmpty reports empty, gives "".
        String dateFormatString = "";
        if(Utils.isEmpty(timeString)){
            return "";
        }else if(timeString.length() >= 8){
            dateFormatString = timeString.substring(0,4)+"-"+timeString.substring(4,6)+"-"+timeString.substring(6,8);
            return dateFormatString;
        }else{
            return "";
        }
    }
}
