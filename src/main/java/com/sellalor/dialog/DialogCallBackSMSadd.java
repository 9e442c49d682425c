/*
 * Declares the callback that receives a phone number string from a dialog.
 */
package com.sellalor.dialog;

public interface DialogCallBackSMSadd {
	public void dialogCallBackDo(String strNum); 
}
