/*
 * Callback that receives an Exception through its single method, expcetionCall.
 */
package com.renvenix.goloz.http;

public interface ExceptionCall {

	void expcetionCall(Exception exception);

}
