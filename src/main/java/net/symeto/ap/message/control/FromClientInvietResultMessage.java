package net.symeto.ap.message.control;

import net.symeto.ap.message.common.AbstractMessage;
import net.symeto.ap.util.CommandConstants;

/** Another client's answer to an invitation, relayed by the server. */
public class FromClientInvietResultMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;

	@Override
	public int getCommand() {
		return CommandConstants.TOK_FROM_CLIENT_INVITE_RESULT;
	}
}
