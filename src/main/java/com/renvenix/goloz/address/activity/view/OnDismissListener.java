/*
 * Callback for a closing view, passed an untyped object.
 */
package com.renvenix.goloz.address.activity.view;

/** 
 * 关闭回调接口
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
