/*
 * Stand-in for the phone's own contacts and call-log providers, which the host (Robolectric) does
 * not have: each keeps one SQLite table with the columns and URIs the app reads, writes and deletes.
 */
package com.sellalor.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public abstract class PhoneProviders extends ContentProvider {
	private SQLiteDatabase db;

	protected abstract String table();

	protected abstract String columns();

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			public void onCreate(SQLiteDatabase d) {
				d.execSQL("CREATE TABLE " + table() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns() + ")");
			}

			public void onUpgrade(SQLiteDatabase d, int o, int n) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The uri is ignored, so an id appended to it does not narrow the rows, unlike Android's
		// providers.
		return db.query(table(), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(), selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(), values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, where Android's providers return the MIME type.
		return null;
	}

	/** content://com.android.contacts/data/phones: one row a phone number (data1), with the name's sort key. */
	public static class Contacts extends PhoneProviders {
		protected String table() {
			return "phones";
		}

		protected String columns() {
			return "display_name TEXT, data1 TEXT, sort_key TEXT";
		}

		/** Like the phone's provider, the sort key spells each Chinese character in pinyin: 张三 gives "ZHANG 张 SAN 三". */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			StringBuilder key = new StringBuilder();
			for (char c : values.getAsString("display_name").toCharArray()) {
				try {
					String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
					key.append(pinyin != null && pinyin.length > 0 ? pinyin[0] + " " + c + " " : c);
				} catch (Exception e) {
					key.append(c);
				}
			}
			values.put("sort_key", key.toString().trim());
			return super.insert(uri, values);
		}
	}

	/** content://call_log/calls */
	public static class CallLog extends PhoneProviders {
		protected String table() {
			return "calls";
		}

		protected String columns() {
			return "number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER, new INTEGER";
		}
	}
}
