/*
 * Builds the seven rows of a settings list by loading the string resources tab_5_item0 through
 * tab_5_item6 from the activity. Each row's id is its loop index as a string, so an id equals its
 * resource suffix.
 */
package com.sellalor.call97.data;

import android.app.Activity;

import com.sellalor.call97.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tabpg5SetSysteItem {
	Activity activity;

	public Tabpg5SetSysteItem(Activity activity) {
		this.activity = activity;
	}

	public List<Map<String, Object>> getListData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		String aItemString = "";
		for (int i = 0; i <= 6; i++) {
			// The switch maps each index from 0 to 6 onto exactly one resource, so every row gets
			// its own text.
			switch (i) {
			case 0: {
				// getText returns a CharSequence, so this cast works only when the resource comes
				// back as a plain String.
				aItemString = (String) activity.getText(R.string.tab_5_item0);
				break;
			}
			case 1: {
				aItemString = (String) activity.getText(R.string.tab_5_item1);
				break;
			}
			case 2: {
				aItemString = (String) activity.getText(R.string.tab_5_item2);
				break;
			}
			case 3: {
				aItemString = (String) activity.getText(R.string.tab_5_item3);
				break;
			}
			case 4: {
				aItemString = (String) activity.getText(R.string.tab_5_item4);
				break;
			}
			case 5: {
				aItemString = (String) activity.getText(R.string.tab_5_item5);
				break;
			}
			case 6: {
				aItemString = (String) activity.getText(R.string.tab_5_item6);
				break;
			}
			
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mingcheng", "" + aItemString);
			// Callers receive ids "0" to "6", in this order, to tell which row was chosen.
			map.put("id", "" + i);
			list.add(map);
		}

		return list;
	}
}
