/*
 * Supplies contact rows grouped under first-letter headers, each with a checkbox. The constructor
 * reads every row's sort key once, records the first position of each letter, passes that letter
 * map to the alphabetic bar for jumping, and seeds the checkbox state of every position to false.
 * getView then shows the letter header only on a row whose letter differs from the row before it,
 * so headers appear once per letter only when rows arrive grouped by letter.
 */
package com.sellalor.call97.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellalor.call97.R;
import com.sellalor.call97.bean.Tabpg2QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class Tabpg2ListviewAdapter extends BaseAdapter
{
	private static final String NAME="ContactName";
	private static final String NUMBER="ContactTel";	
	private static final String SORT_KEY="ContactSortKey";
	private LayoutInflater inflater;  
	private String[] sections;  
	/**
	 * Maps each letter from getAlpha to the first position whose sort key gives it; later rows
	 * with the same letter do not overwrite it.
	 */
	private HashMap<String,Integer> alphaIndexer;
	
	//用来控制CheckBox的选中状况  
	public static HashMap<Integer, Boolean> isSelected;
	
	private List<Map<String, Object>>list;  
	//建构器  
	public Tabpg2ListviewAdapter(Context context, List<Map<String, Object>>list,Tabpg2QuickAlphabeticBar alphabeticBar) {    
		inflater = LayoutInflater.from(context);      
		this.list = list;      
		alphaIndexer = new HashMap<String, Integer>();      
		sections = new String[list.size()];
		isSelected = new HashMap<Integer, Boolean>();
		
		for (int i = 0; i < list.size(); i++) {              
			//当前汉语拼音首字母  
			String currentStr = getAlpha(list.get(i).get(SORT_KEY).toString());
			if (!alphaIndexer.containsKey(currentStr)) {                 
				alphaIndexer.put(currentStr, i);          
			}
			// Every position from 0 to size minus 1 gets false here, which getView later unboxes.
			isSelected.put(i, false);			
                
		}        
		Set<String> sectionLetters = alphaIndexer.keySet();        
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);        
		Collections.sort(sectionList);        
		// Sorted distinct letters; "#" sorts before "A" because its character code is lower.
		sections = new String[sectionList.size()];        
		sectionList.toArray(sections);           
		// The bar receives the same map object, so it sees the first position of each letter.
		alphabeticBar.setAlphaIndexer(alphaIndexer);    
	}
	
	@Override 
	public int getCount() {	
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {		
		// Unlike the other adapters here, returns the row's map and uses the position as its id.
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {		
		return position;
	}  
	
	@Override  
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Tabpg2ViewHolder holder;  
		//如果缓存convertView为空，则需要创建View                  
		if (convertView == null) {            
			convertView = inflater.inflate(R.layout.tabpg2_listviewitem, null);           
			holder = new Tabpg2ViewHolder();      
			holder.tv_EnChar=(TextView)convertView.findViewById(R.id.tabpg2_tv_EnLetter3);
			holder.tv_Name=(TextView) convertView.findViewById(R.id.tabpg2_AddressBook_Name3);   
			holder.tv_Tel=(TextView) convertView.findViewById(R.id.tabpg2_AddressBook_Tel3);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.tabpg2_listview_checkBox1);                
			//将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag   
			convertView.setTag(holder);              
		} 
		else {  
			holder = (Tabpg2ViewHolder) convertView.getTag();          
		} 
		
		//设置数据    
		String name = list.get(position).get(NAME).toString();    
		String number = list.get(position).get(NUMBER).toString();    
		holder.tv_Name.setText(name);     
		holder.tv_Tel.setText(number);   
		//根据position获取分类的首字母
		String currentStr = getAlpha(list.get(position).get(SORT_KEY).toString());
		String previewStr;
		if((position-1) >= 0){
			previewStr = getAlpha(list.get(position - 1).get(SORT_KEY).toString());
		}
		else{
			// getAlpha never returns " " (only "#" or one uppercase letter), so the first row
			// always shows its header.
			previewStr = " ";
		}
		// With the keys "ann", "amy", "bob", row 1 hides its header (A after A) and row 2 shows
		// "B".
		if (!previewStr.equals(currentStr) ) {      
			holder.tv_EnChar.setVisibility(View.VISIBLE);           
			holder.tv_EnChar.setText(currentStr);        
		} 
		else { 
			holder.tv_EnChar.setVisibility(View.GONE);         
		}
		//根据isSelected来设置checkBox的选中状况
		holder.checkBox.setChecked(isSelected.get(position));
		return convertView; 
		} 
	
	/**  
	 * 提取英文的首字母，非英文字母用#代替。  
	 */  
	static String getAlpha(String str) {     
		String  pre="#";
		if (str == null) {         
			pre="#";  
		}      //获取首字母，如果字符串为空字符串，则会报错
		else if(str.trim().length() == 0){
			pre ="#";
		}
		else {         
			// Uses the first character after trimming, so " zoe" gives 'z'.
			char c= str.trim().substring(0, 1).charAt(0);
			//正则表达式，判断首字母是否是英文字母 
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");         
			// A single ASCII letter matches and is uppercased ("z" becomes "Z"); digits, symbols
			// and other scripts give "#".
			if (pattern.matcher(c + "").matches()) {            
				pre=(c + "").toUpperCase();                    
			} else {             
				pre="#";            
			}
		}
		return pre;
	}

}
