package cn.garterel.sipengine;

/**
 * Engine callbacks; PhoneService receives them from the core and hands them to the call screen.
 */
public interface SipEngineEventListener {
	void OnSipEngineState(int code);
	void OnRegistrationState(int code, int error_code);
	/**
	 * CallDir arrives as a plain int rather than a CallDirection value.
	 */
	void OnNewCall(int CallDir, String peer_caller, boolean is_video_call);
	void OnCallProcessing();
	void OnCallRinging();
	void OnCallConnected();
	void OnCallStreamsRunning(boolean is_video_call);
	void OnCallPaused();
	void OnCallResuming();
	void OnCallEnded();
	/**
	 * status is an int code here and is not mapped to CallStatus.
	 */
	void OnCallFailed(int status);
	void OnNetworkQuality(int ms, String vos_balace);
	void OnRemoteDtmfClicked(int dtmf);
	void OnCallReport(long nativePtr);
	void OnCallMediaStreamConnected(int mode);
	void OnCallPausedByRemote();
	void OnCallResumingByRemote();
}
