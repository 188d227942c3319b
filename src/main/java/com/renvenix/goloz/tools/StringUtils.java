package com.renvenix.goloz.tools;

import java.text.DecimalFormat;

public class StringUtils {

    /** Two decimals, for money typed into or shown in fields. */
    public static final DecimalFormat num2Format = new DecimalFormat("0.00");
    /** Two decimals, for flow amounts. */
    public static final DecimalFormat numFormat2 = new DecimalFormat("0.00");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Money text with two decimals, e.g. "12.5" gives "12.50"; text that is not a number gives "0.00". */
    public static String getFormatPriceMoney(String money) {
        double value = 0;
        try {
            // Null also throws here and is caught, so it gives "0.00" too.
            value = Double.parseDouble(money);
        } catch (Exception e) {
        }
        return num2Format.format(value);
    }

    public static String getFormatMoney(String money) {
        return getFormatPriceMoney(money);
    }

    /** Keeps only printable ASCII other than spaces, as allowed in passwords. */
    public static String stringFilter(String str) {
        // 0x21 to 0x7E is '!' to '~'. Spaces, control and non-ASCII characters are removed, e.g.
        // "a b中" gives "ab".
        return str.replaceAll("[^\\x21-\\x7E]", "");
    }
}
