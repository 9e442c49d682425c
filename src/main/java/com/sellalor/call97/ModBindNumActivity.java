/*
 * Shows the current bound number and lets the user submit a new one to ModBindNum.jsp. A click
 * reads the field, checks connectivity, shows a progress dialog and runs HttpPost on the shared
 * pool. The worker sends one message whose what code tells ModBindNumHandler, created on the main
 * thread, which result to show. The new number and the server's replystr pass between threads
 * through the newNumString and replyString fields. On success the number is saved under key "9"
 * and the label is refreshed.
 */
package com.sellalor.call97;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalor.common.NativeCall;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 修改绑定号码：显示当前绑定号码（参数9），提交新号码，成功后保存
 */
public class ModBindNumActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes sent once per submission from the worker to the handler, which dismisses the
	 * dialog for each of them.
	 */
	private static final int MSG_MOD_BINDNUM_ERR = 0;
	private static final int MSG_MOD_BINDNUM_SUCCESS = 1;
	private static final int MSG_TYPE_NETWORK_TIMEOUT = 10;
	private static final int MSG_TYPE_NETWORK_ERR = 404;
	private Handler handler;
	private ProgressDialog progressDialog = null;
	private TextView textView_NowTel;
	private EditText edt_NewNum;
	/**
	 * Captured on the main thread at click time, so the post and the success branch use the value
	 * read then, even if the field is edited while the request runs.
	 */
	private String newNumString = "";
	private String replyString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modbindnum);
		handler = new ModBindNumHandler();
		textView_NowTel = (TextView) findViewById(R.id.textView_nowtel);
		textView_NowTel.setText(getText(R.string.modnum_tv_nownum) + SharePreferenceXml.getLocalDBParamById(this, SharePreferenceXml.KeyBangDingHaoMa));
		edt_NewNum = (EditText) findViewById(R.id.editText_reg_username);
		findViewById(R.id.button_mod_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		newNumString = edt_NewNum.getText().toString().trim();
		if (NetworkCheck.getAPNType(this) > 0) {
			progressDialog = ProgressDialog.show(this, "", "正在提交,请稍候...");
			xianchengchiguanli.execute(new Runnable() {
				public void run() {
					HttpPost();
				}
			});
		} else {
			DialogUtil.DialogInfoShow(this, "没有检测到网络");
		}
	}

	/**
	 * Synchronized on the activity, so posts from repeated clicks run one after another rather
	 * than at the same time.
	 */
	private synchronized void HttpPost() {
		Message msg = new Message();
		try {
			// The URL is the server base, then the NativeCall path, then "ModBindNum.jsp".
			String url = getText(R.string.app_network_server_port).toString().trim() + NativeCall.getHttpfullPath() + "ModBindNum.jsp";
			HttpPost httpPost = new HttpPost(url);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", "modbindnum");
			jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(this));
			jsonObject.put("mima", SharePreferenceXml.getLocalDBParamById(this, SharePreferenceXml.KeyDengLuMiMa));
			jsonObject.put("bindnum", newNumString);
			jsonObject.put("banbenhao", SystemInfoParams.getAppVersionCode(this) + "");
			httpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			HttpResponse httpResponse = HttpClientUtil.getHttpClient().execute(httpPost);
			// Any status other than 200 aborts the request to free the connection and maps to the
			// network error message.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				httpPost.abort();
				msg.what = MSG_TYPE_NETWORK_ERR;
			} else {
				JSONObject resultJsonObject = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8").trim());
				replyString = resultJsonObject.getString("replystr").trim();
				// Success needs a trimmed result of exactly "okmodbindnum", unlike the plain "ok"
				// of the list screens; any other value shows replystr as an error.
				msg.what = resultJsonObject.getString("result").trim().equals("okmodbindnum") ? MSG_MOD_BINDNUM_SUCCESS : MSG_MOD_BINDNUM_ERR;
			}
		} catch (Exception e) {
			// Every exception, including a malformed reply or a missing key, is reported as a
			// timeout.
			msg.what = MSG_TYPE_NETWORK_TIMEOUT;
		}
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private class ModBindNumHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is set here because a message only follows the click that showed it.
			progressDialog.dismiss();
			switch (msg.what) {
			case MSG_MOD_BINDNUM_SUCCESS:
				// Saves under the literal key "9"; onCreate reads the label value through
				// KeyBangDingHaoMa, so a reopened screen shows the new number only if that key is
				// "9".
				SharePreferenceXml.setLocalDBParamById(ModBindNumActivity.this, "9", newNumString);
				// Refreshes the label in place, so the screen does not need to be reopened.
				textView_NowTel.setText(getText(R.string.modnum_tv_nownum) + newNumString);
				DialogUtil.DialogInfoShow(ModBindNumActivity.this, replyString);
				break;
			case MSG_MOD_BINDNUM_ERR:
				DialogUtil.DialogInfoShow(ModBindNumActivity.this, replyString);
				break;
			case MSG_TYPE_NETWORK_TIMEOUT:
				DialogUtil.DialogInfoShow(ModBindNumActivity.this, "连接网络超时，请确定网络可用后重试");
				break;
			case MSG_TYPE_NETWORK_ERR:
				DialogUtil.DialogInfoShow(ModBindNumActivity.this, "网络连接错误");
				break;
			}
		}
	}
}
