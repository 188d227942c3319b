package com.renvenix.goloz.tools;

import android.app.Activity;
import android.content.Context;
import android.icu.text.Transliterator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers; the click time and the pinyin transliterator are shared by all callers.
 */
public class Utils {

    /** Clicks closer together than this (ms) count as one. */
    private static final long CLICK_INTERVAL = 500;
    /**
     * One value for the whole app, so a click on one view can block a click on another within the
     * interval.
     */
    private static long lastClickTime;
    private static Transliterator hanLatin;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Whole number, optionally negative, e.g. a PHP action number or a count of seconds. */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("-?[0-9]+");
    }

    public static boolean isMobileNO2Contact(String mobile) {
        // Exactly 11 digits starting with 1; spaces, "+" or a country code make it fail.
        return mobile != null && mobile.matches("1[0-9]{10}");
    }

    /** Chinese characters only. */
    public static boolean mathchChinese(String str) {
        // Only U+4E00 to U+9FA5; letters, digits, punctuation or an empty string fail.
        return str != null && str.matches("[\u4e00-\u9fa5]+");
    }

    /** Plate number without its province prefix: a letter, then 5 letters or digits. */
    public static boolean mathchPlate(String str) {
        // Exactly six characters, e.g. "A12345".
        return str != null && str.matches("[A-Za-z][A-Za-z0-9]{5}");
    }

    /** True when the previous accepted click was less than CLICK_INTERVAL ago. */
    public static synchronized boolean isTooWorryClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        // Only an accepted click moves the time, so the interval runs from the last accepted
        // click.
        lastClickTime = time;
        return false;
    }

    public static boolean isNetworkAccessiable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Hides the soft keyboard of the top activity. */
    public static void stopInput() {
        Activity activity = GoloActivityManager.create().topActivity();
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String decodeJsonString(JSONObject json, String key) {
        // A missing key, a JSON null or a null object all give "" rather than null.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key);
    }

    public static JSONObject decodeJsonObj(JSONObject json, String key) {
        // Null when the object is null or the value is missing or not an object.
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray decodeJsonArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    /** Parses text into the given number type; text that is not a number gives 0. */
    public static <T extends Number> T parserString2Number(String str, Class<T> clazz) {
        double value = 0;
        try {
            value = Double.parseDouble(str);
        } catch (Exception e) {
        }
        Number number;
        if (clazz == Integer.class) {
            // Narrowing truncates toward zero and clamps to the type's range, e.g. "3.9" gives 3.
            number = (int) value;
        } else if (clazz == Long.class) {
            number = (long) value;
        } else if (clazz == Float.class) {
            number = (float) value;
        } else {
            number = value;
        }
        return clazz.cast(number);
    }

    /**
     * Flow in KB (text) to MB. A second value other than "no" is added to the first, e.g. the
     * country and the province traffic left.
     */
    public static float transformatFlow(String flow, String other) {
        float kb = parserString2Number(flow, Float.class);
        // Only the exact text "no" skips the second value; null is parsed as 0.
        if (!"no".equals(other)) {
            kb += parserString2Number(other, Float.class);
        }
        // e.g. "1024" and "512" give 1.5 MB.
        return kb / 1024f;
    }

    /** Seconds to "HH:mm:ss". */
    public static String getRemainHMS(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours are not capped at 24, e.g. 90061 s gives "25:01:01".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Percent of fileSize sent after packageSize packets of bufferSize bytes, at most 100. */
    public static int getProgress(long fileSize, int packageSize, int bufferSize) {
        if (fileSize <= 0) {
            return 0;
        }
        // Long arithmetic so packets times buffer times 100 cannot overflow int; 3 packets of 1024
        // bytes of a 4096-byte file give 75.
        long progress = (long) packageSize * bufferSize * 100 / fileSize;
        // Capped because the last packet may be only partly filled.
        return (int) Math.min(progress, 100);
    }

    /** Chinese characters become lower-case pinyin without tones; other characters are kept. */
    public static synchronized String getPingYin(String str) {
        if (hanLatin == null) {
            // Built once and reused; the method is synchronized because the transliterator is
            // shared. android.icu needs API level 24.
            hanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Same range as mathchChinese. Each character is converted alone, so the pinyin of
            // neighbours joins with no space.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                sb.append(hanLatin.transliterate(String.valueOf(c)));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Deletes a file, or everything inside a directory (the directory itself stays). */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // The subdirectory is emptied first, since File.delete removes only empty
                    // directories.
                    deleteFile(f);
                    f.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    public static Properties loadProperty(InputStream in) throws IOException {
        Properties properties = new Properties();
        try {
            properties.load(in);
        } finally {
            // The caller's stream is always closed, even when loading fails.
            in.close();
        }
        return properties;
    }

    /** Colours each target's first occurrence in text. */
    public static SpannableStringBuilder getSpannBuilder(int color, String text, String... targets) {
        return getSpannBuilder(color, text, 0, targets);
    }

    /** Colours and sizes (px, when size > 0) each target's first occurrence in text. */
    public static SpannableStringBuilder getSpannBuilder(int color, String text, int size, String... targets) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (String target : targets) {
            // Only the first match is styled, and a target that is not found is skipped.
            int start = text.indexOf(target);
            if (start < 0) {
                continue;
            }
            int end = start + target.length();
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (size > 0) {
                builder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /** Colours each target and makes it clickable with the ClickAble at the same index. */
    public static SpannableStringBuilder getSpannBuilder(int color, String text, ClickAble[] clickAbles, String[] targets) {
        SpannableStringBuilder builder = getSpannBuilder(color, text, targets);
        // Stops at the shorter array; targets or ClickAbles with no partner are ignored.
        for (int i = 0; i < targets.length && i < clickAbles.length; i++) {
            int start = text.indexOf(targets[i]);
            if (start >= 0) {
                // A TextView reacts to taps on these spans only with LinkMovementMethod set.
                builder.setSpan(clickAbles[i], start, start + targets[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
