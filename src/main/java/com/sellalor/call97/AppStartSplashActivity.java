/*
 * Shows a splash screen, starts the SIP PhoneService if it is not ready, and after a short delay
 * routes the launch. A first-start flag sends new installs to the guide. Otherwise the stored
 * auto-login value chooses between the login page and an automatic login attempt, and that attempt
 * also needs a network. The handler and progress dialog are placed in MyApplication first, and the
 * auto-login path shows that same dialog before queuing its request.
 */
package com.sellalor.call97;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cn.garterel.sipengine.call.PhoneService;

import com.sellalor.call97.bean.FragmentHandler;
import com.sellalor.call97.bean.HttpLinkExe;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.common.SystemInfoParams;
import com.sellalor.net.NetworkCheck;
import com.sellalor.net.xianchengchiguanli;

import org.json.JSONObject;

public class AppStartSplashActivity extends Activity {
	private final int SPLASH_DISPLAY_WAITING = 500; // 启动页停留时间（毫秒）

	// 整个包的属性
	private MyApplication myApp = null;
	private ProgressDialog progressDialog = null;

	// Handler
	private FragmentHandler handler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myApp = (MyApplication) this.getApplication();
		
		handler = new FragmentHandler(this);
		myApp.setHandler(handler);
		progressDialog = new ProgressDialog(this);
		myApp.setProgressDialog(progressDialog);
		
		// 加载Splash页面的布局文件
		setContentView(R.layout.activity_appstartsplash);
		
		// 启动SIP连接
		if(!PhoneService.isready()) {
			Intent intentPhoneService = new Intent(Intent.ACTION_MAIN);
			intentPhoneService.setClass(this, PhoneService.class);
			startService(intentPhoneService);
		}
		
		// 延时500毫秒后，转移到某个页面
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 判断是不是首次启动应用
				boolean IfFirstStart = SharePreferenceXml.getLocalDBParamById(AppStartSplashActivity.this, 
						"IfFirstStart", true);
				if(IfFirstStart) {
					// 转移到引导页面
					Intent mainIntent = new Intent(AppStartSplashActivity.this, AppHelpViewPagerActivity.class);
					AppStartSplashActivity.this.startActivity(mainIntent);
					AppStartSplashActivity.this.finish();
				} else {
					// 判断用户密码里面，是否存储了标志 
					String appLoginState = SharePreferenceXml.getLocalDBParamById(AppStartSplashActivity.this, 
							SharePreferenceXml.KeyAutoLogin);
					// A value of "0" means auto-login is off, so the user signs in by hand.
					if(appLoginState.equals("0")) {
						// 转移到登录页面进行登录操作
						Intent mainIntent = new Intent(AppStartSplashActivity.this, LoginActivity.class);
						AppStartSplashActivity.this.startActivity(mainIntent);
						AppStartSplashActivity.this.finish();
					} else {
						// 检测网络
						int netType = NetworkCheck.getAPNType(AppStartSplashActivity.this);
						// Any type above zero counts as a usable network.
						if(netType>0) {
							// 进行登录检测操作
							progressDialog.setTitle("");
							progressDialog.setMessage("自动登录检测,请稍候...");
							progressDialog.show();
							
							try {
								// 开始进行网络登录操作
								String NetPageNameString = "LoginCheck.jsp";
								// The stored number and login value are each trimmed and sent with
								// the version code to LoginCheck.jsp.
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("action", "login");
								jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBParamById(AppStartSplashActivity.this, 
						            		SharePreferenceXml.KeyBenJiHaoMa).trim());
								jsonObject.put("mima", SharePreferenceXml.getLocalDBParamById(AppStartSplashActivity.this, 
						            		SharePreferenceXml.KeyDengLuMiMa).trim());
								jsonObject.put("banbenhao", String.valueOf(SystemInfoParams.getAppVersionCode(AppStartSplashActivity.this)));
								// Unlike the other branches, this one neither starts an activity
								// nor finishes the splash, so the dialog stays up while the
								// request runs.
								xianchengchiguanli.execute(new HttpLinkExe(AppStartSplashActivity.this, NetPageNameString,jsonObject));
							} catch(Exception e) {
								
							}
						} else {
							Toast.makeText(AppStartSplashActivity.this, "没有检测到网络，不能自动登录", Toast.LENGTH_LONG).show(); 
							// 转移到登录页面
							Intent mainIntent = new Intent(AppStartSplashActivity.this, LoginActivity.class);
							AppStartSplashActivity.this.startActivity(mainIntent);
							AppStartSplashActivity.this.finish();
						}
						
					}	
				}
			}
		}, SPLASH_DISPLAY_WAITING);
	}


}
