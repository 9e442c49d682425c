/*
 * Reuses the whole request, message and error flow of GetCallListActivity, changing only the
 * layout, the list view, the page GetRechargeList.jsp, the action getrechargelist and the adapter
 * built from the reply.
 */
package com.sellalor.call97;

import android.widget.BaseAdapter;

import com.sellalor.call97.adapters.GetRechargeListAdapter;
import com.sellalor.call97.data.GetRechargeList;

/**
 * 充值记录：与消费记录的查询方式相同，只是页面和列表不同
 */
public class GetRechargeListActivity extends GetCallListActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_getrechargelist;
	}

	@Override
	protected int getListViewId() {
		return R.id.listview_rechargeList;
	}

	@Override
	protected String getPageName() {
		return "GetRechargeList.jsp";
	}

	@Override
	protected String getAction() {
		return "getrechargelist";
	}

	@Override
	protected BaseAdapter createAdapter(String jsonString) {
		return new GetRechargeListAdapter(this, new GetRechargeList(this).getListData(jsonString));
	}
}
