package net.symeto.ap.main;

public interface SendMessageCallback {

	/**
	 * The message was handed to the channel: partitionId is the server address, channelHasAlive
	 * whether the connection was logged in. The server's ack comes later to messageResponsed.
	 */
	void sendEvent(String partitionId, boolean channelHasAlive);
}
