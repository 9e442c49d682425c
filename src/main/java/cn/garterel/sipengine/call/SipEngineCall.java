/*
 * Runs the screen for one outgoing SIP call: it reads the login, password and dialled number from
 * shared preferences, gets the SIP engine from PhoneService (or starts the service and waits for
 * it to hand the engine over), and registers the account. A successful registration callback
 * places the call. Engine callbacks go through displayStatus, which posts label updates to
 * mHandler and starts the per-second call timer on connect. Call end, call failure and the hang-up
 * button all hang up, deregister and finish; onDestroy repeats that cleanup and may end the whole
 * process. A proximity sensor toggles a wake lock that blanks the screen while the phone is held
 * to the ear.
 */
package cn.garterel.sipengine.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.garterel.sipengine.CallDirection;
import cn.garterel.sipengine.CallReport;
import cn.garterel.sipengine.CallReportImpl;
import cn.garterel.sipengine.SipEngineCore;
import cn.garterel.sipengine.SipEngineEventListener;

import com.sellalor.call97.MyApplication;
import com.sellalor.call97.R;
import com.sellalor.call97.voice.HandsFreeMng;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.common.SystemInfoParams;

public class SipEngineCall extends Activity implements SipEngineEventListener, SensorEventListener
{
	/**
	 * Static, so PhoneService can set it through SetSipEnginePtr before or after onCreate. Every
	 * button handler and engine callback relies on it being set before it runs.
	 */
	private static SipEngineCore the_sipengine=null;  
	/**
	 * Assigned in onCreate before the service is started, so the service can reach the newest
	 * screen through getMainUI.
	 */
	private static SipEngineCall the_ui;  
	/**
	 * Status codes read only by call_status2string.
	 */
	static int CallSuccess=0;
	static int CallAborted=1;
	static int CallMissed=2;
	static int CallDeclined=3;
	public static SipEngineCall getMainUI(){  
		return the_ui;  
	}  

	public void SetSipEnginePtr(SipEngineCore sip_en){
		 the_sipengine=sip_en;
	}
	
	/**
	 * Called by PhoneService when it hands the engine to a screen that was opened before the
	 * service was ready. A finished screen registers nothing.
	 */
	public void RegisterSipAccount(){
		// A screen that is finishing is skipped, so an engine handed over late cannot register for
		// a call that has already been abandoned.
		if(!isFinishing()){
			the_sipengine.SetVOSCrypt(true);
			the_sipengine.RegisterSipAccount(yonghumingString, mimaString, 0);
		}
	}
	
	/**
	 * Returns whatever the engine's Hangup reports and changes no local state.
	 */
	public boolean HangupCall(){
		return the_sipengine.Hangup();
	}
	
	private SensorManager mSensorManager;
	private PowerManager localPowerManager = null;
	/**
	 * Created and acquired in onCreate, toggled by onSensorChanged and released in onDestroy.
	 */
	private PowerManager.WakeLock localWakeLock = null;

	
	MyApplication myApplication=null;
	
    private TableLayout sip_tableLayout_bg;
    private LinearLayout linearLayoutKeyPad;
    private Button buttonCloseKeyPad;
    
	private NotificationManager mNotificationManager;
    private Button mHangup;
    private Button button_KeepSlient;				//静音
    private Button button_HandsFree;				//免提
    /**
     * Starts false, assuming the loudspeaker is off; only the hands-free button flips it.
     */
    private boolean IfMianTiOpen=false;
    private TextView mStatusLabel;
    private TextView textView_callName;   
    private TextView textView_callName2;
    private TextView tv_SIP_TimeLong;
    private String yonghumingString = "";
    private String mimaString = "";
    private String haomaString = "";
    /**
     * When this is "1", onDestroy ends the process. onCreate reads it with a default of "1", so an
     * unset preference means exit.
     */
    private String ifExitSysString = "0";
    private HandsFreeMng handsFreeMng;
    /**
     * Call length in seconds, raised by one on each tick of timeLongRunnable.
     */
    private int tongHuaShiChang=0;				//通话时常
    private Runnable timeLongRunnable = null;		//通话计时
    private int _maxVolume = 0;
  	/**
  	 * onCreate rescales this with integer division. With a maximum of 5: 200*5/255 = 3, then
  	 * 3*255/5 = 153.
  	 */
  	private int _volumeLevel = 200;
    
