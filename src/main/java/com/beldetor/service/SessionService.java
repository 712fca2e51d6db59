/*
 * Stores chat sessions locally, each scoped to the signed-in user: suserId holds that user's id
 * and userId the other party. Lookups return null, an empty list, false or zero when no user is
 * stored.
 */
package com.beldetor.service;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.beldetor.entity.Session;
import com.beldetor.entity.User;

import java.util.ArrayList;
import java.util.List;

public class SessionService extends BaseService{

	public static boolean add(Context context,Session session){
		return save(context, session);
	}
	
	
	public static boolean deleteByUser(Context context, long userId){
		User user = UserService.get(context);
		if(user==null){
			return false;
		}
		return delete(context, Session.class, WhereBuilder.b("suserId", "=", user.getUserId()).and("userId", "=", userId));
	}
	
	public static boolean update(Context context,Session session){
		return saveOrUpdate(context, session);
	}
	
	public static Session get(Context context,long userId){
		User user = UserService.get(context);
		if(user==null){
			return null;
		}
		return findFirst(context,Selector.from(Session.class).where("suserId", "=", user.getUserId()).and("userId", "=", userId));
	}
	
	public static List<Session> listSession(Context context){
		User user = UserService.get(context);
		if(user==null){
			return new ArrayList<Session>();
		}		
		// Newest first by lastChatTime.
		return find(context, Selector.from(Session.class).where("suserId", "=", user.getUserId()).orderBy("lastChatTime",true), Session.class);
	}
	
	
	/**
	 * Sums unread counts over the user's sessions, e.g. counts of 2 and 3 give 5.
	 */
	public static int countNewMessages(Context context){
		int count = 0;
		
		List<Session> sessionList = listSession(context);
		
		for(Session session : sessionList){
			count+=session.getNewMessages();
		}
		return count;
	}
}
