/*
 * Receives the entered text as given; this interface applies no checks.
 */
package com.sellalor.dialog;

/**
 * 设置本地区号的回调
 */
public interface DialogCallBackAreaCodeSet {
	public void dialogCallBackDo(String content);
}
