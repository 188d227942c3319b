package com.renvenix.goloz.view.timepicker;

/**
 * 监听滚轮数值变化
 */
public interface OnWheelChangedListener {
	/**
	 * 滚轮数值变化时候的Listener
	 * @param wheel:呼叫的WheelView类
	 * @param oldValue：滚动的起始位置的Value
	 * @param newValue:滚动到的终止位置的Value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
