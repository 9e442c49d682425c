/*
 * Opens the settings tab of a signed-in main screen and drives its two lists: the first opens
 * dialogs that write preferences, the second opens screens and actions. settings must run first,
 * because tap reads the lists from the main field that it fills. dialog returns the most recent
 * alert dialog, and ok confirms it and runs the posted work. Results are read back from local
 * preferences by numeric id and from the server's account record.
 */
package com.sellalor.call97;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.garterel.sipengine.call.SipEngineCall;

import com.sellalor.common.SharePreferenceXml;
import com.sellalor.host.AccountServer;
import com.sellalor.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab, its dialogs and the screens it opens. */
public class SettingsTest extends AppTest {
	/**
	 * Set by settings() and read by tap; null until settings() runs.
	 */
	private MainActivity main;

	private MainActivity settings() {
		main = signedIn();
		main.findViewById(R.id.rb_tab5).performClick();
		Host.follow();
		return main;
	}

	/**
	 * Clicks a row of one of the tab's lists and returns the rendered row view, so callers can
	 * inspect its marker.
	 */
	private View tap(int listId, int position) {
		ListView list = (ListView) main.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		Host.follow();
		return row;
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.follow();
	}

	private String param(int id) {
		return SharePreferenceXml.getLocalDBParamById(app, id);
	}

	private AccountServer.Account account() {
		return Host.server.accounts.get("13800138000");
	}

	/**
	 * Row 2 of the first list opens the password dialog, whose three fields are the old password,
	 * the new one and its confirmation.
	 */
	private void changePassword(String old, String fresh, String again) {
		tap(R.id.listview_tabpg51, 2);
		((EditText) dialog().findViewById(R.id.dialog_set_password_editText1)).setText(old);
		((EditText) dialog().findViewById(R.id.dialog_set_password_editText2)).setText(fresh);
		((EditText) dialog().findViewById(R.id.dialog_set_password_editText3)).setText(again);
		ok();
	}

	@Test
	public void radioDialogsPreselectTheStoredChoiceAndStoreTheNewOne() {
		settings();
		// Each entry holds the list row, the preference id and the option expected to be
		// preselected. The option clicked is 1 - pre % 2: preselected 0 gives 1, while 3 and 1
		// both give 0. That index is stored as a string, so row 3 stores "0" in preference 4.
		int[][] rows = { { 0, 8, 0 }, { 3, 4, 3 }, { 4, 5, 0 }, { 5, 6, 1 } };
		for (int[] row : rows) {
			tap(R.id.listview_tabpg51, row[0]);
			// The checked position shows that the dialog opened on the stored or default choice.
			assertEquals(row[2], dialog().getListView().getCheckedItemPosition());
			shadowOf(dialog()).clickOnItem(1 - row[2] % 2);
			ok();
			assertEquals(String.valueOf(1 - row[2] % 2), param(row[1]));
		}
	}

	@Test
	public void theAreaCodeTakesFourCharactersAtMost() {
		settings();
		// Row 6 edits the area code: five characters are refused with a toast and preference 7
		// stays empty, while four are stored.
		tap(R.id.listview_tabpg51, 6);
		((EditText) dialog().findViewById(R.id.dialog_areacode_editText)).setText("07551");
		ok();
		assertEquals("请输入正确的本地区号", ShadowToast.getTextOfLatestToast());
		assertEquals("", param(7));
		tap(R.id.listview_tabpg51, 6);
		((EditText) dialog().findViewById(R.id.dialog_areacode_editText)).setText("0755");
		ok();
		assertEquals("0755", param(7));
	}

	@Test
	public void thePasswordChangesOnlyWhenTheServerAgrees() {
		settings();
		// Empty fields, an old password that differs from preference 2, and mismatched new
		// passwords are all refused with a dialog.
		changePassword("123456", "", "");
		assertEquals("原密码、新密码及密码确认均不能为空", dialogMessage());
		changePassword("000000", "abc", "abc");
		assertEquals("原密码输入不正确", dialogMessage());
		changePassword("123456", "abc", "abd");
		assertEquals("两次输入的新密码不一致", dialogMessage());
		// A valid change updates both the server's record and local preference 2.
		changePassword("123456", "abc", "abc");
		Host.waitFor(() -> "密码修改成功".equals(dialogMessage()));
		assertEquals("abc", param(2));
		assertEquals("abc", account().password);

		// Changing the password on the server alone makes it refuse the next change with its own
		// message, and preference 2 keeps abc.
		account().password = "changed";
		changePassword("abc", "xyz", "xyz");
		Host.waitFor(() -> "原密码不正确".equals(dialogMessage()));
		assertEquals("abc", param(2));
	}

