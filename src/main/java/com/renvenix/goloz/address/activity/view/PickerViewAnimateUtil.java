/*
 * Maps a gravity to the picker's show or hide animation resource; only Gravity.BOTTOM is handled,
 * and any other gravity returns -1.
 */
package com.renvenix.goloz.address.activity.view;

import android.view.Gravity;

import com.renvenix.goloz.R;

/**
 * pickerView的样式工具类，设置pickerView动画
 */
public class PickerViewAnimateUtil {

	private static final int INVALID = -1;

	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		switch (gravity) {
		case Gravity.BOTTOM:
			return isInAnimation ? R.anim.abc_fade_in
					: R.anim.abc_slide_out_bottom;
		}
		return INVALID;
	}

}
