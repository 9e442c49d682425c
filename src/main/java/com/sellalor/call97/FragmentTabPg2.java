/*
 * Shows a checkable contact list for picking SMS recipients, then posts the message text and the
 * chosen numbers to a server page. Checked numbers build up in the static comma-separated
 * haomaSmsString, with a running count in SMS_ContactCount. Because both are static, they outlive
 * any one view, and refreshListView resets them each time it rebuilds the adapter. The add-number
 * dialog inserts an entry at the top of the shared list and then refreshes. The send button
 * requires a non-empty recipient string, non-empty text and a network before it hands an
 * HttpLinkExe to the thread pool.
 */
package com.sellalor.call97;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.call97.adapters.Tabpg2ListviewAdapter;
import com.sellalor.call97.adapters.Tabpg2ViewHolder;
import com.sellalor.call97.bean.HttpLinkExe;
import com.sellalor.call97.bean.Tabpg2QuickAlphabeticBar;
import com.sellalor.call97.data.Tabpg2GetContactInfoGroup;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.dialog.DialogCallBackSMSadd;
import com.sellalor.dialog.DialogUtil;
import com.sellalor.net.NetworkCheck;
import com.sellalor.net.xianchengchiguanli;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabPg2 extends Fragment implements View.OnClickListener{
	
	private MyApplication myApp = null;
	private ProgressDialog progressDialog = null;
	
	Button sendButton;
	EditText neirongEditText;
	
	/**
	 * Each entry is a number with dashes and spaces removed, followed by a comma; checking
	 * "123-45" and then "6 78" gives "12345,678,".
	 */
	public static String haomaSmsString = "";
	
	/**
	 * Goes up on each check and down on each uncheck, and is set back to 0 only by
	 * refreshListView.
	 */
	public static int SMS_ContactCount = 0;//计数短信接收人
	
	ImageButton addPhoneNumButton;
	
	LinearLayout linearLayout2 = null;
	TextView textview_tab2_title;
	
	
	/**
	 * These are static so that the static refreshListView2 can reach them; they hold the objects
	 * from the most recent onActivityCreated.
	 */
	static ListView listViewTabPg;//tabpg2短信接收人列表
	public static Tabpg2ListviewAdapter adapter2;
	public static List<Map<String, Object>> SysRecordListData2;
	public static Tabpg2QuickAlphabeticBar alphabeticBar2;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tabpg2, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		myApp = ((MyApplication)this.getActivity().getApplication());
		// The dialog comes from the Application object, so it is the same instance other screens
		// use.
		progressDialog = myApp.getProgressDialog();
		
		linearLayout2 = (LinearLayout) getView().findViewById(R.id.tabpg2_linearlayout);
		
		addPhoneNumButton = (ImageButton) getView().findViewById(R.id.button_add_phonenum);
		addPhoneNumButton.setOnClickListener(this);
		
		neirongEditText = (EditText)getView().findViewById(R.id.editText_tabpg2_sms);
		sendButton = (Button) getView().findViewById(R.id.button_tabpg2_sms);
		sendButton.setOnClickListener(this);
		
		textview_tab2_title =(TextView)getView().findViewById(R.id.textview_tab2_title);
		
		listViewTabPg = (ListView) getView().findViewById(R.id.listview_tabpg2);
		
		alphabeticBar2 = (Tabpg2QuickAlphabeticBar)getView().findViewById(R.id.fast_scroller2);
		
		// The list is loaded once here; later additions mutate this same SysRecordListData2
		// instead of reloading it.
		Tabpg2GetContactInfoGroup bookData = new Tabpg2GetContactInfoGroup(getActivity());//实例化通讯录对象
		SysRecordListData2 = bookData.getListData();//初始化自定义适配器数据
		adapter2 = new Tabpg2ListviewAdapter(getActivity(), SysRecordListData2, alphabeticBar2);
	    listViewTabPg.setAdapter(adapter2);
	    listViewTabPg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				// Relies on the adapter having set a Tabpg2ViewHolder as each row's tag.
				Tabpg2ViewHolder vHolder = (Tabpg2ViewHolder)v.getTag();
				
				TextView idView = (TextView)v.findViewById(R.id.tabpg2_AddressBook_Tel3);
				
				if (vHolder.checkBox != null)
				{
					vHolder.checkBox.toggle(); 
					// Stores the toggled state by row position in the adapter's static isSelected
					// map.
					Tabpg2ListviewAdapter.isSelected.put(position, vHolder.checkBox.isChecked());
					if(vHolder.checkBox.isChecked())
					{
						// Each number is appended with a trailing comma. The unchecked branch
						// removes one whole entry, matched between commas, so a number that
						// another contains, or that two contacts share, leaves the others.
						haomaSmsString += (idView.getText().toString().replaceAll("-", "").replaceAll(" ", "")).trim()+",";
						SMS_ContactCount++;
					}
					else
					{
						// The leading comma lets the first entry match too: with "111,222," and
						// 111 unchecked, ",111,222," becomes ",222," and substring(1) gives
						// "222,"; Pattern.quote makes characters such as '+' match literally.
						haomaSmsString = ("," + haomaSmsString).replaceFirst(Pattern.quote("," + (idView.getText().toString().replaceAll("-", "").replaceAll(" ", "")).trim() + ","), ",").substring(1);
						SMS_ContactCount--;
					}
				}
				
				//选中联系人个数
				if(SMS_ContactCount > 0)
				{
					// With a count of 3 the title reads "选中3个联系人".
					textview_tab2_title.setText("选中"+SMS_ContactCount+"个联系人");
				}
				else
				{
					// A count of zero or less restores the default title.
					textview_tab2_title.setText(FragmentTabPg2.this.getText(R.string.tab_2_title));
				}
				
				
			}});//监听器
		
		
	    // The bar is initialised after the adapter is set and is tied to this list for fast
	    // scrolling.
	    alphabeticBar2.init(getActivity());
	    alphabeticBar2.setListView(listViewTabPg);
		
	}
	
	
	//动态刷新listview
	public void refreshListView(){
		
		// Clears the selected numbers, the count and the title, because the new adapter built
		// below starts the selection over.
		haomaSmsString = "";
		SMS_ContactCount = 0;
		textview_tab2_title.setText(this.getText(R.string.tab_2_title));
		
		// A new adapter over the same list, so that entries inserted at index 0 appear.
		adapter2 = new Tabpg2ListviewAdapter(getActivity(), SysRecordListData2, alphabeticBar2);
	    listViewTabPg.setAdapter(adapter2);
	    // This duplicates the listener in onActivityCreated; a change to the selection logic has
	    // to be made in both places.
	    listViewTabPg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				Tabpg2ViewHolder vHolder = (Tabpg2ViewHolder)v.getTag();
				
				TextView idView = (TextView)v.findViewById(R.id.tabpg2_AddressBook_Tel3);
				
				if (vHolder.checkBox != null)
				{
					vHolder.checkBox.toggle(); 
					Tabpg2ListviewAdapter.isSelected.put(position, vHolder.checkBox.isChecked());
					if(vHolder.checkBox.isChecked())
					{
						haomaSmsString += (idView.getText().toString().replaceAll("-", "").replaceAll(" ", "")).trim()+",";
						SMS_ContactCount++;
					}
					else
					{
						haomaSmsString = ("," + haomaSmsString).replaceFirst(Pattern.quote("," + (idView.getText().toString().replaceAll("-", "").replaceAll(" ", "")).trim() + ","), ",").substring(1);
						SMS_ContactCount--;
					}
				}
				
				//选中联系人个数
				if(SMS_ContactCount > 0)
				{
					textview_tab2_title.setText("选中"+SMS_ContactCount+"个联系人");
				}
				else
				{
					textview_tab2_title.setText(FragmentTabPg2.this.getText(R.string.tab_2_title));
				}
				
			}});//监听器
	    
	    alphabeticBar2.init(getActivity());
	    alphabeticBar2.setListView(listViewTabPg);
		
	}
	
	//只重新设置适配器，不重建列表数据
	public static void refreshListView2(){
		
		// Reattaches the current adapter without clearing haomaSmsString, so selections survive;
		// onActivityCreated must have run first, or listViewTabPg is still null.
		listViewTabPg.setAdapter(adapter2);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		//增加一个手机号
		case R.id.button_add_phonenum:
			
			//回调函数，获得新增的手机号码
			DialogCallBackSMSadd dialogCallBackSMSadd = new DialogCallBackSMSadd() 
			{
				@Override
				public void dialogCallBackDo(String newPhoneNum) 
				{
					// Only the length is checked: a trimmed value of exactly 11 characters is
					// accepted whatever those characters are, and anything else shows the toast.
					if(!(newPhoneNum.trim().equals("")) && (newPhoneNum.trim().length() == 11))//有手机号码
					{
						//新增一个联系人
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The sort key, name and number are all the entered number, so the row
						// shows and sorts by it.
						map.put("ContactSortKey", newPhoneNum.trim());
						map.put("ContactName", newPhoneNum.trim());
						map.put("ContactTel", newPhoneNum.trim());
						map.put("ContactPhoto", R.drawable.adrlook);
						// Index 0 places the new number at the top of the list.
						SysRecordListData2.add(0, map);	
						// Refreshing also discards any contacts the user had already checked.
						refreshListView();//加了一个手机号后刷新列表	
					}
					else
					{
						Toast.makeText(getActivity(), "请输入正确的11位手机号码", Toast.LENGTH_LONG).show();
					}
					
				}
			};
			
			//显示对话框
			DialogUtil dialogUtil = new DialogUtil(this.getActivity(), dialogCallBackSMSadd);
			dialogUtil.DialogSMSAddPhoneNum("增加短信接收号码");

			break;
		case R.id.button_tabpg2_sms:
			

			// An empty string means no contact is currently checked.
			if(haomaSmsString.equals(""))//请选择要发送短信的联系人
			{
				DialogUtil.DialogInfoShow(getActivity(), "请选择要发送短信的联系人");
			}
			else
			{
				if(neirongEditText.getText().toString().trim().equals(""))//发送短信的内容不能为空
				{
					DialogUtil.DialogInfoShow(getActivity(), "请输入短信内容");
					neirongEditText.requestFocus();//有错则焦点定位到短信内容所在EditText	
				}
				else//准备做网络请求
				{
					if(NetworkCheck.getAPNType(getActivity()) >0)//开始异步发送
					{
						try {
								String NetPageNameString = "SendSMS.jsp";	//发送短信的页面

								// 创建Json对象
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("action", "sms");
								jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(getActivity()));
								// The numbers are sent with their trailing comma, for example
								// "12345,678,".
								jsonObject.put("fasonghaoma", haomaSmsString);
								// Only the message text is URL-encoded as UTF-8; the account and
								// the numbers go into the JSON as they are.
								jsonObject.put("neirong", URLEncoder.encode(neirongEditText.getText().toString(), "utf-8"));
								
								progressDialog.setTitle("");
								progressDialog.setMessage("正在发送短信...");
								// The dialog is shown only after every put has succeeded, so a
								// failure below leaves no dialog open.
								progressDialog.show();
								xianchengchiguanli.execute(new HttpLinkExe(getActivity(), NetPageNameString, jsonObject));
						
							} catch (JSONException e) {
								// On either failure the stack trace is printed and nothing is
								// sent; the user gets no message.
								e.printStackTrace();
							} 
							catch (UnsupportedEncodingException e) 
							{
								e.printStackTrace();
							}
						
					}
					else//网络没有连接
					{
						DialogUtil.DialogInfoShow(this.getActivity(), "没有检测到网络");
					}
				}
			}
			
			
			
			break;
		default:
			break;
		}
	}

}
