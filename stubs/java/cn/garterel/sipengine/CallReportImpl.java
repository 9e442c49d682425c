/*
 * Stand-in for the engine's call-detail record, which the native library fills from a pointer.
 * The engine stand-in keeps no native records, so a report built from a pointer holds nothing.
 */
package cn.garterel.sipengine;

public class CallReportImpl implements CallReport {
	public CallReportImpl(long ptr) {
	}

	public CallStatus getCallStatus() { return null; }
	public CallDirection getDirection() { return null; }
	public String getDateTime() { return null; }
	public int getDuration() { return 0; }
	public String getFrom() { return null; }
	public String getTo() { return null; }
	public boolean getCallRecord() { return false; }
	public String getRecordFile() { return null; }
}
