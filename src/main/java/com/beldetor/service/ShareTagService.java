/*
 * Keeps share tags in a local table and refreshes them from the server. loadTag posts to the
 * tag-list endpoint, replaces stored tags with positive ids, and sends message 11 to the given
 * handler whatever the outcome. getTagName reads names from an in-memory map built lazily from
 * listTag. loadTag resets that map to null after a successful update, so the next lookup rebuilds
 * it.
 */
package com.beldetor.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.ShareTag;
import com.beldetor.tool.HttpUtil;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareTagService extends BaseService{

	/**
	 * Cache of tagId to name; null until the first getTagName call and again after each refresh.
	 */
	private static Map<Long,String> tagMap;
	
	public static ShareTag getTag(Context context,long tagId){
		return findById(context, tagId, ShareTag.class);
	}
	
	public static List<ShareTag> listTag(Context context){
		// Only positive ids, ascending by seq.
		Selector selector = Selector.from(ShareTag.class).where("tagId", ">", 0).orderBy("seq", false);
		return find(context, selector, ShareTag.class);
	}
	
	public static List<ShareTag> listHideTag(Context context){
		// Same as listTag, but only rows whose isHide equals 0.
		Selector selector = Selector.from(ShareTag.class).where("tagId", ">", 0).and("isHide", "=", 0).orderBy("seq", false);
		return find(context, selector, ShareTag.class);
	}
	
	public static void updateTagList(Context context,List<ShareTag> tagList){
		// Rows with tagId 0 or below are kept; only positive ids are replaced.
		delete(context, ShareTag.class,WhereBuilder.b("tagId", ">", 0));
		saveOrUpdateAll(context, tagList);
	}
	
	public static boolean saveOrUpdateTag(Context context,ShareTag shareTag){
		return saveOrUpdate(context, shareTag);
	}
	
	
	@SuppressLint("UseSparseArrays")
	public static String getTagName(Context context,long tagId){
		// The map is built once from the current table; an id absent from it gives null.
		if(tagMap == null){
			tagMap = new HashMap<Long, String>();
			List<ShareTag> tagList = listTag(context);
			for(ShareTag tag : tagList){
				tagMap.put(tag.getTagId(), tag.getTagName());
			}
			
			return tagMap.get(tagId);
		}else{
			return tagMap.get(tagId);
		}
	}
	
	public static void loadTag(final Context context,final Handler handler){
	
		Map<String,String> params = new HashMap<String, String>();
		

		HttpUtils httpUtils = HttpUtil.getInstance(context);

		if(httpUtils==null){
			if(handler != null){
				handler.sendEmptyMessage(11);
			}
		}else{
		
			
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+"/share/getTagList.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
	
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					try{
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						LogUtils.e(responseInfo.result);
						String code = jsonObject.getString("ret");
						if(code!=null && code.equals("1")){
							JSONArray tagJsonArray = jsonObject.getJSONArray("tagList");
							// 成功
							if(!tagJsonArray.isEmpty()){
								ShareTag entity;
								List<ShareTag> tagList = new ArrayList<ShareTag>();
								for(int i = 0; i < tagJsonArray.size(); i++){
									entity = JSONObject.toJavaObject(tagJsonArray.getJSONObject(i), ShareTag.class);
									if(entity!=null){
										tagList.add(entity);
									}
								}
								
								updateTagList(context,tagList);
								// Drops the cache so names come from the new rows.
								tagMap= null;
								
							}
	
						}else{
							LogUtils.e("获取话题标签失败"+code);
						}
						
					}catch(Exception e){
						LogUtils.e("获取话题标签失败",e);
					}
					// Sent after success, a non-"1" code or a parse error alike, so a waiting
					// screen is released in each case.
					if(handler != null){
						handler.sendEmptyMessage(11);
					}
						
				}
				
				@Override
				public void onFailure(HttpException exception, String msg) {
					// The network toast is shown only when a handler was given.
					if(handler != null){
						handler.sendEmptyMessage(11);
						Toast.makeText(context, "请查检你的网络", Toast.LENGTH_SHORT).show();
					}
					LogUtils.e("获取话题标签异常,"+msg,exception);
					
				}
					
		});
		}
		
		
	}
}
