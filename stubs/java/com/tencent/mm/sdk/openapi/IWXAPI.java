/*
 * Stand-in for the WeChat SDK's API interface (the SDK can't be had here): the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);
	boolean sendReq(PayReq req);
}
