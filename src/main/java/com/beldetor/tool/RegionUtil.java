/*
 * Builds region lists from bundled JSON assets and caches each list in a static field, so each
 * asset is parsed once per process. loadLocList and loadCnLocList turn a flat array of id/name/pid
 * records into a three-level tree of countries, provinces and cities. Each node carries its
 * ancestors' names and a space-joined address. loadCnPyLocList instead builds a flat list tagged
 * with an initial letter and sorted. All three loaders write the shared jsonArray field, so it
 * holds whichever asset was parsed last; a failed load is logged and yields null, which leaves the
 * cache empty so the next call retries.
 */
package com.beldetor.tool;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldetor.entity.Region;
import com.beldetor.ui.base.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 地域工具类
 */
public class RegionUtil {
	/**
	 * Last parsed asset array, shared by all three loaders and overwritten by each of them.
	 */
	private static JSONArray jsonArray = null;  
	/**
	 * Cached results, one per loader; null until a load succeeds, and set back to null when a load
	 * throws.
	 */
	private static List<Region> countrys = null;
	private static List<Region> cnCountrys = null;
	private static List<Region> cnPyCountrys = null;

	/**
	 * 获得省市区表List
	 * @param mainActivity
	 * @return
	 */
	public static List<Region> loadLocList(BaseActivity mainActivity){
		if(countrys == null) countrys = initLocJsonList(mainActivity);
		return countrys;
	}
	
	/**
	 * 获得中文省市县表List
	 * @param mainActivity
	 * @return
	 */
	public static List<Region> loadCnLocList(BaseActivity mainActivity){
		if(cnCountrys == null) cnCountrys = initCnLocJsonList(mainActivity);
		return cnCountrys;
	}

	/**
	 * 获得中文省市县表List(拼音模式)
	 * @param mainActivity
	 * @return
	 */
	public static List<Region> loadCnPyLocList(BaseActivity mainActivity){
		if(cnPyCountrys == null) cnPyCountrys = initCnPyLocJsonList(mainActivity);
		return cnPyCountrys;
	}

	/**
	 * 从磁盘加载地域文本
	 */
	private static List<Region> initLocJsonList(BaseActivity mainActivity) {
		// Assigned before parsing so findRegionById can search the tree while it is being built;
		// this also discards any earlier result.
		countrys =  new ArrayList<Region>();
		try {
			// 打开文件
			if (countrys == null || countrys.size() == 0) {
				InputStream is = mainActivity.getApplicationContext().getAssets().open("region.json");
				String regionStr = readTextFromSDcard(is);
				jsonArray = JSONObject.parseArray(regionStr);
			}
			
			if(jsonArray == null) {
				return countrys;
			}
			
			// Records must come parent before child: a record whose pid is not yet in the tree
			// finds no parent and is dropped.
			for(int i=0;i<jsonArray.size();i++){
				JSONObject object = (JSONObject) jsonArray.get(i);
				String id = object.getString("id");
				String name = object.getString("name");
				String pid = object.getString("pid");

				Region location = new Region();
				location.setCode(id);
				location.setName(name);
				// In this asset a pid of 100000 marks a top-level record; region_cn.json uses 0
				// instead.
				if("100000".equals(pid)){
					// 国家
					location.setType(1);
					// 所属国家
					location.setCountry(location.getName());
					// 完整地址
					location.setAddress(location.getName());
					countrys.add(location);
				} else {
					// findRegionById walks the whole tree built so far, so each record costs a
					// search over all earlier nodes.
					Region parentRegion = findRegionById(countrys, pid);
					if(parentRegion != null){
						// Only parents of type 1 or 2 take children; a record under a type 3 node
						// finds its parent but matches neither branch and is dropped.
						if(parentRegion.getType() == 1){
							// 省份
							location.setType(2);

							List<Region> provinces = parentRegion.getLocations();
							if(provinces == null){
								provinces = new ArrayList<Region>();
								parentRegion.setLocations(provinces);
							}
							provinces.add(location);
							// 国家
							location.setCountry(parentRegion.getName());
							// 所属省份
							location.setProvince(location.getName());
							// 完整地址
							location.setAddress(parentRegion.getAddress()+" "+location.getName());
						}
						// A city copies the country from its parent and takes the parent's name as
						// province; with country A, province B and city C the addresses are "A",
						// "A B" and "A B C".
						if(parentRegion.getType() == 2){
							// 城市
							location.setType(3);
							List<Region> citys = parentRegion.getLocations();
							if(citys == null){
								citys = new ArrayList<Region>();
								parentRegion.setLocations(citys);
							}
							citys.add(location);
							// 国家
							location.setCountry(parentRegion.getCountry());
							// 所属省份
							location.setProvince(parentRegion.getName());
							// 所属城市
							location.setCity(location.getName());
							// 完整地址
							location.setAddress(parentRegion.getAddress()+" "+location.getName());
						}
					}
				}
			}
			return countrys;
		} catch (Exception e) {
			// The activity's class name is the log tag; returning null makes loadLocList store
			// null, so a later call retries.
			Log.e(mainActivity.getClass().getSimpleName(),
					e.getMessage());
			return null;
		}
	}

