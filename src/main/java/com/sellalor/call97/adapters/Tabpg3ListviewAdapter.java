/*
 * Shows contacts from a list of maps keyed ContactName, ContactTel and ContactSortKey, grouped by
 * the letter that Tabpg2ListviewAdapter.getAlpha derives from the sort key. The constructor builds
 * a map from each letter to its first position and hands it to the alphabetic bar, so touching a
 * letter can jump the list. The list must already be ordered by that letter for the headers and
 * the index to line up.
 */
package com.sellalor.call97.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellalor.call97.R;
import com.sellalor.call97.bean.Tabpg3QuickAlphabeticBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录列表：每个字母分组的第一行上面显示该字母
 */
public class Tabpg3ListviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;

	public Tabpg3ListviewAdapter(Context context, List<Map<String, Object>> list, Tabpg3QuickAlphabeticBar alphabeticBar) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		// Keeps only the first index for each letter; e.g. letters A, A, B give {A=0, B=2}.
		for (int i = 0; i < list.size(); i++) {
			// Calls toString on the sort key, so every map must contain ContactSortKey.
			String currentStr = Tabpg2ListviewAdapter.getAlpha(list.get(i).get("ContactSortKey").toString());
			if (!alphaIndexer.containsKey(currentStr)) {
				alphaIndexer.put(currentStr, i);
			}
		}
		alphabeticBar.setAlphaIndexer(alphaIndexer);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tabpg3_listviewitem, null);
			holder = new ViewHolder();
			holder.tv_EnChar = (TextView) convertView.findViewById(R.id.tv_EnLetter3);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.AddressBook_Name3);
			holder.tv_Tel = (TextView) convertView.findViewById(R.id.AddressBook_Tel3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_Name.setText((CharSequence) list.get(position).get("ContactName"));
		holder.tv_Tel.setText((CharSequence) list.get(position).get("ContactTel"));
		String currentStr = Tabpg2ListviewAdapter.getAlpha(list.get(position).get("ContactSortKey").toString());
		// Row 0 compares against a single space, so the first row shows its header unless getAlpha
		// returns a space.
		String previewStr = position > 0 ? Tabpg2ListviewAdapter.getAlpha(list.get(position - 1).get("ContactSortKey").toString()) : " ";
		// A header appears only where the letter changes from the row above; e.g. A, A, B shows
		// headers on rows 0 and 2, and the else branch hides a header left on a recycled row.
		if (!previewStr.equals(currentStr)) {
			holder.tv_EnChar.setVisibility(View.VISIBLE);
			holder.tv_EnChar.setText(currentStr);
		} else {
			holder.tv_EnChar.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_EnChar;
		TextView tv_Name;
		TextView tv_Tel;
	}
}
