/*
 * Handles outgoing-call broadcasts when a local phone number is stored and the keypad-binding
 * setting equals "1". In that case it cancels the dialled call and, after a short delay, opens
 * CallMethodActivity with the number under "haoma". The stored flag IfDirectCallOut lets one call
 * through unchanged: it is reset to false and the call proceeds.
 */
package com.sellalor.call97.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellalor.call97.CallMethodActivity;
import com.sellalor.common.SharePreferenceXml;

/**
 * 拨号监听类
 */
public class NewCallOutReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 去电
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			// With no local phone number stored, the broadcast is left untouched.
			if (SharePreferenceXml.getLocalDBofPhonNo(context).trim().equals("")) {
				return;
			}

			// When binding is off, the flag is cleared so a stale pass-through cannot apply later.
			if (!SharePreferenceXml.getLocalDBParamById(context, SharePreferenceXml.KeyBangDingJianPan).trim()
					.equals("1")) {
				SharePreferenceXml.setLocalDBParamById(context,
						"IfDirectCallOut", false);
				clearAbortBroadcast();
				return;
			}

			final String number = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			boolean ifDirectCallOut = SharePreferenceXml
					.getLocalDBParamById(context, "IfDirectCallOut", false);
			// The flag is single-use: it is cleared before the call proceeds normally.
			if (ifDirectCallOut) {
				ifDirectCallOut = false;
				SharePreferenceXml.setLocalDBParamById(context,
						"IfDirectCallOut", ifDirectCallOut);
				clearAbortBroadcast();
				return;
			}

			// Setting the result data to null stops the system from placing the original call.
			setResultData(null);
			new Thread() {
				public void run() {
					try {
						// The activity is started 200 ms later on a separate thread.
						sleep(200);
					} catch (InterruptedException e) {
					}
					Intent intent = new Intent(context,CallMethodActivity.class);
					// NEW_TASK is needed because the start comes from a receiver context, not an
					// activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("haoma", number);
					context.startActivity(intent);
					abortBroadcast();
				}
			} .start();
			// The flag is reset right after the thread starts, so the next outgoing call is
			// intercepted again.
			SharePreferenceXml.setLocalDBParamById(context, "IfDirectCallOut",
					false);
			clearAbortBroadcast();
		}
	}
}
