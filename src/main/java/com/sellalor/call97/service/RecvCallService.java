/*
 * While running, registers a call-state listener and, each time the phone starts ringing,
 * broadcasts a headset-hook press and release to answer the call. The listener is registered in
 * onCreate and unregistered in onDestroy, so answering lasts only as long as the service lives.
 * Binding is not supported.
 */
package com.sellalor.call97.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

/**
 * 回拨来电自动接听：服务运行期间（回拨请求成功后的15秒）电话响铃就自动接听
 */
public class RecvCallService extends Service {
	private TelephonyManager telephonyManager;
	private PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				answerRingingCall();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		// Unregisters before teardown, so the listener stops reacting to calls once the service
		// ends.
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/**
	 * 模拟耳机按键接听来电
	 */
	private void answerRingingCall() {
		Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
		buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		// Down and up are sent as a pair so receivers see a complete key press; each ordered
		// broadcast reaches only receivers holding CALL_PRIVILEGED.
		sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");
		Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
		buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
	}
}
