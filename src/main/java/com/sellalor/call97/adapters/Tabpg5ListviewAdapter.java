/*
 * Supplies settings-menu rows from maps with "mingcheng" and "id" keys, each row showing both
 * texts and a news marker image. The marker's background is reset to a transparent drawable for
 * every row and switched to the news drawable only on the row whose id is "9", and then only when
 * the news update time stored in local preferences differs from the one held by the application
 * object. A newly inflated row keeps its views in its tag so recycled rows skip the lookups.
 */
package com.sellalor.call97.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.call97.MyApplication;
import com.sellalor.call97.R;
import com.sellalor.common.SharePreferenceXml;

import java.util.List;
import java.util.Map;

public class Tabpg5ListviewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> list;
	/**
	 * Kept for the preference read and for reaching the application object, so it must be an
	 * Activity whose application is MyApplication, or the casts in getView throw
	 * ClassCastException.
	 */
	private Context context;

	public Tabpg5ListviewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Replaces the reference only; the list view picks it up on its next request.
	 */
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always 0, so row ids are read from the list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContacctInfoBeanViews contacctInfoBeanViews = null;
		if (convertView == null) {
			contacctInfoBeanViews = new ContacctInfoBeanViews();
			convertView = mInflater.inflate(R.layout.tabpg5_listviewitem, null);
			contacctInfoBeanViews.tv_textTextView = (TextView) convertView.findViewById(R.id.SysSetItem_Text);
			contacctInfoBeanViews.tv_IdTextView = (TextView) convertView.findViewById(R.id.SysSetItem_Id);
			contacctInfoBeanViews.iv_news = (ImageView) convertView.findViewById(R.id.news_tag);
			convertView.setTag(contacctInfoBeanViews);
		} else {
			contacctInfoBeanViews = (ContacctInfoBeanViews) convertView.getTag();
		}
		contacctInfoBeanViews.tv_textTextView.setText((String) list.get(position).get("mingcheng"));
		contacctInfoBeanViews.tv_IdTextView.setText((String) list.get(position).get("id"));
		// Every row must have a non-null id, since equals is called on it. The marker is cleared on
		// every row, as a recycled row may have shown it, and set again only on the row with id "9".
		contacctInfoBeanViews.iv_news.setBackgroundResource(R.drawable.trans);
		if(list.get(position).get("id").equals("9")){
			// Reads the stored time with a fallback default when none is saved, and shows the
			// marker when it differs from the application's time; equal times leave the
			// transparent background set above.
			if(!SharePreferenceXml.getLocalDBParamById(context, "newsLasetUpdateTime", "2013-10-01 01:01:01").equals(((MyApplication)((Activity)context).getApplication()).getNewsUpdateTime()))
			contacctInfoBeanViews.iv_news.setBackgroundResource(R.drawable.news_tag);
		}
		return convertView;

	}

	static class ContacctInfoBeanViews {
		public ImageView iv_news;
		public TextView tv_textTextView;
		public TextView tv_IdTextView;
	}
}
