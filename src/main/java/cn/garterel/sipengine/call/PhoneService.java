/*
 * Android service that owns the SIP engine core, creating and initializing it in onCreate and
 * terminating it in onDestroy. A timer thread calls the core's CoreEventProgress every 100 ms
 * under the service's lock. The core is given this service as its event listener, and each event
 * is forwarded to whichever UI listener is registered, or dropped when none is. The running
 * instance is published in a static field for instance() and isready(). An inbound new call also
 * launches the SipEngineCall screen.
 */
package cn.garterel.sipengine.call;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.garterel.sipengine.SipEngineCore;
import cn.garterel.sipengine.SipEngineEventListener;
import cn.garterel.sipengine.SipEngineFactory;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneService extends Service implements SipEngineEventListener {
	/**
	 * Set in onCreate and cleared at the end of onDestroy, so isready and instance report the
	 * service only between those points.
	 */
	private static PhoneService the_service_instance_ = null;
	private SipEngineCore the_sipengine_ = null;
	/**
	 * Receives every forwarded engine event; null means events are dropped.
	 */
	private SipEngineEventListener the_ui_event_linstener_ = null;
	/**
	 * Created as a field while the service is constructed, so it posts to that thread's looper,
	 * which for a service is the main thread.
	 */
	public Handler  mHandler = new Handler();
	/**
	 * Single background thread running the poll task; once cancelled in onDestroy it cannot
	 * schedule again.
	 */
	Timer mTimer = new Timer("SipEngine scheduler");
	
	public static boolean isready() {
		return the_service_instance_ != null;
	}
	public SipEngineCore getSipEngine() {
		return the_sipengine_;
	}
	
	/**
	 * Both take the poll's lock, so the listener never changes while an event is handed to it.
	 */
	public synchronized void RegisterUIEventListener(SipEngineEventListener aLinstener) {
		the_ui_event_linstener_ = aLinstener;
	}
	public synchronized void DeRegisterUIEventListener() {
		the_ui_event_linstener_ = null;
	}
	/**
	 * Unlike isready, this throws a RuntimeException instead of returning null when no service
	 * exists.
	 */
	public static PhoneService instance() {
        if (the_service_instance_ != null) {
            return the_service_instance_;
        }
        throw new RuntimeException(
                "the_service_instance_ not instanciated yet");
    }
	@Override
	public IBinder onBind(Intent arg0) {
		// No binder is offered; other code reaches the service through instance().
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		the_service_instance_ = this;
		
		if(the_sipengine_ == null ) {
			the_sipengine_ = SipEngineFactory.instance().createPhoneCore(this,this);
			the_sipengine_.CoreInit();
			the_sipengine_.EnableDebug(true);
			the_sipengine_.SetNetworkStateReachable(false);
			
			Log.d("*SipEngine*", "Run CoreEventProgress timer");
			TimerTask lTask =new TimerTask(){
				@Override
				public void run() {
					// Polls under the service's lock; after onDestroy the engine is null and
					// nothing is polled.
					synchronized (PhoneService.this) {
						if (PhoneService.this.the_sipengine_ != null)
							PhoneService.this.the_sipengine_.CoreEventProgress();
					}
				}            
            };
            // The first poll runs at once, then every 100 ms; at fixed rate, late runs are
            // followed by quicker ones to keep the average rate.
            mTimer.scheduleAtFixedRate(lTask, 0, 100);  
		}
		// If the call screen already exists, it receives the engine and the events at once, and
		// registers its account now that it has an engine.
		if (SipEngineCall.getMainUI() != null) {
			SipEngineCall.getMainUI().SetSipEnginePtr(the_sipengine_);
			RegisterUIEventListener(SipEngineCall.getMainUI());
			SipEngineCall.getMainUI().RegisterSipAccount();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// cancel does not wait for a running poll, so terminate takes the poll's lock: a running
		// poll finishes first, and none runs against a terminated core.
		mTimer.cancel();
		synchronized (this) {
			the_sipengine_.CoreTerminate();
			the_sipengine_ = null;
		}
		// Cleared last, so isready turns false only after the core has been terminated.
		the_service_instance_ = null;
	}
	@Override
	public void OnSipEngineState(int code) {
		// An event that arrives with no UI listener registered is dropped, not queued.
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnSipEngineState(code);
		}
	}
	@Override
	public void OnRegistrationState(int code, int error_code) {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnRegistrationState(code, error_code);
		}
	}
	@Override
	public void OnNewCall(int CallDir, String peer_caller, boolean is_video_call) {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnNewCall(CallDir, peer_caller, is_video_call);
		}
		// The listener is told first; the call screen is then launched for every inbound call,
		// whether or not a listener is registered.
		if (CallDir == 1/*Inbound*/) {
			// Posted to the main-thread handler so the activity starts on the main thread, not on
			// the thread that delivered the event.
			mHandler.post(new Runnable() {        
	            @Override  
	            public void run() { 
	            	Intent intent=new Intent();
	            	// Required by Android when an activity is started from a service rather than
	            	// from another activity.
	            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	           	
	            	// This service itself, not the static instance, which is null once the service
	            	// has been destroyed.
	            	intent.setClass(PhoneService.this, SipEngineCall.class); 
					startActivity(intent);
	            } 
	        }); 
		}
	}
	@Override
	public void OnCallProcessing() {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallProcessing();
		}
	}
	@Override
	public void OnCallRinging() {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallRinging();
		}
	}
	@Override
	public void OnCallConnected() {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallConnected();
		}
	}
	@Override
	public void OnCallStreamsRunning(boolean is_video_call) {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallStreamsRunning(is_video_call);
		}
	}
	@Override
	public void OnCallPaused() {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallPaused();
		}
	}
	@Override
	public void OnCallResuming() {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallResuming();
		}
	}
	@Override
	public void OnCallEnded() {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallEnded();
		}
	}
	@Override
	public void OnCallFailed(int status) {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallFailed(status);
		}
	}
	@Override
	public void OnNetworkQuality(int ms, String vos_balace) {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnNetworkQuality(ms, vos_balace);
		}
	}
	@Override
	public void OnRemoteDtmfClicked(int dtmf) {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnRemoteDtmfClicked(dtmf);
		}
	}
	@Override
	public void OnCallReport(long nativePtr) {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallReport(nativePtr);
		}
	}
	@Override
	public void OnCallMediaStreamConnected(int mode) {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallMediaStreamConnected(mode);
		}
	}

	@Override
	public void OnCallPausedByRemote() {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallPausedByRemote();
		}	
	}

	@Override
	public void OnCallResumingByRemote() {
		if (the_ui_event_linstener_ != null) {
			the_ui_event_linstener_.OnCallResumingByRemote();
		}	
	}
}
