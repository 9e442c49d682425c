/*
 * Supplies contact rows whose name and number are styled text, read as SpannableString values from
 * the "ContactName" and "ContactTel" keys of each map. The row layout is chosen by the caller, and
 * it must contain views with the AddressBook_Name and AddressBook_Tel ids. A newly inflated row
 * keeps both text views in its tag, so a recycled row only has its two texts replaced.
 */
package com.sellalor.common.t9;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.call97.R;

import java.util.List;
import java.util.Map;

public class ContactsAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<Map<String, Object>> list;
    /**
     * Layout id passed by the caller and inflated for each new row view.
     */
    private int resource;
    public ContactsAdapter(Context context,int resource,List<Map<String, Object>> list){
	mInflater = LayoutInflater.from(context);
	this.resource=resource;
	this.list=list;
    } 
    /**
     * Replaces the reference only; rows change when the list view next requests them.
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
			convertView = mInflater.inflate(resource, null);			
			contacctInfoBeanViews.tv_Name=(TextView)convertView.findViewById(R.id.AddressBook_Name);
			contacctInfoBeanViews.tv_Tel=(TextView)convertView.findViewById(R.id.AddressBook_Tel);
			// The holder stored here is cast back in the else branch for recycled views.
			convertView.setTag(contacctInfoBeanViews);
		}else{
			contacctInfoBeanViews=(ContacctInfoBeanViews)convertView.getTag();
		}
        // Values must be SpannableString or absent; a plain String under these keys throws
        // ClassCastException.
        contacctInfoBeanViews.tv_Name.setText((SpannableString) list.get(position).get("ContactName"));
        contacctInfoBeanViews.tv_Tel.setText((SpannableString) list.get(position).get("ContactTel"));
		return convertView;
		
	}

	static class ContacctInfoBeanViews {
        public ImageView tv_Photo;
        public TextView tv_Name;
        public TextView tv_Tel;
    }
}
