/*
 * Adds one outgoing entry with zero duration and the current time to the system call log, after
 * normalizing the number and choosing the name to cache.
 */
package com.sellalor.common;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

public class InsertCallLog {
	/**
	 * 
	 * @param context
	 * @param phoneNum   匹配的电话号码
	 * @param Cname      最初呼出的联系人名字
	 */
	public static void insertCallLog(Context context,String phoneNum,String Cname){
    	
    	ContentValues values = new ContentValues();
        
    	phoneNum = phoneNum.replaceAll("-", "");
    	phoneNum = phoneNum.replaceAll(" ", "");
    	phoneNum = phoneNum.trim();
    	// Every "+86" is removed, not just a leading one; for example "+86 138-0000" becomes
    	// "+861380000" above and "1380000" here.
    	String tempPhoneNum = phoneNum.replaceAll("\\+86", "");
    	values.put(CallLog.Calls.NUMBER,tempPhoneNum);
	    
    	
    	values.put(CallLog.Calls.DATE, Long.valueOf(System.currentTimeMillis())); 
    	values.put(CallLog.Calls.DURATION,"0");
		values.put(CallLog.Calls.TYPE, "2");//type值对应如下： 来电(CallLog.Calls.INCOMING_TYPE,      1)  已拨 (CallLog.Calls.OUTGOING_TYPE,      2)  未接 (CallLog.Calls.MISSED_TYPE,          3)  
		String tmpCnameString=SystemInfoParams.queryNameByNum(tempPhoneNum, context);
		// A non-empty name found for the normalized number wins; otherwise, including a null
		// lookup, the caller's Cname is cached.
		if(tmpCnameString!=null&&(!tmpCnameString.equals(""))&&(!tmpCnameString.equals(Cname)))
			values.put(CallLog.Calls.CACHED_NAME, tmpCnameString);
		else
			values.put(CallLog.Calls.CACHED_NAME, Cname);
		values.put(CallLog.Calls.NEW, "1");
	    
	    context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	    
    }

}
