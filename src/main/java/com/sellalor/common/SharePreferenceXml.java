/*
 * Reads and writes app settings in one private SharedPreferences file, storing each under its key
 * with keyValPrefixString in front. The int constants pick a setting, and
 * getLocalDBParamById(Context,int) maps each to its string key and default before delegating to
 * the string getter. Every getter writes the returned value back when it equals the default, so
 * reading a missing key also persists its default.
 */
package com.sellalor.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceXml {

	/**
	 * Reassigned on each call rather than cached; it only holds the last preferences handle
	 * fetched.
	 */
	private static SharedPreferences sPreferences;
	
	private static String systemXmlNameString="97call_set";
	private static String keyValPrefixString="canshu_";
	
	public static final int  KeyBenJiHaoMa=1;  //当前注册的 本机号码,返回的是 字符串
	public static final int  KeyDengLuMiMa=2;  //登陆密码  返回是字符串
	public static final int  KeyAutoLogin =3;  //是否自动登陆,调用返回字符串
	public static final int  KeyHuJiaoFangShi=4; //默认呼叫方式
	
	public static final int  KeyTouChuanHaoMa=5;    //默认的透传号码
	
	public static final int  KeyZiDongJieTing = 6;   //是否拨打电话后程序自动在后台接听
	
	public static final int  KeyBenDiQuHao = 7;    //本地区号
	
	public static final int  KeyBangDingJianPan = 8;   // 是否使用绑定键盘
	
	public static final int  KeyBangDingHaoMa = 9; //绑定号码
	
	
	public static boolean setLocalDBParamById(Context mContext,String skey,String svalue){
		sPreferences = mContext.getSharedPreferences(systemXmlNameString, Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded, which is what the
		// caller gets back.
		return  sPreferences.edit().putString(keyValPrefixString+skey, svalue).commit();
	}
	
	public static boolean setLocalDBParamById(Context mContext,String skey,boolean svalue){
		sPreferences = mContext.getSharedPreferences(systemXmlNameString, Context.MODE_PRIVATE);
		return  sPreferences.edit().putBoolean(keyValPrefixString+skey, svalue).commit();
	}
	
	public static String getLocalDBParamById(Context mContext,String skey,String defalutVal){
		String rtnValue=defalutVal;
		sPreferences= mContext.getSharedPreferences(systemXmlNameString, Context.MODE_PRIVATE);
		rtnValue   = sPreferences.getString(keyValPrefixString+skey, rtnValue);
		// Example: with nothing stored under "canshu_3", getString returns "0", which equals the
		// default, so "canshu_3"="0" is committed before returning.
		if(rtnValue.equals(defalutVal))
		  setLocalDBParamById(mContext,skey,rtnValue);
		return rtnValue;
	}
	
	public static boolean getLocalDBParamById(Context mContext,String skey,boolean defalutVal){
		boolean rtnValue=defalutVal;
		sPreferences= mContext.getSharedPreferences(systemXmlNameString, Context.MODE_PRIVATE);
		rtnValue   = sPreferences.getBoolean(keyValPrefixString+skey, rtnValue);
		if(rtnValue==defalutVal)
			 setLocalDBParamById(mContext,skey,rtnValue);
		return rtnValue;
	}
	
	
	/**
	 * The int key becomes its decimal string, so KeyAutoLogin reads "canshu_3"; a key outside 1 to
	 * 9 matches no case and returns null.
	 */
	public static String  getLocalDBParamById(Context mContext,int skey){
		String rtnValue=null;
		switch(skey){
		  case KeyBenJiHaoMa:
			  rtnValue=getLocalDBParamById(mContext,skey+"",""); 
			  break;
		  case KeyDengLuMiMa:
			  rtnValue=getLocalDBParamById(mContext,skey+"",""); 
			  break;
		  case KeyAutoLogin:
			  rtnValue=getLocalDBParamById(mContext,skey+"","0"); 
			   break;
		  case KeyHuJiaoFangShi:
				  rtnValue=getLocalDBParamById(mContext,skey+"","3"); 
			 break;
		  case KeyTouChuanHaoMa:
				  rtnValue=getLocalDBParamById(mContext,skey+"","0"); 
		     break;
		  case KeyZiDongJieTing:
				  rtnValue=getLocalDBParamById(mContext,skey+"","1"); 
			 break;
		  case KeyBenDiQuHao:
			  rtnValue=getLocalDBParamById(mContext,skey+"",""); 
			  break;
		  case KeyBangDingJianPan:
			  rtnValue=getLocalDBParamById(mContext,skey+"","0");
			 break;
		  case KeyBangDingHaoMa:
			  rtnValue=getLocalDBParamById(mContext,skey+"",""); 
			  break;
		  default:break;
		}
		return rtnValue;
	}


	public static String getLocalDBofPhonNo(Context mContext){
			return getLocalDBParamById(mContext, KeyBenJiHaoMa);
	}
	
	public static boolean setLocalDBofPhonNo(Context mContext,String phoneno){
		// "1" is the string form of KeyBenJiHaoMa, so getLocalDBofPhonNo reads back this trimmed
		// number.
		return setLocalDBParamById(mContext, "1", phoneno.trim());
}
}
