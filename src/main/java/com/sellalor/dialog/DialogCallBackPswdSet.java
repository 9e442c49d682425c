/*
 * Passes all three entries unchanged; comparing the new and confirmed passwords is left to the
 * implementer.
 */
package com.sellalor.dialog;

/**
 * 修改密码的回调：原密码、新密码、确认新密码
 */
public interface DialogCallBackPswdSet {
	public void dialogCallBackDo(String oldPassString, String NewPassString, String sureNewPassString);
}
