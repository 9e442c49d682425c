/*
 * Walks the app's start-up paths: the splash screen, the one-time guide, manual and automatic
 * login against the account server, and the main screen's tabs and exit prompt. storeLogin
 * pre-writes settings so a test can skip the guide and choose a stored password and auto-login
 * flag. login fills and submits the fields of whatever activity is current, so a login screen must
 * be showing when it is called. Every test that launches the splash advances the clock by 500
 * before checking which screen follows.
 */
package com.sellalor.call97;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.garterel.sipengine.call.PhoneService;

import com.sellalor.common.SharePreferenceXml;
import com.sellalor.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the guide pages, login and the main screen. */
public class StartTest extends AppTest {
	private void storeLogin(String password, String autoLogin) {
		// Marks the guide as seen, so the splash goes on to login or, with auto-login and a
		// correct password, to the main screen.
		SharePreferenceXml.setLocalDBParamById(app, "IfFirstStart", false);
		set("1", "13800138000");
		set("2", password);
		set("3", autoLogin);
	}

	static Activity login(String number, String password, boolean autoLogin) {
		Activity login = Host.current();
		((EditText) login.findViewById(R.id.editText_login_username)).setText(number);
		((EditText) login.findViewById(R.id.editText_login_pswd)).setText(password);
		((CheckBox) login.findViewById(R.id.checkBox_ifautologin)).setChecked(autoLogin);
		login.findViewById(R.id.button_login).performClick();
		return login;
	}

	@Test
	public void firstRunShowsTheGuideOnceAndItsButtonOpensLogin() {
		// PhoneService is ready as soon as the splash is launched, before any time passes.
		assertTrue(Host.launch(AppStartSplashActivity.class) instanceof AppStartSplashActivity);
		assertTrue(PhoneService.isready());
		Host.advance(500);
		AppHelpViewPagerActivity guide = (AppHelpViewPagerActivity) Host.current();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.ViewPager_HelpStart);
		assertEquals(4, pager.getAdapter().getCount());
		// The dots are tagged with page indexes: tag 3 jumps to the last of the four pages, and
		// that page's button leads to login.
		guide.findViewById(R.id.LinearLayout_HelpStartDots).findViewWithTag(3).performClick();
		assertEquals(3, pager.getCurrentItem());
		pager.findViewById(R.id.viewpager_v04_button).performClick();
		Host.follow();
		assertTrue(Host.current() instanceof LoginActivity);

		// A second launch goes straight to login, so the guide is shown only once.
		Host.launch(AppStartSplashActivity.class);
		Host.advance(500);
		assertTrue(Host.current() instanceof LoginActivity);
	}

	@Test
	public void loginWithTheRightPasswordOpensTheMainScreenAndStoresTheChoices() {
		// The stored password is blank and auto-login is off, so the splash stops at the login
		// screen.
		storeLogin("", "0");
		Host.launch(AppStartSplashActivity.class);
		Host.advance(500);
		login("13800138000", "123456", true);
		Host.waitFor(() -> Host.current() instanceof MainActivity);
		// After login, keys 1 to 3 hold the typed number, the password and "1" for the ticked box.
		// Key 9 holds the bind number from the server's reply, and myBalance holds the balance
		// text.
		assertEquals("13800138000", SharePreferenceXml.getLocalDBParamById(app, 1));
		assertEquals("123456", SharePreferenceXml.getLocalDBParamById(app, 2));
		assertEquals("1", SharePreferenceXml.getLocalDBParamById(app, 3));
		assertEquals("13900000000", SharePreferenceXml.getLocalDBParamById(app, 9));
		assertEquals("余额:25.00 ", SharePreferenceXml.getLocalDBParamById(app, "myBalance", ""));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndClearsThePassword() {
		storeLogin("", "0");
		Host.launch(LoginActivity.class);
		// 654321 is not the account's password, so the server answers err, and the app shows the
		// server's message in a dialog.
		Activity login = login("13800138000", "654321", false);
		Host.waitFor(() -> dialogMessage() != null);
		assertEquals("账号或密码错误", dialogMessage());
		assertEquals("", ((EditText) login.findViewById(R.id.editText_login_pswd)).getText().toString());
		assertTrue(Host.current() instanceof LoginActivity);
	}

	@Test
	public void autoLoginGoesStraightToTheMainScreen() {
		// A correct stored password with auto-login on lets the splash sign in without showing the
		// login screen.
		storeLogin("123456", "1");
		Host.launch(AppStartSplashActivity.class);
		Host.advance(500);
		Host.waitFor(() -> Host.current() instanceof MainActivity);
	}

	@Test
	public void autoLoginWithAWrongStoredPasswordOrNoNetworkFallsBackToLogin() {
		// A wrong stored password falls back to the login screen and shows the server's message as
		// a toast rather than a dialog.
		storeLogin("000000", "1");
		Host.launch(AppStartSplashActivity.class);
		Host.advance(500);
		Host.waitFor(() -> Host.current() instanceof LoginActivity);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

		// With no network the splash does not try to sign in; it goes to login with its own toast.
		network(-1);
		Host.launch(AppStartSplashActivity.class);
		Host.advance(500);
		assertTrue(Host.current() instanceof LoginActivity);
		assertEquals("没有检测到网络，不能自动登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBottomBarShowsOneTabAndBackAsksBeforeClosing() {
		// MainActivity is launched directly, without any login.
		MainActivity main = (MainActivity) Host.launch(MainActivity.class);
		int[] tabs = { R.id.rb_tab1, R.id.rb_tab2, R.id.rb_tab3, R.id.rb_tab4, R.id.rb_tab5 };
		int[] fragments = { R.id.fragment_1, R.id.fragment_2, R.id.fragment_3, R.id.fragment_4, R.id.fragment_5 };
		// Each tab click must leave its own fragment visible and the other four hidden.
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			Host.follow();
			for (int i = 0; i < tabs.length; i++) {
				assertEquals(tabs[i] == tab, !main.getSupportFragmentManager().findFragmentById(fragments[i]).isHidden());
			}
		}
		// Back asks before closing: the negative button keeps the screen open and the positive one
		// finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("您确定要退出本系统么 ？", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.follow();
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.follow();
		assertTrue(main.isFinishing());
	}
}
