/*
 * Stand-in for the Alipay SDK (a payment service that can't be had here). No payment is made:
 * pay answers the cancelled status unless a test's own call has set the next result.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static String nextResult = null;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: the result the next pay call returns. */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	public String pay(String orderInfo) {
		String result = nextResult;
		nextResult = null;
		return result != null ? result : "resultStatus={6001};memo={用户取消};result={" + orderInfo + "}";
	}
}
