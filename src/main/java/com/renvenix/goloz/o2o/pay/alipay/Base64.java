package com.renvenix.goloz.o2o.pay.alipay;

/**
 * Base64 for the Alipay code, handing on to android.util.Base64.
 */
public final class Base64 {

	public static String encode(byte[] data) {
		// NO_WRAP leaves out line breaks, so the result is always one line.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
