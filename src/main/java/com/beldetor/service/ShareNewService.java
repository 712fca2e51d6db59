/*
 * Local cache of ShareNew items, replaced either wholesale or one tag at a time and read back by
 * tag.
 */
package com.beldetor.service;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.beldetor.entity.ShareNew;

import java.util.List;

public class ShareNewService extends BaseService{

	public static ShareNew getShare(Context context,long shareId){
		return findById(context, shareId, ShareNew.class);
	}
	
	public static void update(Context context,List<ShareNew> shareNewList){
		// Full replace: every row is removed before the new list is saved, so an empty list leaves
		// the table empty.
		deleteAll(context,ShareNew.class);
		saveAll(context, shareNewList);
	}
	
	public static List<ShareNew> list(Context context){
		return findAll(context, ShareNew.class);
	}
	
	public static void updateByTagId(Context context,List<ShareNew> shareNewList,long tagId){
		// Only rows of this tag are dropped; saveOrUpdateAll then inserts or overwrites by key,
		// leaving other tags intact.
		delete(context, ShareNew.class, WhereBuilder.b("tagId", "=", tagId));
		saveOrUpdateAll(context, shareNewList);
	}
	
	public static List<ShareNew> listByTagId(Context context,long tagId){
		Selector selector = null;
		// Tag 0 is ordered by createTime and every other tag by shareId, both descending.
		if(tagId==0){
			selector = Selector.from(ShareNew.class).where("tagId", "=", tagId).orderBy("createTime", true);
		}else{
			selector = Selector.from(ShareNew.class).where("tagId", "=", tagId).orderBy("shareId", true);
		}
		return find(context, selector, ShareNew.class);
	}
	
	public static boolean saveOrUpdateShare(Context context,ShareNew shareNew){
		return saveOrUpdate(context, shareNew);
	}
	
	public static void deleteById(Context context,long shareId){
		deleteById(context,shareId, ShareNew.class);
	}
}
