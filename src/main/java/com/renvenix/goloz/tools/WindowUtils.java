package com.renvenix.goloz.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.renvenix.goloz.config.ApplicationConfig;

/**
 * Methods reading ApplicationConfig need it set up before their first call.
 */
public class WindowUtils {

    /** Width and height in px of the display the context's window is on. */
    public static int[] getDisplayWidthAndHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** Width and height in px of the screen, from the app's resources. */
    public static int[] getScreenWidthAndHeight() {
        DisplayMetrics metrics = ApplicationConfig.context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** Measured width and height of a view that may not have been laid out yet. */
    public static int[] getViewWidhAndHeight(View view) {
        // UNSPECIFIED lets the view take the size it wants, free of parent limits, so the result
        // can differ from its laid-out size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static int dip2px(float dip) {
        float density = ApplicationConfig.context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10 dip at density 1.5 gives 15, and 3 dip gives 5 (4.5
        // rounds up).
        return (int) (dip * density + 0.5f);
    }

    public static int getIDResId(String name) {
        return getResId(name, "id");
    }

    public static int getStringResId(String name) {
        return getResId(name, "string");
    }

    public static int getDrawableResId(String name) {
        return getResId(name, "drawable");
    }

    private static int getResId(String name, String type) {
        // Returns 0 when no resource has that name and type.
        return ApplicationConfig.resouce.getIdentifier(name, type, ApplicationConfig.packageName);
    }
}
