/*
 * Lists recharge amounts from Tabpg4RechargeValSel and opens RechargeMethodActivity for the tapped
 * row. The row's Item4_Id text, parsed as an int, is passed as the "val" extra. After the adapter
 * is set, every row is measured and the list height is fixed to their total plus dividers, so the
 * list is laid out at full height.
 */
package com.sellalor.call97;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalor.call97.adapters.Tabpg4ListviewAdapter;
import com.sellalor.call97.data.Tabpg4RechargeValSel;

import java.util.List;
import java.util.Map;

/**
 *  充值界面 .
 */

public class FragmentTabPg4 extends Fragment {
		private ListView  listViewTabPg4= null; 
		private List<Map<String, Object>> SysRecordListData4 =null;
		
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		        // Inflate the layout for this fragment
		        return inflater.inflate(R.layout.fragment_tabpg4, container, false);
		    }
		@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
		        super.onActivityCreated(savedInstanceState);
		       

			       listViewTabPg4 = (ListView) getView().findViewById(R.id.listview_tabpg4);
			       Tabpg4RechargeValSel rechargeValSel = new Tabpg4RechargeValSel(getActivity());	
			       SysRecordListData4  =rechargeValSel.getListData();
			       Tabpg4ListviewAdapter adapter4 =new Tabpg4ListviewAdapter(getActivity(),SysRecordListData4);
			       listViewTabPg4.setAdapter(adapter4); 
					 listViewTabPg4.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				       {
				  	 	@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
						{						
				  		  TextView idView =(TextView) view.findViewById(R.id.Item4_Id);
				  			
								Intent intent4=new Intent(getActivity(),RechargeMethodActivity.class);
								// parseInt throws NumberFormatException if the Item4_Id text is
								// not a whole number.
								intent4.putExtra("val", Integer.parseInt(idView.getText().toString().trim()));
								startActivity(intent4);								
						}
					});
					 
		
					 if(adapter4 != null) {       //按所有条目的高度设置listview高度
				          	int  totalHeight=0;
				              for(int i=0;i<adapter4.getCount();i++){
				                 // Passing null as the reused view makes the adapter build a fresh
				                 // row. measure(0,0) uses an unspecified spec, so each row reports
				                 // its natural height.
				                 View listviewItem =adapter4.getView(i, null, listViewTabPg4);
				                 listviewItem.measure(0,0);
				                  totalHeight += listviewItem.getMeasuredHeight();
							
				    }
				   
				   	 ViewGroup.LayoutParams params=listViewTabPg4.getLayoutParams();
						 // Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 =
						 // 304 px, since only count - 1 dividers sit between rows.
						 params.height=totalHeight+(listViewTabPg4.getDividerHeight()*(adapter4.getCount()-1));
						
						 listViewTabPg4.setLayoutParams(params);	
						
			     }	
		
		}
	
}
