/*
 * Holds one shared factory, built as SipEngineFactoryImpl on the first instance() call; the method
 * is synchronized so concurrent first calls cannot create two.
 */
package cn.garterel.sipengine;

import android.content.Context;

public abstract class SipEngineFactory {
	private static SipEngineFactory theSipEngineFactory;

	public static synchronized SipEngineFactory instance() {
		if (theSipEngineFactory == null) {
			theSipEngineFactory = new SipEngineFactoryImpl();
		}
		return theSipEngineFactory;
	}

	public abstract SipEngineCore createPhoneCore(SipEngineEventListener alistener, Context context);
}
