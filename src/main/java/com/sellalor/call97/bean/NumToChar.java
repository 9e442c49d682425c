/*
 * Converts letters to phone keypad digits by lowercasing the text and replacing each letter group
 * with its key number.
 */
package com.sellalor.call97.bean;

/**
 * 数字和字符之间的转换
 *
 */
public class NumToChar {
	final static String charStringsRegx[] = new String[]{
        "",
        "",
        "a|b|c",
        "d|e|f",
        "g|h|i",
        "j|k|l",
        "m|n|o",
        "p|q|r|s",
        "t|u|v",
        "w|x|y|z"
    };
	
	public static String CharToNum(String charsString) {
        String rtnVal = charsString.toLowerCase();
        // Starts at 2 because entries 0 and 1 are empty; e.g. "Call" becomes "2255", and other
        // characters stay unchanged.
        for(int i=2;i<charStringsRegx.length;i++){
        	rtnVal = rtnVal.replaceAll(charStringsRegx[i], i+"");
        }
        return rtnVal;
	}
}
