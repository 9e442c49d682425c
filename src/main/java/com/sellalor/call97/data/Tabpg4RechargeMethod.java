/*
 * Builds the fixed list of seven recharge methods for a selection list. Each row pairs a drawable
 * icon ("tubiao"), a label ("mingcheng") and its position as a string id ("id").
 */
package com.sellalor.call97.data;

import android.app.Activity;

import com.sellalor.call97.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tabpg4RechargeMethod {
	Activity activity;

	public Tabpg4RechargeMethod(Activity activity) {
		this.activity = activity;
	}

	public List<Map<String, Object>> getListData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] methodStrings = { "银行卡(含信用卡)", "支付宝安全支付", "中国移动充值卡",
				"中国联通充值卡", "中国电信充值卡", "97CALL充值卡","微信支付充值"};
		int[] iconArray = { R.drawable.recharge_icon0,
				R.drawable.recharge_icon1, R.drawable.recharge_icon2,
				R.drawable.recharge_icon3, R.drawable.recharge_icon4,
				R.drawable.recharge_icon5, R.drawable.recharge_icon6};
		// The two arrays are paired by index, and the loop bound is iconArray's length. Adding a
		// method therefore needs an entry in both arrays.
		for (int i = 0; i < iconArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tubiao", iconArray[i]);
			map.put("mingcheng", "" + methodStrings[i]);
			map.put("id", "" + i);
			list.add(map);
		}
		return list;
	}
}
