/*
 * Supplies the rows of a call-log list from a list of maps, one map per row. Each row shows an
 * image whose background comes from the "ContactPhoto" key and five text views filled from
 * "ContactName", "ContactTel", "ContactTime", "ContactTimeLong" and "CallLogId". A newly inflated
 * row stores its looked-up views in its tag, and a recycled row reads them back, so each call only
 * rebinds the values for the requested position.
 */
package com.sellalor.call97.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.call97.R;

import java.util.List;
import java.util.Map;

public class Tabpg12ListviewAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    /**
     * Must not be null, as getCount calls size on it; held by reference, not copied here.
     */
    private List<Map<String, Object>> list;
    public Tabpg12ListviewAdapter(Context context,List<Map<String, Object>> list){
	mInflater = LayoutInflater.from(context);
	this.list=list;
    } 
    /**
     * Replaces the reference without refreshing; the list view picks up the new rows on its next
     * request.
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
		// Always null, and getItemId always 0, for every position.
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
			convertView = mInflater.inflate(R.layout.tabpg12_listviewitem, null);			
			contacctInfoBeanViews.tv_Photo=(ImageView)convertView.findViewById(R.id.CallLog_Image);
			contacctInfoBeanViews.tv_Name=(TextView)convertView.findViewById(R.id.Person_Name);
			contacctInfoBeanViews.tv_Tel=(TextView)convertView.findViewById(R.id.Person_Tel);
			contacctInfoBeanViews.tv_Time=(TextView)convertView.findViewById(R.id.Call_Time);
			contacctInfoBeanViews.tv_TimeLong=(TextView)convertView.findViewById(R.id.Call_TimeLong);
			contacctInfoBeanViews.tv_CallLogId=(TextView)convertView.findViewById(R.id.CallLog_Id);
			convertView.setTag(contacctInfoBeanViews);
		}else{
			contacctInfoBeanViews=(ContacctInfoBeanViews)convertView.getTag();
		}
		// "ContactPhoto" must hold an Integer drawable id: it is unboxed for
		// setBackgroundResource, so a missing value throws NullPointerException and a non-Integer
		// throws ClassCastException.
		contacctInfoBeanViews.tv_Photo.setBackgroundResource((Integer) list.get(position).get("ContactPhoto"));
        // These values must be Strings or absent; another type throws ClassCastException.
        contacctInfoBeanViews.tv_Name.setText((String) list.get(position).get("ContactName"));
        contacctInfoBeanViews.tv_Tel.setText((String) list.get(position).get("ContactTel"));
	contacctInfoBeanViews.tv_Time.setText((String) list.get(position).get("ContactTime"));
	contacctInfoBeanViews.tv_TimeLong.setText((String) list.get(position).get("ContactTimeLong"));
	contacctInfoBeanViews.tv_CallLogId.setText((String) list.get(position).get("CallLogId"));
		return convertView;
		
	}

	static class ContacctInfoBeanViews {
        public ImageView tv_Photo;
        public TextView tv_Name;
        public TextView tv_Tel;
        public TextView tv_Time;
        public TextView tv_TimeLong;
        public TextView tv_CallLogId;
    }
}
