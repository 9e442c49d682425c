/*
 * Switches call audio between earpiece and loudspeaker and mutes or unmutes the microphone through
 * the system AudioManager, mirroring each state in the public flags MianTi and JingYin.
 * OpenSpeaker saves the voice-call volume before raising it to maximum, and CloseSpeaker puts that
 * saved value back, so the two are meant to be called as a pair in that order.
 */
package com.sellalor.call97.voice;

import android.content.Context;
import android.media.AudioManager;

public class HandsFreeMng {
	
	private Context   mContext;
	/**
	 * Voice-call volume saved by OpenSpeaker; it stays 0 until then, so a CloseSpeaker after the
	 * speaker was switched on elsewhere restores 0.
	 */
	private int       currVolume = 0;
	
	public boolean    MianTi     = false;
	public boolean    JingYin    = false;
	
	
	public HandsFreeMng(Context context){
		
		this.mContext = context;
		MianTi=false;
	}
	
	/**
	 * 开启扬声器
	 */
	public void OpenSpeaker(){
		try{
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			
			// Volume is saved and raised to maximum only when this call turns the speaker on, so a
			// second call while it is on keeps the level that CloseSpeaker restores.
			if(!audioManager.isSpeakerphoneOn()) 
			{
				currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
	            audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
	            0);
			}
			
			// Set even when the speaker was already on; an exception above skips this line and
			// leaves the flag unchanged.
			MianTi = true;
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 关闭扬声器,免提状态
	 */
	public void CloseSpeaker(){
		try{
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		    if(audioManager != null) 
		    { 
		       if(audioManager.isSpeakerphoneOn()) 
		       {
	           audioManager.setSpeakerphoneOn(false); 
	           audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,currVolume, 0); 
		       } 
		    } 
			
			MianTi = false;
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/***
	 * 静音
	 */
	public void setMphoneMute(){
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		JingYin = true;
		audioManager.setMicrophoneMute(JingYin);

	}
	/***
	 * 非静音
	 */
	public void setMphoneMuteNot(){
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		JingYin = false;
		audioManager.setMicrophoneMute(JingYin);
	}
	
}
