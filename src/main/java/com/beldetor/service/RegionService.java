/*
 * Keeps the user's region in step between local storage, the server and the open screens. shared
 * writes a position city to preferences, and save posts a region change that is copied into the
 * stored User on success. Both close every activity in activityList. getSelectedRegion and
 * isSelected match Region rows against the region stored on a User.
 */
package com.beldetor.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Region;
import com.beldetor.entity.User;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RegionService  extends BaseService{

	/**
	 * Screens to close once a region is chosen; shared and the success path of save finish each
	 * one, but neither removes entries from the list.
	 */
	public static List<BaseActivity> activityList = new ArrayList<BaseActivity>();
	
	
	public static void shared(Context context,String positionCity){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"activityPositionCity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("positionCity", positionCity);
		editor.commit();
		
		
		for(BaseActivity baseActivity : activityList){
			baseActivity.finish();
			
		}
	}
	
	public static void save(final Context context,final String country,final String province,final String city,String address){
		
		final User user = UserService.get(context);
		Map<String, String> params=new HashMap<String, String>();
		params.put("userId", String.valueOf(user.getUserId()));
		params.put("country", country);
		params.put("province", province);
		params.put("city", city);
		
		// Builds a display address when none is given: province "P" and city "C" give "P C"; with
		// no province it falls back to the country; if both are blank it takes the blank province
		// value.
		if(StringUtils.isBlank(address)){
			if(StringUtils.isNotBlank(province)){
				address = province+" "+city;
			}else if(StringUtils.isNotBlank(country)){
				address = country;
			}else{
				address = province;
			}
		}
		// Copy kept so the callback records the same address that was sent.
		final String finalAddress = address;
		params.put("address", address);
		
		HttpUtils httpUtils=HttpUtil.getInstance(context);
		if(httpUtils==null){
			return;
		}

		httpUtils.send(HttpRequest.HttpMethod.POST,
				ConfigData.HOST+"/user/modifyRegion.htm", Util.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						UIHelper.showLoadingDialog(context, "正在提交中");
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(responseInfo.result);

							// The local User is updated and saved only when the server answers ret
							// "1". Any other answer leaves it unchanged and shows the server's
							// msg, which requires context to be a BaseActivity.
							if (jsonObject.getString("ret").equals("1")) {
								user.setCountry(country);
								user.setProvince(province);
								user.setCity(city);
								user.setAddress(finalAddress);
								UserService.save(context, user);
								for(BaseActivity baseActivity : activityList){
									baseActivity.finish();
								}
							} else {
								String msg = jsonObject.getString("msg");
								((BaseActivity) context).showToast(msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after both branches and after any parse error, so the dialog opened
						// in onStart is closed in each case.
						UIHelper.closeLoadingDialog();

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						UIHelper.closeLoadingDialog();
						if (HttpUtil
								.detect((BaseActivity) context)) {
							((BaseActivity) context)
									.showToast("连接中，请稍后！");
						} else {
							((BaseActivity) context)
									.showToast("请检查你的网络");
						}
					}
				});
	}
	
	
	public static Region getSelectedRegion(List<Region> regionList,User user){
		if(regionList==null || user==null){
			return null;
		}
		// The first match in list order wins; null when none match or either argument is null.
		for(Region region : regionList){
			if(isSelected(region,user)){
				return region;
			}
		}
		return null;
	}
	
	public static boolean isSelected(Region region,User user){
		if(region==null || user==null){
			return false;
		}
		// Type sets how deep the match goes: 1 compares country, 2 adds province, 3 adds city; any
		// other type never matches.
		if((region.getType()==1 && region.getCountry().equals(user.getCountry())) 
				|| (region.getType()==2 && region.getCountry().equals(user.getCountry()) && region.getProvince().equals(user.getProvince())) 
				|| (region.getType()==3 && region.getCountry().equals(user.getCountry()) && region.getProvince().equals(user.getProvince()) && region.getCity().equals(user.getCity()))
				
				){
			return true;
		}
		return false;
	}
}
