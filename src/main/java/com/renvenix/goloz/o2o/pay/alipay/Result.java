package com.renvenix.goloz.o2o.pay.alipay;

/**
 * The parts of an Alipay pay result "resultStatus={9000};memo={...};result={...}"; a missing part
 * is null.
 */
public class Result {

	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (rawResult != null) {
			resultStatus = getValue(rawResult, "resultStatus");
			memo = getValue(rawResult, "memo");
			result = getValue(rawResult, "result");
		}
	}

	/**
	 * The text between "key={" and the "}" that ends the part (the last "}" for the final part).
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// A part ends at "};"; the final part has no ";" after it, so the last "}" in the text
		// ends it.
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		// With no closing brace after the prefix, end is before start and the result is null.
		return end < start ? null : content.substring(start, end);
	}
}
