/*
 * Fetches the account balance from the server and shows it. onCreate hides the text and the close
 * button, creates the handler, then starts the request; the handler must exist first because the
 * worker posts its result to it. On a pool thread the worker posts a JSON body, stores the reply
 * text in replysString and sends one Message. The handler, on the main thread, turns that
 * Message's code into the balance view or an error dialog. onDestroy nulls the progress dialog so
 * that a reply arriving later is dropped.
 */
package com.sellalor.call97;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellalor.common.NativeCall;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.common.SystemInfoParams;
import com.sellalor.dialog.DialogUtil;
import com.sellalor.net.HttpClientUtil;
import com.sellalor.net.NetworkCheck;
import com.sellalor.net.xianchengchiguanli;

import java.io.InterruptedIOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetBalanceActivity extends Activity implements View.OnClickListener{
	/**
	 * Equal to 0, which is also a new Message's default what. A reply whose result is neither "ok"
	 * nor "err" therefore shows as this error, with its reply text.
	 */
	private static final int MSG_TYPE_GET_BALANCE_ERR = 0;
	private static final int MSG_TYPE_GET_BALANCE_OK = 1;
    private static final int MSG_TYPE_NETWORK_TIMEOUT = 10; //网络超时
    private static final int MSG_TYPE_NETWORK_ERR = 404;
    private Handler handler;
    
    private TextView textView_GetBalance;
    private Button button_GetBalanceClose;
    private ProgressDialog progressDialog = null;

    /**
     * Written on the worker thread before the message is sent and read by the handler on the main
     * thread; it holds the balance on success or the server's text on error.
     */
    private String replysString="";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getbalance);
		
		textView_GetBalance = (TextView)findViewById(R.id.textView1_GetBalance);//成功时显示余额
		
		button_GetBalanceClose = (Button) findViewById(R.id.button1_GetBalance);//关闭界面
		button_GetBalanceClose.setOnClickListener(this);
		button_GetBalanceClose.setText("我知道了");
		
		textView_GetBalance.setVisibility(View.INVISIBLE);
		// Both stay hidden until a successful reply, so with no network the screen shows only the
		// info dialog.
		button_GetBalanceClose.setVisibility(View.INVISIBLE);
		
		handler = new getBalanceActivityHandler();
		
		startNetworkGetBalanceThreed();
	}
	
	@SuppressLint("HandlerLeak") 
	private class getBalanceActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog == null) return;		//界面已销毁，不再处理回复
			switch(msg.what) {
			case MSG_TYPE_GET_BALANCE_OK:
				progressDialog.dismiss();
				textView_GetBalance.setText(replysString);
				textView_GetBalance.setVisibility(View.VISIBLE);
				button_GetBalanceClose.setVisibility(View.VISIBLE);
				break;
			case MSG_TYPE_GET_BALANCE_ERR:
				progressDialog.dismiss();
				DialogUtil.DialogInfoShow(GetBalanceActivity.this,replysString);
				break;
				
			case MSG_TYPE_NETWORK_TIMEOUT:
				progressDialog.dismiss();
				DialogUtil.DialogInfoShow(GetBalanceActivity.this,"连接网络超时，请确定网络可用后重试");
				break;
				
			case MSG_TYPE_NETWORK_ERR:
				progressDialog.dismiss();
				DialogUtil.DialogInfoShow(GetBalanceActivity.this,"网络连接错误");
				break;
			default:
				if(progressDialog != null)progressDialog.dismiss();
				break;
			}
		}
	}
	
	public void startNetworkGetBalanceThreed(){
		if (NetworkCheck.getAPNType(this) > 0) {//网络存在
			// Creating the dialog here is what lets the handler act on replies; without a network
			// it stays null and no request is made.
			progressDialog = ProgressDialog.show(this, "", "正在获取信息,请稍候...");
			
			xianchengchiguanli.execute(new HttpGetBalanceVerify());
		}else{
			DialogUtil.DialogInfoShow(GetBalanceActivity.this,"没有检测到网络");
		}
	}

	private class HttpGetBalanceVerify implements Runnable{
        @Override
		public void run() {
            HttpPost();
        }
		
		public synchronized void HttpPost(){
			Message msg = new Message();
	    	try{
				// Joins the server-address string resource, the path returned by NativeCall and
				// the page name.
				String url = getText(R.string.app_network_server_port).toString().trim()+NativeCall.getHttpfullPath()+"GetBalance.jsp";
	    	

		    	HttpPost httpPost = new HttpPost(url); 
				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("action", "getbalance");  
				jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(GetBalanceActivity.this));  
				jsonObject.put("banbenhao",SystemInfoParams.getAppVersionCode(GetBalanceActivity.this)+"");
	
				
				StringEntity entity = new StringEntity(jsonObject.toString());  
				httpPost.setEntity(entity);
				
				HttpParams httpParameters = new BasicHttpParams();
				// Only the connection timeout is set, at 30000 ms (30 s).
				HttpConnectionParams.setConnectionTimeout(httpParameters,30000);
				httpPost.setParams(httpParameters);	
	
				HttpResponse httpResponse = HttpClientUtil.getHttpClient().execute(httpPost);
				// Any status other than 200 aborts the request and reports a network error without
				// reading the body.
				if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
					httpPost.abort();
					msg.what =MSG_TYPE_NETWORK_ERR;
					
				}else{ 
					String result = EntityUtils.toString(httpResponse.getEntity()).trim();
					JSONObject jsonObject_Back = new JSONObject(result);
					String jsonOkErr = jsonObject_Back.getString("result").trim();
					// Set before the result code is checked, so the error path also shows the
					// server's text.
					replysString = jsonObject_Back.getString("replystr").trim();
					if(jsonOkErr.equals("ok")){
						msg.what =MSG_TYPE_GET_BALANCE_OK;
					}else if(jsonOkErr.equals("err")){//出错
						msg.what =MSG_TYPE_GET_BALANCE_ERR;
					}
				}
	    	}catch(Exception e){
	    		// Only a connect or read timeout is reported as a timeout; any other failure, such as
	    		// a malformed reply, as a network error.
	    		msg.what = e instanceof InterruptedIOException ? MSG_TYPE_NETWORK_TIMEOUT : MSG_TYPE_NETWORK_ERR;
	    	}
			// Exactly one message is sent per run, after the try/catch, whichever path set its
			// code.
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		// 关闭进度框，之后到达的回复由 handler 丢弃
		if(progressDialog != null) progressDialog.dismiss();
		progressDialog = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// The close button only appears after a successful reply; tapping it finishes the
		// activity.
		if(v == button_GetBalanceClose){
			finish();
		}
	}
	
}
