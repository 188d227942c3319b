/*
 * Callback for setting the left, title and right texts of a top bar.
 */
package com.renvenix.goloz.trip.activity;

public interface IViewChang {

	public void setTopTitle(String left, String content, String rightTxt);
}