	/**
	 * 从磁盘加载中文文本
	 */
	private static List<Region> initCnLocJsonList(BaseActivity mainActivity) {
		cnCountrys =  new ArrayList<Region>();
		try {
			// 打开文件
			if (cnCountrys == null || cnCountrys.size() == 0) {
				InputStream is = mainActivity.getApplicationContext().getAssets().open("region_cn.json");
				String regionStr = readTextFromSDcard(is);
				jsonArray = JSONObject.parseArray(regionStr);
			}
			
			if(jsonArray == null) {
				return cnCountrys;
			}
			
			for(int i=0;i<jsonArray.size();i++){
				JSONObject object = (JSONObject) jsonArray.get(i);
				String id = object.getString("id");
				String name = object.getString("name");
				String pid = object.getString("pid");

				Region location = new Region();
				location.setCode(id);
				location.setName(name);
				// Same tree build as initLocJsonList, except that top-level records carry pid 0.
				if("0".equals(pid)){
					// 国家
					location.setType(1);
					// 所属国家
					location.setCountry(location.getName());
					// 完整地址
					location.setAddress(location.getName());
					cnCountrys.add(location);
				} else {
					Region parentRegion = findRegionById(cnCountrys, pid);
					if(parentRegion != null){
						if(parentRegion.getType() == 1){
							// 省份
							location.setType(2);

							List<Region> provinces = parentRegion.getLocations();
							if(provinces == null){
								provinces = new ArrayList<Region>();
								parentRegion.setLocations(provinces);
							}
							provinces.add(location);
							// 国家
							location.setCountry(parentRegion.getName());
							// 所属省份
							location.setProvince(location.getName());
							// 完整地址
							location.setAddress(parentRegion.getAddress()+" "+location.getName());
						}
						if(parentRegion.getType() == 2){
							// 城市
							location.setType(3);
							List<Region> citys = parentRegion.getLocations();
							if(citys == null){
								citys = new ArrayList<Region>();
								parentRegion.setLocations(citys);
							}
							citys.add(location);
							// 国家
							location.setCountry(parentRegion.getCountry());
							// 所属省份
							location.setProvince(parentRegion.getName());
							// 所属城市
							location.setCity(location.getName());
							// 完整地址
							location.setAddress(parentRegion.getAddress()+" "+location.getName());
						}
					}
				}
			}
			return cnCountrys;
		} catch (Exception e) {
			Log.e(mainActivity.getClass().getSimpleName(),
					e.getMessage());
			return null;
		}
	}

	/**
	 * 从磁盘加载中文文本(拼音模式)
	 */
	@SuppressLint("DefaultLocale")
	private static List<Region> initCnPyLocJsonList(BaseActivity mainActivity) {
		cnPyCountrys =  new ArrayList<Region>();
		try {
			// 打开文件
			if (cnPyCountrys == null || cnPyCountrys.size() == 0) {
				InputStream is = mainActivity.getApplicationContext().getAssets().open("city.json");
				String regionStr = readTextFromSDcard(is);
				jsonArray = JSONObject.parseArray(regionStr);
			}
			
			if(jsonArray == null) {
				return cnPyCountrys;
			}
			
			// city.json records need only name and pinyin; no tree is built and no id is read.
			for(int i=0;i<jsonArray.size();i++){
				JSONObject object = (JSONObject) jsonArray.get(i);
				String name = object.getString("name");
				String pinyin = object.getString("pinyin");

				Region location = new Region();
				location.setName(name);
				location.setPinyin(pinyin);
				
				// 取拼音首字母并转为大写
				String sortString = (pinyin.substring(0, 1)).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					// For pinyin beijing the key is B; a first character such as 1 fails the [A-Z]
					// match and gets #. An empty or null pinyin throws, and the whole load then
					// returns null.
					location.setSortLetters(sortString.toUpperCase());
				} else {
					location.setSortLetters("#");
				}
				cnPyCountrys.add(location);
			}
			// 根据a-z进行排序
			Collections.sort(cnPyCountrys, new PinyinComparator());
			// The list is sorted with PinyinComparator before it is cached, so callers always
			// receive it already ordered.
			return cnPyCountrys;
		} catch (Exception e) {
			Log.e(mainActivity.getClass().getSimpleName(),
					e.getMessage());
			return null;
		}
	}
	
	/**
	 * 递归查找Region
	 * @param levelLocations
	 * @param locationId
	 * @return
	 */
	private static Region findRegionById(List<Region> levelLocations, String locationId) {
    	// Depth-first search through each node's getLocations children; returns the first node
    	// whose code equals locationId, or null for a blank id or when nothing matches.
    	if(levelLocations == null || StringUtils.isBlank(locationId)) return null;
    	for(int i=0;i<levelLocations.size();i++){
    		Region parentRegion = levelLocations.get(i);
    		if(parentRegion != null && locationId.equals(parentRegion.getCode())){
    			return parentRegion;
    		} else {
    			// A node with no children has null locations, which the null check at the top
    			// turns into a null result.
    			Region findRegion = findRegionById(parentRegion.getLocations(), locationId);
    			if(findRegion != null){
    				return findRegion;
    			}
    		}
    	}
    	return null;
	}

	/**
	 * 读取文本，输出string
	 * @param is
	 * 
	 * @return String
	 * @throws Exception
	 */
	private static String readTextFromSDcard(InputStream is)
			throws Exception {
		// Decodes with the platform default charset, which on Android is UTF-8.
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferReader = new BufferedReader(reader);
		try {
			StringBuffer buffer = new StringBuffer("");
			String str;
			// Each line gets a trailing newline, so the result ends with \n even if the file did
			// not.
			while ((str = bufferReader.readLine()) != null) {
				buffer.append(str);
				buffer.append("\n");
			}
			return buffer.toString();
		} finally {
			// Closing the reader also closes the asset stream that was passed in.
			bufferReader.close();
		}
	}
}
