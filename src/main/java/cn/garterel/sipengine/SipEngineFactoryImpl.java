/*
 * Loads the native library when the class is first initialized, then creates SipEngineCoreImpl
 * cores bound to the given event listener and context.
 */
package cn.garterel.sipengine;

import android.content.Context;
import android.util.Log;

public class SipEngineFactoryImpl extends SipEngineFactory {
	static {
        Log.d("*SipEngine*", "Loading 97call_client-jni...");
        System.loadLibrary("97call_client-jni");    
    }
	public SipEngineCore createPhoneCore(SipEngineEventListener alistener, Context context) {
		return new SipEngineCoreImpl(alistener,context);
	}
	private static native boolean NativeInit();
}
