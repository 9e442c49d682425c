/*
 * Lets the user top up the account tied to the locally stored phone number with a recharge card.
 * onCreate reads the amount, card type id and title from the launching Intent and fills the
 * screen. The confirm button checks the network and the two inputs, shows a progress dialog and
 * hands a Runnable to xianchengchiguanli. That Runnable posts a JSON request and sends one Message
 * to the handler, which dismisses the dialog and shows the outcome. The worker and the handler
 * share replyString and progressDialog through the outer instance.
 */
package com.sellalor.call97;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.common.SharePreferenceXml;
import com.sellalor.common.SystemInfoParams;
import com.sellalor.dialog.DialogUtil;
import com.sellalor.net.HttpClientUtil;
import com.sellalor.net.NetworkCheck;
import com.sellalor.net.xianchengchiguanli;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RechargeCardActivity extends Activity implements View.OnClickListener {
	
	//传递参数
	private int rechargeVal = 0;		//当前所要充值金额
	/**
	 * Read from the "cardTypeId" extra, which falls back to 1 rather than this 0 when absent; it
	 * is sent to the server as "kaleixing".
	 */
	private int rechargeTypeId = 0 ;	//如果是卡班等充值，则该参数为卡班等ID
	/**
	 * Written by the worker thread just before it sends its message, and read by the handler for
	 * both the success and failure dialogs.
	 */
	private String replyString = "";	//服务器返回的消息
	
	private String titleString = "";	//传递过来的标题标签内容
	
	private Handler handler;
	
	private Button title_leftButton;
	
	private TextView titleTextview;		//传递过来的标题标签

	private TextView infoTextView;		//提示信息
	
	private TextView valTextView;		//当前充值信息，金额，卡类型等
	
	private Button sureButton;			//确定充值
	
	private EditText kahaoEditText;		//输入卡号
	private EditText mimaEditText;		//输入密码
	
	private ProgressDialog progressDialog;
	
	
	//消息	
	public final int MSG_TYPE_NETWORK_ERR = 500;//网络连接错误
	/**
	 * These are compile-time constants because they are final and have constant initializers,
	 * which is what lets myHandler use them as switch case labels.
	 */
	public final int MSG_TYPE_NETWORK_TIMEOUT = 10;	//网络连接超时
	public final int MSG_RECHARGE_ERR = 1000;		//充值不成功
	public final int MSG_RECHARGE_SUCCESS = 1001;	//充值成功

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取传递过来的值
		Intent intent = this.getIntent();
		this.rechargeVal = intent.getIntExtra("val", 0);
		this.rechargeTypeId = intent.getIntExtra("cardTypeId", 1);
		this.titleString = intent.getStringExtra("cardName");
		
	
	    this.setContentView(R.layout.activity_rechargecard);//设置屏幕显示布局
	    
	    // Created on the UI thread inside onCreate, so handleMessage runs there and may touch
	    // views and dialogs that the worker thread must not.
	    this.handler = new myHandler();
	    
	    this.title_leftButton = (Button)this.findViewById(R.id.rechargecard_title_left_button);
	    this.title_leftButton.setOnClickListener(this);
	    
	    //标题内容
	    this.titleTextview = (TextView)this.findViewById(R.id.textview_rechargecard_title);
	    this.titleTextview.setText(this.titleString);
	    
	    //提示信息内容设置
	    this.infoTextView = (TextView)this.findViewById(R.id.textViewInfo_rechargecard);
	    this.infoTextView.setText("特别提示：\n使用充值卡充值时，请务必看清楚充值卡上的面额，严格按照充值卡面额认真填写！" +
	    		"若因您填写的充值卡相应信息错误而造成的损失，我们不为此承担责任。");
	    
	    //当前充值金额
	    String nowVal = "您将为当前账户"+ SharePreferenceXml.getLocalDBofPhonNo(this) 
	    		+ "充值"+this.rechargeVal+"元";
	    this.valTextView = (TextView)this.findViewById(R.id.textViewVal_rechargecard);
	    this.valTextView.setText(nowVal);
	    
	    //确定充值按钮
	    this.sureButton = (Button)this.findViewById(R.id.button1_rechargeCard);
	    this.sureButton.setOnClickListener(this);
	    
	    //输入充值卡信息
	    this.kahaoEditText = (EditText)this.findViewById(R.id.editText1_rechargecardNo);
	    this.mimaEditText = (EditText)this.findViewById(R.id.editText2_rechargecardPswd);
	}
	
	
	
	
	public void onClick(View v) {
		// Compares view references, so only these two registered buttons do anything.
		if(v == this.title_leftButton){
			//返回按钮
			this.finish();
		}else if(v == this.sureButton){
			//确定按钮
			this.startRechargeCardThreed();
		}
	}
	
	//开始充值线程处理
	public void startRechargeCardThreed(){
		//判断网络
		if(NetworkCheck.getAPNType(this)>0){
			// Inputs are trimmed before the empty check, so whitespace-only input is rejected. The
			// same trimmed values are what the worker later sends.
			if(this.kahaoEditText.getText().toString().trim().equals("")){
				Toast.makeText(this, "请输入正确的充值卡号", Toast.LENGTH_SHORT).show();
				//焦点
				this.kahaoEditText.requestFocus();
			}
			else if(this.mimaEditText.getText().toString().trim().equals("")){
				Toast.makeText(this, "请输入正确的充值卡密码", Toast.LENGTH_SHORT).show();
				//焦点
				this.mimaEditText.requestFocus();
			}
			else{
				//提示对话框
				this.progressDialog = new ProgressDialog(this);
	    		// The dialog is shown before the worker starts, and every handler branch,
	    		// including default, dismisses it.
	    		this.progressDialog.setTitle("");
	    		this.progressDialog.setMessage("正在提交充值信息，请稍候…");
	    		this.progressDialog.show();
	    		
	    		//启动充值线程
	    		xianchengchiguanli.execute(new httpRechargeCardThread());
			}
		}
		else{
			// Dismisses any dialog left from an earlier attempt. On a first tap with no network,
			// progressDialog is still null.
			if(this.progressDialog != null){
				this.progressDialog.dismiss();
			}
	    	DialogUtil.DialogInfoShow(RechargeCardActivity.this,"没有检测到网络");
		}
	}
	
	
	//充值卡充值线程处理
	private class httpRechargeCardThread implements Runnable{
		
		// 线程执行方法
		public void run() {
			// 访问网络
			HttpPost();
		}
		
		//提交
		public synchronized  void HttpPost(){
	    	// 消息
	    	Message msg = new Message();
	    	
	    	// Any exception in this block, including a response body that is not JSON or lacks
	    	// "result" or "replystr", is reported as MSG_TYPE_NETWORK_TIMEOUT.
	    	try{
	    		String NetPageNameString = "kq/AndroidClientRechargeCard";
	    		// The page name is appended without a separator, so the app_network_server_port
	    		// resource must end with one.
	    		String url = RechargeCardActivity.this.getText(R.string.app_network_server_port).toString().trim() + NetPageNameString;
	    		HttpPost httpPost = new HttpPost(url);
	    		
	    		//参数
	    		JSONObject jsonObject = new JSONObject();
	    		jsonObject.put("action", "mchongzhi");
	    		jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(RechargeCardActivity.this));
	    		// Numbers are sent as strings. For example, a rechargeVal of 50 becomes "50".
	    		jsonObject.put("mianzhi", ""+ RechargeCardActivity.this.rechargeVal);
	    		jsonObject.put("kahao", RechargeCardActivity.this.kahaoEditText.getText().toString().trim());
	    		jsonObject.put("mima", RechargeCardActivity.this.mimaEditText.getText().toString().trim());
	    		jsonObject.put("kaleixing", ""+ RechargeCardActivity.this.rechargeTypeId);
	    		jsonObject.put("banbenhao", ""+ SystemInfoParams.getAppVersionCode(RechargeCardActivity.this));
	    		jsonObject.put("havatest", "中文");
	    		
	    		StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
	    	    httpPost.setEntity(se);
	    	    
	    	    
	    	    //超时设置
	    	    final HttpParams params = new BasicHttpParams();
	    	    final int timeoutConnection = 10000;// 单位为毫秒
	    	 
	    	    // 10000 ms gives a 10-second limit on opening the connection only. No read timeout
	    	    // is set here.
	    	    HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);// 设置连接超时
	    	    httpPost.setParams(params);
	    		
	    		//处理结果
	    		final HttpResponse response = HttpClientUtil.getHttpClient().execute(httpPost);
	    		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
	    			// Any status other than 200 aborts the request so the response is not read,
	    			// and reports MSG_TYPE_NETWORK_ERR.
	    			httpPost.abort();
	    			msg.what = RechargeCardActivity.this.MSG_TYPE_NETWORK_ERR;
	    		}
	    		else{
	    			//返回的字符串
		    		String entityString = EntityUtils.toString(response.getEntity()).trim();
		    		JSONObject resultJsonObject = new JSONObject(entityString);
		    		String s = resultJsonObject.getString("result").trim();
		    		RechargeCardActivity.this.replyString = resultJsonObject.getString("replystr").trim();
		    		
		    		//数据处理
		    		if(s.equals("okrechargecardsubmit")){
		    			msg.what = RechargeCardActivity.this.MSG_RECHARGE_SUCCESS;
		    		}
		    		else if(s.equals("errrechargecardsubmit")){
		    			msg.what = RechargeCardActivity.this.MSG_RECHARGE_ERR;
		    		}
	    		}	
	    	}catch (Exception e){
	    		msg.what = RechargeCardActivity.this.MSG_TYPE_NETWORK_TIMEOUT; 
	    	}
	    	
	    	//消息传递给handler，让界面处理
	    	RechargeCardActivity.this.handler.sendMessage(msg);
		}
	}
	
	
	
	
	
	
	//消息处理类
	private class myHandler extends Handler {
		/**
		 * Every branch first dismisses the progress dialog, then decides what to show.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_TYPE_NETWORK_ERR:{
					if(RechargeCardActivity.this.progressDialog != null){
						RechargeCardActivity.this.progressDialog.dismiss();
					}
		    		DialogUtil.DialogInfoShow(RechargeCardActivity.this,"网络连接错误");
				}break;
				case MSG_TYPE_NETWORK_TIMEOUT:{
					if(RechargeCardActivity.this.progressDialog != null){
						RechargeCardActivity.this.progressDialog.dismiss();
					}
		    		DialogUtil.DialogInfoShow(RechargeCardActivity.this,"连接网络超时，请确定网络可用后重试");
				}break;
				
				// Shows the server's replystr text rather than a fixed message, so the user sees
				// why the card was refused.
				case MSG_RECHARGE_ERR:{
					//充值不成功，显示服务器返回的消息
					if(RechargeCardActivity.this.progressDialog != null){
						RechargeCardActivity.this.progressDialog.dismiss();
					}
		    		DialogUtil.DialogInfoShow(RechargeCardActivity.this,RechargeCardActivity.this.replyString);
				}break;
				
				case MSG_RECHARGE_SUCCESS:{
					if(RechargeCardActivity.this.progressDialog != null){
						RechargeCardActivity.this.progressDialog.dismiss();
					}
					//充值成功，退出当前充值页面
					DialogUtil.DialogInfoShowExitRecharegeCardActivity(RechargeCardActivity.this,RechargeCardActivity.this.replyString);

		    		
				}break;
				// Reached when the worker sets no known code, as in the unmatched-result case
				// above.
				default:{
					if(RechargeCardActivity.this.progressDialog != null){
						RechargeCardActivity.this.progressDialog.dismiss();
					}
				}break;	
			}
		}
	}


	
}
