package com.renvenix.goloz.address.activity.view;

/**
 * 选择回调接口
 */
public interface OnItemSelectedListener {
	/**	选择回调方法
	 * @param index
	 */
	void onItemSelected(int index);
}
