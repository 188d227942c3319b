/*
 * Contract for putting a loaded bitmap, with its display config, onto a view, or a fallback
 * drawable on a view when loading fails.
 */
package com.renvenix.goloz.tools.afinal.display;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;

public interface Displayer {

	void loadCompletedisplay(View view, Bitmap bitmap,
			BitmapDisplayConfig config);

	void loadFailDisplay(View view, Drawable drawable);
}
