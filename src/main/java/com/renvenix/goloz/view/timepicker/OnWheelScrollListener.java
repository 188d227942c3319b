package com.renvenix.goloz.view.timepicker;

/**
 * 滚轮滚动的Listener接口
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮滚动之前的Listener
     * @param wheel:呼叫的WheelView类
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * 滚轮滚动完毕之后的Listener
     * @param wheel:呼叫的WheelView类
     */
    void onScrollingFinished(WheelView wheel);
}
