/*
 * Turns a JSON call-record string into a list of maps, one per element of the RcdList array inside
 * the top-level RcdLists object. Each map copies the beijiao, riqishijian, shichang and koufei
 * values under the same keys. The stored Activity is not read while parsing.
 */
package com.sellalor.call97.data;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCallList {
	Activity activity;
	public GetCallList(Activity activity){
		this.activity = activity;
	}
	public List<Map<String, Object>> getListData(String jsonString){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 解析JSON字符串为Map<String, Object>类型数据
	    try {
	        JSONObject jsonObject = new JSONObject(jsonString);   
	        //得到  级节点下的所有子节点（RcdLists）
	        jsonObject = jsonObject.getJSONObject("RcdLists");
	        
	        //将具体通话记录转换为数组 RcdList
	        JSONArray jsonArray = jsonObject.getJSONArray("RcdList");   
	        
	        for(int i=0;i<jsonArray.length();++i){
	           JSONObject tmpJsonObject = jsonArray.optJSONObject(i);   
	           
	           Map<String, Object> map = new HashMap<String, Object>();   
	           map.put("beijiao", tmpJsonObject.get("beijiao"));				//被叫 
	           map.put("riqishijian", tmpJsonObject.get("riqishijian"));		//日期时间
	           map.put("shichang", tmpJsonObject.get("shichang"));				//时常
	           map.put("koufei", tmpJsonObject.get("koufei"));					//扣费 
	           list.add(map);   
	        }      
	    }
        catch (JSONException jsonException) {     
	        jsonException.printStackTrace();   
	    } 
	    // A JSONException, such as a missing RcdLists or an element lacking one of the four keys,
	    // is only printed, so the list comes back empty or holding just the elements read before
	    // it.
	    return list;
	}
	 
}
