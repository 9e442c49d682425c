/*
 * Builds a ten-row settings list with ids 4 through 13. Ids 7 to 13 load the tab_5_item resource
 * with the same suffix, while ids 4, 5 and 6 load tab_5_item14, 15 and 16. The id of those first
 * three rows therefore differs from its resource suffix.
 */
package com.sellalor.call97.data;

import android.app.Activity;

import com.sellalor.call97.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tabpg5SetSysteItem2 {
	Activity activity;

	public Tabpg5SetSysteItem2(Activity activity) {
		this.activity = activity;
	}

	public List<Map<String, Object>> getListData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		String aItemString = "";
		// The ids run from 4 to 13, so a caller that keys on the id must expect these values, not
		// 0 to 9.
		for (int i = 4; i <= 13; i++) {
			switch (i) {
			case 4: {
				aItemString = (String) activity.getText(R.string.tab_5_item14);
				break;
			}
			case 5: {
				aItemString = (String) activity.getText(R.string.tab_5_item15);
				break;
			}
			case 6: {
				aItemString = (String) activity.getText(R.string.tab_5_item16);
				break;
			}
			case 7: {
				aItemString = (String) activity.getText(R.string.tab_5_item7);
				break;
			}
			case 8: {
				aItemString = (String) activity.getText(R.string.tab_5_item8);
				break;
			}
			case 9: {
				aItemString = (String) activity.getText(R.string.tab_5_item9);
				break;
			}
			case 10: {
				aItemString = (String) activity.getText(R.string.tab_5_item10);
				break;
			}
			case 11: {
				aItemString = (String) activity.getText(R.string.tab_5_item11);
				break;
			}
			case 12: {
				aItemString = (String) activity.getText(R.string.tab_5_item12);
				break;
			}
			case 13: {
				aItemString = (String) activity.getText(R.string.tab_5_item13);
				break;
			}
			// The default branch is never reached for 4 to 13. If the bounds were widened, an
			// uncovered index would reuse the previous row's text.
			default:
				break;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mingcheng", "" + aItemString);
			map.put("id", "" + i);
			// The rows keep loop order, so the list position equals the id minus 4.
			list.add(map);
		}

		return list;
	}
}
