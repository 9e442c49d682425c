/*
 * Collects feedback text, posts it as a UTF-8 JSON body to a server page on a pooled worker
 * thread, and reports the outcome back on the main thread. A submit click checks that the text is
 * not empty. startVerifyThreed then checks connectivity and shows the progress dialog.
 * HttpFeedBack builds the request, reads the reply and sends one Message, whose what code
 * MyHandler turns into a dialog. replyString is the state shared across threads: the worker sets
 * it before sending the message, and the handler reads it only after the message arrives.
 */
package com.sellalor.call97;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class FeedbackActivity extends Activity implements View.OnClickListener{
	
	private Handler handler;
	private ProgressDialog progressDialog = null;
	
	private static final int MSG_TYPE_NETWORK_ERR = 404;//网络异常标记
	/**
	 * Despite the name, the worker sets this code for any exception it catches, not only for
	 * timeouts.
	 */
	private static final int MSG_TYPE_NETWORK_TIMEOUT = 10;//根据业务处理，当系统出现异常时，通过该标记通知用户
	
	/*
	 * 发回信息的结果标识
	 */
	public final int MSG_FEEDBACK_ERR = 221000;
	public final int MSG_FEEDBACK_SUCCESS = 221001;
	/**
	 * Written on the worker thread and read by MyHandler on the main thread; the write happens
	 * before sendMessage, so the handler sees the value for that same reply.
	 */
	private String replyString = "";//服务器返回的信息
	
	private EditText edt_FeedBack;
	private Button btn_Submit;
	private Button btn_backButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		// Built on the main thread, so the handler binds to the main Looper and handleMessage can
		// touch the dialogs and views safely.
		this.handler = new MyHandler();
		progressDialog =  new ProgressDialog(this);
		
		edt_FeedBack = (EditText) findViewById(R.id.editText_feedback);
		btn_Submit = (Button) findViewById(R.id.button_feedback);
		btn_Submit.setOnClickListener(this);
		btn_backButton = (Button) findViewById(R.id.feedback_left_button);
		btn_backButton.setOnClickListener(this);
	}
	
	public void startVerifyThreed(){
		// A positive APN type counts as connected; zero or less shows a dialog and sends nothing.
		if(NetworkCheck.getAPNType(this) >0)//开始异步提交
		{
			progressDialog.setTitle(""); 
            progressDialog.setMessage("正在提交反馈信息,请稍候...");              
            progressDialog.show();
            
        	// The request runs on the pool rather than the UI thread, and its result comes back
        	// only through handler.
        	xianchengchiguanli.execute(new HttpFeedBack());
		}
		else//网络没有连接
		{
			DialogUtil.DialogInfoShow(FeedbackActivity.this, "没有检测到网络");
		}
	}
	

	// 网络访问线程类
	private class HttpFeedBack implements Runnable
	{
		public synchronized void HttpPost() {
			// what starts at 0, so if no branch below sets it, MyHandler reaches default and only
			// dismisses the progress dialog.
			Message msg = new Message(); 
			
			try {
    			// 服务器请求连接
    			String NetPageNameString = "m_android_FeedBack.jsp";	//提交反馈的页面
    			// The URL is the trimmed server resource string with the page name appended, so
    			// that resource must already end with the path separator.
    			NetPageNameString = getText(R.string.app_network_server_port).toString().trim() + NetPageNameString;//服务器地址加页面名
    					
    			// 创建HttpPost对象
    			HttpPost httpPost = new HttpPost(NetPageNameString);
    			
    			// 创建Json对象
    			JSONObject jsonObject = new JSONObject();
    			
    			jsonObject.put("action", "feedback");
    			jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(FeedbackActivity.this).trim());
    			jsonObject.put("mima", SharePreferenceXml.getLocalDBParamById(FeedbackActivity.this, SharePreferenceXml.KeyDengLuMiMa).trim());
    			jsonObject.put("fb_content", edt_FeedBack.getText().toString().trim());
    			jsonObject.put("banbenhao", String.valueOf(SystemInfoParams.getAppVersionCode(FeedbackActivity.this)));//将版本号也发往服务器
    			
    			StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
    			httpPost.setEntity(entity);
    			
    			HttpParams httpParameters = new BasicHttpParams();
    			// Set the timeout in milliseconds until a connection is established.
    	      	int timeoutConnection = 30000;
    	      	// Only the connection timeout is set here (30000 ms, i.e. 30 s); a slow response
    	      	// after connecting is not bounded by this value.
    	      	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    	      	httpPost.setParams(httpParameters);
    					
    			// 执行
    			HttpResponse httpResponse = HttpClientUtil.getHttpClient().execute(httpPost);

	            // Any non-200 status, for example 500, is reported with the 404 network-error
	            // code, not with the actual status.
	            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) { 
	            	httpPost.abort();
	            	msg.what = MSG_TYPE_NETWORK_ERR; 
	            }
	            else {
	            	String entityString = EntityUtils.toString(httpResponse.getEntity()).trim();
		            	
		            JSONObject jsondata = new JSONObject(entityString); 
		            // getString throws if the result or replystr key is missing, and the catch
		            // below then reports a timeout.
		            String result = jsondata.getString("result").trim();//获得返回的反馈结果
		            replyString = jsondata.getString("replystr").trim();//获得服务器返回的字符串
		            // A result other than these two strings leaves what at 0.
		            if(result.equals("okfeedback"))//反馈成功
		            {
		        		msg.what = MSG_FEEDBACK_SUCCESS;
		            }
		            else if(result.equals("errfeedback"))//反馈失败
		            {
		            	msg.what = MSG_FEEDBACK_ERR;
		            }
	            }
			}				
	        catch (Exception e) {
	        	// This catches I/O failures, malformed JSON and missing keys alike.
	        	msg.what = MSG_TYPE_NETWORK_TIMEOUT;
			}
			//消息发送到主线程
			handler.sendMessage(msg);
		}

		@Override
		public void run() {			
			HttpPost();
		}
	}
	
	// 系统消息处理
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what) {
			case MSG_TYPE_NETWORK_TIMEOUT:
				progressDialog.dismiss();
				DialogUtil.DialogInfoShow(FeedbackActivity.this, "连接网络超时，请确定网络可用后重试");
				break;
			case MSG_TYPE_NETWORK_ERR:
				progressDialog.dismiss();
				DialogUtil.DialogInfoShow(FeedbackActivity.this, "网络连接错误");
				break;
			case MSG_FEEDBACK_ERR:
				if(progressDialog != null)
				{
					progressDialog.dismiss();
				}
				DialogUtil.DialogInfoShow(FeedbackActivity.this, replyString);
				break;
			case MSG_FEEDBACK_SUCCESS:
				if(progressDialog != null)
				{
					progressDialog.dismiss();
				}
				// Unlike the error case, success uses the dialog variant that also leaves this
				// activity.
				DialogUtil.DialogInfoShowExitFeedbackActivity(FeedbackActivity.this, replyString);
				break;
			default:
				progressDialog.dismiss();
				break;
			}
		}
	}



	@Override
	public void onClick(View v) {
		
		if(v == btn_Submit)//提交反馈
		{
			String neirongString = edt_FeedBack.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty and is
			// rejected.
			if(!neirongString.equals(""))//反馈内容不能为空
			{
				startVerifyThreed();//开始异步上传
			}
			else//反馈内容为空
			{
				DialogUtil.DialogInfoShow(FeedbackActivity.this, "请输入内容");
				edt_FeedBack.requestFocus();//有错则焦点定位到内容所在EditText	
			}
			
		}//返回按钮
		else if(v == btn_backButton)
		{
			finish();
		}
		
	}
}
