package com.sellalor.call97;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.garterel.sipengine.call.PhoneService;

import com.sellalor.common.SharePreferenceXml;
import com.sellalor.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Each test starts the stand-ins with one account, 13800138000 / 123456 holding 25 yuan. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The Robolectric application each test runs in.
	 */
	protected final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// The last value passed is the phone number tied to the account.
		Host.server.addAccount("13800138000", "123456", "25.00", "13900000000");
	}

	@After
	public void tearDown() throws Exception {
		Host.tearDown();
	}

	/** The message of the alert dialog on screen, leaving progress dialogs aside. */
	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is a subclass of AlertDialog, so it is ruled out explicitly. Null means
		// no alert is showing.
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? shadowOf(dialog).getMessage().toString() : null;
	}

	/** Waits for the toast that answers a callback request the server took. */
	static void waitForCallback() {
		// The toast appears only after the server accepted the callback.
		Host.waitFor(() -> "回拨请求已提交，请注意接听来电".equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void set(String key, String value) {
		SharePreferenceXml.setLocalDBParamById(app, key, value);
	}

	/** The state a login leaves, with PhoneService running as the splash screen starts it; then the main screen. */
	protected MainActivity signedIn() {
		// Skips the guide pages that a first start would show.
		SharePreferenceXml.setLocalDBParamById(app, "IfFirstStart", false);
		set("1", "13800138000");
		set("2", "123456");
		// The main screen expects this service already started.
		app.startService(new Intent(app, PhoneService.class));
		return (MainActivity) Host.launch(MainActivity.class);
	}

	protected void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type removes the active network. Any other type becomes a connected network
		// of that type.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
		// WIFI is reported connected only when it is the type given, matching what
		// NetworkCheck.isWifiConnected asks.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info : null);
	}
}
