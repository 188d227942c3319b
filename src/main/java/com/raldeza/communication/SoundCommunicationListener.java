/*
 * Callbacks for play start and end, recognition start, and delivery of decoded data.
 */
package com.raldeza.communication;

public interface SoundCommunicationListener {
	
	public void onStartPlay();
	public void onStopPlay();
	public void onStartReg();
	public void onStopRge(SoundCommunicationData communicationData);

}
