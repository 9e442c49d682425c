/*
 * Collects an account and password and posts a login request to LoginCheck.jsp on the shared pool.
 * onCreate registers a FragmentHandler and this screen's progress dialog on the application object
 * before the button can be pressed. It also pre-fills the account field and the auto-login box
 * from stored preferences.
 */
package com.sellalor.call97;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sellalor.call97.bean.FragmentHandler;
import com.sellalor.call97.bean.HttpLinkExe;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.common.SystemInfoParams;
import com.sellalor.dialog.DialogUtil;
import com.sellalor.net.NetworkCheck;
import com.sellalor.net.xianchengchiguanli;

import org.json.JSONObject;

/**
 * 登录界面：登录结果由FragmentHandler处理（保存账号、密码、自动登录，转到主界面）
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private MyApplication myApp = null;
	private ProgressDialog progressDialog = null;
	private EditText edt_LoginUserName;
	private EditText edt_LoginUserPswd;
	private CheckBox checkBox_IfAutoLogin;
	private Button button_Login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		myApp = (MyApplication) getApplication();
		myApp.setHandler(new FragmentHandler(this));
		progressDialog = new ProgressDialog(this);
		myApp.setProgressDialog(progressDialog);

		edt_LoginUserName = (EditText) findViewById(R.id.editText_login_username);
		edt_LoginUserPswd = (EditText) findViewById(R.id.editText_login_pswd);
		checkBox_IfAutoLogin = (CheckBox) findViewById(R.id.checkBox_ifautologin);
		button_Login = (Button) findViewById(R.id.button_login);
		button_Login.setOnClickListener(this);

		edt_LoginUserName.setText(SharePreferenceXml.getLocalDBofPhonNo(this));
		// The box is ticked only when the stored auto-login value is exactly "1"; any other value,
		// including empty, leaves it unticked.
		checkBox_IfAutoLogin.setChecked(SharePreferenceXml.getLocalDBParamById(this, SharePreferenceXml.KeyAutoLogin).equals("1"));
	}

	@Override
	public void onClick(View v) {
		// Only a positive APN type sends the request; otherwise a no-network dialog is shown and
		// nothing is posted.
		if (NetworkCheck.getAPNType(this) > 0) {
			try {
				String NetPageNameString = "LoginCheck.jsp";
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("action", "login");
				// Both inputs are trimmed, so surrounding spaces never reach the server; empty
				// fields are still sent as empty strings.
				jsonObject.put("zhanghao", edt_LoginUserName.getText().toString().trim());
				jsonObject.put("mima", edt_LoginUserPswd.getText().toString().trim());
				// The version code is sent as text and is "0" when the package info cannot be
				// found.
				jsonObject.put("banbenhao", String.valueOf(SystemInfoParams.getAppVersionCode(this)));
				progressDialog.setTitle("");
				progressDialog.setMessage("正在登录,请稍候...");
				// The dialog is shown before the work is queued, so it is visible for the whole
				// request.
				progressDialog.show();
				xianchengchiguanli.execute(new HttpLinkExe(this, NetPageNameString, jsonObject));
			} catch (Exception e) {
			}
		} else {
			DialogUtil.DialogInfoShow(this, "没有检测到网络");
		}
	}
}
