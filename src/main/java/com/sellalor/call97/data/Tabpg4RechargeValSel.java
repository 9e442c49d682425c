/*
 * Builds the fixed list of recharge amounts, one row per value, with a display label and the
 * amount itself as the string id.
 */
package com.sellalor.call97.data;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tabpg4RechargeValSel {
	Activity activity;

	public Tabpg4RechargeValSel(Activity activity) {
		this.activity = activity;
	}

	public List<Map<String, Object>> getListData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int[] rechargeVals;

		rechargeVals = new int[] { 10, 20, 30, 50, 100, 200, 300, 500 };
		
		// The value 50, for example, gives the label "充值50元" and the id "50", so a chosen row
		// carries the amount rather than its position.
		for (int i = 0; i < rechargeVals.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mingcheng", "充值" + rechargeVals[i] + "元");
			map.put("id", "" + rechargeVals[i]);
			list.add(map);
		}
		return list;
	}
}
