/*
 * Local store of ShareMsg rows, read by owner selfId in pages of 20 with the newest msgId first,
 * and written or cleared in bulk.
 */
package com.beldetor.service;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.beldetor.entity.ShareMsg;

import java.util.List;

public class ShareMsgService extends BaseService{

	public static List<ShareMsg> list(Context context){
		return findAll(context, ShareMsg.class);
	}
	
	public static List<ShareMsg> listBySelfId(Context context,long selfId,int pageIndex){
		// Page index counts from 0: index 2 skips 40 rows and returns the next 20.
		Selector selector = Selector.from(ShareMsg.class).where("selfId","=",selfId).orderBy("msgId", true).limit(20).offset(pageIndex*20);
		return find(context,selector,ShareMsg.class);
	}
	
	public static List<ShareMsg> listBySelfIdAndMsgId(Context context,long selfId,long msgId){
		// Cursor-style paging: the next 20 rows older than the given msgId, so results do not
		// shift when new rows arrive.
		Selector selector = Selector.from(ShareMsg.class).where("selfId","=",selfId).and("msgId","<",msgId).orderBy("msgId", true).limit(20);
		return find(context,selector,ShareMsg.class);
	}
	
	public static void delete(Context context){
		deleteAll(context,ShareMsg.class);
	}
	public static void deleteById(Context context,long msgId){
		deleteById(context,msgId,ShareMsg.class);
	}
	
	public static void saveOrUpdateMsg(Context context,List<ShareMsg> shareMsgList){
		saveOrUpdateAll(context,shareMsgList);
	}
}
