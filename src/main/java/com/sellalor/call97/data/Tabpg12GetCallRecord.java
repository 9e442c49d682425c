/*
 * Reads the device call log into rows for a recent-calls list: the contact name (or the number
 * when no contact matched), the number, a type icon, a formatted time, a type-and-duration label
 * and the call-log row id. Below SDK 14 the provider query itself groups rows by number and caps
 * the count. From SDK 14 all rows are read newest first and checkPhoneNumIfExist drops any number
 * already listed, so each number keeps only its latest call. Numbers shorter than four characters,
 * after spaces and dashes are removed, are left out.
 */
package com.sellalor.call97.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import com.sellalor.call97.R;
import com.sellalor.common.SystemInfoParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tabpg12GetCallRecord {
	Activity activity;
	public Tabpg12GetCallRecord(Activity activity){
		this.activity = activity;
	}
	public List<Map<String, Object>> getListData(String telNumPartString){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] projection;
		String searchRularString = "";
		String sortOrder = "";
		
		String strContactTel = "";
		int contactPhoto = 0;
		String strContactType = "";
		String strContactTime = "";
		String strContactTimeLong = "";
		String _id = "";
		
		SimpleDateFormat sfd;
		
		ContentResolver cr = activity.getContentResolver();
		Cursor cursor;
		
		if (SystemInfoParams.getSDKVersionNumber()<14){
			projection = new String[] {"number", "name", "type", "date", "duration", "_id"};
			// 按号码分组
			searchRularString = "1=1) GROUP BY (number";
			sortOrder = "date DESC";
			
			// Appended to the sort order, this caps the query at 18 grouped rows.
			sortOrder += " limit 0,18";
			
			cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, searchRularString, null, sortOrder);
			for( int i = 0; i < cursor.getCount(); i++ ){
				cursor.moveToPosition(i);
				
				strContactTel = cursor.getString(0).replaceAll(" ", "").replaceAll("-", "");
				String strTmpContactPhotpName = cursor.getString(1);
				
				
				strContactType = cursor.getString(2);
				
				// Produces text such as 03月05日  14:30 from the millisecond date column.
				sfd = new SimpleDateFormat("MM月dd日  HH:mm");
			    Date date = new Date(Long.parseLong(cursor.getString(3)));
			    strContactTime = sfd.format(date);
			    
			    strContactTimeLong = cursor.getString(4);            // 秒
			    
			    _id = cursor.getString(5);
			       
				Map<String, Object> map = new HashMap<String, Object>();
				
				if (!( strContactTel==null || strContactTel.equals("") || strContactTel.length()<4)){
					
					if (strTmpContactPhotpName==null || strTmpContactPhotpName.trim().equals("")){      // 未匹配联系人
						strTmpContactPhotpName = strContactTel;
					}
					
					map.put("ContactName", strTmpContactPhotpName);
					map.put("ContactTel", strContactTel);
					   
					// Type 1 is an incoming call, 2 outgoing and 3 missed, so a 45-second incoming
					// call shows 呼入45秒. Any other type gets the outgoing icon with 呼出 and no
					// duration.
					if(strContactType.equals("1")){              //呼入
						contactPhoto= R.drawable.callstype1;
						strContactTimeLong="呼入"+strContactTimeLong+"秒";
					}else if(strContactType.equals("2")){     //呼出
						contactPhoto= R.drawable.callstype2;
						strContactTimeLong="呼出"+strContactTimeLong+"秒";
					}else if(strContactType.equals("3")){     //未接来电
						contactPhoto= R.drawable.callstype3;
						strContactTimeLong="未接来电";
					}else {
						contactPhoto= R.drawable.callstype2;
						strContactTimeLong="呼出";
					}    
					
					map.put("ContactPhoto",contactPhoto );
					map.put("ContactTime",strContactTime );
					map.put("ContactTimeLong",strContactTimeLong );
					
					map.put("CallLogId",_id );
					
					list.add(map);   
				}
				
			}
			cursor.close();
			return list;
		}
		
		
		projection = new String[] {"number", "name", "type", "date", "duration", "_id"};
		searchRularString = "";
		sortOrder = "date DESC";
		
		cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, searchRularString, null, sortOrder);
		
		
		// Rows arrive newest first, so the first row seen for a number is the one that stays in
		// the list.
		for( int i = 0; i < cursor.getCount(); i++ ){
			cursor.moveToPosition(i);
			
			strContactTel = cursor.getString(0).replaceAll(" ", "").replaceAll("-", "");
			String strtmpName = cursor.getString(1);
			
			
			strContactType = cursor.getString(2);
			
			sfd = new SimpleDateFormat("MM月dd日  HH:mm");
		    Date date = new Date(Long.parseLong(cursor.getString(3)));
		    strContactTime = sfd.format(date);
		    
		    strContactTimeLong = cursor.getString(4);            // 秒
		    
		    _id = cursor.getString(5);
		    
			Map<String, Object> map = new HashMap<String, Object>();
			
			// 同一号码只保留最近一条
			if (!checkPhoneNumIfExist(list,strContactTel)&&!( strContactTel==null || strContactTel.equals("") || strContactTel.length()<4)){
				
				if (strtmpName==null || strtmpName.trim().equals("")){      // 未匹配联系人
					strtmpName = strContactTel;
				}
				
				map.put("ContactName", strtmpName);
				map.put("ContactTel", strContactTel);
				   
				if(strContactType.equals("1")){              //呼入
					contactPhoto= R.drawable.callstype1;
					strContactTimeLong="呼入"+strContactTimeLong+"秒";
				}else if(strContactType.equals("2")){     //呼出
					contactPhoto= R.drawable.callstype2;
					strContactTimeLong="呼出"+strContactTimeLong+"秒";
				}else if(strContactType.equals("3")){     //未接来电
					contactPhoto= R.drawable.callstype3;
					strContactTimeLong="未接来电";
				}else {
					contactPhoto= R.drawable.callstype2;
					strContactTimeLong="呼出";
				}    
				
				map.put("ContactPhoto",contactPhoto );
				map.put("ContactTime",strContactTime );
				map.put("ContactTimeLong",strContactTimeLong );
				
				map.put("CallLogId",_id );
				
				list.add(map);   
			}
			
		}
		try{cursor.close();}catch(Exception e){}
		
		return list;
	}
	
	/**
	 * Returns true when tmplist already holds a row whose ContactTel equals tmpTelNum, for example
	 * 13800138000 against a list that has it, while 10086 gives false. With a non-empty list, a
	 * null, blank or -1 number also returns true, so that row is skipped. With an empty list it
	 * returns false, and the length check in getListData then rejects a blank number instead.
	 */
	private boolean checkPhoneNumIfExist(List<Map<String, Object>> tmplist,String tmpTelNum){
		boolean rtnVal = false;
		if (tmplist!=null && tmplist.size()>0){
			if (tmpTelNum==null || tmpTelNum.trim().equals("-1") || tmpTelNum.trim().equals("")){
				rtnVal = true;
			}else{
				String checkNum = tmpTelNum;
				for(int i=0;i<tmplist.size();++i){
					if (tmplist.get(i).get("ContactTel").equals(checkNum)){
						rtnVal = true;
						break;
					}
				}
			}
		}else{
			rtnVal = false;
		}
		return rtnVal;
	}
	
	
}
