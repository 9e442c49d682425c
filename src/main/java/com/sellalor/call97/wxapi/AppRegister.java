/*
 * On every broadcast it receives, this receiver creates a WeChat API handle for the given context
 * and registers the app id with it, keeping nothing between broadcasts.
 */
package com.sellalor.call97.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	/**
	 * 收到广播时进行注册
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api= WXAPIFactory.createWXAPI(context, null);
		
		//注册APP到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	

}
