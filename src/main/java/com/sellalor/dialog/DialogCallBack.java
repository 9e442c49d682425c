/*
 * CallMethodActivity's implementation treats index 2 as the dialer and 0 as the server call.
 */
package com.sellalor.dialog;

/**
 * 选择对话框的回调，参数为选中项的序号
 */
public interface DialogCallBack {
	public void dialogCallBackDo(int SelectID);
}
