package com.renvenix.goloz.tools;

/**
 * Receives events sent through PropertyObservable.fireEvent.
 */
public interface PropertyListener  {
	/**
	 * Network request message events corresponding to the Notification Center
	 */
	public void onMessageReceive(Object sender, int msgID, Object... args);
}
