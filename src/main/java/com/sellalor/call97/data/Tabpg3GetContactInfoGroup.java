/*
 * Builds the rows for a contact list from the phone-number rows of the Android contacts provider,
 * optionally filtered by a name fragment or a digit fragment. getListData picks one of two query
 * paths by platform API level. Above 7 it sorts by the provider's sort key, uses that key's first
 * letter as the index letter and colours the matched fragment. Otherwise it sorts by display name,
 * builds a pinyin-initials key with toPinYin and re-sorts the list by that key. Each row is a map
 * with the keys ContactSortKey, ContactName, ContactTel and ContactPhoto.
 */
package com.sellalor.call97.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.sellalor.call97.R;
import com.sellalor.common.SystemInfoParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Tabpg3GetContactInfoGroup {
	/**
	 * The activity supplies the ContentResolver used by both query paths.
	 */
	Activity activity;

	public Tabpg3GetContactInfoGroup(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns one map per phone-number row, so a contact with two numbers gives two rows. A null
	 * or empty nameOrNum means no filter is applied.
	 */
	public List<Map<String, Object>> getListData(String nameOrNum) {
		int theSDKversion = SystemInfoParams.getSDKVersionNumber();

		// 得到联系人ContentResovle对象；
		ContentResolver cr;
		// Cursor 对象
		Cursor cursor;

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Only this branch reads SORT_KEY_PRIMARY and highlights matches; the else branch derives
		// its own sort key from the display name.
		if (theSDKversion > 7) {
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = {
					ContactsContract.Data.SORT_KEY_PRIMARY,
					ContactsContract.Data.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER };

			/**
			 * 以上参数解释 
			 * ContactsContract.Data.SORT_KEY_PRIMARY
			 * 索引关键字，页签上显示的字母
			 * ContactsContract.Data.DISPLAY_NAME,姓名
			 * ContactsContract.CommonDataKinds.Phone.NUMBER 电话号码
			 */
			// 根据sort_key排升序；ContactsContract.Data.SORT_KEY_PRIMARY是表Data的属性名；
			String sortOrder = " " + ContactsContract.Data.SORT_KEY_PRIMARY
					+ " " + " COLLATE LOCALIZED " + " ASC";

			// 得到cr实例
			cr = activity.getContentResolver();
			String searchRularString = null;
			String[] searchArgs = null;
			// A numeric input filters on the number, anything else on the name. The number is
			// compared after removing '-', spaces and "+86", so "+86 138-0000" becomes "+86
			// 1380000", then "+861380000", then "1380000", and the search "138" matches it.
			if (nameOrNum != null && !nameOrNum.equals("")) {
				if (!SystemInfoParams.isNumeric(nameOrNum)) {
					searchRularString = ContactsContract.Data.DISPLAY_NAME
							+ " LIKE ?";
				} else {
					// 去掉号码中的“-”、空格和“+86”后再匹配
					searchRularString = "replace(replace(replace("
							+ ContactsContract.CommonDataKinds.Phone.NUMBER
							+ ",'-',''),' ',''),'+86','') LIKE ?";
				}
				// The surrounding % signs make LIKE a substring match. The input is passed as a
				// bound argument, and any % or _ it contains also acts as a wildcard.
				searchArgs = new String[] { "%" + nameOrNum + "%" };
			}
			// 查询动作 cr.query();
			cursor = cr.query(uri, projection, searchRularString, searchArgs,
					sortOrder);
			try {
				while (cursor.moveToNext()) {
					// Index 0 is SORT_KEY_PRIMARY, because it comes first in the projection.
					String sortKeyString = cursor.getString(0);
					String name = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
					String phoneNum = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// This repeats the SQL normalisation, so the indexOf checks below look at the
					// same digits the query matched.
					phoneNum = phoneNum.replaceAll("-", "").replaceAll(" ", "")
							.trim().replace("+86", "");

					SpannableString newPhoneNameSpannableString = new SpannableString(
							name);
					SpannableString newPhoneNumSpannableString = new SpannableString(
							phoneNum);

					Map<String, Object> map = new HashMap<String, Object>();
					// The index letter is the upper-cased first character of the sort key.
					map.put("ContactSortKey", sortKeyString.substring(0, 1)
							.toUpperCase());
					// 设置搜索匹配的文字突出显示
					if (nameOrNum != null && nameOrNum.length() > 0
							&& !SystemInfoParams.isNumeric(nameOrNum)
							&& name.indexOf(nameOrNum) >= 0) {

						// Only the first occurrence is coloured, using opaque ARGB blue. For the
						// name "Zhang San" and the search "San", indexOf gives 6, so characters 6
						// to 9 are coloured.
						newPhoneNameSpannableString.setSpan(
								new ForegroundColorSpan(0xFF0099FF),
								name.indexOf(nameOrNum),
								name.indexOf(nameOrNum) + nameOrNum.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					map.put("ContactName", newPhoneNameSpannableString);
					// The number is highlighted only for numeric input, and it is matched against
					// the normalised number.
					if (nameOrNum != null && nameOrNum.length() > 0
							&& SystemInfoParams.isNumeric(nameOrNum)
							&& phoneNum.indexOf(nameOrNum) >= 0) {
						newPhoneNumSpannableString.setSpan(
								new ForegroundColorSpan(0xFF0099FF),
								phoneNum.indexOf(nameOrNum),
								phoneNum.indexOf(nameOrNum) + nameOrNum.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					map.put("ContactTel", newPhoneNumSpannableString);
					// Every row gets the same placeholder drawable.
					map.put("ContactPhoto", R.drawable.adrlook);
					list.add(map);
				}
			} finally {
				// A failure while closing is swallowed, so it cannot replace the list that was
				// already built.
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
		} else {
			// The older path projects _ID, name and number. It neither normalises numbers nor
			// highlights matches.
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = { Phone._ID, Phone.DISPLAY_NAME,
					Phone.NUMBER };

			/**
			 * 以上参数解释 Phone._ID 
			 * ID 
			 * Phone.DISPLAY_NAME 姓名 
			 * Phone.NUMBER 电话号码
			 */
			String sortOrder = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

			String searchRularString = null;
			String[] searchArgs = null;
			if (nameOrNum != null && !nameOrNum.equals("")) {
				// Numeric input is matched against the raw NUMBER column, so stored separators
				// take part in the match: "123" does not find "1-23".
				searchRularString = (SystemInfoParams.isNumeric(nameOrNum) ? Phone.NUMBER
						: Phone.DISPLAY_NAME) + " LIKE ?";
				searchArgs = new String[] { "%" + nameOrNum + "%" };
			}

			// 得到cr实例
			cr = activity.getContentResolver();
			// 查询动作 cr.query();
			cursor = cr.query(uri, projection, searchRularString, searchArgs,
					sortOrder);
			try {
				while (cursor.moveToNext()) {
					// Index 1 is DISPLAY_NAME, which toPinYin turns into an initials key such as
					// "Am" for "A明".
					String sortKeyString = toPinYin(cursor.getString(1));
					String name = cursor.getString(cursor
							.getColumnIndex(Phone.DISPLAY_NAME));
					String phoneNum = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("pinyin", sortKeyString);
					// A blank name gives an empty key, and such rows are indexed under "#".
					map.put("ContactSortKey", sortKeyString.length() > 0 ? sortKeyString
							.substring(0, 1).toUpperCase() : "#");
					map.put("ContactName", name);
					map.put("ContactTel", phoneNum);
					map.put("ContactPhoto", R.drawable.adrlook);
					list.add(map);
				}
			} finally {
				cursor.close();
			}
			// 根据pinyin 排升序；
			if (!list.isEmpty()) {
				// Rows are re-sorted by the pinyin key rather than left in the query's name
				// collation. Collections.sort is stable, so rows with equal keys keep their query
				// order.
				Collections.sort(list, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> object1,
							Map<String, Object> object2) {
						return ((String) object1.get("pinyin"))
								.compareTo((String) object2.get("pinyin"));
					}
				});
			}
		}
		return list;
	}

	/**
	 * Each character in U+4E00..U+9FA5 becomes the first letter of its first lowercase pinyin
	 * reading; other characters are kept. Null or blank input gives "".
	 */
	public String toPinYin(String hanzis) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		// 设置格式
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

		// A null input becomes an empty array, so the method returns "". Trimming drops leading
		// and trailing whitespace before the conversion.
		char[] ch = hanzis == null ? new char[0] : hanzis.trim().toCharArray();
		StringBuffer buffer = new StringBuffer("");
		try {
			for (int i = 0; i < ch.length; i++) {
				// Only single characters in the CJK range U+4E00..U+9FA5 are converted; Latin
				// letters, digits and spaces are copied as they are.
				if ((Character.toString(ch[i]).matches("[\\u4E00-\\u9FA5]+"))) {
					// Index [0] picks the first reading of a character that has several readings,
					// and charAt(0) keeps only its initial letter.
					buffer.append(PinyinHelper.toHanyuPinyinStringArray(ch[i],
							format)[0].charAt(0));
				} else {
					buffer.append(Character.toString(ch[i]));
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// On a format exception the characters converted so far are still returned.
			e.printStackTrace();
		}
		return buffer.toString();
	}
}
