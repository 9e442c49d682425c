/*
 * Stand-in for the SIP engine's Java side (the real one drives the native 97call_client-jni
 * library, which can't be had). No SIP traffic is sent: each call queues the events a real engine
 * would report, and CoreEventProgress hands them to the listener on the polling thread.
 */
package cn.garterel.sipengine;

import android.content.Context;
import android.media.AudioManager;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SipEngineCoreImpl implements SipEngineCore {
	private final SipEngineEventListener listener;
	private final AudioManager audioManager;
	private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();
	private boolean initialized = false;
	private boolean registered = false;
	private boolean inCall = false;

	public SipEngineCoreImpl(SipEngineEventListener alistener, Context context) {
		listener = alistener;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public boolean IsInitialized() { return initialized; }

	public boolean CoreInit() {
		initialized = true;
		events.add(new Runnable() { public void run() { listener.OnSipEngineState(0); } });
		events.add(new Runnable() { public void run() { listener.OnSipEngineState(1); } });
		return true;
	}

	public boolean CoreEventProgress() {
		Runnable event;
		while ((event = events.poll()) != null) {
			event.run();
		}
		return true;
	}

	public boolean EnableDebug(boolean enable) { return true; }

	public boolean CoreTerminate() {
		initialized = false;
		events.clear();
		return true;
	}

	public boolean RegisterSipAccount(final String user_agent, String display_username, int expires) {
		events.add(new Runnable() { public void run() { listener.OnRegistrationState(1, 0); } });
		registered = user_agent != null && user_agent.length() > 0;
		events.add(new Runnable() {
			public void run() {
				listener.OnRegistrationState(registered ? 2 : 4, registered ? 0 : 404);
			}
		});
		return true;
	}

	public boolean DeRegisterSipAccount() {
		if (registered) {
			registered = false;
			events.add(new Runnable() { public void run() { listener.OnRegistrationState(3, 0); } });
		}
		return true;
	}

	public boolean ForceReRegster() { return registered; }
	public boolean SetVOSCrypt(boolean enable) { return true; }
	public boolean SetRC4Crypt(boolean enable) { return true; }
	public boolean SetUseICE(boolean enable) { return true; }
	public boolean SetNS(boolean enable) { return true; }
	public boolean SetAGC(boolean enable) { return true; }
	public boolean SetAEC(boolean enable) { return true; }
	public boolean SetVoFEC(boolean enable) { return true; }
	public boolean SendVOSBalanceQuery() { return registered; }

	public boolean MakeCall(final String account) {
		if (account == null || account.length() == 0) {
			events.add(new Runnable() { public void run() { listener.OnCallFailed(404); } });
			return false;
		}
		inCall = true;
		events.add(new Runnable() { public void run() { listener.OnNewCall(0, account, false); } });
		events.add(new Runnable() { public void run() { listener.OnCallProcessing(); } });
		events.add(new Runnable() { public void run() { listener.OnCallRinging(); } });
		events.add(new Runnable() { public void run() { listener.OnCallConnected(); } });
		return true;
	}

	public boolean MakeUrlCall(String fullurl) { return MakeCall(fullurl); }

	public boolean HaveIncomingCall() { return false; }
	public boolean AnswerCall() { return false; }

	public boolean Hangup() {
		if (inCall) {
			inCall = false;
			events.add(new Runnable() { public void run() { listener.OnCallEnded(); } });
		}
		return true;
	}

	public boolean StartRecoding(String saveFile) { return false; }
	public boolean StopRecoding() { return false; }
	public boolean CallIsInRecording() { return false; }
	public boolean SetLoudspeakerStatus(boolean enable) {
		audioManager.setSpeakerphoneOn(enable);
		return true;
	}
	public boolean SendDtmf(int type, String digits) { return true; }
	public boolean SetNetworkStateReachable(boolean reachable) { return true; }
	public boolean SetSpeakerVolume(int volume) { return true; }
}
