/*
 * Declares three int event ids and adds no behavior to BaseLogic.
 */
package com.renvenix.goloz.logic.find;

import com.renvenix.goloz.logic.BaseLogic;

public class FindLogic extends BaseLogic {

	public static final int FIND_EVENT_HONGBAO = 1;
	public static final int FIND_EVENT_THUMBS_UP = 2;
	public static final int FIND_EVENT_GOODS = 3;
}
