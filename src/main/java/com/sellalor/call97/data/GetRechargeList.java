/*
 * Turns a JSON recharge-record string into a list of maps, one per element of the RcdList array
 * inside the top-level RcdLists object. Each map copies the riqi, shijian, jinE and qudao values
 * under the same keys. The stored Activity is not read while parsing.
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

public class GetRechargeList {
	Activity activity;
	public GetRechargeList(Activity activity){
		this.activity = activity;
	}
	public List<Map<String, Object>> getListData(String jsonString){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 解析JSON字符串为Map<String, Object>类型数据
	    try {
	        JSONObject jsonObject = new JSONObject(jsonString);   
	        //得到  级节点下的所有子节点（RcdLists）
	        jsonObject = jsonObject.getJSONObject("RcdLists");
	        
	        //将具体充值信息转换为数组 RcdList
	        JSONArray jsonArray = jsonObject.getJSONArray("RcdList");   
	        
	        for(int i=0;i<jsonArray.length();++i){
	           JSONObject tmpJsonObject = jsonArray.optJSONObject(i);   
	           
	           Map<String, Object> map = new HashMap<String, Object>();   
	           map.put("riqi", tmpJsonObject.get("riqi"));				//日期 
	           map.put("shijian", tmpJsonObject.get("shijian"));		//时间
	           map.put("jinE", tmpJsonObject.get("jinE"));				//金额 
	           map.put("qudao", tmpJsonObject.get("qudao"));			//渠道 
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