	private Button sip_Button_Keypad; 			//键盘

	boolean is_inited=false;

	private Button dtmf_key1,dtmf_key2,dtmf_key3,dtmf_key4,dtmf_key5,dtmf_key6,dtmf_key7,dtmf_key8,dtmf_key9,dtmf_key0,dtmf_keystar,dtmf_keysharp;
	
	/**
	 * Built when the activity is constructed, so it posts to the main looper. Work from engine
	 * callbacks reaches the views through it.
	 */
	public Handler mHandler=new Handler();

    @SuppressLint("SdCardPath")
	public static final String RECORD_DIR="/sdcard/SipEngine/";
    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mSensorManager = ((SensorManager)getSystemService(Context.SENSOR_SERVICE));
		//获取传感器管理器
		localPowerManager = ((PowerManager)getSystemService(Context.POWER_SERVICE));
        //获取电源管理器
		localWakeLock = this.localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
        //创建了一个WakeLock
		this.localWakeLock.setReferenceCounted(false);
        //不设置参考计数
		this.localWakeLock.acquire();
        //申请设备电源锁
        
        
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        //初始化NotificationManager
		
        yonghumingString=SharePreferenceXml.getLocalDBofPhonNo(SipEngineCall.this); 
        						mimaString=SharePreferenceXml.getLocalDBParamById(SipEngineCall.this, SharePreferenceXml.KeyDengLuMiMa);		//查询密码
        		// replaceAll drops every "+86", wherever it appears, so "+86123" is dialled as
        		// "123".
        		haomaString = SharePreferenceXml.getLocalDBParamById(SipEngineCall.this, "callPhoneNum", "").replaceAll("\\+86", "");//查询拔打的号码
       	      ifExitSysString=SharePreferenceXml.getLocalDBParamById(SipEngineCall.this, "ifExitSys", "1");		//查询是否需要退出
       	      
        // Set before PhoneService can start, so the service's creation path can find this screen.
        the_ui=this;  
		// If the service is not ready yet, it is only started here. Once created, the service hands
		// this screen its engine and calls RegisterSipAccount, so the registration below is
		// skipped.
		if(!PhoneService.isready()){
				Intent intent=new Intent("android.intent.action.MAIN");
				intent.setClass(this, PhoneService.class);
				startService(intent);
		}else{
			System.out.println("PhoneService准备好");
				// An engine already pushed in through SetSipEnginePtr is kept and not replaced.
				if(the_sipengine==null){
					the_sipengine=PhoneService.instance().getSipEngine();
					System.out.println("the_sipengine实例化完成"+the_sipengine);
				}
				// From here on, engine events reach this object's On... callbacks.
				PhoneService.instance().RegisterUIEventListener(this);
		}
        
        setContentView(R.layout.sip_call_activity);
       
        textView_callName=(TextView)findViewById(R.id.sip_textView_CallName);
       
        textView_callName.setText(haomaString);
        mStatusLabel = (TextView) findViewById(R.id.tv_status_label);
        tv_SIP_TimeLong = (TextView) findViewById(R.id.tv_sip_timelong);
        //初始化免提模式控制器
		handsFreeMng = new HandsFreeMng(this);
       
        
        mHangup = (Button)findViewById(R.id.hangup00);
        // Cleanup runs on the main thread: hang up, deregister, then finish. onDestroy posts the
        // same hang-up and deregister a second time.
        mHangup.setOnClickListener(new OnClickListener() {           
          public void onClick(View v) {
        	mHandler.post(new Runnable(){
    	  		public void run(){
    	  			the_sipengine.Hangup(); 
		        	the_sipengine.DeRegisterSipAccount();
		        	  System.out.println("是否需要退出："+ifExitSysString);
		        	SipEngineCall.this.finish();
    	  		}
        	});
          }
        });
        
