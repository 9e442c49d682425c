/*
 * Builds the settings tab: two lists of setting rows, a version label and a logout button. Each
 * list takes its rows from a data class, is shown through the same adapter type, and is stretched
 * to the summed height of its rows. A tap reads the row's hidden numeric ID, not its position, and
 * switches on it. In the first list a tap opens a setting dialog, a bind-number screen or the
 * password change, which posts a JSON request through the shared thread pool. In the second it
 * opens an account or info screen, a share chooser or a call-method dialog. Dialog results come
 * back through callback objects handed to DialogUtil.
 */
package com.sellalor.call97;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garterel.sipengine.call.SipEngineCall;

import com.sellalor.call97.adapters.Tabpg5ListviewAdapter;
import com.sellalor.call97.bean.HttpLinkExe;
import com.sellalor.call97.data.Tabpg5SetSysteItem;
import com.sellalor.call97.data.Tabpg5SetSysteItem2;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.common.SystemInfoParams;
import com.sellalor.dialog.DialogCallBack;
import com.sellalor.dialog.DialogCallBackAreaCodeSet;
import com.sellalor.dialog.DialogCallBackPswdSet;
import com.sellalor.dialog.DialogUtil;
import com.sellalor.net.NetworkCheck;
import com.sellalor.net.xianchengchiguanli;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabPg5 extends Fragment{
	/**
	 * Holds the new password from the last submitted change; it is public and static, and it is
	 * set just before the request is queued.
	 */
	public static String tmpPswdString ="";
	/**
	 * Replaced with a new object on every password-change submit, then handed to the request
	 * runnable.
	 */
	private JSONObject jsonObject = null;
	/**
	 * Taken from the application object rather than created here, so the dialog instance is shared
	 * with whatever else the application hands it to.
	 */
	private ProgressDialog progressDialog = null;
	private MyApplication myApp = null;
	private Button button_exit = null;
	private TextView tv_Version = null;
	private ListView listViewTabPg  = null;
	private ListView listViewTabPg2  = null;
   	/**
   	 * Points first at the first list's rows and is then reassigned to the second list's rows; each
   	 * adapter receives the list it was given at creation time.
   	 */
   	private List<Map<String, Object>> SysRecordListData = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tabpg5, container, false);
	}

	/**
	 * All wiring happens here rather than in onCreateView because it looks up views through
	 * getView() and needs the activity for the application, preferences and dialogs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myApp = (MyApplication) getActivity().getApplication();
		progressDialog = myApp.getProgressDialog();
		button_exit = (Button) getView().findViewById(R.id.button_exit);
		button_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes "0" under key "3" before opening the login screen; finishing the host
				// activity then closes it rather than leaving it behind the login screen.
				SharePreferenceXml.setLocalDBParamById(getActivity(), "3", "0");
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		tv_Version = (TextView) getView().findViewById(R.id.textView2_tabpg5);
		tv_Version.setText(getActivity().getString(R.string.tab_5_fragmentVersion) + " v" +SystemInfoParams.getAppVersionName(getActivity()));
		
		listViewTabPg  = (ListView) getView().findViewById(R.id.listview_tabpg51);
		SysRecordListData = new Tabpg5SetSysteItem(getActivity()).getListData();
		
			
		
		final Tabpg5ListviewAdapter adapter = new Tabpg5ListviewAdapter(getActivity(),SysRecordListData);
		listViewTabPg.setAdapter(adapter);
		listViewTabPg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				TextView textView = (TextView)v.findViewById(R.id.SysSetItem_Text);
				TextView textViewID = (TextView)v.findViewById(R.id.SysSetItem_Id);
				// The switch depends on the IDs the data class puts in each row's hidden ID view,
				// not on row order, so that text must parse as an integer.
				int tmpID = Integer.parseInt(textViewID.getText().toString().trim());
				switch(tmpID){
				case 0:
					DialogUtil.DialogSelectKeypadBinding(getActivity(),textView.getText().toString());
				break;
				case 1:
					Intent intentSetNum = new Intent(getActivity(),ModBindNumActivity.class);
					startActivity(intentSetNum);
				break;
				case 2://修改密码
					DialogCallBackPswdSet dialogCallBackPswdSet = new DialogCallBackPswdSet() {
						public void dialogCallBackDo(String oldPassString, String NewPassString, String sureNewPassString) {
							// Checks run in order. All three fields must be non-empty, the old
							// password must equal the stored login password, and the new password
							// must equal the confirmation. The first failure shows its message and
							// nothing is sent.
							if(oldPassString.equals("") || NewPassString.equals("") || sureNewPassString.equals(""))
							{
								DialogUtil.DialogInfoShow(getActivity(),"原密码、新密码及密码确认均不能为空");
								
							}else
							{
								if(oldPassString.equals(SharePreferenceXml.getLocalDBParamById(getActivity(),SharePreferenceXml.KeyDengLuMiMa)))
								{
									if(NewPassString.equals(sureNewPassString)){
										
										try{
											String NetPageNameString = "ModifyPswd.jsp";
											jsonObject = new JSONObject();
											jsonObject.put("action", "modpswd");
											jsonObject.put("zhanghao",SharePreferenceXml.getLocalDBofPhonNo(getActivity()));
											jsonObject.put("jiumima",oldPassString);
											jsonObject.put("xinmima",NewPassString);
											
											// Saved before the request is queued; the stored login
											// password is not changed in this callback.
											tmpPswdString = NewPassString;
											progressDialog.setTitle("");
											progressDialog.setMessage("正在修改并保存新密码...");
											progressDialog.show();
											
											// The post runs on a pool thread, so this callback
											// returns at once with the progress dialog still
											// showing.
											xianchengchiguanli.execute(new HttpLinkExe(getActivity(),NetPageNameString,jsonObject));
										
										}catch(Exception e){	
										}
						
									}else{
										DialogUtil.DialogInfoShow(getActivity(),"两次输入的新密码不一致");
									}
								}else
								{
									DialogUtil.DialogInfoShow(getActivity(),"原密码输入不正确");
								}
							}						
						}
					};	
					DialogUtil dialogUtil1 = new DialogUtil(getActivity(), dialogCallBackPswdSet);
					dialogUtil1.DialogSetPassword(textView.getText().toString());
				break;
				case 3:
					DialogUtil.DialogSelectDefaultCallMethod(getActivity(),textView.getText().toString());
					break;
				case 4:
					DialogUtil.DialogSelectShowOwnNumber(getActivity(),textView.getText().toString());
					break;
				case 5:
					DialogUtil.DialogSelectAutoAnswer(getActivity(),textView.getText().toString());
					break;
				case 6:
					DialogCallBackAreaCodeSet dialogCallBackAreaCodeSet = new DialogCallBackAreaCodeSet() {
						public void dialogCallBackDo(String content) {//设置区号
							// More than four characters after trimming is rejected: "01234" shows
							// the toast, while "010" or an empty entry is trimmed and stored under
							// key "7".
							if(content.trim().length() > 4){
								Toast.makeText(getActivity(), "请输入正确的本地区号", Toast.LENGTH_LONG).show();
							}else
							{
								SharePreferenceXml.setLocalDBParamById(getActivity(),"7",content.trim()); //存本地区号
							}							
						}
					};
					DialogUtil dialogUtil6 = new DialogUtil(getActivity(), dialogCallBackAreaCodeSet);
					dialogUtil6.DialogAreaCodeSet("设置本地区号");
				break;//设置本地区号
				default:break;
				}
			}
		});
		// Expand the ListView to the full height of all its items
		if(adapter != null) {
		  // Sums each row's natural height, measured with unspecified specs (0, 0), plus one
		  // divider between each pair of rows. For example, three 100-pixel rows with 2-pixel
		  // dividers give 300 + 2*2 = 304. Fixing the list to that height shows every row without
		  // the list scrolling itself.
		  int totalHeight = 0;
		  for(int i = 0; i < adapter.getCount(); i++) {
		    // Passing null as the recycled view makes the adapter inflate a fresh row that is used
		    // only for measuring.
		    View listItem = adapter.getView(i, null, listViewTabPg);
		    listItem.measure(0, 0);
		    totalHeight += listItem.getMeasuredHeight();
		  }

		  ViewGroup.LayoutParams params = listViewTabPg.getLayoutParams();
		  params.height = totalHeight + (listViewTabPg.getDividerHeight() * (adapter.getCount() - 1));
		  listViewTabPg.setLayoutParams(params);
		}
		
////////////////////第一个ListView  完毕////////////////////////////////
		
		listViewTabPg2  = (ListView) getView().findViewById(R.id.listview_tabpg52);
		// Reuses the field for the second list's rows; the first adapter keeps the list it already
		// holds.
		SysRecordListData = new Tabpg5SetSysteItem2(getActivity()).getListData();
		
		final Tabpg5ListviewAdapter adapter2 = new Tabpg5ListviewAdapter(getActivity(),SysRecordListData);
		listViewTabPg2.setAdapter(adapter2);
		listViewTabPg2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				TextView textView = (TextView)v.findViewById(R.id.SysSetItem_Text);
				TextView textViewID = (TextView)v.findViewById(R.id.SysSetItem_Id);
				// Only case 9 uses this view; it is looked up on every tap.
				ImageView NewsImageView = (ImageView)v.findViewById(R.id.news_tag);
				int tmpID = Integer.parseInt(textViewID.getText().toString().trim());
				
				switch(tmpID){
					case 4://获取余额
						Intent intent41 = new Intent(getActivity(), GetBalanceActivity.class);
						startActivity(intent41);
					break;
					case 5://充值记录
						Intent intent51 = new Intent(getActivity(), GetRechargeListActivity.class);
						startActivity(intent51);
					break;
					case 6://消费记录
						Intent intent61 = new Intent(getActivity(), GetCallListActivity.class);
						startActivity(intent61);
					break;
					case 7://资费查询
						Intent intent7 = new Intent(getActivity(), DescWebActivity.class);
						intent7.putExtra("page", "/m/ratedesc.jsp");
						intent7.putExtra("title", "资费查询");
						startActivity(intent7);
					break;
					case 8://常见问题
						Intent intent8 = new Intent(getActivity(), DescWebActivity.class);
						intent8.putExtra("page", "/m/FAQ.jsp");
						intent8.putExtra("title", "常见问题");
						startActivity(intent8);
					break;
					case 9://最新公告
						// Clears the row's badge by giving it a transparent background and stores
						// the application's news update time, both before the announcement page
						// opens.
						NewsImageView.setBackgroundResource(R.drawable.trans);
						SharePreferenceXml.setLocalDBParamById(getActivity(), "newsLasetUpdateTime", myApp.getNewsUpdateTime());
						
						Intent intent9 = new Intent(getActivity(), DescWebActivity.class);
						intent9.putExtra("page", "/m/announcement.jsp");
						intent9.putExtra("title", "最新公告通知");
						startActivity(intent9);
							
					break;
					case 10://分享给好友
				        // Plain-text share with a fixed subject and body; the chooser is titled
				        // with the tapped row's text.
				        Intent intent = new Intent(Intent.ACTION_SEND);
				        intent.setType("text/plain");
				        intent.putExtra(Intent.EXTRA_SUBJECT, "分享推荐给好友");
				        intent.putExtra(Intent.EXTRA_TEXT, "我正在使用97call网络电话，音质超好，资费便宜，还可以发短信。http://www.netphone.example");
				        startActivity(Intent.createChooser(intent, textView.getText()));
					break;
					case 11://意见反馈
						Intent intent2 = new Intent(getActivity(), FeedbackActivity.class);
						startActivity(intent2);
						
					break;
					case 12://呼叫80002
						// The call-method choice is offered only when getAPNType reports a value
						// greater than zero; otherwise an info dialog is shown instead.
						if (NetworkCheck.getAPNType(getActivity()) > 0) {//网络存在
							DialogCallBack dialogCallBack = new DialogCallBack() {
								public void dialogCallBackDo(int SelectID) {
									// Choice 0 asks the server to place the call by posting the
									// account number and the target number, and choice 1 dials
									// directly; any other value does nothing.
									if(SelectID==0){//通过服务器呼叫
										
										JSONObject jsonObjectCall = new JSONObject();
										try {
											jsonObjectCall.put("action", "call");
											jsonObjectCall.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(getActivity()));
											jsonObjectCall.put("duifang","80002");
										} catch (JSONException e) {
											e.printStackTrace();
										} 
										xianchengchiguanli.execute(new HttpLinkExe(getActivity(),"ClientCall.jsp",jsonObjectCall));
										
									}else if(SelectID==1){//直拨
										// Both preferences are written before the call activity
										// starts, so it starts with the target number already
										// stored.
										SharePreferenceXml.setLocalDBParamById(getActivity(), "ifExitSys", "0");
										Intent intentSIP = new Intent(getActivity(), SipEngineCall.class);
										SharePreferenceXml.setLocalDBParamById(getActivity(), "callPhoneNum", "80002");
										startActivity(intentSIP);
									}
								}
							};
							DialogUtil dialogUtil = new DialogUtil(getActivity(), dialogCallBack);
							dialogUtil.DialogCallSelectItem(getActivity(), "80002请选择呼叫方式");
						}else{
							DialogUtil.DialogInfoShowExitSysem(getActivity(), "没有检测到网络");
						}
							
					break;
					case 13://呼叫80001
						if (NetworkCheck.getAPNType(getActivity()) > 0) {//网络存在
							// Same flow as the previous case; only the target number and the
							// dialog title differ.
							DialogCallBack dialogCallBack = new DialogCallBack() {
								public void dialogCallBackDo(int SelectID) {
									if(SelectID==0){//通过服务器呼叫
										
										JSONObject jsonObjectCall = new JSONObject();
										try {
											jsonObjectCall.put("action", "call");
											jsonObjectCall.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(getActivity()));
											jsonObjectCall.put("duifang","80001");
										} catch (JSONException e) {
											e.printStackTrace();
										} 
										xianchengchiguanli.execute(new HttpLinkExe(getActivity(),"ClientCall.jsp",jsonObjectCall));
										
									}else if(SelectID==1){//直拨
										SharePreferenceXml.setLocalDBParamById(getActivity(), "ifExitSys", "0");
										Intent intentSIP = new Intent(getActivity(), SipEngineCall.class);
										SharePreferenceXml.setLocalDBParamById(getActivity(), "callPhoneNum", "80001");
										startActivity(intentSIP);
									}
								}
							};
							DialogUtil dialogUtil = new DialogUtil(getActivity(), dialogCallBack);
							dialogUtil.DialogCallSelectItem(getActivity(), "80001请选择呼叫方式");
						}else{
							DialogUtil.DialogInfoShowExitSysem(getActivity(), "没有检测到网络");
						}
					break;
				}
			}
		});

		// Expand the ListView to the full height of all its items
		if(adapter2 != null) {
		  // Same height sum as the first list, applied to the second list and its adapter.
		  int totalHeight2 = 0;
		  for(int i = 0; i < adapter2.getCount(); i++) {
		    View listItem2 = adapter2.getView(i, null, listViewTabPg2);
		    listItem2.measure(0, 0);
		    totalHeight2 += listItem2.getMeasuredHeight();
		  }

		  ViewGroup.LayoutParams params2 = listViewTabPg2.getLayoutParams();
		  params2.height = totalHeight2 + (listViewTabPg2.getDividerHeight() * (adapter2.getCount() - 1));
		  listViewTabPg2.setLayoutParams(params2);
		}
		
		
	}
	
}
