/*
 * Static helpers for device and app facts: contact-name lookup by number, app version name and
 * code, a running-service check, the SDK level and a digits-only test. None of them keeps state.
 */
package com.sellalor.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

public class SystemInfoParams {

	/**
	 * 根据号码查询通讯录中的联系人名字，查不到返回空字符串
	 */
	public static String queryNameByNum(String num, Context context) {
		String name = "";
		// Strips dashes, spaces and "+86" from stored numbers in SQL before an exact match, so
		// "+86 138-0000-1111" matches "13800001111"; num itself is not normalized.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME },
				"replace(replace(replace(" + Phone.NUMBER + ",'-',''),' ',''),'+86','') = ?",
				new String[] { num }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 判断某个服务是否正在运行，className为服务的完整类名
	 */
	public static boolean ifServiceIsStart(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks at most 100 running services; a match beyond those returns false.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isNumeric(String str) {
		// An empty string returns false, since at least one digit is required.
		return str.matches("[0-9]+");
	}
}
