/*
 * Drives the main screen's dial pad through a signed-in session, then checks what reaches the
 * account server, the call log, broadcasts and the next activity. Helpers press keys by digit and
 * read list rows by rendering them straight from the adapter. They reach private state by
 * reflection where the app offers no other view: the contact cache and the SIP engine's event
 * queue. Preferences are written by numeric key through set before signedIn launches the main
 * screen. endCallScreen must run between two SIP call screens in one test, so that queued engine
 * events do not reach the next one.
 */
package com.sellalor.call97;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.garterel.sipengine.SipEngineCoreImpl;
import cn.garterel.sipengine.call.PhoneService;
import cn.garterel.sipengine.call.SipEngineCall;

import com.sellalor.call97.service.RecvCallService;
import com.sellalor.common.SharePreferenceXml;
import com.sellalor.common.t9.ContactsHelper;
import com.sellalor.host.AccountServer;
import com.sellalor.host.Host;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The dial pad, its balance button, placing calls, auto-answer and call interception. */
public class DialPadTest extends AppTest {
	/**
	 * Indexed by digit value, so KEYS[7] is the view for key 7.
	 */
	private static final int[] KEYS = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
			R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9 };

	/**
	 * Clicks one key per character. c - '0' turns '8' into index 8, so the string must hold only
	 * the digits 0-9 or the lookup falls outside the array.
	 */
	private static void press(Activity main, String digits) {
		for (char c : digits.toCharArray()) {
			main.findViewById(KEYS[c - '0']).performClick();
		}
	}

	/**
	 * Current contents of the number field that the keys type into.
	 */
	private static String pad(Activity main) {
		return ((EditText) main.findViewById(R.id.et_haoma)).getText().toString();
	}

	/**
	 * Asks the adapter for a new row view with nothing to recycle, so the text can be read without
	 * the list having laid out or scrolled to that row.
	 */
	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Reads ContactsHelper's private static listCache by reflection (hence the null target) and
	 * returns its size.
	 */
	@SuppressWarnings("unchecked")
	private static int contactsCached() throws Exception {
		Field cache = ContactsHelper.class.getDeclaredField("listCache");
		cache.setAccessible(true);
		return ((List<Object>) cache.get(null)).size();
	}

	/** Ends the call screen and waits until the engine has handed out what it queued, so none of it reaches the next call screen. */
	private static void endCallScreen() throws Exception {
		// Closes the call screen and lets pending main-thread work run before the engine's queue
		// is checked.
		Host.current().finish();
		Host.follow();
		Field field = SipEngineCoreImpl.class.getDeclaredField("events");
		field.setAccessible(true);
		// The engine comes from the running PhoneService instance, so that service must already be
		// started, as signedIn does.
		final Queue<?> events = (Queue<?>) field.get(PhoneService.instance().getSipEngine());
		Host.waitFor(() -> events.isEmpty());
	}

	/**
	 * Writes one row into the system call log provider; date is in milliseconds and duration in
	 * seconds, as CallLog.Calls defines them.
	 */
	private void logCall(String number, long date, int type, int duration) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DURATION, duration);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	private String lastLoggedNumber() {
		// Sorting by _id descending puts the most recently inserted row first; an empty log gives
		// null.
		Cursor cursor = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { "number" }, null, null, "_id DESC");
		String number = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return number;
	}

	/**
	 * The server-side record of the one account AppTest sets up; tests read its calls and balance
	 * here and change them to steer the server's replies.
	 */
	private AccountServer.Account account() {
		return Host.server.accounts.get("13800138000");
	}

	/** The timer threads alive now; each auto-answer window runs on one. */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<Thread>();
		// java.util.Timer names its thread Timer-N unless given a name, so this collects every
		// such unnamed timer thread.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	@Test
	public void typingSearchesContactsByNumberAndPinyinAndClearingRestoresTheHistory() throws Exception {
		Host.addContact("张三", "139-1234-5678");
		Host.addContact("李四", "13800001111");
		Host.addContact("王五", "+86 15012345678");
		MainActivity main = signedIn();
		// Typing starts only once the contact cache holds all three added contacts.
		Host.waitFor(() -> {
			try {
				return contactsCached() == 3;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		ListView t9 = (ListView) main.findViewById(R.id.listview_tabpg1);
		ListView history = (ListView) main.findViewById(R.id.listview_tabpg1_2);

		// Only the contact whose number starts with 138 matches; while results show, the search
		// list takes the place of the history list.
		press(main, "138");
		assertEquals(View.VISIBLE, t9.getVisibility());
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(1, t9.getAdapter().getCount());
		assertEquals("李四", rowText(t9, 0, R.id.AddressBook_Name));
		// A long press on delete clears the whole number and brings the history back.
		main.findViewById(R.id.key_del).performLongClick();
		assertEquals("", pad(main));
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(View.GONE, t9.getVisibility());

		// 9 and 7 are the keypad keys of z and s, the pinyin initials of the first contact's name,
		// so that contact is the single match.
		press(main, "97");
		assertEquals(1, t9.getAdapter().getCount());
		assertEquals("张三", rowText(t9, 0, R.id.AddressBook_Name));
		// Deleting back to 9 widens the result to two contacts whose pinyin starts with a letter
		// on key 9.
		main.findViewById(R.id.key_del).performClick();
		assertEquals(2, t9.getAdapter().getCount());
		// An empty number shows no search rows and brings back the call-history list with its
		// title.
		main.findViewById(R.id.key_del).performClick();
		assertEquals(0, t9.getAdapter().getCount());
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("通话记录", ((TextView) main.findViewById(R.id.textview_tab1_title)).getText().toString());

		// Seventeen digits pressed, sixteen kept: the field stops taking input at 16 characters.
		press(main, "12345678901234567");
		assertEquals("1234567890123456", pad(main));
	}

	@Test
	public void theHistoryShowsTheNewestCallOfEachNumberAndItsMenuDeletesOne() {
		// The first two rows are the same number, the second written with spaces; the newer one,
		// at 3000, must be the one shown.
		logCall("13912345678", 1000, CallLog.Calls.OUTGOING_TYPE, 0);
		logCall("139 1234 5678", 3000, CallLog.Calls.INCOMING_TYPE, 30);
		logCall("01088886666", 2000, CallLog.Calls.MISSED_TYPE, 0);
		// The three-digit number, though newest of all, is expected not to appear in the history.
		logCall("110", 4000, CallLog.Calls.OUTGOING_TYPE, 0);
		MainActivity main = signedIn();
		ListView history = (ListView) main.findViewById(R.id.listview_tabpg1_2);
		// Two rows: first the shared number's newest call (incoming, 30 seconds), then the missed
		// call at 2000.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("13912345678", rowText(history, 0, R.id.Person_Tel));
		assertEquals("呼入30秒", rowText(history, 0, R.id.Call_TimeLong));
		assertEquals("未接来电", rowText(history, 1, R.id.Call_TimeLong));

		final View row = history.getAdapter().getView(0, null, history);
		// getMenuInfo is overridden so the delete item points at position 0, as the context menu
		// of a long-pressed row would.
		RoboMenuItem delete = new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		};
		// The item with id 0 is handed straight to the dial fragment.
		main.getSupportFragmentManager().findFragmentById(R.id.fragment_1).onContextItemSelected(delete);
		history = (ListView) main.findViewById(R.id.listview_tabpg1_2);
		// After the delete, the missed call comes first and the same number's older outgoing call
		// at 1000 appears below it. So the delete removed one entry, not every call of that
		// number.
		assertEquals("01088886666", rowText(history, 0, R.id.Person_Tel));
		assertEquals("呼出0秒", rowText(history, 1, R.id.Call_TimeLong));
	}

	@Test
	public void theBalanceButtonShowsTheServersBalanceOrItsError() {
		MainActivity main = signedIn();
		final TextView balance = (TextView) main.findViewById(R.id.button_balance_reload);
		// The balance is changed on the server just before the click, so the figure shown must
		// come from a fresh request; 31.5 appears with two decimals as 31.50.
		account().balance = new BigDecimal("31.5");
		balance.performClick();
		Host.waitFor(() -> balance.getText().toString().equals("余额:31.50 "));
		assertEquals(View.VISIBLE, balance.getVisibility());

		set("2", "wrong");
		balance.performClick();
		// A wrong password in preference 2 makes the server refuse the query, and its error text
		// replaces the balance.
		Host.waitFor(() -> balance.getText().toString().equals("账号或密码错误"));

		// With no active network the click stops at a dialog: the button stays visible and the
		// progress bar stays hidden.
		network(-1);
		balance.performClick();
		assertEquals("没有检测到网络", dialogMessage());
		assertEquals(View.VISIBLE, balance.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.progressbar_balance_reload).getVisibility());
	}

	@Test
	public void aCallbackCallReachesTheServerWithTheAreaCodeAndTheAutoAnswerPicksUp() {
		set("4", "0");
		set("7", "010");
		// Preference 4 at 0 makes the call a callback, and preference 7 supplies the area code.
		MainActivity main = signedIn();
		// Timer threads alive before the call, so that the one opened for auto-answer can later be
		// picked out by difference.
		Set<Thread> before = timers();
		press(main, "88886666");
		main.findViewById(R.id.key_call).performClick();
		waitForCallback();
		// The 8-digit local number reaches the server with the area code in front, 010 + 88886666
		// = 01088886666, and is logged in the same form.
		assertEquals("01088886666", account().calls.get(0).optString("beijiao"));
		assertEquals("01088886666", lastLoggedNumber());

		assertNotNull(Host.service(RecvCallService.class));
		// An incoming ring while the receiving service runs should trigger the auto-answer.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "02161234567");
		Host.follow();
		// Auto-answer shows up as the first broadcast of the test: a media-button intent carrying
		// the headset-hook key.
		Intent answer = shadowOf((android.app.Application) app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_BUTTON, answer.getAction());
		assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, ((KeyEvent) answer.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());

		// Exactly one new Timer thread means one auto-answer window is open.
		Set<Thread> window = timers();
		window.removeAll(before);
		assertEquals(1, window.size());
		main.findViewById(R.id.key_call).performClick();
		// A second callback is placed while the window is open. The wait holds until the server
		// has both calls and the window's thread has ended.
		Host.waitFor(() -> account().calls.size() == 2 && !window.iterator().next().isAlive());

		// A zero balance turns the next callback into the insufficient-balance dialog.
		account().balance = BigDecimal.ZERO;
		main.findViewById(R.id.key_call).performClick();
		Host.waitFor(() -> "您的余额不足，请充值".equals(dialogMessage()));
	}

	@Test
	public void directAndSmartCallsOpenTheSipScreenOrFallBackToCallback() throws Exception {
		set("4", "1");
		// Preference 4 at 1 calls directly: the SIP call screen opens, with the dialled number and
		// an ifExitSys value of 0 stored for it.
		MainActivity main = signedIn();
		press(main, "13912345678");
		main.findViewById(R.id.key_call).performClick();
		Host.follow();
		assertTrue(Host.current() instanceof SipEngineCall);
		assertEquals("13912345678", SharePreferenceXml.getLocalDBParamById(app, "callPhoneNum", ""));
		assertEquals("0", SharePreferenceXml.getLocalDBParamById(app, "ifExitSys", ""));
		assertEquals("13912345678", lastLoggedNumber());
		endCallScreen();

		set("4", "2");
		// Preference 4 at 2 decides by network type: on WiFi the call also goes direct over SIP.
		network(ConnectivityManager.TYPE_WIFI);
		// Clears the previous number before typing the next one.
		main.findViewById(R.id.key_del).performLongClick();
		press(main, "13712345678");
		main.findViewById(R.id.key_call).performClick();
		Host.follow();
		assertTrue(Host.current() instanceof SipEngineCall);
		assertEquals("13712345678", SharePreferenceXml.getLocalDBParamById(app, "callPhoneNum", ""));
		endCallScreen();

		// On a mobile network the same number falls back to a callback, which is the only call the
		// server records.
		network(ConnectivityManager.TYPE_MOBILE);
		main.findViewById(R.id.key_call).performClick();
		waitForCallback();
		assertEquals(1, account().calls.size());
		assertEquals("13712345678", account().calls.get(0).optString("beijiao"));
	}

	@Test
	public void askingEachTimeOffersThreeWaysAndThePhonesOwnCallIsMarked() {
		// With no call-mode preference stored, pressing call opens a three-item chooser: callback,
		// direct, or the phone's own dialler.
		MainActivity main = signedIn();
		press(main, "13912345678");
		main.findViewById(R.id.key_call).performClick();
		assertArrayEquals(new CharSequence[] { "使用97Call回拨呼叫", "使用97Call直拨呼叫", "使用手机直接呼出" },
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		// Item 2 sends ACTION_CALL for tel: plus the number, sets IfDirectCallOut so that
		// interception lets this call through, and clears the pad.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Host.follow();
		Intent call = Host.outside.get(0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());
		assertTrue(SharePreferenceXml.getLocalDBParamById(app, "IfDirectCallOut", false));
		assertEquals("", pad(main));

		// Item 0 of the same chooser places a callback.
		press(main, "88886666");
		main.findViewById(R.id.key_call).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForCallback();
		assertEquals(1, account().calls.size());
	}

	@Test
	public void anEmptyPadOrNoNetworkPlacesNoCall() {
		// An empty pad is refused with a toast; with a number typed but no network, the no-network
		// dialog appears instead.
		MainActivity main = signedIn();
		main.findViewById(R.id.key_call).performClick();
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
		network(-1);
		press(main, "13912345678");
		main.findViewById(R.id.key_call).performClick();
		assertEquals("没有检测到网络", dialogMessage());
	}

	/**
	 * Acts as the phone's own dialler placing a call. It sends the ordered outgoing-call broadcast
	 * with the number as initial result data and returns what is left once every receiver has run.
	 */
	private String dialOnPhone(String number) {
		final String[] result = new String[1];
		Intent dial = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		// The final receiver of an ordered broadcast runs after all the others, so it sees the
		// last result data.
		app.sendOrderedBroadcast(dial, null, new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// A receiver that takes over the call sets the result data to null, which is
				// reported here as cancelled.
				result[0] = getResultData() == null ? "cancelled" : getResultData();
			}
		}, null, 0, number, null);
		Host.follow();
		return result[0];
	}

	@Test
	public void withKeypadBindingAPhoneCallIsTakenOverByTheCallMethodScreen() {
		set("1", "13800138000");
		set("2", "123456");
		// Without preference 8 the number passes through unchanged.
		assertEquals("13912345678", dialOnPhone("13912345678"));

		set("8", "1");
		// IfDirectCallOut lets one call through and is then reset to false, so the next call is
		// intercepted again.
		SharePreferenceXml.setLocalDBParamById(app, "IfDirectCallOut", true);
		assertEquals("13912345678", dialOnPhone("13912345678"));
		assertFalse(SharePreferenceXml.getLocalDBParamById(app, "IfDirectCallOut", true));

		// Now the call is taken over: the broadcast is cancelled and the call-method screen opens,
		// with the dashes stripped from the number in its title.
		assertEquals("cancelled", dialOnPhone("139-1234-5678"));
		Host.waitFor(() -> Host.current() instanceof CallMethodActivity);
		assertEquals("呼叫13912345678", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForCallback();
		assertEquals(1, account().calls.size());
		assertEquals("13912345678", account().calls.get(0).optString("beijiao"));
		// After the callback, no alert dialog is left showing.
		assertNull(dialogMessage());
	}

	@Test
	public void afterTheCallMethodScreenTheMainScreenTakesItsRepliesAgain() {
		set("8", "1");
		MainActivity main = signedIn();
		// main is launched first, so the balance check at the end shows that replies reach it
		// again after the call-method screen.
		assertEquals("cancelled", dialOnPhone("13698765432"));
		Host.waitFor(() -> Host.current() instanceof CallMethodActivity);
		// Item 2 closes the chooser and returns to the main screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Host.follow();
		assertEquals(main, Host.current());
		account().balance = new BigDecimal("12");
		final TextView balance = (TextView) main.findViewById(R.id.button_balance_reload);
		balance.performClick();
		Host.waitFor(() -> balance.getText().toString().equals("余额:12.00 "));
	}

	@Test
	public void theCallMethodScreenEndsTheProcessOnCancelAndAfterItsDirectCall() {
		set("1", "13800138000");
		set("7", "021");
		// PhoneService is started by hand because no main screen is launched here; only preference
		// 1 and the area code are set.
		app.startService(new Intent(app, PhoneService.class));
		app.startActivity(new Intent(app, CallMethodActivity.class).putExtra("haoma", "61234567").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		Host.follow();
		// Pressing the chooser's negative button must end the process, as Host.exits reports.
		assertTrue(Host.exits(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Host.follow();
		}));

		app.startActivity(new Intent(app, CallMethodActivity.class).putExtra("haoma", "61234567").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		Host.follow();
		// Item 1 places a direct call; 021 + 61234567 gives the stored 02161234567.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.follow();
		assertTrue(Host.current() instanceof SipEngineCall);
		assertEquals("02161234567", SharePreferenceXml.getLocalDBParamById(app, "callPhoneNum", ""));
		// Hanging up on that call screen ends the process as well.
		assertTrue(Host.exits(() -> {
			Host.current().findViewById(R.id.hangup00).performClick();
			Host.follow();
		}));
	}
}
