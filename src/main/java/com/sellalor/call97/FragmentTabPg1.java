/*
 * Dial-pad tab that takes a number from its own keypad, from the call-record list or from a
 * T9-filtered contacts list, and places the call in the way chosen by a stored call-method
 * setting. Each entry point fills the shared fields haomaString, dialogTitleString,
 * contactNameString and jsonObject, then calls startNetCallThread, so those fields must be set
 * before that call. Typing a digit swaps the records list for the contacts search list, and
 * emptying the number swaps back. A ToneGenerator is created in onResume, released in onPause and
 * used by playTone, all under mToneGeneratorLock. The balance button sends a query through the
 * shared executor.
 */
package com.sellalor.call97;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garterel.sipengine.call.SipEngineCall;

import com.sellalor.call97.adapters.Tabpg12ListviewAdapter;
import com.sellalor.call97.bean.HttpLinkExe;
import com.sellalor.call97.data.Tabpg12GetCallRecord;
import com.sellalor.call97.data.Tabpg1InputEditTextListener;
import com.sellalor.common.InsertCallLog;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.common.t9.ContactsAdapter;
import com.sellalor.common.t9.ContactsHelper;
import com.sellalor.common.t9.ContactsHelper.OnContactsLoad;
import com.sellalor.dialog.DialogCallBackCallMethodSel;
import com.sellalor.dialog.DialogUtil;
import com.sellalor.net.NetworkCheck;
import com.sellalor.net.xianchengchiguanli;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements OnClickListener only for the balance-refresh button; the keypad uses its own listener
 * objects. Implements OnContactsLoad so the contacts list refreshes once ContactsHelper finishes
 * loading.
 */
