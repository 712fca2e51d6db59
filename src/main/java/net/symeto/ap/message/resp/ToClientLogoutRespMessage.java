/*
 * Has no body fields and keeps the empty writeBody, so its frame body is an empty object.
 */
package net.symeto.ap.message.resp;

import net.symeto.ap.message.common.AbstractMessage;
import net.symeto.ap.util.CommandConstants;

/** This client took the server's logout. */
public class ToClientLogoutRespMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;

	@Override
	public int getCommand() {
		return CommandConstants.TOK_TO_CLIENT_LOGOUT_RESP;
	}
}
