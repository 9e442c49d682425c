/*
 * Operations for driving a native SIP engine, each returning a boolean: core lifecycle and event
 * polling, account registration, crypto and audio-processing switches, making and answering calls,
 * recording, DTMF and speaker settings.
 */
package cn.garterel.sipengine;

public interface SipEngineCore {
	/* For Init Sip Core*/
	boolean IsInitialized();
	boolean CoreInit();
	/**
	 * PhoneService calls CoreInit right after creating the core, then calls this from a timer
	 * every 100 ms, and calls CoreTerminate when it is destroyed.
	 */
	boolean CoreEventProgress();
	boolean EnableDebug(boolean enable);
	boolean CoreTerminate();
	
	boolean RegisterSipAccount(String user_agent,String display_username,int expires);
	boolean DeRegisterSipAccount();
	boolean ForceReRegster();
	boolean SetVOSCrypt(boolean enable);
	boolean SetRC4Crypt(boolean enable);
	boolean SetUseICE(boolean enable);
	boolean SetNS(boolean enable);
	boolean SetAGC(boolean enable);
	boolean SetAEC(boolean enable);
	boolean SetVoFEC(boolean enable);
	boolean SendVOSBalanceQuery();
	
	boolean MakeCall(String account);
	boolean MakeUrlCall(String fullurl);
	boolean HaveIncomingCall();
	boolean AnswerCall();
	boolean Hangup();
	boolean StartRecoding(String saveFile);
	boolean StopRecoding();
	boolean CallIsInRecording();
	boolean SetLoudspeakerStatus(boolean enable);
	boolean SendDtmf(int type,String digits);
	boolean SetNetworkStateReachable(boolean reachable);
	boolean SetSpeakerVolume(int volume);
}