public class FragmentTabPg1 extends Fragment implements OnClickListener,OnContactsLoad{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; views are looked up in onActivityCreated, once getView()
		// returns this layout.
		return inflater.inflate(R.layout.fragment_tabpg1, container, false);
	}
	/**
	 * Adapter over ContactsHelper's search results; updateContactsList calls notifyDataSetChanged
	 * on it after each new T9 filter.
	 */
	private ContactsAdapter adapter1 = null;
	Timer delayTimer = null;
	int t_mSeconds = 510;
	TimerTask task = null;
	private MyApplication myApp = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Number being dialed, shared by all click handlers and startNetCallThread; that method may
	 * prefix it with the area code and clears it after SIP or native calls.
	 */
	private String haomaString = "";
	/**
	 * Title for the call-method dialog: "name(number)", or just the number when the list row shows
	 * the number as its name.
	 */
	public String dialogTitleString = "";
	public String contactNameString = "";
	/**
	 * Guards mToneGenerator, which playTone reads while onResume and onPause create and release
	 * it.
	 */
	private Object mToneGeneratorLock = new Object();
	LinearLayout linearLayout1 = null;
	FrameLayout tabpg1_framelayoutTop = null;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myApp = (MyApplication) getActivity().getApplication();
		// Progress dialog comes from the application object and is shown before each callback call
		// request.
		progressDialog = myApp.getProgressDialog();
		tabpg1_framelayoutTop = (FrameLayout) getView().findViewById(R.id.tabpg1_framelayoutTop); 
		linearLayout1 = (LinearLayout) getView().findViewById(R.id.tabpg1_linearlayout); 
		linearLayout1.setVisibility(View.VISIBLE);
		tabpg1RefreshBalanceBtn = (Button)getView().findViewById(R.id.button_balance_reload);
		// Shows the last stored balance, "0" if none, until a refresh replaces it.
		tabpg1RefreshBalanceBtn.setText(SharePreferenceXml.getLocalDBParamById(getActivity(), "myBalance", "0"));
		tabpg1RefreshBalanceBtn.setOnClickListener(this);
		tabpg1ReloadProBar = (ProgressBar) getView().findViewById(R.id.progressbar_balance_reload);  
		//id为頂部的通訊錄标题
		textview_tab1_title = (TextView)getView().findViewById(R.id.textview_tab1_title);
		etHaoma = (EditText) getView().findViewById(R.id.et_haoma);
		// With no key listener the soft keyboard cannot edit the field, so its text changes only
		// through the keypad buttons and Tabpg1InputEditTextListener.
		etHaoma.setKeyListener(null);
		tvHaoma = (TextView) getView().findViewById(R.id.tv_haoma);
		// The hint view is shown while no number has been typed.
		if (etHaoma.getText().toString().trim().equals("")) {
			tvHaoma.setVisibility(View.VISIBLE);
		}
		//下面是按钮
		button1 = (Button) getView().findViewById(R.id.key_1);
		button2 = (Button) getView().findViewById(R.id.key_2);
		button3 = (Button) getView().findViewById(R.id.key_3);
		button4 = (Button) getView().findViewById(R.id.key_4);
		button5 = (Button) getView().findViewById(R.id.key_5);
		button6 = (Button) getView().findViewById(R.id.key_6);
		button7 = (Button) getView().findViewById(R.id.key_7);
		button8 = (Button) getView().findViewById(R.id.key_8);
		button9 = (Button) getView().findViewById(R.id.key_9);
		button0 = (Button) getView().findViewById(R.id.key_0);
		buttonCall = (Button) getView().findViewById(R.id.key_call);
		buttonDel = (Button) getView().findViewById(R.id.key_del);
		// Codes 0-9 insert that digit, 10 places the call and 11 deletes one character;
		// KeyPadBtnOnClickLinstener.onClick branches on these values.
		button1.setOnClickListener(new KeyPadBtnOnClickLinstener(1));
		button2.setOnClickListener(new KeyPadBtnOnClickLinstener(2));
		button3.setOnClickListener(new KeyPadBtnOnClickLinstener(3));
		button4.setOnClickListener(new KeyPadBtnOnClickLinstener(4));
		button5.setOnClickListener(new KeyPadBtnOnClickLinstener(5));
		button6.setOnClickListener(new KeyPadBtnOnClickLinstener(6));
		button7.setOnClickListener(new KeyPadBtnOnClickLinstener(7));
		button8.setOnClickListener(new KeyPadBtnOnClickLinstener(8));
		button9.setOnClickListener(new KeyPadBtnOnClickLinstener(9));
		button0.setOnClickListener(new KeyPadBtnOnClickLinstener(0));
		buttonCall.setOnClickListener(new KeyPadBtnOnClickLinstener(10));
		buttonDel.setOnClickListener(new KeyPadBtnOnClickLinstener(11));
		buttonDel.setOnLongClickListener(new KeyPadBtnOnLongClickLinstener());
		//下面是呼叫記録界面
		getDataList();
		// Must be assigned before getContactList, which sets this list's adapter.
		listViewTabPg1 = (ListView) getView().findViewById(R.id.listview_tabpg1);
		getContactList("");
		
	}
	
	ProgressBar tabpg1ReloadProBar = null;
	Button tabpg1RefreshBalanceBtn = null;
	/**
	 * Page used by the call requests in startNetCallThread; the balance query below declares a
	 * local of the same name, so this field keeps its value.
	 */
	String NetPageNameString = "ClientCall.jsp";
	
	public void onClick(View view) {
		if (view.getId() == R.id.button_balance_reload)
		{
			// The button is swapped for a spinner during the query; the no-network branch below
			// swaps them back at once.
			tabpg1RefreshBalanceBtn.setVisibility(View.GONE);
			tabpg1ReloadProBar.setVisibility(View.VISIBLE);
			// getAPNType above 0 is treated as "a network is present".
			if (NetworkCheck.getAPNType(getActivity())>0 ) 
			{
				try
				{
					// Local variable shadows the field, so the call page name stays unchanged.
					String NetPageNameString = "BalanceQuery.jsp";
					// Replaces the shared request object, which the call handlers also rebuild
					// before their own use.
					jsonObject = new JSONObject();
					jsonObject.put("action", "query");
					jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(getActivity()));
					jsonObject.put("mima",SharePreferenceXml.getLocalDBParamById(getActivity(),SharePreferenceXml.KeyDengLuMiMa) );
					xianchengchiguanli.execute(new HttpLinkExe(getActivity(),NetPageNameString,jsonObject));		
				}
				catch(Exception e)
				{
					//不输出抛出的错误
				}
			}
			else
			{
				tabpg1RefreshBalanceBtn.setVisibility(View.VISIBLE);
				tabpg1ReloadProBar.setVisibility(View.GONE);
				DialogUtil.DialogInfoShow(getActivity(),"97call系统提示","没有检测到网络");
			}
		}
		
	}
	
	

	/**
	 * Call records loaded with an empty filter, rebuilt in both getDataList and onResume.
	 */
	private List<Map<String, Object>> SysRecordListData;
	Tabpg12ListviewAdapter adapter12;
	TextView tvHaoma;
	TextView textview_tab1_title;
	EditText etHaoma;
	Button buttonDel;
	
	Button button1;
	Button button2;
	Button button3;
	Button button4;
	Button button5;
	Button button6;
	Button button7;
	Button button8;
	Button button9;
	Button button0;
	Button buttonCall;
	
	
	
	/**
	 * Plays the local DTMF tone for the pressed key.
	*/
	void playTone(int tone) {
		
	   // Set in onResume from the system "DTMF tone when dialing" setting.
	   if (!mDTMFToneEnabled) 
	   {
		   return;
	   }
		        // Also do nothing if the phone is in silent mode.
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		
		int ringerMode = audioManager.getRingerMode();
		   
		// No key tone in silent or vibrate ringer mode.
		if (  (ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE))
		{
			return;
		}
			   

		// Start the new tone (will stop any playing tone)
		synchronized (mToneGeneratorLock) 
		{
		  // Null if creation failed in onResume or after onPause released it, in which case the
		  // key press stays silent.
		  if (mToneGenerator == null) 
		  {
			  return;
		  }
		  // The keypad passes the digit 0-9 here, and ToneGenerator's TONE_DTMF_0 to TONE_DTMF_9
		  // constants have those same values, so digit 5 plays DTMF 5 for TONE_LENGTH_MS.
		  mToneGenerator.startTone(tone, TONE_LENGTH_MS);
		}
	}
	private boolean mDTMFToneEnabled;
	private ToneGenerator mToneGenerator;
	private static final int TONE_LENGTH_MS = 150;
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		 
		// A missing setting defaults to 1, so tones are on unless the system setting turns them
		// off.
		mDTMFToneEnabled = Settings.System.getInt(getActivity().getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		// Creates the ToneGenerator to play DTMF tones.
		synchronized (mToneGeneratorLock) 
		{
		    if (mToneGenerator == null) 
		    {
		    	try 
		    	{
			          // Volume 80 on ToneGenerator's 0-100 scale; the constructor can throw
			          // RuntimeException, which leaves the field null and playTone silent.
			          mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
			          //Use the music stream for the tone playback,
			          //so that we can control the volume using the MUSIC_STREAM_TYPE
			          getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		       } 
		       catch (RuntimeException e) 
		       {
		    	   mToneGenerator = null;
		       }
		    }
		}
		
		// Rebuilds the records list each time the tab resumes, so calls logged while away appear;
		// the context-menu listener set by getDataList stays on this same ListView.
		listViewTabPg1_2 = (ListView) getView().findViewById(R.id.listview_tabpg1_2);
		SysRecordListData = new Tabpg12GetCallRecord(getActivity()).getListData("");
		adapter12 = new Tabpg12ListviewAdapter(getActivity(), SysRecordListData);
		listViewTabPg1_2.setAdapter(adapter12);
		listViewTabPg1_2.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View v, int position, long id) {
							TextView t1 = (TextView) v.findViewById(R.id.Person_Name);
							TextView t2 = (TextView) v.findViewById(R.id.Person_Tel);
							try
							{
								//下面式子的类型是string
								haomaString = t2.getText().toString().replaceAll("-", "").replaceAll(" ","").trim();
								
								//如果该电话号码和姓名相同，则直接在confirm dialog显示电话号码
								if(t1.getText().equals(t2.getText()))
								{
									dialogTitleString = haomaString;
									contactNameString = haomaString;
								}
								else 
								{
									dialogTitleString = t1.getText().toString() + "("+haomaString+")";
									contactNameString = t1.getText().toString();
								}
								// Fresh request with action "call"; "duifang" is overwritten later
								// in startNetCallThread once the area-code rule has been applied.
								jsonObject = new JSONObject();
								jsonObject.put("action", "call");
								jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(getActivity()));
								//这里最好对号码做处理，只保留数字
								jsonObject.put("duifang", haomaString);
								startNetCallThread();

							}
							catch(Exception e)
							{
								//不输出抛出的错误				
							}
						}
					});
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Released when the tab leaves the screen; onResume creates it again.
		synchronized (mToneGeneratorLock) 
		{
			if (mToneGenerator != null) 
			{
				// Frees the generator when the tab leaves the screen; setting it to null makes
				// onResume create a new one.
				mToneGenerator.release();
				mToneGenerator = null;
			}
		}
	}

	/**
	 * Needs haomaString non-empty, because every branch reads its first character with
	 * substring(0,1). Reads the stored call method: "3" lets the user pick through a dialog,
	 * otherwise it is parsed as 0 (server callback request), 1 (SIP call screen) or 2 (SIP on
	 * Wi-Fi, callback otherwise); other numbers do nothing and non-numeric text makes parseInt
	 * throw.
	 */
	public void startNetCallThread(){
		//判断有没有网络，如果有网络，正常呼叫，如果没有网络，提示没有网络
		if(NetworkCheck.getAPNType(getActivity())>0){
			//读取呼叫方式
			String callMethod = SharePreferenceXml.getLocalDBParamById(getActivity(),SharePreferenceXml.KeyHuJiaoFangShi).trim();
			// Dialog choices 0, 1 and 2 mean server callback, SIP call and native phone call.
			if(callMethod.equals("3")){
				//弹出一个dialog列表选择其中的一项值
				DialogCallBackCallMethodSel dialogCallBackCallMethodSel = new DialogCallBackCallMethodSel() {			
					@Override
					public void dialogCallBackDo(int ItemSelWhich) {
						switch(ItemSelWhich){
						case 0:
							//0开头、1开头、9开头的不做处理
							if(haomaString.substring(0,1).equals("0") || haomaString.substring(0,1).equals("1") || haomaString.substring(0,1).equals("9")){
								
							}
							else
							{
								// Numbers starting with 0, 1 or 9 are kept; others get the stored
								// local area code in front, so "88886666" with code "010" becomes
								// "01088886666".
								haomaString = SharePreferenceXml.getLocalDBParamById(getActivity(),SharePreferenceXml.KeyBenDiQuHao)+haomaString;
							}
							
							// The log entry then records the dialed number as the name, even when
							// a contact name was known.
							contactNameString = haomaString;
							//等dialog回调以后才显示进度条
							progressDialog.setMessage("正在呼叫,请稍候...");
							progressDialog.setTitle("");
							progressDialog.show();
							
							// Sends the area-code-prefixed number; a JSONException is ignored and
							// the request goes out with the earlier value.
							try{jsonObject.put("duifang", haomaString);}catch(Exception e){}//区号已加到号码前
							// Callback request to ClientCall.jsp with action, account and number;
							// the progress dialog above is already showing.
							xianchengchiguanli.execute(new HttpLinkExe(getActivity(),NetPageNameString,jsonObject));
							InsertCallLog.insertCallLog(getActivity(),haomaString,contactNameString);
							break;
						case 1: //app呼叫
							//0开头、1开头、9开头的不做处理
							if(haomaString.substring(0,1).equals("0") || haomaString.substring(0,1).equals("1") || haomaString.substring(0,1).equals("9") ){
							}
							else
							{
								haomaString = SharePreferenceXml.getLocalDBParamById(getActivity(),SharePreferenceXml.KeyBenDiQuHao)+haomaString;
							}
							
							contactNameString = haomaString;

			                 // turn to sip call activity
			                 SharePreferenceXml.setLocalDBParamById(getActivity(), "ifExitSys", "0");
			                 // The number reaches the call screen through the "callPhoneNum"
			                 // preference stored next, not as an intent extra, so it is written
			                 // before startActivity.
			                 Intent intentSIP = new Intent(getActivity(), SipEngineCall.class);
			                 SharePreferenceXml.setLocalDBParamById(getActivity(), "callPhoneNum", haomaString);
		                     startActivity(intentSIP);	
								 
			                 InsertCallLog.insertCallLog(getActivity(),haomaString,contactNameString);
							 //这里清空号码
			                 haomaString = "";
							break;
						case 2: //本地呼叫
							// 指定直接呼叫
							SharePreferenceXml.setLocalDBParamById(getActivity(), "IfDirectCallOut", true);
							// ACTION_CALL dials at once without a confirmation screen and needs
							// the CALL_PHONE permission.
							Intent localintent= new Intent(Intent.ACTION_CALL,  
				            	      Uri.parse("tel:"+haomaString));  
							startActivity(localintent);
							//这里清空号码
							haomaString = "";
							break;
						default:break;
						}
						//电话拨号盘的号码删掉
						etHaoma.setText("");
						//主1范型要显示，记录列表也要显示
						tabpg1_framelayoutTop.setVisibility(View.VISIBLE);
						// After any choice the idle layout returns: empty input, hint and records
						// list shown, contacts search list hidden, as when the delete key empties
						// the field.
						tvHaoma.setVisibility(View.VISIBLE);
						listViewTabPg1_2.setVisibility(View.VISIBLE); 
						listViewTabPg1.setVisibility(View.GONE);
					}
				};
				
				// The dialog calls dialogCallBackDo with the index of the chosen item; its title
				// is "呼叫" plus dialogTitleString.
				DialogUtil dialogUtil = new DialogUtil(getActivity(), dialogCallBackCallMethodSel);
				//弹出对话框
				dialogUtil.DialogSelectCallMethod("呼叫"+dialogTitleString);	
			}
			else 
			{
				// Same branches as the dialog, except that method 2 picks SIP or callback by
				// network type instead of a native call.
				switch(Integer.parseInt(callMethod))
				{
					case 0:
						//0开头、1开头、9开头的不做处理
						if(haomaString.substring(0,1).equals("0") || haomaString.substring(0,1).equals("1") || haomaString.substring(0,1).equals("9") ){
							
						}
						else
						{
							haomaString = SharePreferenceXml.getLocalDBParamById(getActivity(),SharePreferenceXml.KeyBenDiQuHao)+haomaString;
						}
						
						contactNameString = haomaString;
						progressDialog.setMessage("正在呼叫,请稍候...");
						progressDialog.setTitle("");
						progressDialog.show();
						try{jsonObject.put("duifang", haomaString);}catch(Exception e){}//区号已加到号码前
						xianchengchiguanli.execute(new HttpLinkExe(getActivity(),NetPageNameString,jsonObject));
						InsertCallLog.insertCallLog(getActivity(),haomaString,contactNameString);
						break;
					case 1: //app呼叫
						//0开头、1开头、9开头的不做处理
						if(haomaString.substring(0,1).equals("0") || haomaString.substring(0,1).equals("1") || haomaString.substring(0,1).equals("9") ){
							
						}
						else
						{
							haomaString = SharePreferenceXml.getLocalDBParamById(getActivity(),SharePreferenceXml.KeyBenDiQuHao)+haomaString;
						}
						
						contactNameString = haomaString;

						SharePreferenceXml.setLocalDBParamById(getActivity(), "ifExitSys", "0");
	                	Intent intentSIP = new Intent(getActivity(), SipEngineCall.class);
	                    SharePreferenceXml.setLocalDBParamById(getActivity(), "callPhoneNum", haomaString);
                        startActivity(intentSIP);	
						
	                    InsertCallLog.insertCallLog(getActivity(),haomaString,contactNameString);
					    //这里清空号码
	                    haomaString = "";
						
						break;	
					case 2: //wifi下app呼叫，否则回拨呼叫
		                //0开头、1开头、9开头的不做处理
		                if(haomaString.substring(0,1).equals("0") || haomaString.substring(0,1).equals("1") || haomaString.substring(0,1).equals("9") ){
						}
						else
						{
							haomaString = SharePreferenceXml.getLocalDBParamById(getActivity(),SharePreferenceXml.KeyBenDiQuHao)+haomaString;
						}
						
						
						contactNameString = haomaString;

						if (NetworkCheck.getAPNType(getActivity())>0)
						{
						 // the way is voip call
		                 if (NetworkCheck.isWifiConnected(getActivity())) 
		                 {
		                	  // turn to sip call activity
		                	 SharePreferenceXml.setLocalDBParamById(getActivity(), "ifExitSys", "0");
		                	 // On Wi-Fi the call goes through the SIP screen, passing the number
		                	 // the same way as method 1.
		                	 Intent intentSIP0 = new Intent(getActivity(), SipEngineCall.class);
		                     SharePreferenceXml.setLocalDBParamById(getActivity(), "callPhoneNum", haomaString);
	                         startActivity(intentSIP0);	
							 
		                     InsertCallLog.insertCallLog(getActivity(),haomaString,contactNameString);
						     //这里清空号码
		                     haomaString = "";
		                 }
		                 else
		                 {
							// Not on Wi-Fi, the call falls back to the server callback request;
							// haomaString is not cleared here, the same as method 0.
							progressDialog.setMessage("正在呼叫,请稍候...");
							progressDialog.setTitle("");
							progressDialog.show();
							try{jsonObject.put("duifang", haomaString);}catch(Exception e){}//区号已加到号码前
							xianchengchiguanli.execute(new HttpLinkExe(getActivity(),NetPageNameString,jsonObject));
							InsertCallLog.insertCallLog(getActivity(),haomaString,contactNameString);
		                 }
						}
						else
						{
							// No network inside method 2 uses the exit-system variant of the info
							// dialog.
							DialogUtil.DialogInfoShowExitSysem(getActivity(), "没有检测到网络");
						}
					

					break; 
					default: break;
				}
			}
		}
		else
		{
			// No network: nothing is sent and the number stays as entered.
			DialogUtil.DialogInfoShow(getActivity(), "没有检测到网络");
		}
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		// Item ids 0 and 1 are the ones added by the records list's context menu in getDataList.
		if (aItem.getItemId() == 0) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) aItem
					.getMenuInfo();
			TextView view = (TextView) info.targetView
					.findViewById(R.id.CallLog_Id);
			
			System.out.println("删除ID:"+view.getText().toString().trim());
			// Deletes the system call-log row whose id the row shows in CallLog_Id, then rebuilds
			// the list; writing the call log needs WRITE_CALL_LOG.
			getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI,"_id IN ("+ view.getText().toString().trim() + ")", null);
			getDataList();
		} else if (aItem.getItemId() == 1) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) aItem.getMenuInfo();
			TextView view = (TextView) info.targetView.findViewById(R.id.Person_Tel);
			// Opens the system contact editor with the row's number filled in as the phone field.
			Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(    Uri.parse("content://com.android.contacts"), "contacts"));
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, view.getText().toString().trim());
			startActivity(intent);
		}
		return super.onContextItemSelected(aItem);
	}
	
	private ListView listViewTabPg1;
	private ListView listViewTabPg1_2;
	private JSONObject jsonObject;
	public String replyString;
	
	/**
	 * Builds the records list adapter, the item click that starts a call and the long-press menu;
	 * onContextItemSelected calls it again after a delete.
	 */
	private void getDataList() {
		listViewTabPg1_2 = (ListView) getView().findViewById(R.id.listview_tabpg1_2);
		SysRecordListData = new Tabpg12GetCallRecord(getActivity()).getListData("");
		adapter12 = new Tabpg12ListviewAdapter(getActivity(), SysRecordListData);
		listViewTabPg1_2.setAdapter(adapter12);
			listViewTabPg1_2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View v, int position, long id) {
					TextView t1 = (TextView) v.findViewById(R.id.Person_Name);
					TextView t2 = (TextView) v.findViewById(R.id.Person_Tel);
					try
					{
						//下面式子的类型是string
						haomaString = t2.getText().toString().replaceAll("-", "").replaceAll(" ","").trim();
						//如果该电话号码和姓名相同，则直接在confirm dialog显示电话号码
						if(t1.getText().equals(t2.getText()))
						{
							dialogTitleString = haomaString;
							contactNameString = haomaString;
						}
						else 
						{
							dialogTitleString = t1.getText().toString() + "("+haomaString+")";
							contactNameString = t1.getText().toString();
						}
						jsonObject = new JSONObject();
						jsonObject.put("action", "call");
						jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(getActivity()));
						//这里最好对号码做处理，只保留数字
						jsonObject.put("duifang", haomaString);
						startNetCallThread();

					}
					catch(Exception e)
					{
						
					}

				}
			});
			// Long press on a record offers id 0 (delete the entry) and id 1 (add it to contacts),
			// handled in onContextItemSelected.
			listViewTabPg1_2.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu aMenu,
						View aSource, ContextMenuInfo aMenuInfo) {
					aMenu.setHeaderTitle("操作信息提示");
					aMenu.add(0, 0, 0, "删除该条通话记录");
					aMenu.add(0, 1, 0, "添加到通讯录");
				}
			});
		}	
		
	/**
	 * Registers this fragment for the load callback before loading starts, then binds the helper's
	 * current search results. The list refreshes later through onContactsLoadSuccess and the
	 * keypad's T9 searches.
	 */
	private void getContactList(String numAZ){
		ContactsHelper.getInstance().setOnContactsLoad(this);
		ContactsHelper.getInstance().startLoadContacts();
		adapter1 = new ContactsAdapter(getActivity(), R.layout.tabpg1_listviewitem, ContactsHelper.getInstance().getSearchContacts());
		listViewTabPg1.setAdapter(adapter1);
		listViewTabPg1.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View v, int position, long id) {
							TextView t1 = (TextView) v.findViewById(R.id.AddressBook_Name);
							TextView t2 = (TextView) v.findViewById(R.id.AddressBook_Tel);
							try
							{
								//下面式子的类型是string
								haomaString = t2.getText().toString().replaceAll("-", "").replaceAll(" ","").trim();
								//如果该电话号码和姓名相同，则直接在confirm dialog显示电话号码
								if(t1.getText().equals(t2.getText()))
								{
									dialogTitleString = haomaString;
									contactNameString = haomaString;
								}
								else 
								{
									dialogTitleString = t1.getText().toString() + "("+haomaString+")";
									contactNameString = t1.getText().toString();
								}
								// The digits typed so far are replaced by the full chosen number,
								// but only when something was typed and the number is non-empty.
								if((haomaString.length()>0) && (etHaoma.getText().toString().trim().length()>0 ) ){
						   		   //这里直接输入电话号码
								   etHaoma.setText(haomaString);
								}
								jsonObject = new JSONObject();
								jsonObject.put("action", "call");
								jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(getActivity()));
								//这里最好对号码做处理，只保留数字
								jsonObject.put("duifang", haomaString);
								startNetCallThread();
							}
							catch(Exception e)
							{
								//不输出抛出的错误
								
							}
						}
					});
		}
	/**
	 * Called by ContactsHelper when loading completes; the existing adapter is notified rather
	 * than replaced.
	 */
	public void onContactsLoadSuccess() {
		updateContactsList();
	}

	public void onContactsLoadFailed() {
		
	}
	
	/**
	 * Update contacts
	 */
	private void updateContactsList() {
		// Returns without effect when the list has no adapter yet.
		if (listViewTabPg1 != null) {
			BaseAdapter adapter = (BaseAdapter) listViewTabPg1.getAdapter();

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	private int pressedDigit;
	
	/**
	 * One instance per key; keyCode selects call (10), delete (11) or digit entry (0-9).
	 */
	class KeyPadBtnOnClickLinstener implements OnClickListener{
		
		int keyCode = 0;
		
		public KeyPadBtnOnClickLinstener(int intVal){
			keyCode = intVal;
		}
		
		@Override
		public void onClick(View view) 
		{
			// The call key strips dashes and spaces from the typed text; no area-code rule applies
			// until startNetCallThread.
			if(10==keyCode){
				//下面式子的类型是string
				haomaString = etHaoma.getText().toString().replaceAll("-", "").replaceAll(" ","").trim();
			    // An empty field gives a toast instead of a call, which also keeps
			    // startNetCallThread's first-character read from failing.
			    if(!haomaString.equals(""))
			    {
			    	//如果该电话号码和姓名相同，则直接在confirm dialog显示电话号码
			    	dialogTitleString = haomaString;	
			    	try
					{
						jsonObject = new JSONObject();
						jsonObject.put("action", "call");
						jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(getActivity()));
						//这里最好对号码做处理，只保留数字
						jsonObject.put("duifang", haomaString);
						startNetCallThread();
					}
					catch(Exception e)
					{
						
					}
			    }
			    else
			    {
					Toast.makeText(getActivity(), "请输入电话号码", Toast.LENGTH_SHORT).show(); 
			    }
			}
			else if(11==keyCode){
				// Removes one character; once the field is empty the records view returns.
				Tabpg1InputEditTextListener.deleteText(etHaoma);
				//对删除进行判断，如果都删完了，恢复原先界面
				if(etHaoma.getText().toString().trim().length()==0){  
					tvHaoma.setVisibility(View.VISIBLE);
					
					textview_tab1_title.setText(getText(R.string.tab_1_title));
					listViewTabPg1_2.setVisibility(View.VISIBLE); //呼叫列表
					tabpg1_framelayoutTop.setVisibility(View.VISIBLE);  //顶部的主范型一布局显示
					listViewTabPg1.setVisibility(View.GONE);
				}
			}
			else{
				//发声还是要的
				tvHaoma.setVisibility(View.GONE);
				// Any digit switches to search mode: title changes, contacts list shown, top frame
				// and records list hidden.
				textview_tab1_title.setText(getText(R.string.tab_1_title2));
				listViewTabPg1.setVisibility(View.VISIBLE);   //呼叫界面的通讯录列表
				//主1范型要隐藏，录列表要隐藏
				tabpg1_framelayoutTop.setVisibility(View.GONE);
				listViewTabPg1_2.setVisibility(View.GONE); //呼叫记录列表图层隐藏
				pressedDigit = keyCode;

				String tmpKeyNumStr = etHaoma.getText().toString();
				// Caps input at 16 characters: at 15 the digit makes 16, after that digits are
				// dropped, though the tone still plays.
				if(tmpKeyNumStr.length()<16){
					Tabpg1InputEditTextListener.insertText(etHaoma, pressedDigit+"");
				}
		            playTone(pressedDigit);

			}

			// Shifts a two-step history of the typed text and of key-press times; every key, call
			// and delete included, updates it.
			tmpInputNum = tmpInputNum2;
			tmpInputNum2 = etHaoma.getText().toString().trim();

			tempSecs = tempSecs2;
			tempSecs2 = System.currentTimeMillis();

		    // If the phone number is empty, clear the contacts list
			if (TextUtils.isEmpty(etHaoma.getText().toString())) 
			{
				// Null clears the T9 filter; otherwise the current digits filter the contacts, and
				// updateContactsList redraws the list.
				ContactsHelper.getInstance().parseT9InputSearchContacts(null);
			}
			else 
			{
				ContactsHelper.getInstance().parseT9InputSearchContacts(etHaoma.getText().toString());
			}
			updateContactsList();
			
			
		}
		
	}
	/**
	 * Static, so this history is shared by every instance of the fragment and outlives the view.
	 */
	static String tmpInputNum = "";
	static String tmpInputNum2 = "";
	static long tempSecs = 0, tempSecs2 = 0;
	
	class KeyPadBtnOnLongClickLinstener implements OnLongClickListener{
		@Override
		public boolean onLongClick(View v) {
			// Clears the whole number, so the check below always passes and the phone vibrates for
			// 80 ms, which needs the VIBRATE permission.
			etHaoma.setText("");
			//对删除进行判断，如果都删完了，恢复原先界面
			if(etHaoma.getText().toString().trim().length()==0){  
				tvHaoma.setVisibility(View.VISIBLE);
				
				textview_tab1_title.setText(getText(R.string.tab_1_title));
				listViewTabPg1_2.setVisibility(View.VISIBLE); //呼叫列表
				listViewTabPg1.setVisibility(View.GONE);
				//长按震动
				((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
			}
			
			

			// Returning false leaves the long press unconsumed, so the view still sends the normal
			// click on release, and the delete handler runs on the empty field and also shows the
			// top frame.
			return false;
		}
	}
		
	

}
