/*
 * Stores chat messages in the local database through BaseService helpers. Messages can be looked
 * up by msgId or row id, added with a generated msgId, have their send status or content updated,
 * and be deleted or listed. Conversation queries pair a given user with the logged-in user from
 * UserService.get and match both directions, sender to receiver and back. list returns a whole
 * conversation, while listBySendTime pages back through it 20 messages at a time.
 */
package com.beldetor.service;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.beldetor.entity.Message;
import com.beldetor.entity.User;
import com.selmelia.base.wpcf.util.StringUtils;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageService extends BaseService {
	
	public static Message get(Context context, String msgId){
		// Returns the first row with this msgId, or null when there is none.
		List<Message> lists = find(context, Selector.from(Message.class).where("msgId", "=", msgId), Message.class);
		if(lists.size()>0){
			return lists.get(0);
		}
		return null;
	}
	
	public static boolean add(Context context, Message entity){
		// Assigning a UUIDUtils id before saving means every stored message can later be found
		// with get.
		if(StringUtils.isEmpty(entity.getMsgId())) {
			entity.setMsgId(UUIDUtils.createId());
		}
		return saveOrUpdate(context, entity);
	}
	
	/**
	 * Deletes every message in both directions between the logged-in user and id. Nothing happens
	 * without a database or a logged-in user, and database errors are only logged.
	 */
	public static void clearTimer(Context context, long id) {
		DbUtils db = getDbUtils(context);
		if (db != null) {
			User user = UserService.get(context);
			if(user != null) {
				try {
					db.execNonQuery("delete from message where ((userId="+id+" and toUserId="+user.getUserId()+") or (toUserId="+id+" and userId="+user.getUserId()+"))");
				} catch (DbException e) {
					LogUtils.e("清理消息异常", e);
				}
			}
		}
	}
	/**
	 * Copies only sendStatus onto the stored row and saves that row, so all its other fields keep
	 * their stored values.
	 */
	public static boolean update(Context context, Message message) {
		Message m = getMessageById(context,message.getId());
		m.setSendStatus(message.getSendStatus());
		return saveOrUpdate(context,m);
	}
	
	/**
	 * Copies sendStatus and content onto the stored row, and returns false when no row has this
	 * id.
	 */
	public static boolean updateInfo(Context context, Message message) {
		Message m = getMessageById(context,message.getId());
		if(m==null){
			return false;
		}
		m.setSendStatus(message.getSendStatus());
		m.setContent(message.getContent());
		return saveOrUpdate(context,m);
	}
	
	public static Message getMessageById(Context context,long id) {
		return (Message) findById(context,id,Message.class);
	}
	
	/**
	 * Returns true whenever the statement runs without a DbException, even if no row has this id;
	 * returns false when no database is available.
	 */
	public static boolean updateSendStatus(Context context, long id,int status) {
		DbUtils db = getDbUtils(context);
		boolean success = false; 
		if (db != null) {
			try {
				db.execNonQuery("update message set sendStatus="+status+" where id="+id);
				success = true;
			} catch (DbException e) {
				LogUtils.e("清理消息异常", e);
			}
		}
		return success;
	}
	
	/**
	 * Returns an empty list when no user is logged in. The second orderBy argument is xUtils' desc
	 * flag, so false sorts the conversation oldest first.
	 */
	public static List<Message> list(Context context, long userId) {
		User user = UserService.get(context);
		if(user == null) {
			return new ArrayList<Message>();
		} else {
			return find(context, Selector.from(Message.class).where(WhereBuilder.b("userId", "=", userId).and("toUserId", "=", user.getUserId())).or(WhereBuilder.b("toUserId", "=", userId).and("userId", "=", user.getUserId())).orderBy("sendTime", false), Message.class);
		}
	}
	
	public static List<Message> listBySendTime(Context context, long userId, long sendTime) {
		User user = UserService.get(context);
		if(user == null) {
			return new ArrayList<Message>();
		} else {
			// Returns up to 20 messages strictly older than sendTime, newest first. Passing the
			// oldest loaded sendTime yields the next older page.
			return find(context, Selector.from(Message.class).where(WhereBuilder.b("userId", "=", userId).and("toUserId", "=", user.getUserId()).and("sendTime", "<", sendTime)).or(WhereBuilder.b("toUserId", "=", userId).and("userId", "=", user.getUserId()).and("sendTime", "<", sendTime)).orderBy("sendTime", true).limit(20), Message.class);
		}
	}
}
