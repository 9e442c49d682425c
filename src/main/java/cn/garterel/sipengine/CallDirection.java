/*
 * Enumerates the two call directions, Incoming and Outgoing, with no attached behavior.
 */
package cn.garterel.sipengine;

public enum CallDirection {
	Incoming, Outgoing
}
