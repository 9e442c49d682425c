/*
 * Reports connectivity through ConnectivityManager, either as one of three int codes or as a
 * yes/no for WiFi alone.
 */
package com.sellalor.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {
	public static final int NO_NETWORK = -1;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	/**
	 * 获取当前的网络类型：没有网络返回-1，WIFI返回1，手机网络返回2
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Both a null active network and one that exists but is not connected count as no network.
		if (networkInfo == null || !networkInfo.isConnected()) {
			return NO_NETWORK;
		}
		// Any connected type other than WiFi is reported as MOBILE, not only cellular ones.
		return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null for the WiFi type, which reads here as not connected.
		return wifiInfo != null && wifiInfo.isConnected();
	}
}
