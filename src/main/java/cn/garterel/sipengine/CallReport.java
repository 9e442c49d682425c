/*
 * Read-only view of one call's status, direction, date and time, duration, parties and recording
 * file.
 */
package cn.garterel.sipengine;

public interface CallReport {
	CallStatus getCallStatus();
	CallDirection getDirection(); 
	
	String getDateTime();
	int getDuration();
	String getFrom();
	String getTo();
	boolean getCallRecord();
	String getRecordFile();
}
