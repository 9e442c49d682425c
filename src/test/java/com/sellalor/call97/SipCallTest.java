/*
 * Drives the SIP call screen under Robolectric and asserts on its views. Each test opens
 * SipEngineCall either from the main screen's dial pad or through open, which first writes the
 * account, the number to dial and the exit flag into settings. Status texts are gathered into
 * statuses by a TextWatcher that watchStatus hooks onto each new call screen, so watchStatus must
 * run before the screen is launched. call starts PhoneService before opening the screen. open
 * alone leaves the screen to find the service later.
 */
package com.sellalor.call97;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.garterel.sipengine.call.PhoneService;
import cn.garterel.sipengine.call.SipEngineCall;

import com.sellalor.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The SIP call screen on PhoneService and the engine stand-in. */
public class SipCallTest extends AppTest {
	/**
	 * Every status label text seen since watchStatus ran, in order. The first test compares it
	 * with the exact sequence, the others search it for one entry, and the dialling test clears it
	 * between its two calls.
	 */
	private final List<String> statuses = new ArrayList<String>();

	/** Records every status the call screen shows, from its creation on. */
	private void watchStatus() {
		((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// Runs after the activity's onCreate, so the label exists by then; a text set inside
			// onCreate itself comes before the watcher and is not recorded.
			public void onActivityPostCreated(Activity activity, Bundle state) {
				if (activity instanceof SipEngineCall) {
					((TextView) activity.findViewById(R.id.tv_status_label)).addTextChangedListener(new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						public void afterTextChanged(Editable s) {
							statuses.add(s.toString());
						}
					});
				}
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * The service is started and followed before the screen opens, unlike in
	 * aCallScreenOpenedBefore…, which uses open alone.
	 */
	private SipEngineCall call(String number) {
		app.startService(new Intent(app, PhoneService.class));
		Host.follow();
		return open(number);
	}

	/** Opens the call screen for the number, as the dial pad does. */
	private SipEngineCall open(String number) {
		set("1", "13800138000");
		set("2", "123456");
		set("callPhoneNum", number);
		set("ifExitSys", "0");
		// Keys "1" and "2" are the slots StartTest.storeLogin fills with the account number and
		// password. callPhoneNum is the number that appears in the outgoing-call status, as the
		// dialling test shows.
		return (SipEngineCall) Host.launch(SipEngineCall.class);
	}

	/**
	 * Advances the Host clock count times by 1000 each, rather than in one jump of count * 1000.
	 */
	private static void seconds(int count) {
		for (int i = 0; i < count; i++) {
			Host.advance(1000);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fromTheDialPadTheCallRegistersDialsConnectsAndHangsUp() {
		set("4", "1");
		// With setting "4" at "1" the call key opens SipEngineCall. SmsContactsTest sets it to
		// "0", and a contact tap there becomes a callback request on the account server.
		watchStatus();
		Host.addContact("张三", "13912345678");
		MainActivity main = signedIn();
		// The keys spell 13912345678, the number of the contact added above, so the second name
		// label shows that contact's name.
		for (int key : new int[] { R.id.key_1, R.id.key_3, R.id.key_9, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
				R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_call }) {
			main.findViewById(key).performClick();
		}
		Host.follow();
		final SipEngineCall call = (SipEngineCall) Host.current();
		assertEquals("13912345678", text(call, R.id.sip_textView_CallName));
		assertEquals("张三", text(call, R.id.sip_textView_CallName2));
		// Waits for the connected status, then checks the whole sequence from registration through
		// dialling and ringing to connection, in order.
		Host.waitFor(() -> statuses.contains("呼叫接通"));
		assertEquals(List.of("正在注册...", "注册成功", "新去电 13912345678", "正在呼叫", "正在振铃", "呼叫接通"), statuses);
		assertEquals(View.VISIBLE, call.findViewById(R.id.tv_sip_timelong).getVisibility());
		seconds(5);
		assertEquals("00:05", text(call, R.id.tv_sip_timelong));
		// 5 s plus 70 s is 75 s, shown as 1:15; under a minute the display read 00:05, so the two
		// formats differ.
		seconds(70);
		assertEquals("1:15", text(call, R.id.tv_sip_timelong));
		// A second connected event must not restart the timer: one more second gives 1:16, not
		// 00:01.
		call.OnCallConnected();
		seconds(1);
		assertEquals("1:16", text(call, R.id.tv_sip_timelong));

		call.findViewById(R.id.sip_button_keypad).performClick();
		Host.follow();
		assertEquals(View.VISIBLE, call.findViewById(R.id.linearLayout_sip_keypad).getVisibility());
		// Each DTMF key is appended to the number label: 13912345678 then 5 and # gives
		// 139123456785#.
		call.findViewById(R.id.dtmf_key_5).performClick();
		call.findViewById(R.id.dtmf_key_sharp).performClick();
		assertEquals("139123456785#", text(call, R.id.sip_textView_CallName));

		// After hangup the main screen is current again and the call screen's timer has stopped,
		// so three more seconds still leave 1:16.
		call.findViewById(R.id.hangup00).performClick();
		Host.follow();
		assertTrue(Host.current() instanceof MainActivity);
		seconds(3);
		assertEquals("1:16", text(call, R.id.tv_sip_timelong));
	}

	@Test
	public void aCallScreenOpenedBeforeThePhoneServiceRegistersWhenTheServiceIsReady() {
		watchStatus();
		// No PhoneService is started here, yet the screen still reaches the connected status and
		// dials the number.
		open("13912345678");
		Host.waitFor(() -> statuses.contains("呼叫接通"));
		assertTrue(statuses.contains("新去电 13912345678"));
	}

	@Test
	public void theNumberIsDialledWith90WhenAskedAndASipAddressAsAUrl() throws Exception {
		watchStatus();
		set("5", "1");
		// Setting "5" at "1" prefixes 90 to a plain number, so 13912345678 is dialled as
		// 9013912345678.
		call("13912345678");
		Host.waitFor(() -> statuses.contains("呼叫接通"));
		assertTrue(statuses.contains("新去电 9013912345678"));
		Host.current().findViewById(R.id.hangup00).performClick();
		Host.follow();
		Host.tearDown();

		// Cleared after the teardown, so the next check only sees entries from the second call.
		statuses.clear();
		// Setting "5" is still "1", yet a sip: address is dialled as given, without 90.
		call("sip:100@127.0.0.1");
		Host.waitFor(() -> statuses.contains("呼叫接通"));
		assertTrue(statuses.contains("新去电 sip:100@127.0.0.1"));
	}

	@Test
	public void muteAndSpeakerFlipTheirStateAndTheNotificationShowsInTheBackground() {
		SipEngineCall call = call("13912345678");
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		View mute = call.findViewById(R.id.sip_button_slient);
		View speaker = call.findViewById(R.id.sip_button_handsfree);
		// The first pair of clicks turns mute and speaker on and swaps each button to its drawable
		// ending in 1. The second pair restores both the audio state and the plain drawables.
		mute.performClick();
		speaker.performClick();
		Host.follow();
		assertTrue(audio.isMicrophoneMute());
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(R.drawable.wait_jingyin1, shadowOf(mute.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.wait_mianti1, shadowOf(speaker.getBackground()).getCreatedFromResId());
		mute.performClick();
		speaker.performClick();
		Host.follow();
		assertFalse(audio.isMicrophoneMute());
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals(R.drawable.wait_jingyin, shadowOf(mute.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.wait_mianti, shadowOf(speaker.getBackground()).getCreatedFromResId());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening another activity over the call screen sends it to the background, which shows
		// one notification. Finishing that activity brings the call back to the front and removes
		// the notification.
		call.startActivity(new Intent(call, DescWebActivity.class).putExtra("page", "/m/FAQ.jsp"));
		Host.follow();
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Host.current().finish();
		Host.follow();
		assertEquals(call, Host.current());
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}
}
