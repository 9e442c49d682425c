/*
 * Behaves exactly like the parent bar, except that init looks up fast_position as the label view.
 */
package com.sellalor.call97.bean;

import android.content.Context;
import android.util.AttributeSet;

import com.sellalor.call97.R;

/**
 * 通讯录页的字母条，与短信页的相同，只是显示字母的控件不同
 */
public class Tabpg3QuickAlphabeticBar extends Tabpg2QuickAlphabeticBar {

	public Tabpg3QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getPositionViewId() {
		return R.id.fast_position;
	}
}
