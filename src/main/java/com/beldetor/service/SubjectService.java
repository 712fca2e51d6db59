/*
 * Fetches the recent subject list from the server and mirrors it into a local table that
 * listSubject reads. loadSubject works asynchronously and gives the caller no callback. Results
 * become visible only through the table once the response has been stored.
 */
package com.beldetor.service;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Subject;
import com.beldetor.tool.HttpUtil;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectService extends BaseService{

	
	public static void loadSubject(final Context context){
	
		Map<String,String> params = new HashMap<String, String>();
		

		HttpUtils httpUtils = HttpUtil.getInstance(context);

		// With no HttpUtils instance, nothing is sent and the table is left as it was.
		if(httpUtils!=null){
			
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+"/subject/getLatelyList.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
	
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					try{
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						LogUtils.e(responseInfo.result);
						String code = jsonObject.getString("ret");
						if(code!=null && code.equals("1")){
							List<Subject> list = new ArrayList<Subject>();
							JSONArray jsonArray = jsonObject.getJSONArray("subjectList");
							// 成功
							if(!jsonArray.isEmpty()){
								Subject entity;
								for(int i = 0; i < jsonArray.size(); i++){
									entity = JSONObject.toJavaObject(jsonArray.getJSONObject(i), Subject.class);
									if(entity!=null){
										list.add(entity);
									}
								}
								
							}
							// Called even for an empty subjectList, which clears the stored
							// subjects.
							updateSubjectList(context,list);
	
						}else{
							LogUtils.e("获取话题标签失败"+code);
						}
						
					}catch(Exception e){
						LogUtils.e("获取话题失败",e);
					}
						
				}
				
				@Override
				public void onFailure(HttpException exception, String msg) {
					LogUtils.e("获取话题异常,"+msg,exception);
					
				}
					
		});
		}
	}
	
	public static void updateSubjectList(Context context,List<Subject> subjectList){
		// Delete then save, so readers see only the latest list; an empty list leaves nothing
		// stored.
		deleteAll(context,Subject.class);
		saveAll(context, subjectList);
	}
	
	public static List<Subject> listSubject(Context context){
		return findAll(context,Subject.class);
	}

}
