/*
 * Single-method callback interface: implementers put the follow-up action in dialogCallBackDo.
 */
package com.sellalor.dialog;

/**
 * 注册成功后返回登录的回调
 */
public interface DialogCallBackRegBackToLogin {
	public void dialogCallBackDo();
}
