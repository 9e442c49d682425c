/*
 * Handles the result messages posted back after network requests and updates the current
 * activity's views, stored preferences and navigation for balance refresh, callback calls,
 * password change, SMS sending, network failures and login. Each message's what code picks a
 * branch, and its data bundle carries "replyString". Views are looked up again on every message,
 * and a lookup returns null when the current layout lacks that view, which is how the login
 * branches tell screens apart. A successful call can start RecvCallService and a one-second Timer
 * whose ticks come back as MSG_TIMER_CANCEL, and update() stops both once the count reaches
 * TimeLeftSeconds.
 */
package com.sellalor.call97.bean;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.call97.FragmentTabPg2;
import com.sellalor.call97.FragmentTabPg5;
import com.sellalor.call97.LoginActivity;
import com.sellalor.call97.MainActivity;
import com.sellalor.call97.MyApplication;
import com.sellalor.call97.R;
import com.sellalor.call97.adapters.Tabpg2ListviewAdapter;
import com.sellalor.call97.service.RecvCallService;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.common.SystemInfoParams;
import com.sellalor.dialog.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentHandler extends Handler{

	Timer timer = null;
	/**
	 * Only the timer task writes t_seconds, and update() reads it on the handler's thread;
	 * volatile makes each new count visible there.
	 */
	volatile int t_seconds=0;
	TimerTask task = null;
	/**
	 * Number of one-second ticks after a successful call before RecvCallService is stopped.
	 */
	private final int TimeLeftSeconds = 15;	
	private final static int MSG_TYPE_VERIFY_ERR = 9000;
	private final static int MSG_TYPE_VERIFY_OK = 9001;
	/**
	 * These codes must keep the same values as the copies in HttpLinkExe, which sets them;
	 * MSG_CALL_ERR is 0, the default what of a new Message.
	 */
	public final int MSG_TYPE_NETWORK_ERR = 500;//网络访问失败
	public final int MSG_TYPE_NETWORK_TIMEOUT = 10;//网络访问超时
	public final int MSG_REFRESH_BALANCE_SUCCESS = 100;
	public final int MSG_REFRESH_BALANCE_ERR = 110;
	public final int MSG_CALL_ERR = 0;
	public final int MSG_CALL_SUCCESS = 1;
	public final int MSG_MOD_PSWD_ERR = 119;
	public final int MSG_MOD_PSWD_SUCCESS = 108;
	public final int MSG_SEND_SMS_ERR = 918;
	public final int MSG_SEND_SMS_SUCCESS = 919;
	public final int MSG_TIMER_CANCEL = 20;
	public Context context = null;
	private MyApplication myApp = null;
	private Handler handler;
	private ProgressDialog progressDialog;

	/**
	 * 传入主窗体context对象
	 * @param context
	 */
	public FragmentHandler(Context context) {
		this.context = context;
		myApp = (MyApplication)((Activity)context).getApplication();
		handler = myApp.getHandler();
	}
	
	@Override
	public void handleMessage(Message message) {
		// Each lookup runs against whatever activity context is; a view missing from that layout
		// comes back null, so each branch touches only the views its screen has.
		Button tabpg1RefreshBalanceBtn = (Button)((Activity)context).findViewById(R.id.button_balance_reload);
		ProgressBar tabpg1ReloadProBar = (ProgressBar)((Activity)context).findViewById(R.id.progressbar_balance_reload);
		
		//登录相关
		EditText edt_LoginUserName = (EditText)((Activity)context).findViewById(R.id.editText_login_username);
		EditText edt_LoginUserPswd = (EditText)((Activity)context).findViewById(R.id.editText_login_pswd);
		CheckBox checkBox_IfAutoLoginBox = (CheckBox)((Activity)context).findViewById(R.id.checkBox_ifautologin);
		//判断是否是自动登录
		TextView textView_AutoLoginTag = (TextView)((Activity)context).findViewById(R.id.textView_AutoLoginTag);
		
		//Tab2控件
		TextView textview_tab2_title = (TextView)((Activity)context).findViewById(R.id.textview_tab2_title);
		EditText neirongEditText = (EditText)((Activity)context).findViewById(R.id.editText_tabpg2_sms);
		
        //接收消息
        Bundle b = message.getData();
        String replyString = b.getString("replyString");
        
        progressDialog = myApp.getProgressDialog();
		//处理消息
		switch (message.what) {
		case MSG_REFRESH_BALANCE_SUCCESS:
			// Both the fullwidth and the standard yen sign are stripped; e.g. "￥12.50" shows as
			// "余额:12.50 " and the same text is stored under "myBalance".
			tabpg1RefreshBalanceBtn.setText("余额:"+replyString.replaceAll("￥", "").replaceAll("\u00A5", "")+" ");
        	//把余额更新到本地存储中
        	SharePreferenceXml.setLocalDBParamById(context, "myBalance", "余额:"+replyString.replaceAll("￥", "").replaceAll("\u00A5", "")+" ");
        	tabpg1RefreshBalanceBtn.setVisibility(View.VISIBLE);
    		tabpg1ReloadProBar.setVisibility(View.GONE);
			break;
		case MSG_REFRESH_BALANCE_ERR:
			tabpg1RefreshBalanceBtn.setText(replyString);
        	tabpg1RefreshBalanceBtn.setVisibility(View.VISIBLE);
    		tabpg1ReloadProBar.setVisibility(View.GONE);
			break;
			
		case MSG_CALL_SUCCESS:
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			DialogUtil.showToast(context, replyString);
			
			//判断是否是要触发来电回拨
			if(SharePreferenceXml.getLocalDBParamById(context, SharePreferenceXml.KeyZiDongJieTing).trim().equals("1")){//开启
				//开启来电回拨监听服务
				boolean flag = SystemInfoParams.ifServiceIsStart(context,RecvCallService.class.getName());
				if(!flag){
					System.out.println("-->开启监听来电服务");
					context.startService(new Intent(context,RecvCallService.class));
				}else{
					System.out.println("-->已经开启监听来电服务");
				}
				//定时监听服务
				t_seconds=0;
				if(timer != null) timer.cancel();		//上一次呼叫的定时器先停止
				timer = new Timer();
				handler = myApp.getHandler();
				task = new TimerTask() {		
					@Override
					public void run() {
						Message message = new Message();
						message.what = MSG_TIMER_CANCEL;
						handler.sendMessage(message);
						t_seconds++;
					}
				};
				// The first tick fires at once and then every 1000 ms; the task posts before it
				// increments, so after the fifteenth tick (about 14 s in) t_seconds is 15 and the
				// next tick handled stops the service.
				timer.schedule(task, 0, 1000);
			}
			
			break;
		case MSG_CALL_ERR:
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			DialogUtil.DialogInfoShow(context,replyString);
			break;
		case MSG_MOD_PSWD_SUCCESS:
			// The new password in FragmentTabPg5.tmpPswdString is stored only after the server
			// confirms; on MSG_MOD_PSWD_ERR it is reset from the stored KeyDengLuMiMa value
			// instead.
			SharePreferenceXml.setLocalDBParamById(context, "2", FragmentTabPg5.tmpPswdString);
			
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			DialogUtil.DialogInfoShow(context,replyString);
			break;
		case MSG_MOD_PSWD_ERR:
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			FragmentTabPg5.tmpPswdString = SharePreferenceXml.getLocalDBParamById(context, SharePreferenceXml.KeyDengLuMiMa);
			DialogUtil.DialogInfoShow(context,replyString);
			break;
		case MSG_SEND_SMS_SUCCESS:
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			DialogUtil.DialogInfoShow(context,replyString);
			//清空联系人和内容
			neirongEditText.setText("");
			// Clears the SMS tab's recipients and count and builds a new adapter, which
			// refreshListView2 then uses.
			textview_tab2_title.setText(context.getText(R.string.tab_2_title));
			FragmentTabPg2.haomaSmsString = "";
			FragmentTabPg2.SMS_ContactCount = 0;
			//Tabpg2ListviewAdapter
			FragmentTabPg2.adapter2 = new Tabpg2ListviewAdapter(context,FragmentTabPg2.SysRecordListData2,FragmentTabPg2.alphabeticBar2);
			FragmentTabPg2.refreshListView2();
			
			break;
		case MSG_SEND_SMS_ERR:
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			DialogUtil.DialogInfoShow(context,replyString);
			break;
		case MSG_TIMER_CANCEL:
			update();
			break;
		case MSG_TYPE_NETWORK_ERR://网络请求失败弹出提示根据不同界面跳转
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			// If the auto-login tag view exists, the user is sent to LoginActivity and the current
			// activity is finished; any other screen only gets a dialog.
			if(textView_AutoLoginTag!=null){
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				((Activity)context).finish();
			}else{
				DialogUtil.DialogInfoShow(context,"网络连接错误");
			}
        	break;
		case MSG_TYPE_NETWORK_TIMEOUT://网络请求超时弹出提示根据不同界面跳转
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			if(textView_AutoLoginTag!=null){
				Toast.makeText(context, "连接网络超时，请确定网络可用后重试", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				((Activity)context).finish();
			}else{
				DialogUtil.DialogInfoShow(context,"连接网络超时，请确定网络可用后重试");
			}
        	break;
		case MSG_TYPE_VERIFY_ERR://验证出错
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			// The two null checks are independent, so a layout holding both views gets the
			// cleared, refocused password field and the return to LoginActivity.
			if(checkBox_IfAutoLoginBox!=null){
				DialogUtil.DialogInfoShow(context,replyString);
				//清空密码输入框
				edt_LoginUserPswd.setText("");
				edt_LoginUserPswd.requestFocus();
			}
			if(textView_AutoLoginTag!=null){
				Toast.makeText(context, replyString, Toast.LENGTH_LONG).show();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				((Activity)context).finish();
			}
			break;
		case MSG_TYPE_VERIFY_OK://验证成功
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			//保存最后一次的消息更新时间和余额变量
			String newsLastUpdateTime = b.getString("newsLastUpdateTime");
			myApp.setNewsUpdateTime(newsLastUpdateTime);
			// Also stores the bound number from "bindnum" under key "9" for every successful
			// login.
			SharePreferenceXml.setLocalDBParamById(context, "myBalance", "余额:"+replyString.replaceAll("￥", "").replaceAll("\u00A5", "")+" ");
			//把绑定的手机号码先保存起来
			SharePreferenceXml.setLocalDBParamById(context, "9",b.getString("bindnum"));
			//判断是否是手动登录,更新本地存储的登录参数
			if(checkBox_IfAutoLoginBox!=null){
				//更新本地存储用户名
				SharePreferenceXml.setLocalDBofPhonNo(context,edt_LoginUserName.getText().toString().trim());
				//更新本地存储的密码
				SharePreferenceXml.setLocalDBParamById(context, "2", edt_LoginUserPswd.getText().toString().trim());//密码
				//更新本地存储的自动登陆
				if(checkBox_IfAutoLoginBox.isChecked()){
					// Key "3" records the checkbox as "1" or "0"; these writes happen only when
					// the checkbox view exists.
					SharePreferenceXml.setLocalDBParamById(context, "3", "1");
				}else{
					SharePreferenceXml.setLocalDBParamById(context, "3", "0");
				}
			}
			//跳转页面
			Intent intent = new Intent(context, MainActivity.class);
			context.startActivity(intent);
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			
			((Activity)context).finish();
			break;
		}
		
	}
	

	/**
	 * Runs on the handler thread for each MSG_TIMER_CANCEL tick and does nothing below
	 * TimeLeftSeconds.
	 */
	void update(){
        // The timer thread counts on while messages wait in the queue, so the count may already be
        // past the limit.
        if (t_seconds >= TimeLeftSeconds){
        	System.out.println("取消来电监听服务");
        	// Cancelling the task and the timer ends new ticks; ticks already queued still arrive
        	// and repeat these calls.
        	context.stopService(new Intent(context,RecvCallService.class));
        task.cancel();
        timer.cancel();
        }
    }
	
}
