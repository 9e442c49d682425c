/*
 * Loads every phone number of the device contacts into list rows carrying the name, the number, an
 * index letter under ContactSortKey and a fixed contact icon. Above SDK 7 the provider's primary
 * sort key supplies both the row order and the index letter. Otherwise toPinYin builds a pinyin
 * string per display name, stored under pinyin, and the list is sorted on it after the cursor is
 * closed. Each row is one phone-number entry, so a contact with two numbers yields two rows.
 */
package com.sellalor.call97.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.sellalor.call97.R;
import com.sellalor.common.SystemInfoParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Tabpg2GetContactInfoGroup {
	Activity activity;
	public Tabpg2GetContactInfoGroup(Activity activity){
		this.activity = activity;
	}
	public List<Map<String, Object>> getListData(){
		// 获取sys版本号
		
		int theSDKversion = SystemInfoParams.getSDKVersionNumber();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The branch decides only where the order and index letter come from; both give the same
		// row keys, except pinyin, which only the older branch sets.
		if (theSDKversion>7){
			// 联系人URI
			Uri uri = Phone.CONTENT_URI;
			// 查询的字段
			String[] projection = { Phone.SORT_KEY_PRIMARY,  Phone.DISPLAY_NAME_PRIMARY, Phone.NUMBER };
			// 按照sort_key升序查詢
			String sortOrder = Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED  ASC"; 
			String searchRularString = null;
			
	
			ContentResolver cr = activity.getContentResolver();
			Cursor cursor = cr.query(uri, projection, searchRularString, null, sortOrder);
			try {
				while (cursor.moveToNext()) {
					String sortKeyString = cursor.getString(0);
				
					String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME_PRIMARY));
					// 取得电话号码
					String phoneNum = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
				
					Map<String, Object> map = new HashMap<String, Object>();
				
					// The index letter is the sort key's first character in upper case, so a key
					// starting with z is filed under Z.
					map.put("ContactSortKey", sortKeyString.substring(0,1).toUpperCase());
					map.put("ContactName", name);
					map.put("ContactTel", phoneNum);
					map.put("ContactPhoto", R.drawable.adrlook);
					list.add(map); 
				}
			} finally {
				try{cursor.close();}catch(Exception e){};        
			}
		}else {
			// 联系人URI
			Uri uri = Phone.CONTENT_URI;
			// 查询的字段
			String[] projection = { Phone._ID,  Phone.DISPLAY_NAME, Phone.NUMBER };
			// 按照display_name升序查询

			String sortOrder = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
			String searchRularString = null;
			
	
			ContentResolver cr = activity.getContentResolver();
			Cursor cursor = cr.query(uri, projection, searchRularString, null, sortOrder);
			try {
				while (cursor.moveToNext()) {
					String sortKeyString = toPinYin(cursor.getString(1));
				
					String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
					// 取得电话号码
					String phoneNum = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
				
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("pinyin", sortKeyString);
					// A name whose pinyin is zhang1san1 is filed under Z, while a null or blank
					// name gives an empty pinyin and the # index.
					map.put("ContactSortKey", sortKeyString.length() > 0 ? sortKeyString.substring(0,1).toUpperCase() : "#");
					map.put("ContactName", name);
					map.put("ContactTel", phoneNum);
					map.put("ContactPhoto", R.drawable.adrlook);
					list.add(map); 
				}
			} finally {
				cursor.close();
			}
			  
			if( !list.isEmpty()){
				// 按拼音排序
				Collections.sort(list, new Comparator<Map<String, Object>>() {
						@SuppressWarnings({ "rawtypes", "unchecked" })
						@Override
						public int compare(Map<String, Object> object1, Map<String, Object> object2) {
							Comparable comparable1 = (Comparable) object1.get("pinyin");
							Comparable comparable2 = (Comparable) object2.get("pinyin");
							return comparable1.compareTo(comparable2);
						}
					});
			}
		}
	
		return list;
	}
	/**
	 * Converts each non-ASCII character to its full default-format pinyin with a tone digit and
	 * keeps ASCII and characters without pinyin as they are, e.g. "张a" gives "zhang1a". Null
	 * gives "".
	 */
	public String toPinYin(String hanzis) {
		String pinyinString ="";
		char[] charArray = hanzis == null ? new char[0] : hanzis.trim().toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		
		try {
			for(int i=0;i<charArray.length;++i){
				// Any char above 128 goes to the pinyin lookup; one it has no pinyin for (an
				// accented letter, a symbol) is kept as it is.
				String[] pinyins = charArray[i] > 128 ? PinyinHelper.toHanyuPinyinStringArray(charArray[i], defaultFormat) : null;
				if (pinyins != null && pinyins.length > 0) { 
                    pinyinString += pinyins[0];  
                } else { 
                	pinyinString += charArray[i]; 
                }
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		
		return pinyinString.trim();
		
	}
}