	@Test
	public void theBoundNumberChangesOnTheServerAndOnThePhone() {
		set("9", "13900000000");
		// Preference 9 holds the bound number shown on the change screen, which row 1 opens.
		settings();
		tap(R.id.listview_tabpg51, 1);
		Activity screen = Host.current();
		assertEquals("当前绑定号码：13900000000", ((TextView) screen.findViewById(R.id.textView_nowtel)).getText().toString());
		((EditText) screen.findViewById(R.id.editText_reg_username)).setText("1370000000");
		screen.findViewById(R.id.button_mod_start).performClick();
		// Ten digits are refused; eleven are accepted and written both to preference 9 and to the
		// server.
		Host.waitFor(() -> "请输入正确的11位手机号码".equals(dialogMessage()));
		((EditText) screen.findViewById(R.id.editText_reg_username)).setText("13700000000");
		screen.findViewById(R.id.button_mod_start).performClick();
		Host.waitFor(() -> "绑定号码已修改为13700000000".equals(dialogMessage()));
		assertEquals("13700000000", param(9));
		assertEquals("13700000000", account().bindnum);
	}

	@Test
	public void theBalanceAndRecordScreensShowWhatTheServerHolds() throws Exception {
		// One call record and one recharge record are seeded on the server, so the record screens
		// have a first row to check.
		account().calls.add(new JSONObject().put("beijiao", "01088886666").put("riqishijian", "2026-12-01 10:00:00").put("shichang", "60").put("koufei", "0.12"));
		account().recharges.add(new JSONObject().put("riqi", "2026-12-02").put("shijian", "11:00:00").put("jinE", "50元").put("qudao", "中国移动充值卡"));
		settings();
		tap(R.id.listview_tabpg52, 0);
		final Activity balance = Host.current();
		// The balance text stays hidden until the server answers.
		Host.waitFor(() -> balance.findViewById(R.id.textView1_GetBalance).getVisibility() == View.VISIBLE);
		assertEquals("您的账户13800138000余额为￥25.00", ((TextView) balance.findViewById(R.id.textView1_GetBalance)).getText().toString());
		balance.findViewById(R.id.button1_GetBalance).performClick();
		Host.follow();

		// Each entry holds the row in the second list, the record list's id and the text view read
		// from its first row; the list has no adapter until the reply arrives.
		int[][] screens = { { 1, R.id.listview_rechargeList, R.id.tv_r_from }, { 2, R.id.listview_callList, R.id.tv_c_callees } };
		String[] expected = { "中国移动充值卡", "01088886666" };
		for (int i = 0; i < 2; i++) {
			tap(R.id.listview_tabpg52, screens[i][0]);
			final ListView list = (ListView) Host.current().findViewById(screens[i][1]);
			Host.waitFor(() -> list.getAdapter() != null);
			assertEquals(expected[i], ((TextView) list.getAdapter().getView(0, null, list).findViewById(screens[i][2])).getText().toString());
			// The title bar's left button leaves each record screen.
			Host.current().findViewById(R.id.left_button).performClick();
			Host.follow();
		}
	}

	@Test
	public void theBalanceScreenClosedBeforeTheReplyTakesItsProgressDialogAlong() {
		set("1", "13800138000");
		// Created but never resumed, so the progress dialog opened on creation is still showing
		// when no reply has come; destroying the activity must dismiss it.
		ActivityController<GetBalanceActivity> balance = Robolectric.buildActivity(GetBalanceActivity.class).create();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		balance.destroy();
		assertFalse(progress.isShowing());
	}

