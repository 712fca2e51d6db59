package net.symeto.ap.message;

import net.symeto.ap.message.common.AbstractMessage;
import net.symeto.ap.util.CommandConstants;

/** The server ends this session (the account logged in elsewhere); PsdApClient then reports kickedOutByServer. */
public class ToClientLogoutMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;

	@Override
	public int getCommand() {
		return CommandConstants.TOK_TO_CLIENT_LOGOUT;
	}
}