        //静音按钮设置监听器
        button_KeepSlient=(Button) findViewById(R.id.sip_button_slient);
        button_KeepSlient.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.post(new Runnable() {
		  			public void run() {
		  				// handsFreeMng.JingYin decides the current mute state, and the background
		  				// image is switched to match the new one.
		  				if(handsFreeMng.JingYin){
		  					handsFreeMng.setMphoneMuteNot();
		  					button_KeepSlient.setBackgroundResource(R.drawable.wait_jingyin);
		  				}else{
		  					handsFreeMng.setMphoneMute();	
		  					button_KeepSlient.setBackgroundResource(R.drawable.wait_jingyin1);
		  				}
		  			}
        		});
			}
		});
        
        //免提按钮设置监听器
        button_HandsFree=(Button) findViewById(R.id.sip_button_handsfree);
        button_HandsFree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.post(new Runnable() {
		  			public void run() {
		  				if(IfMianTiOpen){
		  					// In this branch the flag goes from true to false, so the loudspeaker
		  					// is switched off.
		  					IfMianTiOpen=!IfMianTiOpen;
		  					the_sipengine.SetLoudspeakerStatus(IfMianTiOpen);
		  					button_HandsFree.setBackgroundResource(R.drawable.wait_mianti);
		  					System.out.println("关闭免提");
		  				}else{
		  				// In this branch the flag goes from false to true, so the loudspeaker is
		  				// switched on.
		  				IfMianTiOpen=!IfMianTiOpen;
		  				the_sipengine.SetLoudspeakerStatus(IfMianTiOpen);
		  				button_HandsFree.setBackgroundResource(R.drawable.wait_mianti1);
		  				System.out.println("免提");
		  				}
		  			}
        		});
			}
		});
        
      //设置系统音量
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        _maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // The guard keeps the divisions below from dividing by zero. The stream is then set to its
        // maximum, whatever _volumeLevel works out to.
        if (_maxVolume > 0) {
        	_volumeLevel = _volumeLevel*_maxVolume/255;
        	_volumeLevel = _volumeLevel*255/_maxVolume;
        	am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, _maxVolume, 0);
        }
        
        
        //对VOS的语音流加密
        if (the_sipengine != null)
        {
            // When the service was not ready, the engine is null here, and encryption is switched
            // on later in RegisterSipAccount. Any exception from the call is ignored.
            try {
                the_sipengine.SetVOSCrypt(true);
            } catch (Exception e) {
            }
        }

        
        
        //注册sip帐号（服务未就绪时由服务创建后注册）
        if(PhoneService.isready())
        	the_sipengine.RegisterSipAccount(yonghumingString, mimaString, 0);
        
       
        
        //键盘显示和隐藏改变
        sip_tableLayout_bg= (TableLayout) findViewById(R.id.sip_tableLayout_bg);
        linearLayoutKeyPad = (LinearLayout) findViewById(R.id.linearLayout_sip_keypad);
  		buttonCloseKeyPad = (Button) findViewById(R.id.btn_closekeypad);
  		// Hides the keypad. It becomes INVISIBLE and so keeps its space, while the close button
  		// becomes GONE.
  		buttonCloseKeyPad.setOnClickListener(new OnClickListener() {
  			public void onClick(View v) {//隐藏键盘
  				mHandler.post(new Runnable() {
		  			public void run() {
	  					sip_tableLayout_bg.setVisibility(View.VISIBLE);
	  					linearLayoutKeyPad.setVisibility(View.INVISIBLE);
	  					buttonCloseKeyPad.setVisibility(View.GONE);
		  			}
        		});
  			}
  		});
  		
		sip_Button_Keypad = (Button) findViewById(R.id.sip_button_keypad);
  		// The reverse of the close button: the background table becomes INVISIBLE, and the keypad
  		// and close button are shown.
  		sip_Button_Keypad.setOnClickListener(new OnClickListener() {
  			public void onClick(View v) {
  				mHandler.post(new Runnable() {
		  			public void run() {
		  				sip_tableLayout_bg.setVisibility(View.INVISIBLE);
	  					linearLayoutKeyPad.setVisibility(View.VISIBLE);
	  					buttonCloseKeyPad.setVisibility(View.VISIBLE);
		  			}
        		});
  			}
  		});
  		
  		dtmf_key1 = (Button) findViewById(R.id.dtmf_key_1);
  		// Each key gets its own listener instance. The listener works out which digit was pressed
  		// from the view id.
  		dtmf_key1.setOnClickListener(new KeyPadBtnOnClickLinstener());
  		dtmf_key2 = (Button) findViewById(R.id.dtmf_key_2);
  		dtmf_key2.setOnClickListener(new KeyPadBtnOnClickLinstener());
  		dtmf_key3 = (Button) findViewById(R.id.dtmf_key_3);
  		dtmf_key3.setOnClickListener(new KeyPadBtnOnClickLinstener());
  		dtmf_key4 = (Button) findViewById(R.id.dtmf_key_4);
  		dtmf_key4.setOnClickListener(new KeyPadBtnOnClickLinstener());
  		dtmf_key5 = (Button) findViewById(R.id.dtmf_key_5);
  		dtmf_key5.setOnClickListener(new KeyPadBtnOnClickLinstener());
  		dtmf_key6 = (Button) findViewById(R.id.dtmf_key_6);
  		dtmf_key6.setOnClickListener(new KeyPadBtnOnClickLinstener());
  		dtmf_key7 = (Button) findViewById(R.id.dtmf_key_7);
  		dtmf_key7.setOnClickListener(new KeyPadBtnOnClickLinstener());
  		dtmf_key8 = (Button) findViewById(R.id.dtmf_key_8);
  		dtmf_key8.setOnClickListener(new KeyPadBtnOnClickLinstener());
  		dtmf_key9 = (Button) findViewById(R.id.dtmf_key_9);
  		dtmf_key9.setOnClickListener(new KeyPadBtnOnClickLinstener());
  		dtmf_key0 = (Button) findViewById(R.id.dtmf_key_0);
  		dtmf_key0.setOnClickListener(new KeyPadBtnOnClickLinstener());
        dtmf_keystar= (Button) findViewById(R.id.dtmf_key_star);
        dtmf_keystar.setOnClickListener(new KeyPadBtnOnClickLinstener());
        dtmf_keysharp= (Button) findViewById(R.id.dtmf_key_sharp);
        dtmf_keysharp.setOnClickListener(new KeyPadBtnOnClickLinstener());
        
        //查询当前联系人
    	myApplication=(MyApplication)getApplication();
    	//查找显示详细名称
		textView_callName2=(TextView)findViewById(R.id.sip_textView_CallName2);
		textView_callName2.setVisibility(View.GONE);
		// The contact name is stored on the application object. The second label shows only a
		// non-empty name that differs from the dialled number.
		myApplication.setSipCallNameString(SystemInfoParams.queryNameByNum(haomaString,SipEngineCall.this));
		if(myApplication.getSipCallNameString()!=null&&!myApplication.getSipCallNameString().equals(haomaString)&&!myApplication.getSipCallNameString().equals("")){
			textView_callName2.setVisibility(View.VISIBLE);
			textView_callName2.setText(myApplication.getSipCallNameString());
		}else{
			textView_callName2.setVisibility(View.GONE);
		}
    }

    /**
     * Takes no arguments and builds the PhoneService intent itself. The call inside resolves to
     * Context.stopService(Intent).
     */
    public void stopService(){
		Intent exitIntent=new Intent("android.intent.action.MAIN");
		exitIntent.setClass(this, PhoneService.class);
		stopService(exitIntent);
    }
	
	/**
	 * Callable from any thread, because every view change is posted to mHandler. The ticker and
	 * vibration depend on exact matches with the two message strings.
	 */
	public void displayStatus(final String msg){
		mHandler.post(new Runnable() {
			public void run(){
				mStatusLabel.setText(msg);
				// "呼叫接通" starts the one-second ticker, replacing any earlier one. The ticker
				// reposts itself and adds to the counter until onDestroy removes it.
				if(msg.equals("呼叫接通")){
					Vibrator vibrator= (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);		 //获得手机震动的服务
					vibrator.vibrate(100);		 //手机振动100毫秒
					mStatusLabel.setVisibility(View.GONE);
					tv_SIP_TimeLong.setVisibility(View.VISIBLE);
					
					// Removes an earlier ticker so a repeated connect event does not run two
					// tickers. Example: three ticks later the label reads "00:03".
					mHandler.removeCallbacks(timeLongRunnable);
					timeLongRunnable = new Runnable(){
						public void run() {
							 tongHuaShiChang=tongHuaShiChang+1;
							 tv_SIP_TimeLong.setText(formatTimerShow(tongHuaShiChang));			//格式化通话时常
							 
							 mHandler.postDelayed(this, 1000);
						 }
					};
					mHandler.postDelayed(timeLongRunnable, 1000);
				}else if(msg.equals("呼叫结束")){
					Vibrator vibrator= (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);		 //获得手机震动的服务
					vibrator.vibrate(100);		 //手机振动100毫秒
					mStatusLabel.setVisibility(View.VISIBLE);
					tv_SIP_TimeLong.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	/**
	 * Worked values: 7 gives "00:07", 42 gives "00:42", 65 gives "1:05", 600 gives "10:00".
	 * Minutes are not padded and have no upper limit.
	 */
	private String formatTimerShow(int t) {			//通话时长格式化 
		String rtnVal = "";
		int tmpTime = t % 60;
		if (t < 10) {
			rtnVal = "00:0" + t;
		} else if (t >= 10 && t < 60) {
			rtnVal = "00:" + t;
		} else if (tmpTime < 10) {
			rtnVal = t / 60 + ":" + "0" + tmpTime;
		} else if (tmpTime >= 10 && tmpTime < 60) {
			rtnVal = t / 60 + ":" + tmpTime;
		}
		return rtnVal;
	}
	
	// these methods are overriding SipEngine events		当前的回调函数，反馈用户的当前状态
	public void OnSipEngineState(int code){
		// Only codes 0, 1 and 2 show a message; any other code changes nothing.
		if(code==0){
			displayStatus("SIP 引擎初始化");
		}
		if(code==1){
			displayStatus("SIP 引擎初始化完成");
		}
		if(code==2){
			displayStatus("SIP 引擎初始化失败");
		}
	}
	public void OnRegistrationState(int code,int error_code){
		if(code==1){//正在注册
			displayStatus("正在注册...");
		}
		// Every state-2 event dials. A target starting with "sip:" is called as a URL. Otherwise
		// the KeyTouChuanHaoMa preference "1" prefixes "90", so "123" is dialled as "90123".
		if(code==2){//注册成功后拨打电话
			displayStatus("注册成功");
			if(haomaString.startsWith("sip:")){
				the_sipengine.MakeUrlCall(haomaString);
			}else{
				if(SharePreferenceXml.getLocalDBParamById(SipEngineCall.this, SharePreferenceXml.KeyTouChuanHaoMa).equals("1"))		//是否需要把拔打的前面加90的限制呼叫功能
					the_sipengine.MakeCall("90"+haomaString);
				else
					the_sipengine.MakeCall(haomaString);
				
			}
		}
		// States 3 and 4 are only logged, and the screen stays open.
		if(code==3){//帐号已注销
			System.out.println("您的账号已注销 "+error_code);
		}
		if(code==4){//注册失败
			System.out.println("注册失败，错误代码 "+error_code);
		}
	}

	public void OnNewCall(int CallDir,String peer_caller,boolean is_video_call){
		// Direction 0 is shown as an outgoing call and any other value as incoming. For incoming
		// calls the posted runnable does nothing.
		if(CallDir==0){
			displayStatus("新去电 "+peer_caller);
		}
		else{
			displayStatus("新来电 "+peer_caller);
			mHandler.post(new Runnable() {
	  			public void run() {
	  				
	  			}
	  		});
		}
	}

	
	public void OnCallProcessing(){ displayStatus("正在呼叫");}
	public void OnCallRinging(){ displayStatus("正在振铃"); }
	public void OnCallConnected(){ displayStatus("呼叫接通"); }
	public void OnCallPaused(){ displayStatus("呼叫保持"); }
	public void OnCallResume(){
		displayStatus("通话恢复");
	}
	/**
	 * Shows a ringing message although the event reports running media streams.
	 */
	public void   OnCallStreamsRunning(boolean is_video_call){ displayStatus("正在响铃"); }
	
	public void   OnCallMediaStreamConnected(int mode){ 
		// Mode 0 shows ringing; any other mode is reported as a P2P media connection.
		if(mode==0)
			displayStatus("正在响铃...");
		else
			displayStatus("媒体连接成功 模式 P2P");
	}
	
	/**
	 * Runs on whichever thread delivers the callback, not through mHandler. The status text is
	 * posted, but the hang-up, deregistration and finish happen right away.
	 */
	public void   OnCallEnded(){
		displayStatus("呼叫结束");
		if (this.mSensorManager != null)
			this.mSensorManager.unregisterListener(this);
			//注销感应器监听者
			
		the_sipengine.Hangup(); 
  	  the_sipengine.DeRegisterSipAccount();
  	  System.out.println("是否需要退出："+ifExitSysString);
  	  SipEngineCall.this.finish();
  	  
	}
	/**
	 * The failure code is only logged. The cleanup is the same as OnCallEnded's, minus the sensor
	 * unregistration.
	 */
	public void  OnCallFailed(int status){
		System.out.println("呼叫失败,错误代码 "+status);
		the_sipengine.Hangup(); 
  	  the_sipengine.DeRegisterSipAccount();
  	  System.out.println("是否需要退出："+ifExitSysString);
  	  SipEngineCall.this.finish();
	}
	
	/**
	 * The no-argument report is ignored; the pointer overload further down does the reading.
	 */
	public void OnCallReport(){
	}
	public void OnDebugMessage(int level,String message){
	}
	
	public void OnNetworkQuality(int ms, String vos_balance){
		// Both texts are posted in order, so when a balance is present it replaces the delay text.
		// An empty balance leaves the delay showing.
		displayStatus("网络延迟 " + ms);
		if (vos_balance.length() > 0)
			displayStatus("VOS余额: " + vos_balance);
	}
	
	public void OnConnected(int channel){
	}
	public void OnDisconnected(int channel){
	}
	public void OnDataReceived(int channel,String msg){
	}
	public void OnRemoteDtmfClicked(int dtmf){
	}
	
		
	@Override
	public void onSensorChanged(SensorEvent event)
	{
  
		float[] values = event.values;
        if (values != null)
        {
      	  // A reading of exactly 0 holds the proximity wake lock so the screen turns off. Any
      	  // other reading releases it when held.
      	  if (values[0] == 0.0)
      	  {
      		  if (!this.localWakeLock.isHeld())
      			  this.localWakeLock.acquire();
      	  }
      	  else if (this.localWakeLock.isHeld())
      	  {
      		  // Reference counting is switched off again so this single release frees the lock.
      		  this.localWakeLock.setReferenceCounted(false);
      		  this.localWakeLock.release();
      	  }
        }
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	
	public void showNotification() {
		// SINGLE_TOP reuses this activity when it is already on top instead of stacking a new
		// copy.
		Intent notificationIntent = new Intent(this, getClass());
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// The PendingIntent to launch our activity if the user selects this notification
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0); 

        // Set the info for the views that show in the notification panel.
        Notification notification = new Notification(R.drawable.notification, "97call直拨通话", 0);//icon
        // Both flags are set: the entry is marked ongoing, and it is cancelled when tapped. The id
        // 0 is shared with hideNotification.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(this, getString(R.string.notification_title), getString(R.string.notification_text), pendingIntent);
		mNotificationManager.notify(0, notification);
	}
	
	public void hideNotification() {
		mNotificationManager.cancel(0);
	}
	
	@Override
	protected void onStop()
	{
		// Together with onStart, this means the notification exists only while the screen is not
		// visible.
		super.onStop();
		System.out.println("sip程序进入后台1");
		showNotification();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		System.out.println("启动1");
		hideNotification();
	}
	
	@Override
	protected void onDestroy(){
		// Stops the call timer before the activity goes away.
		mHandler.removeCallbacks(timeLongRunnable);		//停止通话计时
		// The posted hang-up runs only after onDestroy returns to the looper.
		mHandler.post(new Runnable(){
    		public void run(){
    			the_sipengine.Hangup(); 
    			the_sipengine.DeRegisterSipAccount();
      		}
    	});
		hideNotification();
		// Only a ready service holds this screen as its listener, so only then is it removed.
		if(PhoneService.isready()){
			PhoneService.instance().DeRegisterUIEventListener();
		}
		System.out.println("调用销毁"+ifExitSysString);
		// System.exit ends the process here, so the posted hang-up, super.onDestroy and the
		// wake-lock release below do not run on this path.
		if(ifExitSysString.equals("1")){
  		  System.exit(0);
  		  
		}
		 super.onDestroy();
		 System.out.println("销毁1");
		 // mSensorManager is assigned in onCreate. This branch releases the wake lock and stops
		 // sensor updates.
		 if(this.mSensorManager != null){
	        	localWakeLock.release();//释放设备电源锁
	    		mSensorManager.unregisterListener(this);
		 }
	}
	
	@Override
	public void onResume()
	{	super.onResume();
		// Registers again on every resume. OnCallEnded and onDestroy are the places that
		// unregister.
		this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
		//注册传感器监听
	}
	
	/**
	 * Maps the four status codes to text; any other code gives an empty string.
	 */
	public String call_status2string(int status){
		return status==CallSuccess?"呼叫成功":(
				status==CallAborted?"呼叫取消":(
						status==CallMissed?"漏接":(
								status==CallDeclined?"远端挂机":""
						)
					)
				);
	}

	@Override
	public void OnCallReport(long ptr) {
		// Wraps the native pointer handed in by the engine. The peer address is read but its value
		// is discarded.
		CallReport cdr=new CallReportImpl(ptr);
		if(cdr.getDirection()==CallDirection.Outgoing){
			cdr.getTo();
		}else{
			cdr.getFrom();
		}
	}
	
	@Override
	public void OnCallResuming(){
	}
	@Override
	public void OnCallPausedByRemote(){
	}
	@Override
	public void OnCallResumingByRemote(){ 
	}
	
	/**
	 * Appends the pressed digit to the number label and sends it as DTMF through PhoneService's
	 * engine rather than the_sipengine. An id outside the twelve keys does nothing.
	 */
	class KeyPadBtnOnClickLinstener implements OnClickListener {
  		public void onClick(View v) {
  			int vid = v.getId();
  			if (vid == R.id.dtmf_key_0) {
  				textView_callName.setText(textView_callName.getText().toString() + "0");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "0");
  			} else if (vid == R.id.dtmf_key_1) {
  				textView_callName.setText(textView_callName.getText().toString() + "1");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "1");
  				System.out.println("播放余额：1");
  			} else if (vid == R.id.dtmf_key_2) {
  				textView_callName.setText(textView_callName.getText().toString() + "2");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "2");
  			} else if (vid == R.id.dtmf_key_3) {
  				textView_callName.setText(textView_callName.getText().toString() + "3");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "3");
  			} else if (vid == R.id.dtmf_key_4) {
  				textView_callName.setText(textView_callName.getText().toString() + "4");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "4");
  			} else if (vid == R.id.dtmf_key_5) {
  				textView_callName.setText(textView_callName.getText().toString() + "5");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "5");
  			} else if (vid == R.id.dtmf_key_6) {
  				textView_callName.setText(textView_callName.getText().toString() + "6");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "6");
  			} else if (vid == R.id.dtmf_key_7) {
  				textView_callName.setText(textView_callName.getText().toString() + "7");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "7");
  			} else if (vid == R.id.dtmf_key_8) {
  				textView_callName.setText(textView_callName.getText().toString() + "8");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "8");
  			} else if (vid == R.id.dtmf_key_9) {
  				textView_callName.setText(textView_callName.getText().toString() + "9");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "9");
  			} else if (vid == R.id.dtmf_key_star) {
  				textView_callName.setText(textView_callName.getText().toString() + "*");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "*");
  			} else if (vid == R.id.dtmf_key_sharp) {
  				textView_callName.setText(textView_callName.getText().toString() + "#");
  				PhoneService.instance().getSipEngine().SendDtmf(1, "#");
  			}
  		}
  	}
  	
}
