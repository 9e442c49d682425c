/*
 * Shows the contact records returned by Tabpg3GetContactInfoGroup in a searchable list with an
 * alphabetic fast-scroll bar, and calls the contact the user taps. The first start and every
 * search edit call refreshDataList, which builds a new adapter and item-click listener. A tap
 * fills the shared fields haomaString, dialogTitleString, contactNameString and jsonObject, then
 * calls startNetCallThreed, which reads them. The stored call-method setting picks the route: a
 * server request run through xianchengchiguanli, the SipEngineCall activity, or a system dial,
 * with setting "3" letting the user choose among these in a dialog.
 */
package com.sellalor.call97;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garterel.sipengine.call.SipEngineCall;

import com.sellalor.call97.adapters.Tabpg3ListviewAdapter;
import com.sellalor.call97.bean.HttpLinkExe;
import com.sellalor.call97.bean.Tabpg3QuickAlphabeticBar;
import com.sellalor.call97.data.Tabpg3GetContactInfoGroup;
import com.sellalor.common.InsertCallLog;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.dialog.DialogCallBackCallMethodSel;
import com.sellalor.dialog.DialogUtil;
import com.sellalor.net.NetworkCheck;
import com.sellalor.net.xianchengchiguanli;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *     通讯录  
 */


public class FragmentTabPg3 extends Fragment {
		
		private EditText editText_search=null;
		private ImageButton button_add_contact =null;
		private MyApplication myApp=null;
		/**
		 * Replaced on every refresh with the rows for the current search text.
		 */
		private List<Map<String, Object>> SysRecordListData =null;
		private ProgressDialog progressDialog = null;
		/**
		 * Built again on each tap with the keys action, zhanghao and duifang; only the server-call
		 * route sends it.
		 */
		private JSONObject jsonObject;
	 ListView listViewTabPg;

