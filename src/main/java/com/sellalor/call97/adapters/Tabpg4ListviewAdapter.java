/*
 * Supplies a simple list of menu-style rows from maps, one map per row, each showing the
 * "mingcheng" text and the "id" text in two text views of one item layout. A newly inflated row
 * keeps both looked-up text views in its tag, so a recycled row only has its two texts rewritten.
 */
package com.sellalor.call97.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellalor.call97.R;

import java.util.List;
import java.util.Map;

/**
 * Tabpg4中listview的adapter
 */
public class Tabpg4ListviewAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    /**
     * Must not be null, since getCount reads its size; held by reference.
     */
    private List<Map<String, Object>> list;
    public Tabpg4ListviewAdapter(Context context,List<Map<String, Object>> list){
	mInflater = LayoutInflater.from(context);
	this.list=list;
    } 
    /**
     * Replaces the reference only; the list view reads the new rows on its next request.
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
		// Always null, and getItemId always 0, so callers read the row's id from the list.
		return null;
	}
	
	@Override
	public long getItemId(int position) {		
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContacctInfoBeanViews contacctInfoBeanViews=null;
		if(convertView==null){
			contacctInfoBeanViews=new ContacctInfoBeanViews();
			convertView = mInflater.inflate(R.layout.tabpg4_listviewitem, null);			
			contacctInfoBeanViews.tv_textTextView=(TextView)convertView.findViewById(R.id.Item4_Text);
			contacctInfoBeanViews.tv_IdTextView=(TextView)convertView.findViewById(R.id.Item4_Id);
			// Holder stored in the tag is read back in the else branch when the view is reused.
			convertView.setTag(contacctInfoBeanViews);
		}else{
			contacctInfoBeanViews=(ContacctInfoBeanViews)convertView.getTag();
		}
                // Both values must be Strings or absent; another type throws ClassCastException.
                contacctInfoBeanViews.tv_textTextView.setText((String) list.get(position).get("mingcheng"));
                contacctInfoBeanViews.tv_IdTextView.setText((String) list.get(position).get("id"));
		return convertView;
		
	}

	static class ContacctInfoBeanViews {
        public TextView tv_textTextView;
        public TextView tv_IdTextView;
    }
}
