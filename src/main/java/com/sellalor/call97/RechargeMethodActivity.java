/*
 * Shows the recharge amount and a list of payment methods, then starts the method the user taps.
 * Card methods open RechargeCardActivity with a card type id. The UnionPay, Alipay and WeChat
 * methods set shared fields (progressDialog, jsonObject, NetPageNameString) and post JSON to the
 * server on a pooled worker thread. The worker stores the server's reply text in replyString and
 * sends a result code to myHandler on the main thread. The handler dismisses the dialog and either
 * launches the matching payment SDK with replyString or shows an error. The shared fields must be
 * set before startNetVeriOrderIdThreed is called.
 */
package com.sellalor.call97;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.sellalor.call97.adapters.Tabpg4RecharegeMethodListviewAdapter;
import com.sellalor.call97.data.Tabpg4RechargeMethod;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.common.SystemInfoParams;
import com.sellalor.dialog.DialogUtil;
import com.sellalor.net.HttpClientUtil;
import com.sellalor.net.NetworkCheck;
import com.sellalor.net.xianchengchiguanli;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeMethodActivity extends Activity implements View.OnClickListener {
	/**
	 * Recharge amount in yuan, taken from the "val" extra (0 if absent); it is shown to the user,
	 * passed to the card screen and sent in every payment request.
	 */
	private int tempVal = 0;
	private Button title_leftButton;
	private TextView titleTextview;
	private TextView infoTextView;
	private TextView valTextView;
	private ListView RechargeMethodListView;
	private List<Map<String, Object>> SysRecordListData;
	private IWXAPI api;
	String info = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		tempVal = intent.getIntExtra("val", 0);
		setContentView(R.layout.activity_rechargemethod);

		// The WeChat API is registered here so that the handler can later call sendReq on it
		// without further setup.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");

		// 初始化处理程序
		handler = new myHandler();

		title_leftButton = (Button) findViewById(R.id.recharge_title_left_button);
		title_leftButton.setOnClickListener(this);
		titleTextview = (TextView) findViewById(R.id.textview_recharge_title);
		titleTextview.setText("请选择充值方式");
		infoTextView = (TextView) findViewById(R.id.textViewInfo_rechargemethod);
		infoTextView
				.setText("特别提示：\n使用充值卡充值时，请务必看清楚充值卡上的面额，严格按照充值卡面额认真填写！若因您填写的充值卡相应信息错误而造成的损失，我们不为此承担责任。");

		valTextView = (TextView) findViewById(R.id.textViewVal_rechargemethod);
		valTextView
				.setText("您将为当前账户"
						+ SharePreferenceXml.getLocalDBofPhonNo(this)
						+ "充值"
						+ tempVal + "元\n请从以下列表中选择充值方式：");
		RechargeMethodListView = (ListView) findViewById(R.id.listview_rechargemethod);
		// Each row built from this data carries its method id in the Item41_Id view, and the click
		// listener reads that id.
		SysRecordListData = new Tabpg4RechargeMethod(this).getListData();
		Tabpg4RecharegeMethodListviewAdapter adapter = new Tabpg4RecharegeMethodListviewAdapter(
				this, SysRecordListData);
		RechargeMethodListView.setAdapter(adapter);
		RechargeMethodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent;
				// The method is chosen by the id text inside the tapped row, not by list position,
				// so the list order can change freely; text that is not an integer would make
				// parseInt throw.
				TextView idView = (TextView) v.findViewById(R.id.Item41_Id);
				int tindex = Integer.parseInt(idView.getText().toString()
						.trim());
				// Ids 0, 1 and 6 go through the server; ids 2 to 5 open the card screen with
				// cardTypeId 1 to 4; any other id does nothing.
				switch (tindex) {
				case 0:// 银联
					// 启动进度条
					progressDialog = ProgressDialog.show(
							RechargeMethodActivity.this, "", "正在启动银联支付界面...");
					NetPageNameString = "upmp/gettn";
					jsonObject = new JSONObject();
					try {
						jsonObject.put("action", "chongzhi");// 在充值方式模块中的银联支付，其登录的动作描述为：chongzhi（表明是充值模块）
						jsonObject
								.put("zhanghao",
										SharePreferenceXml
												.getLocalDBofPhonNo(RechargeMethodActivity.this));
						// The amount is sent in hundredths, e.g. tempVal 50 becomes 50.0 * 100 =
						// "5000", while the Alipay and WeChat requests send the whole-yuan value
						// as is.
						jsonObject
								.put("chongzhijine",
										""
												+ (int) (Double.parseDouble(""
														+ tempVal) * 100));
					} catch (JSONException e) {
					}
					startNetVeriOrderIdThreed();
					break;
				case 1:// 支付宝
					progressDialog = ProgressDialog.show(
							RechargeMethodActivity.this, "", "请稍候...");
					NetPageNameString = "msp/sign2";
					jsonObject = new JSONObject();
					try {
						jsonObject.put("action", "getsign");
						jsonObject
								.put("benji",
										SharePreferenceXml
												.getLocalDBofPhonNo(RechargeMethodActivity.this));
						jsonObject.put("jine", "" + tempVal);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startNetVeriOrderIdThreed();
					break;
				case 6:// 微信
					progressDialog = ProgressDialog.show(
							RechargeMethodActivity.this, "", "正在启动微信支付...");
					NetPageNameString = "weixin/WxAppGetPrevIdServlet.do";
					jsonObject = new JSONObject();
					try {
						jsonObject.put("action", "weixinpay");
						jsonObject
								.put("zhanghao",
										SharePreferenceXml
												.getLocalDBofPhonNo(RechargeMethodActivity.this));
						jsonObject.put("mianzhi", tempVal + "");
					} catch (JSONException e) {
						System.out.println("生成json格式出错了" + e);
					}
					startNetVeriOrderIdThreed();
					break;
				// The four card branches differ only in the displayed card name and the cardTypeId
				// passed on.
				case 2:// 中国移动
					intent = new Intent(RechargeMethodActivity.this,
							RechargeCardActivity.class);
					intent.putExtra("val", tempVal);
					intent.putExtra("cardName", "中国移动充值卡");
					intent.putExtra("cardTypeId", 1);
					startActivity(intent);
					break;
				case 3:// 中国联通
					intent = new Intent(RechargeMethodActivity.this,
							RechargeCardActivity.class);
					intent.putExtra("val", tempVal);
					intent.putExtra("cardName", "中国联通充值卡");
					intent.putExtra("cardTypeId", 2);
					startActivity(intent);
					break;
				case 4:// 中国电信
					intent = new Intent(RechargeMethodActivity.this,
							RechargeCardActivity.class);
					intent.putExtra("val", tempVal);
					intent.putExtra("cardName", "中国电信充值卡");
					intent.putExtra("cardTypeId", 3);
					startActivity(intent);
					break;
				case 5:// 97CALL点卡
					intent = new Intent(RechargeMethodActivity.this,
							RechargeCardActivity.class);
					intent.putExtra("val", tempVal);
					intent.putExtra("cardName", "97CALL充值卡");
					intent.putExtra("cardTypeId", 4);
					startActivity(intent);
					break;
				}
			}
		});
		if (adapter == null) {
			return;
		}
		// Sums the natural height of every row so that the list is sized to show all rows at once,
		// e.g. 3 rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, RechargeMethodListView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// unconstrained height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = RechargeMethodListView
				.getLayoutParams();
		params.height = totalHeight
				+ (RechargeMethodListView.getDividerHeight() * (adapter
						.getCount() - 1));
		RechargeMethodListView.setLayoutParams(params);

	}

	@Override
	public void onClick(View v) {
		// Only the title back button is registered with this listener, and it closes the screen.
		if (v == title_leftButton) {
			finish();
		}
	}

	// 网络请求公用
	private JSONObject jsonObject;
	/**
	 * Created by each payment click and dismissed either by the handler or by
	 * startNetVeriOrderIdThreed when there is no network.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Server path appended to the base URL; the click sets it and the worker clears it once the
	 * URL is built.
	 */
	private String NetPageNameString = "";
	private Handler handler;
	/**
	 * Written on the worker thread and read by the handler. Depending on the result it holds a
	 * UnionPay TN, Alipay order info, WeChat JSON or error text.
	 */
	private String replyString = "";
	private class httpVerifyOrderIdThread implements Runnable {
		/**
		 * The lock is only on this runnable instance, and each request creates a new one.
		 */
		public synchronized void HttpPost() {
			Message msg = new Message();
			try {
				// The full URL is the trimmed server string resource followed by the path chosen
				// by the clicked method.
				String url = getText(R.string.app_network_server_port).toString()
						.trim() + NetPageNameString;
				NetPageNameString = "";
				HttpPost httpPost = new HttpPost(url);
				// The app version code is added to the body here, so all three payment requests
				// carry it.
				jsonObject.put("banbenhao",
						SystemInfoParams.getAppVersionCode(RechargeMethodActivity.this)
								+ "");

				StringEntity se = new StringEntity(jsonObject.toString(),
						"UTF-8");

				httpPost.setEntity(se);

				HttpParams httpParameters = new BasicHttpParams();
				// 设置连接超时
				int timeoutConnection = 10000;
				// Only a connection timeout of 10000 ms is set; no read timeout is set here.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				httpPost.setParams(httpParameters);

				HttpResponse httpResponse = HttpClientUtil.getHttpClient()
						.execute(httpPost);

				// A non-200 status aborts the request and reports MSG_TYPE_NETWORK_ERR. Any
				// exception, including a missing "result" or "replystr" key, is reported as
				// MSG_TYPE_NETWORK_TIMEOUT.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String jsonString = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8").trim();
					JSONObject resultJsonObject = new JSONObject(jsonString);
					String result = resultJsonObject.getString("result").trim();
					replyString = resultJsonObject.getString("replystr").trim();
					// An unrecognised result string leaves msg.what at 0, which the handler's
					// default branch treats by only dismissing the dialog.
					if (result.equals("okupaysign")) {
						msg.what = MSG_IFCAN_PAY_SUCCESS;
					} else if (result.equals("errupaysign")) {
						msg.what = MSG_IFCAN_PAY_ERR;
					} else if (result.equals("okalipaysign")) {
						msg.what = MSG_ALIPAY_SIGN_SUCCESS;
					} else if (result.equals("erralipaysign")) {
						msg.what = MSG_ALIPAY_SIGN_ERR;
					}else if (result.equals("okweixinpaysign")) {//微信预支付下单
						msg.what = MSG_WeixinPAY_GetPrePayId_SUCCESS;
					}else if (result.equals("errweixinpaysign")) {
						msg.what = MSG_WeixinPAY_GetPrePayId_ERR;
					}

				} else {
					httpPost.abort();
					msg.what = MSG_TYPE_NETWORK_ERR;
				}
			} catch (Exception e) {
				msg.what = MSG_TYPE_NETWORK_TIMEOUT;
				Log.e("e=", e.toString());
			}
			// The handler was created on the main thread, so the reply is processed there.
			handler.sendMessage(msg);
		}

		@Override
		public void run() {
			HttpPost();
		}

	}

	/**
	 * Code for the Alipay result message; its value 1 does not clash with the server result codes.
	 */
	private static final int RQF_PAY = 1;

	/**
	 * Return values of UPPayAssistEx.startPay that mean the UnionPay plugin is absent or outdated.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;

	// Http请求返回状态
	public final int MSG_TYPE_NETWORK_ERR = 500; // http请求失败或者无权限
	public final int MSG_TYPE_NETWORK_TIMEOUT = 10; // 请求超时 Timeout
	public final int MSG_IFCAN_PAY_ERR = 1000; // 验证用户能否付款,失败
	public final int MSG_IFCAN_PAY_SUCCESS = 1001; // 验证用户能否付款,成功
	public final int MSG_ALIPAY_SIGN_ERR = 991000; // 支付宝获取交易签名,失败
	public final int MSG_ALIPAY_SIGN_SUCCESS = 991001; // 支付宝获取交易签名 获取成功
	public final int MSG_WeixinPAY_GetPrePayId_SUCCESS = 20001; // 微信支付之生成prepayId获取成功
	public final int MSG_WeixinPAY_GetPrePayId_ERR = 20000; // 微信支付之生成prepayId获取失败
	/**
	 * Passed unchanged as the mode argument of every startPay call.
	 */
	private String mMode = "00";
	private class myHandler extends Handler {
		@Override
		public void handleMessage(Message message) {

			switch (message.what) {
			case MSG_IFCAN_PAY_SUCCESS: {// 生成支付单成功
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Newlines and spaces are stripped from the TN before it is handed to the plugin.
				String tn = replyString.replaceAll("\n", "").replaceAll(" ", "");
				// 此处的tn为银联返回的TN凭据
				int ret = UPPayAssistEx.startPay(RechargeMethodActivity.this,
						null, null, tn, mMode);
				if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RechargeMethodActivity.this);
					builder.setTitle("提示");
					builder.setMessage("完成充值操作需要安装银联支付控件，是否安装？");
					// The install action is attached to the negative-slot button labelled confirm,
					// and cancel sits in the positive slot.
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int idx) {
									installApk();
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
					builder.create().show();
				}
			}
				break;
			// A failed UnionPay order only closes the dialog; no message is shown.
			case MSG_IFCAN_PAY_ERR: { // 生成支付单失败
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
				break;
			case MSG_TYPE_NETWORK_ERR:// 网络连接错误
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.DialogInfoShow(RechargeMethodActivity.this, "网络连接错误");
				break;
			case MSG_TYPE_NETWORK_TIMEOUT:// 网络连接超时
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.DialogInfoShow(RechargeMethodActivity.this,
						"连接网络超时，请确定网络可用后重试");
				break;
			case MSG_ALIPAY_SIGN_ERR: // 支付宝预支付单生成 失败
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.DialogInfoShow(RechargeMethodActivity.this,
						replyString);
				break;
			case MSG_ALIPAY_SIGN_SUCCESS: // 支付宝预支付单生成 成功
				try {
					// 获取交易签名
					String orderInfo = replyString;
					// alipay.pay blocks until the payment UI returns, so it runs on its own thread
					// and posts the raw result string back as RQF_PAY.
					Thread payThread = new Thread() {
						public void run() {
							AliPay alipay = new AliPay(
									RechargeMethodActivity.this, handler);
							// 调用支付接口
							String result = alipay.pay(orderInfo);
							Message msg = new Message();
							msg.what = RQF_PAY;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					};
					payThread.start();
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(RechargeMethodActivity.this, "远程服务发生错误",
							Toast.LENGTH_SHORT).show();
				}
				// The dialog closes as soon as the pay thread starts, not when payment finishes.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case MSG_WeixinPAY_GetPrePayId_SUCCESS: // 微信预支付单生成 成功
			{
				try {
					PayReq req = new PayReq();
					// replyString must be JSON with all seven keys; if any is missing, a
					// JSONException is logged and no request is sent.
					JSONObject json = new JSONObject(replyString);
					req.appId = json.getString("appid");
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.packageValue = json.getString("package");
					req.sign = json.getString("sign");
					api.sendReq(req);
				} catch (JSONException e) {
					Log.e("微信支付返回prepayId json错误：", e.toString());
				}

				// Dismissed whether or not the request was sent.
				progressDialog.dismiss();
			}
				break;
			case MSG_WeixinPAY_GetPrePayId_ERR: // 微信预支付单生成 失败
			{
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
				break;

			case RQF_PAY: {
				// Success is detected only by this substring of the Alipay result; any other
				// status is ignored without feedback.
				if (((String) message.obj).contains("resultStatus={9000};")) {
					String resulString = "充值操作成功，请在拨号界面右上角点击刷新余额";

					DialogUtil.DialogInfoShowExitActivity(
							RechargeMethodActivity.this, resulString);
				}
			}
				break;
			// Also reached by messages with what 0, i.e. unrecognised server results.
			default:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			}
		}
	}

	/**
	 * 进行通信触发充值操作
	 */
	private void startNetVeriOrderIdThreed() {
		// 添加网络判断,并在另外的线程中执行网络操作
		if (NetworkCheck.getAPNType(this) > 0) {
			// A non-positive APN type is treated as no network. Otherwise a new runnable is
			// queued, and it reads the fields the click just set.
			xianchengchiguanli.execute(new httpVerifyOrderIdThread());
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			DialogUtil.DialogInfoShow(this, "没有检测到网络");
		}
	}


	// 银联安装控件


	private void installApk() {
		// Copies the bundled UnionPay plugin APK from assets into the app files directory, then
		// asks the system to open it as a package archive.
		String upApkNameString = "UPPayPluginEx.apk";
		Intent intent = new Intent();
		// NEW_TASK lets the installer start as a separate task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		// apk在assets下，先复制到应用文件目录
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = this.getClass().getResourceAsStream("/assets/" + upApkNameString);
		    fos = this.openFileOutput(upApkNameString, Context.MODE_WORLD_READABLE);

			// Copies in 1024-byte chunks. If the asset is missing, the null stream throws, which
			// shows the toast and skips the install.
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// 复制失败时不启动安装
			Toast.makeText(this, "银联支付控件复制失败", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			// Both streams are closed whether or not the copy succeeded.
			try { if (is != null) is.close(); } catch (Exception e) { }
			try { if (fos != null) fos.close(); } catch (Exception e) { }
		}

		// This path is the same file that openFileOutput wrote in the files directory.
		File f = new File(this.getFilesDir().getPath() + "/" + upApkNameString);
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}
}
