/*
 * Records the ids of received socket messages with their arrival time, so repeats can be detected,
 * and prunes old records.
 */
package com.beldetor.service;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.beldetor.entity.SocketMessage;

import java.util.List;

public class SocketMessageService extends BaseService{

	public static boolean isExist(Context context,String msgId){
		try{
			List<SocketMessage> list = find(context, Selector.from(SocketMessage.class).where("msgId", "=", msgId), SocketMessage.class);
			if(list.size()>0){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			
		}
	
		// Reached only after an exception; the id then counts as already present.
		return true;
	}
	
	public static boolean add(Context context,String msgId){
		return saveOrUpdate(context, new SocketMessage(msgId, System.currentTimeMillis()));
	}
	
	public static void clearAuto(Context context){
		DbUtils dbUtils = getDbUtils(context);
		if(dbUtils==null){
			return;
			
		}
		try {
			// The cutoff is ten days: 1000*60*60*24*10 = 864,000,000 ms before now. The 1000L
			// keeps the product in long.
			dbUtils.delete(SocketMessage.class, WhereBuilder.b("createTime", "<", System.currentTimeMillis()-1000L*60*60*24*10));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
