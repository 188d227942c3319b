package com.renvenix.goloz.view.timepicker;

/** 
 * 滚轮的数据适配器接口
 */

public interface WheelAdapter {
	/**
	 * 获取当前的项目数量
	 * @return 项目数量
	 */
	int getItemsCount();
	
	/**
	 * 得到项目
	 * @param index 所在项
	 * @return 项目标题字串
	 */
	String getItem(int index);
	
	/**
	 * 得到项目的最大长度
	 * @return 最大长度
	 */
	int getMaximumLength();
}
