/*
 * Date-time wheel dialog that starts at a given or current time and, on confirm, hands the value
 * formatted by WheelMain to OnConfrimListen. The optional arguments are strings. The first is a
 * time to preselect, a last one of "day" turns it into a year-month picker, and any "year" hides
 * the year column.
 */
package com.renvenix.goloz.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.view.timepicker.ScreenInfo;
import com.renvenix.goloz.view.timepicker.WheelMain;

import java.text.ParseException;
import java.util.Calendar;

public class TimePickerDialog extends Dialog implements View.OnClickListener {
	private OnConfrimListen onConfrimListen;
	public WheelMain wheelMain;
	private int year, month, day, hour, min;

	public TimePickerDialog(Context context, OnConfrimListen onConfrimListen,
			Object... objects) {
		super(context, R.style.dialog_normal_Dim);
		this.onConfrimListen = onConfrimListen;
		View timepickerview = LayoutInflater.from(context).inflate(
				R.layout.timepickernew, null);
		timepickerview.findViewById(R.id.btnSetDateCancle)
				.setOnClickListener(this);
		timepickerview.findViewById(R.id.btnSetDateConfirm)
				.setOnClickListener(this);
		// The context must be an Activity, or this cast throws ClassCastException.
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// Every option check sits inside the non-empty-time branch, so the "day" and "year" flags
		// are ignored when the first argument is empty. A failed full parse keeps the current time
		// and hides the day column.
		if (objects != null && objects.length > 0) {
			String time = (String) objects[0];
			if (!StringUtils.isEmpty(time)) {
				try {
					calendar.setTime(DateUtil.convertStringToDate(time));
				} catch (ParseException e) {
					e.printStackTrace();
					timepickerview.findViewById(R.id.day_layout)
							.setVisibility(View.GONE);
				}
				if (((String) objects[objects.length - 1]).equals("day")) {
					try {
						calendar.setTime(DateUtil.convertStringToDate(
								"yyyy-MM", time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					timepickerview.findViewById(R.id.day_layout)
							.setVisibility(View.GONE);
				}
				for (int i = 0; i < objects.length; i++) {
					if (((String) objects[i]).equals("year")) {
						timepickerview.findViewById(R.id.year_layout)
								.setVisibility(View.GONE);
						break;
					}
				}
			}
		}
		year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based (January is 0) and are passed to the wheel unchanged.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);

		// 小时自动向前滚动一位
		hour = hour + 1;
		// The wheel opens one hour after the parsed or current hour: at 14:30 it shows hour 15 and
		// minute 30.
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(timepickerview);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The dialog is dismissed before either button is handled, and confirm then needs a
		// non-null listener.
		dismiss();
		if (id == R.id.btnSetDateCancle) {
		} else if (id == R.id.btnSetDateConfirm) {
			onConfrimListen.handlerTime(wheelMain.getFormatTime());
		}
	}

	public interface OnConfrimListen {
		public void handlerTime(String time);
	}
}
