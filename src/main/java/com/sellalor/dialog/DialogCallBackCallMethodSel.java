/*
 * Same shape as DialogCallBack, but a separate type, so the two cannot be swapped.
 */
package com.sellalor.dialog;

/**
 * 呼叫方式选择的回调，参数为选中项的序号
 */
public interface DialogCallBackCallMethodSel {
	public void dialogCallBackDo(int ItemSelWhich);
}
