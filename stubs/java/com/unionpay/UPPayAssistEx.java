/*
 * Stand-in for the UnionPay SDK (a payment service that can't be had here). It pays nothing: it
 * only looks for the UnionPay plugin on the device and reports it missing when it isn't there.
 */
package com.unionpay;

import android.content.Context;
import android.content.pm.PackageManager;

public class UPPayAssistEx {
	public static final int PLUGIN_NOT_FOUND = -1;
	public static final int PLUGIN_VALID = 0;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		try {
			context.getPackageManager().getPackageInfo("com.unionpay.uppay", 0);
		} catch (PackageManager.NameNotFoundException e) {
			return PLUGIN_NOT_FOUND;
		}
		// Unlike the SDK, this stub never starts a plugin it finds.
		return PLUGIN_VALID;
	}
}
