/*
 * Supplies the rows of a call-record list from a list of maps, one map per row. Each row inflates
 * one item layout and fills four text views from the keys "beijiao", "riqishijian", "shichang" and
 * "koufei". A row view handed back for reuse carries its looked-up text views in its tag, so the
 * lookups happen once per inflated view and later calls only rewrite the text.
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

public class GetCallListAdapter extends BaseAdapter{

	Context context;
    private  LayoutInflater mInflater;
    /**
     * Held by reference, so changes made to this list by its owner show up the next time the list
     * view asks for rows; must not be null, since getCount calls size on it.
     */
    private List<Map<String, Object>> list;
    
    public GetCallListAdapter(Context context,List<Map<String, Object>> list){
        this.context=context;
    	mInflater = LayoutInflater.from(context);
    	this.list=list;
    } 
    
    /**
     * Only replaces the reference; rows already on screen keep their old text until the list view
     * asks for them again.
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
		// Always null, and getItemId always 0, so callers must read row data from their own copy
		// of the list.
		return null;
	}
	
	@Override
	public long getItemId(int position) {		
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsBeanViews newsBeanViews=null;
		if(convertView==null){
			newsBeanViews=new NewsBeanViews();
			convertView = mInflater.inflate(R.layout.activity_getcalllist_listviewitem, null);			
			newsBeanViews.tv_Callees=(TextView)convertView.findViewById(R.id.tv_c_callees);
			newsBeanViews.tv_DateTime=(TextView)convertView.findViewById(R.id.tv_c_datetime);
			newsBeanViews.tv_TimeLong=(TextView)convertView.findViewById(R.id.tv_c_timelong);
			newsBeanViews.tv_Money=(TextView)convertView.findViewById(R.id.tv_c_money);
			// The holder in the tag is what the else branch reads back when this view is recycled.
			convertView.setTag(newsBeanViews);
		}else{
			newsBeanViews=(NewsBeanViews)convertView.getTag();
		}
		// Each value must be a String or absent; any other type under these keys throws
		// ClassCastException.
		newsBeanViews.tv_Callees.setText((String) list.get(position).get("beijiao"));
        newsBeanViews.tv_DateTime.setText((String) list.get(position).get("riqishijian"));
        newsBeanViews.tv_TimeLong.setText((String) list.get(position).get("shichang"));
        newsBeanViews.tv_Money.setText((String) list.get(position).get("koufei"));
		return convertView;
		
	}

	static class NewsBeanViews {
        public TextView tv_Callees;
        public TextView tv_DateTime;
        public TextView tv_TimeLong;
        public TextView tv_Money;
    }
}
