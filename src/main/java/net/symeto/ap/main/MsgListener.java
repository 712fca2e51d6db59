package net.symeto.ap.main;

/** What PsdApClient reports; called on its reader thread. */
public interface MsgListener {

	/** A message the server sent (chat message, notice, logout). */
	void receivedMessage(MsgObject msgObject);

	/** The server's response to something this client sent. */
	void messageResponsed(MsgObject msgObject);

	/** The server ended the session because the account logged in elsewhere. */
	void kickedOutByServer();
}
