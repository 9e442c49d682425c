/*
 * Checks the SMS recipient tab and the contacts tab of MainActivity against contacts added through
 * Host and against the account server's records. openTab adds the three shared contacts, signs in,
 * switches tab and stores the MainActivity in main, which tapRow and title read, so every test
 * calls openTab first. Both tabs sort contacts by name, which puts Alice, 李四 and 张三 in rows 0, 1
 * and 2. The send and call results are read through account(), the server's entry for the
 * signed-in number.
 */
package com.sellalor.call97;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalor.call97.data.Tabpg2GetContactInfoGroup;
import com.sellalor.call97.data.Tabpg3GetContactInfoGroup;
import com.sellalor.host.AccountServer;
import com.sellalor.host.Host;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The SMS tab and the contacts tab. */
public class SmsContactsTest extends AppTest {
	private MainActivity main;

	private MainActivity openTab(int tab) {
		// Stored with dashes; the SMS tab gives it back as 13912345678.
		Host.addContact("张三", "139-1234-5678");
		Host.addContact("李四", "13800001111");
		Host.addContact("Alice", "15000000000");
		main = signedIn();
		main.findViewById(tab).performClick();
		Host.advance(100);
		return main;
	}

	/**
	 * Asks the adapter for a new row view and passes it to performItemClick, with the position as
	 * both position and id, so the fragment's item listener runs as it would for a tap.
	 */
	private View tapRow(int listId, int position) {
		ListView list = (ListView) main.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return row;
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.textview_tab2_title)).getText().toString();
	}

	/**
	 * The server's record for the number the tests sign in with; its messages and calls lists show
	 * what the app sent.
	 */
	private AccountServer.Account account() {
		return Host.server.accounts.get("13800138000");
	}

	@Test
	public void checkedContactsAndTheTextAreSentAndTheScreenIsCleared() {
		openTab(R.id.rb_tab2);
		// Sending is refused twice before it goes through: first with no recipient checked, then
		// with recipients but an empty text.
		main.findViewById(R.id.button_tabpg2_sms).performClick();
		assertEquals("请选择要发送短信的联系人", dialogMessage());
		tapRow(R.id.listview_tabpg2, 0);
		tapRow(R.id.listview_tabpg2, 2);
		assertEquals("选中2个联系人", title());
		tapRow(R.id.listview_tabpg2, 0);
		assertEquals("选中1个联系人", title());
		tapRow(R.id.listview_tabpg2, 1);
		// Rows 0 and 2 are Alice and 张三. Unchecking Alice and then checking 李四 leaves 张三 and 李四 in
		// tap order, each number followed by a comma.
		assertEquals("13912345678,13800001111,", FragmentTabPg2.haomaSmsString);
		main.findViewById(R.id.button_tabpg2_sms).performClick();
		assertEquals("请输入短信内容", dialogMessage());

		((EditText) main.findViewById(R.id.editText_tabpg2_sms)).setText("你好 & 再见");
		main.findViewById(R.id.button_tabpg2_sms).performClick();
		// The text holds spaces and an ampersand and must come back unchanged after the server
		// URL-decodes it. Once both messages are stored, the text box, the title and the recipient
		// string are all reset.
		Host.waitFor(() -> "成功发送2条短信".equals(dialogMessage()));
		assertEquals(2, account().messages.size());
		assertEquals("13912345678", account().messages.get(0)[0]);
		assertEquals("你好 & 再见", account().messages.get(1)[1]);
		assertEquals("", ((EditText) main.findViewById(R.id.editText_tabpg2_sms)).getText().toString());
		assertEquals("发送短信", title());
		assertEquals("", FragmentTabPg2.haomaSmsString);
	}

	@Test
	public void uncheckingANumberThatAnotherContainsKeepsTheOther() {
		Host.addContact("王五", "+86 13800001111");
		openTab(R.id.rb_tab2);
		tapRow(R.id.listview_tabpg2, 1);
		tapRow(R.id.listview_tabpg2, 2);
		// The rows are now Alice, 李四, 王五 and 张三. 王五's number loses its space and becomes
		// +8613800001111, which contains 李四's "13800001111,". Unchecking 李四 in row 1 must remove
		// only 李四's own entry.
		tapRow(R.id.listview_tabpg2, 1);
		assertEquals("+8613800001111,", FragmentTabPg2.haomaSmsString);
		assertEquals("选中1个联系人", title());
	}

	/** Android 2.1 and older have no sort key: both lists are sorted by pinyin made here. */
	@Test
	public void onOldAndroidAnAccentedNameLoadsAndTheSearchStillFilters() {
		Host.addContact("José", "13700000000");
		openTab(R.id.rb_tab2);
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static field seen by every later test, so the finally block puts it back
		// even when an assertion fails. 7 is the API level of Android 2.1.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 7);
		try {
			List<Map<String, Object>> recipients = new Tabpg2GetContactInfoGroup(main).getListData();
			// José sorts after Alice and before 李四, which gives four recipients with José at index
			// 1.
			assertEquals(4, recipients.size());
			assertEquals("José", recipients.get(1).get("ContactName"));
			// The contacts-tab loader still filters on 张 under the old SDK and keeps only 张三.
			List<Map<String, Object>> found = new Tabpg3GetContactInfoGroup(main).getListData("张");
			assertEquals(1, found.size());
			assertEquals("张三", found.get(0).get("ContactName"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void anAddedElevenDigitNumberComesFirstAndClearsTheSelection() {
		openTab(R.id.rb_tab2);
		tapRow(R.id.listview_tabpg2, 0);
		// The first number has ten digits and is refused with a toast; the second has eleven and
		// is added.
		for (String number : new String[] { "1370000000", "13700000000" }) {
			main.findViewById(R.id.button_add_phonenum).performClick();
			((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_add_phone_editText)).setText(number);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.follow();
		}
		assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) main.findViewById(R.id.listview_tabpg2);
		// The added number makes four rows and takes row 0, ahead of the sorted contacts. The
		// earlier check on row 0 is cleared, so the title is back and the count is 0.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("13700000000", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tabpg2_AddressBook_Tel3)).getText().toString());
		assertEquals("发送短信", title());
		assertEquals(0, FragmentTabPg2.SMS_ContactCount);
	}

	@Test
	public void contactsAreGroupedByLetterAndTheBarMovesTheList() {
		openTab(R.id.rb_tab3);
		ListView list = (ListView) main.findViewById(R.id.listview_tabpg3);
		assertEquals(3, list.getAdapter().getCount());
		String[] headers = { "A", "L", "Z" };
		for (int i = 0; i < 3; i++) {
			assertEquals(headers[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_EnLetter3)).getText().toString());
		}
		View bar = main.findViewById(R.id.fast_scroller);
		// A touch one pixel above the bar's bottom edge picks the last letter, Z. It shows Z in
		// the position label and selects row 2, the Z group.
		bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
		assertEquals("Z", ((TextView) main.findViewById(R.id.fast_position)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fast_position).getVisibility());
		assertEquals(2, list.getSelectedItemPosition());
	}

	@Test
	public void searchFiltersByNameOrNumberAndATapCallsTheContact() {
		set("4", "0");
		// With setting "4" at "0", a tap on a contact becomes a callback request stored in the
		// account's calls.
		openTab(R.id.rb_tab3);
		EditText search = (EditText) main.findViewById(R.id.editText_search);
		ListView list = (ListView) main.findViewById(R.id.listview_tabpg3);
		search.setText("张");
		assertEquals(1, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.AddressBook_Name3);
		assertEquals("张三", name.getText().toString());
		// One colour span lies over the first character, the one the search matched.
		assertEquals(1, ((Spanned) name.getText()).getSpans(0, 1, ForegroundColorSpan.class).length);
		// 0111 matches no name but appears inside 13800001111, so the number search finds inner
		// substrings as well as prefixes.
		search.setText("0111");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("13800001111", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.AddressBook_Tel3)).getText().toString());

		tapRow(R.id.listview_tabpg3, 0);
		waitForCallback();
		assertEquals(1, account().calls.size());
		assertEquals("13800001111", account().calls.get(0).optString("beijiao"));

		main.findViewById(R.id.button_add_contact).performClick();
		Host.follow();
		Intent insert = Host.outside.get(0);
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("vnd.android.cursor.dir/raw_contact", insert.getType());
	}
}
