package com.renvenix.goloz.o2o.pay.alipay;

/**
 * 请求结果回调接口
 */
public abstract class EventListener {

	/**
	 * 消息事件回调方法
	 */
	public abstract void onEvent(Event<?> event);

}
