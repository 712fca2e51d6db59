package com.beldetor.service;

import android.content.Context;

import com.beldetor.entity.ChatSession;

/**
 * Per-peer chat counters (table chat_session, keyed by the peer's userId).
 */
public class ChatSessionService extends BaseService {

	public static ChatSession get(Context context, long userId) {
		return findById(context, userId, ChatSession.class);
	}

	public static boolean save(Context context, ChatSession chatSession) {
		return saveOrUpdate(context, chatSession);
	}
}
