/*
 * Takes a dialed number from the "haoma" intent extra, strips dashes and spaces, and asks the user
 * to pick a call method in a dialog. The chosen index drives callOut: 2 hands the number to the
 * system dialer, 0 posts a call request to the server in the background, and any other value
 * stores the number and opens the SIP call screen. Before any request is sent, onCreate registers
 * a FragmentHandler and this screen's progress dialog on the application object; that dialog is
 * shown while the call request runs.
 */
package com.sellalor.call97;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.garterel.sipengine.call.SipEngineCall;

import com.sellalor.call97.bean.FragmentHandler;
import com.sellalor.call97.bean.HttpLinkExe;
import com.sellalor.common.InsertCallLog;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.dialog.DialogCallBack;
import com.sellalor.dialog.DialogUtil;
import com.sellalor.net.xianchengchiguanli;

import org.json.JSONObject;

/**
 * 绑定拨号键盘后，手机拨出的电话由这里选择呼叫方式（NewCallOutReceiver传入号码haoma）
 */
public class CallMethodActivity extends Activity {
	private String haomaString = "";
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication myApp = (MyApplication) getApplication();
		myApp.setHandler(new FragmentHandler(this));
		progressDialog = new ProgressDialog(this);
		myApp.setProgressDialog(progressDialog);

		// getStringExtra gives null when the extra is absent, so the launching intent must carry
		// "haoma"; e.g. "010-1234 5678" becomes "01012345678".
		haomaString = getIntent().getStringExtra("haoma").replaceAll("-", "").replaceAll(" ", "").trim();
		DialogCallBack dialogCallBack = new DialogCallBack() {
			public void dialogCallBackDo(int SelectID) {
				callOut(SelectID);
			}
		};
		new DialogUtil(this, dialogCallBack).DialogSelectCallMethod2("呼叫" + haomaString);
	}

	private void callOut(int SelectID) {
		// 本地呼叫直接交给手机拨号，回拨和直拨时0、1、9开头以外的号码加本地区号
		if (SelectID == 2) {
			// Marks the call as placed directly by the phone before the dialer is launched and
			// this screen closes.
			SharePreferenceXml.setLocalDBParamById(this, "IfDirectCallOut", true);
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + haomaString)));
			finish();
			return;
		}
		// Example: with a stored area code of 021, "12345678" becomes "02112345678", while
		// "13800001111" is left unchanged.
		if (!haomaString.startsWith("0") && !haomaString.startsWith("1") && !haomaString.startsWith("9")) {
			haomaString = SharePreferenceXml.getLocalDBParamById(this, SharePreferenceXml.KeyBenDiQuHao) + haomaString;
		}
		if (SelectID == 0) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("action", "call");
				jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(this));
				jsonObject.put("duifang", haomaString);
				progressDialog.setMessage("正在呼叫,请稍候...");
				progressDialog.setTitle("");
				progressDialog.show();
				xianchengchiguanli.execute(new HttpLinkExe(this, "ClientCall.jsp", jsonObject));
			} catch (Exception e) {
			}
		} else {
			// Stores the final number for the SIP call screen started next; this activity then
			// finishes.
			SharePreferenceXml.setLocalDBParamById(this, "ifExitSys", "1");
			SharePreferenceXml.setLocalDBParamById(this, "callPhoneNum", haomaString);
			startActivity(new Intent(this, SipEngineCall.class));
			finish();
		}
		// Reached on the server and SIP paths but not the dialer path, which returned earlier;
		// both arguments get the final, possibly area-prefixed number.
		InsertCallLog.insertCallLog(this, haomaString, haomaString);
	}
}
