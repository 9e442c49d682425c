/*
 * Loads native adrcommon on class load; getHttpfullPath wraps its server path between "/" and a
 * fixed suffix.
 */
package com.sellalor.common;

public class NativeCall {
	  static {
	        System.loadLibrary( "adrcommon" );
	    }
	
	  public static native String getHttpServerPath();
	  
	  public static String getHttpfullPath( ) {
		  return  "/"+getHttpServerPath()+"2013/";
	  }
	  
}
