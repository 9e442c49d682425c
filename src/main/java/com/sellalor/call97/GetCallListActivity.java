/*
 * Fetches a list for the logged-in account from the server and shows it in a ListView. onCreate
 * checks connectivity, shows a progress dialog and runs HttpGetList on the shared pool. The worker
 * posts a JSON body with the account, stored password and version code, then sends one message
 * whose what code tells the main-thread handler which outcome to show. The reply text travels in
 * the replysString field, written before the message is sent. Subclasses override the layout, list
 * id, page name, action and adapter hooks to query other lists with the same flow.
 */
package com.sellalor.call97;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sellalor.call97.adapters.GetCallListAdapter;
import com.sellalor.call97.data.GetCallList;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 消费记录：向服务器查询当前账户的通话记录并列表显示
 */
public class GetCallListActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes sent once per request from the worker to the handler; the handler dismisses
	 * the progress dialog for every one of them.
	 */
	private static final int MSG_TYPE_GETLIST_ERR = 0;
	private static final int MSG_TYPE_GETLIST_OK = 1;
	private static final int MSG_TYPE_NETWORK_TIMEOUT = 10;
	private static final int MSG_TYPE_NETWORK_ERR = 404;
	private Handler handler;
	private ListView listView;
	private ProgressDialog progressDialog = null;
	/**
	 * Holds the server's replystr: list JSON on success, error text otherwise; written on the
	 * worker, read by the handler.
	 */
	private String replysString = "";

	protected int getLayoutId() {
		return R.layout.activity_getcalllist;
	}

	protected int getListViewId() {
		return R.id.listview_callList;
	}

	protected String getPageName() {
		return "GetCallList.jsp";
	}

	protected String getAction() {
		return "getcalllist";
	}

	/**
	 * Hook that turns the reply JSON into an adapter; it runs on the main thread inside the
	 * handler.
	 */
	protected BaseAdapter createAdapter(String jsonString) {
		return new GetCallListAdapter(this, new GetCallList(this).getListData(jsonString));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		findViewById(R.id.left_button).setOnClickListener(this);
		listView = (ListView) findViewById(getListViewId());
		handler = new getListActivityHandler();

		// A positive APN type counts as connected; otherwise no request is made and no message
		// will arrive.
		if (NetworkCheck.getAPNType(this) > 0) {
			progressDialog = ProgressDialog.show(this, "", "正在获取信息,请稍候...");
			xianchengchiguanli.execute(new HttpGetList());
		} else {
			DialogUtil.DialogInfoShow(this, "没有检测到网络");
		}
	}

	@SuppressLint("HandlerLeak")
	private class getListActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is set here because messages only come from the request started right
			// after it was shown.
			progressDialog.dismiss();
			switch (msg.what) {
			case MSG_TYPE_GETLIST_OK:
				listView.setAdapter(createAdapter(replysString));
				break;
			case MSG_TYPE_GETLIST_ERR:
				DialogUtil.DialogInfoShow(GetCallListActivity.this, replysString);
				break;
			case MSG_TYPE_NETWORK_TIMEOUT:
				DialogUtil.DialogInfoShow(GetCallListActivity.this, "连接网络超时，请确定网络可用后重试");
				break;
			case MSG_TYPE_NETWORK_ERR:
				DialogUtil.DialogInfoShow(GetCallListActivity.this, "网络连接错误");
				break;
			}
		}
	}

	private class HttpGetList implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				// The URL is the server base, then the path from NativeCall, then the page name,
				// e.g. ending in "GetCallList.jsp" for this class.
				String url = getText(R.string.app_network_server_port).toString().trim() + NativeCall.getHttpfullPath() + getPageName();
				HttpPost httpPost = new HttpPost(url);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("action", getAction());
				jsonObject.put("zhanghao", SharePreferenceXml.getLocalDBofPhonNo(GetCallListActivity.this));
				jsonObject.put("mima", SharePreferenceXml.getLocalDBParamById(GetCallListActivity.this, SharePreferenceXml.KeyDengLuMiMa));
				jsonObject.put("banbenhao", SystemInfoParams.getAppVersionCode(GetCallListActivity.this) + "");
				httpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
				HttpParams httpParameters = new BasicHttpParams();
				// The 30000 ms limit covers connecting only; a connect failure throws and is
				// reported as MSG_TYPE_NETWORK_TIMEOUT.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				httpPost.setParams(httpParameters);

				HttpResponse httpResponse = HttpClientUtil.getHttpClient().execute(httpPost);
				// Any status other than 200 aborts the request to release the connection and maps
				// to the network error message.
				if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					httpPost.abort();
					msg.what = MSG_TYPE_NETWORK_ERR;
				} else {
					JSONObject jsonObject_Back = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8").trim());
					replysString = jsonObject_Back.getString("replystr").trim();
					// Only a trimmed result of exactly "ok" counts as success; e.g.
					// {"result":"ok","replystr":"[...]"} fills the list, while any other result
					// shows replystr as a message.
					msg.what = jsonObject_Back.getString("result").trim().equals("ok") ? MSG_TYPE_GETLIST_OK : MSG_TYPE_GETLIST_ERR;
				}
			} catch (Exception e) {
				// Every exception, including a malformed reply or a missing "result" or "replystr"
				// key, is shown as a timeout.
				msg.what = MSG_TYPE_NETWORK_TIMEOUT;
			}
			// Sent from the worker thread; the handler was created on the main thread in onCreate,
			// so handleMessage runs there.
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
