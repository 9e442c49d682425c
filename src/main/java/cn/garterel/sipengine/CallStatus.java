/*
 * Enumerates four call outcomes, Success, Aborted, Missed and Declined, with no attached behavior.
 */
package cn.garterel.sipengine;

public enum CallStatus {
	Success, Aborted, Missed, Declined
}
