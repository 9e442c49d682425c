/*
 * Stand-in for the WeChat SDK's factory (the SDK and the WeChat app can't be had here). The API it
 * makes records what is registered and sent, and answers false: WeChat is not installed, nothing is paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<String> registeredAppIds = new ArrayList<String>();
	public static final List<PayReq> sentRequests = new ArrayList<PayReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				registeredAppIds.add(id);
				return false;
			}

			public boolean sendReq(PayReq req) {
				sentRequests.add(req);
				return false;
			}
		};
	}
}
