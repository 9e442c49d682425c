/*
 * Static helpers that edit text at the cursor; a cursor outside the text falls back to the end.
 */
package com.sellalor.call97.data;

import android.text.Editable;
import android.widget.EditText;

/**
 * 拨号盘输入框的插入和删除，都以光标位置为准
 */
public class Tabpg1InputEditTextListener {

	public static void insertText(EditText editText, String text) {
		Editable editable = editText.getText();
		int index = editText.getSelectionStart();
		if (index < 0 || index > editable.length()) {
			index = editable.length();
		}
		editable.insert(index, text);
	}

	public static void deleteText(EditText editText) {
		Editable editable = editText.getText();
		int index = editText.getSelectionStart();
		if (index < 0 || index > editable.length()) {
			index = editable.length();
		}
		// At position 0 nothing is deleted; otherwise the character before the cursor is removed,
		// e.g. "123" with the cursor at 2 becomes "13".
		if (index > 0) {
			editable.delete(index - 1, index);
		}
	}
}
