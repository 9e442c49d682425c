/*
 * Maps a touch on the bar's height to one of 27 labels and shows that label in a separate text
 * view. When the index map holds the label, it also scrolls the list to the stored position. init
 * must run before any touch because it finds the text view; the list and index map may be set
 * later and are skipped while null.
 */
package com.sellalor.call97.bean;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalor.call97.R;

import java.util.HashMap;

/**
 * 联系人列表右侧的字母条：按下某个字母，列表跳到该字母的第一行，并在中间显示该字母
 */
public class Tabpg2QuickAlphabeticBar extends ImageButton {
	private static final String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private TextView mDialogText;
	private ListView mList;
	private HashMap<String, Integer> alphaIndexer;

	public Tabpg2QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity ctx) {
		mDialogText = (TextView) ctx.findViewById(getPositionViewId());
		mDialogText.setVisibility(View.INVISIBLE);
	}

	/** 显示当前字母的控件 */
	protected int getPositionViewId() {
		return R.id.fast_position2;
	}

	public void setListView(ListView mList) {
		this.mList = mList;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int act = event.getAction();
		// Splits the height evenly into 27 bands; e.g. on a 540-pixel bar, y = 70 gives 70 / 540 *
		// 27 = 3.5, truncated to 3, label "C".
		int idx = (int) (event.getY() / getHeight() * letters.length);
		// Clamps touches dragged above or below the bar to the first or last label.
		if (idx < 0) {
			idx = 0;
		} else if (idx >= letters.length) {
			idx = letters.length - 1;
		}
		if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE) {
			mDialogText.setText(letters[idx]);
			mDialogText.setVisibility(View.VISIBLE);
			if (alphaIndexer != null && alphaIndexer.containsKey(letters[idx]) && mList != null) {
				mList.setSelection(alphaIndexer.get(letters[idx]));
			}
		} else if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
			mDialogText.setVisibility(View.INVISIBLE);
		}
		// Always consumes the event, so the bar keeps receiving the move and up events of the
		// gesture.
		return true;
	}
}
