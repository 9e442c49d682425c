/*
 * Sends one JSON POST request on a worker thread and reports the outcome to the application's
 * FragmentHandler as a Message. HttpPost() builds the URL from a string resource,
 * NativeCall.getHttpfullPath() and the page name, adds two fields to the caller's JSON object, and
 * maps the server's "result" string to a what code. The reply text and the login fields travel in
 * the message's bundle. Any exception becomes MSG_TYPE_NETWORK_TIMEOUT.
 */
package com.sellalor.call97.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.sellalor.call97.MyApplication;
import com.sellalor.call97.R;
import com.sellalor.common.NativeCall;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.common.SystemInfoParams;
import com.sellalor.net.HttpClientUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpLinkExe implements Runnable{
	
	/**
	 * These codes duplicate FragmentHandler's and must keep the same values, since that class
	 * switches on them.
	 */
	private final static int MSG_TYPE_VERIFY_ERR = 9000;
	private final static int MSG_TYPE_VERIFY_OK = 9001;
	private Context context;
	private MyApplication myApp = null;
	private String NetPageNameString = "";
	private String replyString = "";
	private String newsLastUpdateTime = "";
	private String bindnumString = "";
	private JSONObject jsonObject;
	/**
	 * Taken from the application at construction; every outcome is posted here, so the reply is
	 * handled on that handler's thread.
	 */
	private FragmentHandler handler;
	
    //常量    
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
	
    
	/**
	 * 传入执行访问的网址和参数和对象Jason对象
	 * @param context    主窗体的context对象
	 * @param NetPageNameString	访问的网址
	 * @param jsonObject		参数Jason对象
	 */
	public HttpLinkExe(Context context,String NetPageNameString,JSONObject jsonObject){
		this.context = context;
		this.NetPageNameString = NetPageNameString;
		this.jsonObject = jsonObject;
		myApp = (MyApplication)((Activity)context).getApplication();
		handler = myApp.getHandler();
	}
	
	/**
	 * 同步访问网址
	 */
	public synchronized void HttpPost(){
		//实例化消息对象
		Message msg = new Message();
        // The whole request sits in one try, so a connect timeout, a body that is not JSON, or a
        // missing "result" or "replystr" key all end in the catch.
        try {
			String url = context.getText(R.string.app_network_server_port).toString().trim()+NativeCall.getHttpfullPath()+NetPageNameString;
			// The page name is cleared once read, so calling HttpPost() again on this instance
			// posts to the base path without it.
			NetPageNameString = "";
        	HttpPost httpPost = new HttpPost(url);
        	// Adds "touchuan" and "banbenhao" to the caller's own object, so they stay on it after
        	// the request.
        	jsonObject.put("touchuan", SharePreferenceXml.getLocalDBParamById(context, SharePreferenceXml.KeyTouChuanHaoMa));
        	jsonObject.put("banbenhao", SystemInfoParams.getAppVersionCode(context));//版本号
        	StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
        	httpPost.setEntity(se);
        	//设置HTTP超时时间
        	HttpParams params = new BasicHttpParams();
    		// Only the 10 s connection timeout is set, and these params replace the request's own.
    		HttpConnectionParams.setConnectionTimeout(params, 10*1000);
    		httpPost.setParams(params);
    		
        	HttpResponse response = HttpClientUtil.getHttpClient().execute(httpPost);
        	// Any status other than 200 aborts the request and reports MSG_TYPE_NETWORK_ERR
        	// without reading the body.
        	if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				httpPost.abort();
				//网络请求失败
				msg.what = MSG_TYPE_NETWORK_ERR;
			} else {
				//请求成功
				String entityString = EntityUtils.toString(response.getEntity()).trim();
				JSONObject resultJsonObject = new JSONObject(entityString);
				String s = resultJsonObject.getString("result").trim();
				replyString = resultJsonObject.getString("replystr").trim();
				
				// A result matching none of these leaves what at 0, the value of MSG_CALL_ERR, so
				// it is handled as a call error.
				if(s.equals("okbalance")){
					msg.what = MSG_REFRESH_BALANCE_SUCCESS;//刷新余额链接
				}else if(s.equals("errbalance")){
					msg.what = MSG_REFRESH_BALANCE_ERR;//刷新余额链接
				}else if(s.equals("okcall")){
					msg.what = MSG_CALL_SUCCESS;//回拨链接
				}else if(s.equals("errcall")){
					msg.what = MSG_CALL_ERR;//回拨链接
				}else if(s.equals("okmodpswd")){
					msg.what = MSG_MOD_PSWD_SUCCESS;//修改密码
				}else if(s.equals("errmodpswd")){
					msg.what = MSG_MOD_PSWD_ERR;//修改密码
				}else if(s.equals("oksms")){
					msg.what = MSG_SEND_SMS_SUCCESS;//发送短信链接
				}else if(s.equals("errsms")){
					msg.what = MSG_SEND_SMS_ERR;//发送短信链接
				}else if(s.equals("ok")){//判断登录参数
					//保存最后一次的消息更新时间
					newsLastUpdateTime = resultJsonObject.getString("newsLastUpdateTime").trim();
					bindnumString = resultJsonObject.getString("bindnum").trim();
					//通知开关判断
					myApp.setTongzhiIfShow(resultJsonObject.getString("tongzhiIfShow").trim());
					myApp.setTongzhiContent(resultJsonObject.getString("tongzhiContent"));
		        	msg.what = MSG_TYPE_VERIFY_OK;
				}else if(s.equals("err")){
		        	msg.what = MSG_TYPE_VERIFY_ERR;						
				}
        	}
        	
		} catch (Exception e) {
			msg.what = MSG_TYPE_NETWORK_TIMEOUT;//返回网络访问超时
		}
        //传递字符串
        Bundle data = new Bundle();
        // All three keys are always put and hold "" when the reply did not set them.
        data.putString("replyString", replyString);
        data.putString("newsLastUpdateTime", newsLastUpdateTime);
        data.putString("bindnum", bindnumString);
        msg.setData(data);
    	handler.sendMessage(msg);

	}
	
	/**
	 * Lets the request run on a Thread; synchronized HttpPost() keeps threads sharing one instance
	 * from overlapping.
	 */
	public void run() {
		HttpPost();
	}
}