	 LinearLayout linearLayout3= null;
	 /**
	  * haomaString holds the tapped number with dashes and spaces removed; NetPageNameString is
	  * the page name handed to HttpLinkExe.
	  */
	 String  haomaString ="",dialogTitleString="",contactNameString="",NetPageNameString="ClientCall.jsp";

		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		        return inflater.inflate(R.layout.fragment_tabpg3, container, false);
		    }
		@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
		        super.onActivityCreated(savedInstanceState);

		      
		        	// The progress dialog comes from the application object and is not created
		        	// here.
		        	myApp = (MyApplication)getActivity().getApplication();
			        progressDialog =myApp.getProgressDialog();
			       
		          button_add_contact =(ImageButton) getView().findViewById(R.id.button_add_contact);  
		          button_add_contact.setOnClickListener(new View.OnClickListener() {
					
		
					public void onClick(View v) {
					 // ACTION_INSERT with a contact directory type opens the system screen for
					 // adding a new contact.
					 Intent intent = new Intent(Intent.ACTION_INSERT);        
				       intent.setType("vnd.android.cursor.dir/person");      
				       intent.setType("vnd.android.cursor.dir/contact");     
			            intent.setType("vnd.android.cursor.dir/raw_contact");   
					        startActivity(intent); 
														
							
					}
				});    
		          
		          
			             
			       editText_search = (EditText) getView().findViewById(R.id.editText_search);
			       
			           editText_search.addTextChangedListener( new TextWatcher() {
				    	
					 
						public void onTextChanged(CharSequence s, int start,int before, int count) {	
        
						}
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {
		
				
						}
	
						// Reruns the query after each edit with the trimmed text, so clearing the
						// box gives the same unfiltered load as the first start.
						public void afterTextChanged(Editable s) {
							   refreshDataList(editText_search.getText().toString().trim());
						}
					});
			      linearLayout3 = (LinearLayout) getView().findViewById(R.id.tabpg3_linearlayout);
				     
				       listViewTabPg = (ListView) getView().findViewById(R.id.listview_tabpg3);
				       // This must run after listViewTabPg is found, because refreshDataList sets
				       // its adapter and listener.
				       refreshDataList("");
		}
	
			
		
		
	  /**
	   * Checks for a network and then dials haomaString by the stored call method; it relies on
	   * the click listener having set the number, the titles and jsonObject first.
	   */
	  public void startNetCallThreed()
		{
		     if(NetworkCheck.getAPNType(getActivity())>0)
		     {                                  
			   String callMethod = SharePreferenceXml.getLocalDBParamById(getActivity(), SharePreferenceXml.KeyHuJiaoFangShi).trim();
			   // The string is compared to "3" before any parsing, so the choice dialog handles
			   // that value and never reaches the numeric switch.
			   if(callMethod.equals("3"))
				{				
					DialogCallBackCallMethodSel dialogCallBackCallMethodSel = new  DialogCallBackCallMethodSel() {
						
						public void dialogCallBackDo(int ItemSelWhich) {
							
							// Dialog items 0, 1 and 2 match the stored methods 0 (server call), 1
							// (SIP activity) and 2 (system dial).
							switch (ItemSelWhich) {
							case 0:
								progressDialog.setMessage("正在呼叫,请稍候...");
								progressDialog.setTitle("");
								progressDialog.show();
								// The progress dialog is shown first, then the HttpLinkExe request
								// is queued on xianchengchiguanli and the call is logged at once.
								xianchengchiguanli.execute(new HttpLinkExe(getActivity(),NetPageNameString,jsonObject));       //创建一个进程与服务器联机
								InsertCallLog.insertCallLog(getActivity(), haomaString,contactNameString);
								break;
							case 1:
								
								SharePreferenceXml.setLocalDBParamById(getActivity(), "ifExitSys", "0");
								Intent intentSIP = new Intent(getActivity(),SipEngineCall.class);
								SharePreferenceXml.setLocalDBParamById(getActivity(), "callPhoneNum", haomaString);
								startActivity(intentSIP);
								InsertCallLog.insertCallLog(getActivity(), haomaString,contactNameString);
								// After the SIP and direct routes the number is cleared; after the
								// server route it is kept.
								haomaString="";
								break;
							case 2:
								
								SharePreferenceXml.setLocalDBParamById(getActivity(), "IfDirectCallOut", true);
								// ACTION_CALL with a "tel:" URI dials at once without a confirm
								// screen, and this route writes no call-log entry.
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+haomaString));
								startActivity(intent);
								haomaString="";
								break;

							default:
								break;
							}
							
						}
					};
					
					DialogUtil dialogUtil =new DialogUtil(getActivity(),dialogCallBackCallMethodSel);
					dialogUtil.DialogSelectCallMethod("呼叫"+dialogTitleString);
				}
				
				
				else
				{
					
				
				  // A value that is not numeric makes parseInt throw; the empty catch in the click
				  // listener absorbs that, so nothing happens. Numbers other than 0 to 2 reach
				  // default and do nothing.
				  switch (Integer.parseInt(callMethod))
					{
						  case 0:                              //从本地数据库中获得呼叫方式
							    progressDialog.setMessage("正在呼叫,请稍候...");
								progressDialog.setTitle("");
								progressDialog.show();
								xianchengchiguanli.execute(new HttpLinkExe(getActivity(),NetPageNameString,jsonObject));       //创建一个进程与服务器联机
								InsertCallLog.insertCallLog(getActivity(), haomaString,contactNameString);
								break;
						  case 1:
								
								SharePreferenceXml.setLocalDBParamById(getActivity(), "ifExitSys", "0");
								Intent intentSIP = new Intent(getActivity(),SipEngineCall.class);
								SharePreferenceXml.setLocalDBParamById(getActivity(), "callPhoneNum", haomaString);
								startActivity(intentSIP);
								InsertCallLog.insertCallLog(getActivity(), haomaString,contactNameString);
								haomaString="";
								break;	
							
						  case 2:                  //它会根据当前网络环境变化
							  
							// Wi-Fi goes to SIP, any other connection goes to the server call.
							if(NetworkCheck.getAPNType(getActivity())>0)
								 {
									
									if(NetworkCheck.isWifiConnected(getActivity()))
									  {
										    	SharePreferenceXml.setLocalDBParamById(getActivity(), "ifExitSys", "0");
												Intent intentSIP1 = new Intent(getActivity(),SipEngineCall.class);
												SharePreferenceXml.setLocalDBParamById(getActivity(), "callPhoneNum", haomaString);
												startActivity(intentSIP1);
												InsertCallLog.insertCallLog(getActivity(), haomaString,contactNameString);
												haomaString="";
									 	}
								     else 
								     {
								    	 		progressDialog.setMessage("正在呼叫,请稍候...");
												progressDialog.setTitle("");
												progressDialog.show();				
												xianchengchiguanli.execute(new HttpLinkExe(getActivity(),NetPageNameString,jsonObject));       //普通网络呼叫   分配一个进程去执行
												InsertCallLog.insertCallLog(getActivity(), haomaString,contactNameString);
										}
							
							    }
							
							   else
							    {
								   
								   // Reached only if the network was lost after the outer check
								   // passed.
								   DialogUtil.DialogInfoShowExitSysem(getActivity(), "没有检测到网络");
				
								}
									
									
							// Case 2 has no break and falls through here, where default only
							// breaks.
							default:
								break;
					}
					
					
				}
		     }
		     
		     else
		   	  DialogUtil.DialogInfoShow(getActivity(),"没有检测到网络");	 
		     
		     
		}
	  
	  
	        // 通讯录的所有记录取出来
	  void refreshDataList(String nameOrNum){
		        // Looked up again on every refresh and handed to the new adapter.
		        final Tabpg3QuickAlphabeticBar alphabeticBar = (Tabpg3QuickAlphabeticBar) getView().findViewById(R.id.fast_scroller);
				
		       Tabpg3GetContactInfoGroup contactInfoGroup = new Tabpg3GetContactInfoGroup(getActivity());	
		       SysRecordListData   =contactInfoGroup.getListData(nameOrNum);
		       
		       // A new adapter and listener are made on every refresh instead of updating the old
		       // adapter's data.
		       Tabpg3ListviewAdapter adapter =new Tabpg3ListviewAdapter(getActivity(),SysRecordListData ,alphabeticBar );
		       listViewTabPg.setAdapter(adapter); 
		       
		       listViewTabPg.setOnItemClickListener( new AdapterView.OnItemClickListener()
			    {	

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) 
						{
							TextView nameView =(TextView) view.findViewById(R.id.AddressBook_Name3);
							TextView telView =(TextView) view.findViewById(R.id.AddressBook_Tel3);
							try {
								 
						          // Example: a row showing "138-1234 5678" gives haomaString
						          // "13812345678".
						          haomaString= telView.getText().toString().replaceAll("-", "").replaceAll(" ", "").trim();
								   
									// When the name view shows the same text as the number view,
									// the cleaned number serves as both the dialog title and the
									// log name; otherwise the title reads name(number).
									if(nameView.getText().equals(telView.getText()))
									{
										dialogTitleString=haomaString;
										contactNameString=haomaString;
									}
									else
									{
										dialogTitleString=nameView.getText().toString()+"("+haomaString+")";
										contactNameString=nameView.getText().toString();
									}
									 
									
									// These fields must be filled before startNetCallThreed runs,
									// because it reads them. Any exception from building the
									// object or from the call is caught below and dropped.
									jsonObject= new JSONObject();
									 jsonObject.put("action", "call");
									 jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(getActivity()));
									 jsonObject.put("duifang", haomaString);
						                 
									startNetCallThreed();
							   
							}catch (Exception e)
							{
								
							}
						}						
			    	});	       
		       
		        
		        
		      	// The bar is bound to the list only after the new adapter is set.
		      	alphabeticBar.init(getActivity());
				    alphabeticBar.setListView(listViewTabPg);
				    alphabeticBar.setVisibility(View.VISIBLE);
						
					
	  }
	
}