	@Test
	public void infoPagesLoadFromTheServerAndTheNewsMarkerClearsWhenRead() {
		((MyApplication) app).setNewsUpdateTime("2026-12-01 08:00:00");
		settings();
		// Info pages load from the server address resource plus a fixed path.
		String base = app.getString(R.string.app_network_server_port);
		// Each entry holds the row in the second list, the expected title and the page path.
		String[][] pages = { { "3", "资费查询", "/m/ratedesc.jsp" }, { "4", "常见问题", "/m/FAQ.jsp" }, { "5", "最新公告通知", "/m/announcement.jsp" } };
		for (String[] page : pages) {
			View row = tap(R.id.listview_tabpg52, Integer.parseInt(page[0]));
			// Once the announcements row is tapped, its news marker is the transparent drawable.
			if (page[0].equals("5")) {
				assertEquals(R.drawable.trans, shadowOf(row.findViewById(R.id.news_tag).getBackground()).getCreatedFromResId());
			}
			assertEquals(page[1], ((TextView) Host.current().findViewById(R.id.textview_tabDesc_title)).getText().toString());
			assertEquals(base + page[2], shadowOf((WebView) Host.current().findViewById(R.id.wv_desc)).getLastLoadedUrl());
			Host.current().findViewById(R.id.descWebView_title_left_button).performClick();
			Host.follow();
		}
		// Reading the announcements stores the app's news time as the last-read time.
		assertEquals("2026-12-01 08:00:00", SharePreferenceXml.getLocalDBParamById(app, "newsLasetUpdateTime", ""));
	}

	@Test
	public void theNewsMarkerShowsForUnreadNews() {
		((MyApplication) app).setNewsUpdateTime("2026-12-01 08:00:00");
		settings();
		ListView list = (ListView) main.findViewById(R.id.listview_tabpg52);
		View row = list.getAdapter().getView(5, null, list);
		// Without a stored last-read time, the announcements row at position 5 shows the news
		// marker.
		assertEquals(R.drawable.news_tag, shadowOf(row.findViewById(R.id.news_tag).getBackground()).getCreatedFromResId());
	}

	@Test
	public void shareFeedbackServiceLinesExitAndVersion() {
		settings();
		assertEquals("当前版本 v1.0", ((TextView) main.findViewById(R.id.textView2_tabpg5)).getText().toString());
		// Row 6 shares through a chooser that wraps an ACTION_SEND intent.
		tap(R.id.listview_tabpg52, 6);
		Intent share = Host.outside.get(0);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		tap(R.id.listview_tabpg52, 7);
		Activity feedback = Host.current();
		// Empty feedback is refused with a dialog; filled-in feedback reaches the server's
		// feedback list.
		feedback.findViewById(R.id.button_feedback).performClick();
		assertEquals("请输入内容", dialogMessage());
		((EditText) feedback.findViewById(R.id.editText_feedback)).setText("音质很好");
		feedback.findViewById(R.id.button_feedback).performClick();
		Host.waitFor(() -> "感谢您的反馈".equals(dialogMessage()));
		assertEquals("音质很好", account().feedback.get(0));
		feedback.findViewById(R.id.feedback_left_button).performClick();
		Host.follow();

		// Rows 8 and 9 are service lines: row 8 is called back through the server, and row 9 is
		// dialled directly over SIP and then hung up.
		tap(R.id.listview_tabpg52, 8);
		assertEquals("80002请选择呼叫方式", shadowOf(dialog()).getTitle());
		shadowOf(dialog()).clickOnItem(0);
		waitForCallback();
		assertEquals(1, account().calls.size());
		assertEquals("80002", account().calls.get(0).optString("beijiao"));
		tap(R.id.listview_tabpg52, 9);
		shadowOf(dialog()).clickOnItem(1);
		Host.follow();
		assertTrue(Host.current() instanceof SipEngineCall);
		assertEquals("80001", SharePreferenceXml.getLocalDBParamById(app, "callPhoneNum", ""));
		Host.current().findViewById(R.id.hangup00).performClick();
		Host.follow();

		set("3", "1");
		// Exit with preference 3 at 1 resets it to 0 and lands on the login screen.
		main.findViewById(R.id.button_exit).performClick();
		Host.follow();
		assertEquals("0", param(3));
		assertTrue(Host.current() instanceof LoginActivity);
	}
}
