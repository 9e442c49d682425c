/*
 * Searches the device contacts for a T9 dialer. startLoadContacts calls getListData with an empty
 * string on a pool thread to rebuild the static listCache, then posts success or failure to the
 * registered OnContactsLoad on the main thread. parseT9InputSearchContacts refills mSearchContacts
 * with getListData's result for the typed input. Input containing 0 or 1 is matched against
 * numbers by a fresh provider query, while other input is matched in the cache by number or by the
 * digit string stored for the name's pinyin initials. Searches of the second kind find nothing
 * until a rebuild has run.
 */
package com.sellalor.common.t9;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.sellalor.call97.MyApplication;
import com.sellalor.call97.bean.NumToChar;
import com.sellalor.net.xianchengchiguanli;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactsHelper {
	Context activity;
	public ContactsHelper(Context activity){
		this.activity = activity;
	}
	
	public interface OnContactsLoad {
		void onContactsLoadSuccess();
		void onContactsLoadFailed();
	}
	
	private static ContactsHelper mInstance = null;
	private OnContactsLoad mOnContactsLoad = null;
	/**
	 * The same list object is kept for the helper's lifetime and refilled in place, so an adapter
	 * holding it sees each new result.
	 */
	private List<Map<String, Object>> mSearchContacts = new ArrayList<Map<String, Object>>();
	
	/**
	 * One helper per application; it reads the phone's contacts through the application's context.
	 */
	public static synchronized ContactsHelper getInstance() {
		// A new helper is made when none exists or when the stored context is not the same object
		// as the current application context.
		if (mInstance == null || mInstance.activity != MyApplication.getContext()) {
			mInstance = new ContactsHelper(MyApplication.getContext());
		}
		return mInstance;
	}
	
	public void setOnContactsLoad(OnContactsLoad onContactsLoad) {
		mOnContactsLoad = onContactsLoad;
	}
	
	/**
	 * The list the adapter shows; each T9 search refills it.
	 */
	public List<Map<String, Object>> getSearchContacts() {
		return mSearchContacts;
	}
	
	/**
	 * Rebuilds the contact cache off the main thread and reports back on the main thread.
	 */
	public void startLoadContacts() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		xianchengchiguanli.execute(new Runnable() {
			public void run() {
				boolean loaded = true;
				try {
					// Any exception while rebuilding, such as a failing query, is reported as
					// failure; the cache was cleared first, so it may be left empty or partly
					// filled.
					getListData("");
				} catch (Exception e) {
					loaded = false;
				}
				final boolean success = loaded;
				mainHandler.post(new Runnable() {
					public void run() {
						// The listener is read when the posted task runs, so one set after
						// startLoadContacts returns still gets the result.
						if (mOnContactsLoad == null) {
							return;
						}
						if (success) {
							mOnContactsLoad.onContactsLoadSuccess();
						} else {
							mOnContactsLoad.onContactsLoadFailed();
						}
					}
				});
			}
		});
	}
	
	/**
	 * A null input empties the search list; digits fill it with the matching contacts.
	 */
	public void parseT9InputSearchContacts(String search) {
		mSearchContacts.clear();
		if (search != null) {
			mSearchContacts.addAll(getListData(search));
		}
	}
	
	/**
	 * Static, so it is shared by every helper instance; only the rebuild mode of getListData
	 * writes to it.
	 */
	private static List<Map<String, Object>> listCache = new ArrayList<Map<String, Object>>();
	
	/**
	 * Synchronized so that a background rebuild and a search on the same helper do not run
	 * together. The rebuild mode clears and refills the cache and returns an empty list.
	 */
	public synchronized List<Map<String, Object>> getListData(String telNumPartString) {
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (telNumPartString.trim().equals("")){
			// 1重建所有联系人的缓存，返回空列表。
			listCache.clear();
			
			// 联系人URI
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			// 查询的字段
			String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,  
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER };
			// 按照display_name升序查询
			String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" COLLATE LOCALIZED ASC";
			String searchRularString = null;
			
			ContentResolver cr = activity.getContentResolver();
			Cursor cursor = cr.query(uri, projection, searchRularString, null, sortOrder);
			while (cursor.moveToNext()) {
				String phoneName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		       
				
				// Dashes and spaces are removed and then every +86, so +86 138-0013-8000 is cached
				// as 13800138000.
				String phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("-", "").replaceAll(" ", "").trim().replaceAll("\\+86","") ;
				
				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("phoneName",phoneName);
				map.put("phoneNum",phoneNum);
				// Built from the name's lowercased initials through NumToChar.CharToNum; the cache
				// search looks for the typed digits inside this value.
				map.put("phoneNamePinyin",( NumToChar.CharToNum(toPinYin(phoneName).toLowerCase()))); 
				
				listCache.add(map);
			}
		
			try{cursor.close();}catch(Exception e){};        
			
		}else if(telNumPartString.contains("0") || telNumPartString.contains("1") || telNumPartString.length()==0){
			// 如果 telNumPartString中存在0或1就检索数据库
			
			// 2对拨号进行查询（只匹配号码）
			// 联系人URI
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			// 查询的字段
			String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,  
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER };
			// 按照display_name升序查询
			String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" COLLATE LOCALIZED ASC";
			String searchRularString = null;
			String[] searchArgs = null;
			
			if (telNumPartString.length()>0){
				// The number column is normalized in SQL the same way as the cache, without
				// dashes, spaces or +86. The input is bound as an argument inside a LIKE pattern,
				// so 0013 matches 138-0013-8000.
				searchRularString = "replace(replace(replace("+ContactsContract.CommonDataKinds.Phone.NUMBER+",'-',''),' ',''),'+86','') LIKE ?" ;
				searchArgs = new String[] { "%"+telNumPartString+"%" };
			}
	        
			
			ContentResolver cr = activity.getContentResolver();
			Cursor cursor = cr.query(uri, projection, searchRularString, searchArgs, sortOrder);
			while (cursor.moveToNext()) {
				String phoneName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				
				String phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("-", "").replaceAll(" ", "").trim();
				
				Map<String, Object> map = new HashMap<String, Object>();
				
				SpannableString newPhoneNameSpannableString = new SpannableString(phoneName);
				map.put("ContactName", newPhoneNameSpannableString);
				SpannableString newPhoneNumSpannableString = new SpannableString(phoneNum);
				// The first occurrence of the input in the displayed number is coloured with the
				// opaque ARGB value 0xff0099ff; for 138 in 13800138000 the span covers characters
				// 0 to 3.
				if (telNumPartString.length()>0)
					newPhoneNumSpannableString.setSpan(new ForegroundColorSpan(0xff0099ff), phoneNum.indexOf(telNumPartString) , phoneNum.indexOf(telNumPartString)+telNumPartString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				map.put("ContactTel", newPhoneNumSpannableString);
				
				list.add(map); 
			}
		
			try{cursor.close();}catch(Exception e){};        
			
		}else{
			// 否则在缓存中按号码或拼音数字串匹配。
			for(int i=0;i<listCache.size();++i){
				Map<String, Object> mapSrc = listCache.get(i);
				
				String phoneNamePinyin =  "" + mapSrc.get("phoneNamePinyin");
				String phoneName = "" + mapSrc.get("phoneName");
				String phoneNum = mapSrc.get("phoneNum") + "";
				
				boolean ifHaoma=false,ifPinyin = false;
				
				ifHaoma  = phoneNum.contains(telNumPartString);
				if (phoneName.length()<telNumPartString.length()&& ifHaoma==false)continue;
				ifPinyin = phoneNamePinyin.contains(telNumPartString);
				
				if (ifHaoma || ifPinyin ){
					Map<String, Object> map = new HashMap<String, Object>();
					
					SpannableString newPhoneNumSpannableString = new SpannableString(phoneNum);
					if (ifHaoma && telNumPartString.length()>0)
						newPhoneNumSpannableString.setSpan(new ForegroundColorSpan(0xff0099ff), phoneNum.indexOf(telNumPartString) , phoneNum.indexOf(telNumPartString)+telNumPartString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					map.put("ContactTel", newPhoneNumSpannableString);
					
					SpannableString newPhoneNameSpannableString = new SpannableString(phoneName);
					// The match position found in phoneNamePinyin is used directly as a position
					// in the name, so a match of length 2 at index 1 colours the second and third
					// name characters.
					if (ifPinyin && phoneName.length()>0)
						newPhoneNameSpannableString.setSpan(new ForegroundColorSpan(0xff0099ff), phoneNamePinyin.indexOf(telNumPartString) , phoneNamePinyin.indexOf(telNumPartString)+telNumPartString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					map.put("ContactName", newPhoneNameSpannableString);
					
					list.add(map); 
				}
			
			}
			
			
		}
			    
	    return list;
	}
	
	/**
	 * Replaces each character in U+4E00 to U+9FA5 with the first letter of its first lowercase
	 * pinyin reading and keeps every other character. The input is trimmed first, and 张San becomes
	 * zSan.
	 */
	public String toPinYin(String hanzis) {
           HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
           format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
           format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

           char[] ch = hanzis.trim().toCharArray();
           
           StringBuffer buffer = new StringBuffer("");
           try {
               for (int i = 0; i < ch.length; i++) {
                   if (Character.toString(ch[i]).matches("[\\u4E00-\\u9FA5]+")) {
                       buffer.append(PinyinHelper.toHanyuPinyinStringArray(
                               ch[i], format)[0].charAt(0));//取首字母
                   } else {
                       buffer.append(Character.toString(ch[i]));
                   }
               }
           } catch (BadHanyuPinyinOutputFormatCombination e) {
               e.printStackTrace();
           }
           return buffer.toString();
       }
	
}
