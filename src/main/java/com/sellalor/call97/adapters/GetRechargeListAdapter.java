/*
 * Supplies the rows of a recharge-record list from a list of maps, one map per row. Each row
 * inflates one item layout and fills four text views from the keys "riqi", "shijian", "jinE" and
 * "qudao". A new row view stores its four looked-up text views in its tag; a recycled one reads
 * them back, so only the text is rewritten on reuse.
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

public class GetRechargeListAdapter  extends BaseAdapter{

	Context context;
    private  LayoutInflater mInflater;
    /**
     * Shared by reference with the caller and must not be null, since getCount reads its size.
     */
    private List<Map<String, Object>> list;
    
    public GetRechargeListAdapter(Context context,List<Map<String, Object>> list){
        this.context=context;
    	mInflater = LayoutInflater.from(context);
    	this.list=list;
    } 
    
    /**
     * Swaps the reference only; visible rows change when the list view next requests them.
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
		// Always null for any position, as getItemId is always 0, so row data is reached only
		// through the list.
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
			convertView = mInflater.inflate(R.layout.activity_getrechargelist_listviewitem, null);			
			newsBeanViews.tv_Date=(TextView)convertView.findViewById(R.id.tv_r_date);
			newsBeanViews.tv_Time=(TextView)convertView.findViewById(R.id.tv_r_time);
			newsBeanViews.tv_Money=(TextView)convertView.findViewById(R.id.tv_r_money);
			newsBeanViews.tv_From=(TextView)convertView.findViewById(R.id.tv_r_from);
			// Tagging the holder lets the else branch below skip findViewById on recycled views.
			convertView.setTag(newsBeanViews);
		}else{
			newsBeanViews=(NewsBeanViews)convertView.getTag();
		}
		// A value of a type other than String under these keys throws ClassCastException at the
		// cast.
		newsBeanViews.tv_Date.setText((String) list.get(position).get("riqi"));
        newsBeanViews.tv_Time.setText((String) list.get(position).get("shijian"));
        newsBeanViews.tv_Money.setText((String) list.get(position).get("jinE"));
        newsBeanViews.tv_From.setText((String) list.get(position).get("qudao"));
		return convertView;
		
	}

	static class NewsBeanViews {
        public TextView tv_Date;
        public TextView tv_Time;
        public TextView tv_Money;
        public TextView tv_From;
    }
}
