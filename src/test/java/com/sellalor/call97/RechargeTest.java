/*
 * Walks the recharge flow: from the amount list, through the payment-method screen, to card entry
 * and the three payment SDKs. Each test checks what the server, the SDK hooks or the outgoing
 * intents receive. methods opens the method screen straight from an intent with the account number
 * set, skipping the main screen. tapRow clicks a list row and then runs the work the click posted.
 * Amounts reach the server in fen, 100 per yuan.
 */
package com.sellalor.call97;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.sellalor.call97.wxapi.AppRegister;
import com.sellalor.host.Host;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge amounts, payment methods, card recharge and the WeChat registration receiver. */
public class RechargeTest extends AppTest {

	/**
	 * Renders the row freshly from the adapter, passes the position as the id as well, then runs
	 * whatever the click posted.
	 */
	private static void tapRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Host.follow();
	}

	/**
	 * The method screen only needs preference 1, the account number; val carries the amount in
	 * yuan.
	 */
	private RechargeMethodActivity methods(int yuan) {
		set("1", "13800138000");
		app.startActivity(new Intent(app, RechargeMethodActivity.class).putExtra("val", yuan).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		Host.follow();
		return (RechargeMethodActivity) Host.current();
	}

	/**
	 * Fills both card fields on the current screen and submits; the caller checks the reply.
	 */
	private RechargeCardActivity enterCard(String number, String password) {
		RechargeCardActivity card = (RechargeCardActivity) Host.current();
		((EditText) card.findViewById(R.id.editText1_rechargecardNo)).setText(number);
		((EditText) card.findViewById(R.id.editText2_rechargecardPswd)).setText(password);
		card.findViewById(R.id.button1_rechargeCard).performClick();
		return card;
	}

	@Test
	public void aCardOfTheChosenAmountRaisesTheBalanceAndClosesTheScreen() {
		// A 50-yuan card with a known number and password exists on the server.
		Host.server.addCard("8800001", "654321", 50, 1);
		MainActivity main = signedIn();
		main.findViewById(R.id.rb_tab4).performClick();
		ListView amounts = (ListView) main.findViewById(R.id.listview_tabpg4);
		// Eight amount rows, the last one 500 yuan; row 3 is 50 yuan, as the method screen's
		// heading then shows.
		assertEquals(8, amounts.getAdapter().getCount());
		assertEquals("充值500元", ((TextView) amounts.getAdapter().getView(7, null, amounts).findViewById(R.id.Item4_Text)).getText().toString());
		tapRow(main, R.id.listview_tabpg4, 3);
		RechargeMethodActivity methods = (RechargeMethodActivity) Host.current();
		assertEquals("您将为当前账户13800138000充值50元\n请从以下列表中选择充值方式：", ((TextView) methods.findViewById(R.id.textViewVal_rechargemethod)).getText().toString());
		// Row 2 opens the entry screen of the first card type.
		tapRow(methods, R.id.listview_rechargemethod, 2);
		assertEquals("中国移动充值卡", ((TextView) Host.current().findViewById(R.id.textview_rechargecard_title)).getText().toString());

		// An empty number, then an empty password, are each refused locally with a toast.
		RechargeCardActivity card = enterCard("", "654321");
		assertEquals("请输入正确的充值卡号", ShadowToast.getTextOfLatestToast());
		enterCard("8800001", "");
		assertEquals("请输入正确的充值卡密码", ShadowToast.getTextOfLatestToast());
		// A wrong password comes back from the server as a dialog, and confirming it keeps the
		// card screen open for another try.
		enterCard("8800001", "111111");
		Host.waitFor(() -> "充值卡号或密码错误".equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.follow();
		assertFalse(card.isFinishing());

		enterCard("8800001", "654321");
		Host.waitFor(() -> "充值成功，充值金额50元".equals(dialogMessage()));
		// Success adds the card's 50 to the starting 25.00, giving 75.00 on the server.
		assertEquals(new BigDecimal("75.00"), Host.server.accounts.get("13800138000").balance);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.follow();
		// Confirming success closes the card screen and returns to the method screen.
		assertTrue(card.isFinishing());
		assertEquals(methods, Host.current());
	}

	@Test
	public void eachCardRowOpensTheCardScreenWithItsNameAndType() {
		RechargeMethodActivity methods = methods(30);
		String[] names = { "中国移动充值卡", "中国联通充值卡", "中国电信充值卡", "97CALL充值卡" };
		// Rows 2 to 5 are the four card types. Each passes cardTypeId as row - 1, so row 2 gives 1
		// and row 5 gives 4, along with the amount from the method screen.
		for (int row = 2; row <= 5; row++) {
			tapRow(methods, R.id.listview_rechargemethod, row);
			Intent intent = Host.current().getIntent();
			assertEquals(names[row - 2], intent.getStringExtra("cardName"));
			assertEquals(row - 1, intent.getIntExtra("cardTypeId", 0));
			assertEquals(30, intent.getIntExtra("val", 0));
			Host.current().finish();
			Host.follow();
		}
	}

	@Test
	public void unionPayWithoutItsPluginOffersTheInstall() throws Exception {
		// UnionPay is row 0.
		RechargeMethodActivity methods = methods(20);
		tapRow(methods, R.id.listview_rechargemethod, 0);
		Host.waitFor(() -> "完成充值操作需要安装银联支付控件，是否安装？".equals(dialogMessage()));
		// 20 yuan reaches the server as 2000 fen.
		assertEquals(2000, Host.server.orders.get(0).optInt("fen"));
		// The negative button is the install choice. It hands the plugin APK, written into the
		// app's files directory, to the package installer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.follow();
		Intent install = Host.outside.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File plugin = new File(install.getData().getPath());
		assertEquals(new File(methods.getFilesDir(), "UPPayPluginEx.apk"), plugin);
		assertTrue(new String(Files.readAllBytes(plugin.toPath()), "UTF-8").startsWith("Stand-in for the UnionPay payment plugin"));
	}

	@Test
	public void alipayEndsUnpaidUnlessThePaymentSucceeds() throws Exception {
		// Alipay is row 1; with no result prepared, the payment does not end in success.
		RechargeMethodActivity methods = methods(10);
		tapRow(methods, R.id.listview_rechargemethod, 1);
		Host.waitFor(() -> Host.server.orders.size() == 1);
		// Pauses after the order exists, so that any dialog the unpaid result would raise has had
		// time to appear before the checks.
		Thread.sleep(300);
		Host.follow();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(dialogMessage());
		assertFalse(methods.isFinishing());

		// Primes the SDK's next result with this status string. The app takes it as paid: the
		// success dialog appears, and confirming it closes the method screen.
		AliPay.setNextResult("resultStatus={9000};memo={};result={}");
		tapRow(methods, R.id.listview_rechargemethod, 1);
		Host.waitFor(() -> "充值操作成功，请在拨号界面右上角点击刷新余额".equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.follow();
		assertTrue(methods.isFinishing());
	}

	@Test
	public void weChatSendsThePayRequestTheServerPrepared() {
		// WeChat Pay is row 6, and 100 yuan is 10000 fen.
		RechargeMethodActivity methods = methods(100);
		tapRow(methods, R.id.listview_rechargemethod, 6);
		Host.waitFor(() -> WXAPIFactory.sentRequests.size() == 1);
		PayReq req = WXAPIFactory.sentRequests.get(0);
		// The request's prepayId must equal the id of the order the server created.
		assertEquals(Host.server.orders.get(0).optString("id"), req.prepayId);
		assertEquals("Sign=WXPay", req.packageValue);
		assertEquals(10000, Host.server.orders.get(0).optInt("fen"));
	}

	@Test
	public void theRegistrationReceiverRegistersTheApp() {
		// Cleared first because the registered-ids list is static and may still hold entries from
		// earlier tests.
		WXAPIFactory.registeredAppIds.clear();
		// Given WeChat's refresh broadcast, the receiver registers the app id with the SDK.
		new AppRegister().onReceive(app, new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppIds.get(0));
	}
}
