/*
 * Host part: what Android does for the app and Robolectric does not. It registers the phone's
 * providers, starts the account-server stand-in, creates a service the app starts (and destroys one
 * it stops), opens an activity the app starts so that navigation can be followed (pausing the one
 * below, resuming it when the top one finishes), and runs work posted to the main looper.
 */
package com.sellalor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import cn.garterel.sipengine.call.SipEngineCall;

import com.sellalor.call97.R;
import com.sellalor.common.NativeCall;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

public class Host {
	public static AccountServer server;
	/** Intents for other apps (the phone's dialer, the contacts app, the share chooser). */
	public static final List<Intent> outside = new ArrayList<Intent>();
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	public static void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(PhoneProviders.Contacts.class, "com.android.contacts");
		Robolectric.setupContentProvider(PhoneProviders.CallLog.class, "call_log");
		server = AccountServer.start(app.getString(R.string.app_network_server_port), NativeCall.getHttpfullPath());
		outside.clear();
		stack.clear();
		services.clear();
	}

	/** Ends the process's services and clears the call screen's engine, as a new process would. */
	public static void tearDown() throws Exception {
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
		services.clear();
		for (String name : new String[] { "the_sipengine", "the_ui" }) {
			Field field = SipEngineCall.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	public static void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	/** Starts the app's activity as the launcher would, and follows where the app goes. */
	public static Activity launch(Class<? extends Activity> cls) {
		RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		follow();
		return current();
	}

	public static Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public static ServiceController<? extends Service> service(Class<? extends Service> cls) {
		return services.get(cls.getName());
	}

	/** Runs what is due on the main looper and carries out the services and activities the app started or ended. */
	public static void follow() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		boolean progressed = true;
		while (progressed) {
			shadowOf(Looper.getMainLooper()).idle();
			progressed = false;
			Intent intent;
			while ((intent = app.getNextStartedService()) != null) {
				progressed = true;
				ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
				if (service == null) {
					service = Robolectric.buildService(appClass(intent, Service.class), intent).create();
					services.put(intent.getComponent().getClassName(), service);
				}
				// Every start passes start id 1; Android gives each start of a service a new id.
				service.withIntent(intent).startCommand(0, 1);
			}
			while ((intent = app.getNextStoppedService()) != null) {
				ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
				if (service != null) {
					progressed = true;
					service.destroy();
				}
			}
			while ((intent = app.getNextStartedActivity()) != null) {
				progressed = true;
				// An implicit intent is not matched against the app's own intent filters, as
				// Android would do, but always goes to outside.
				Class<? extends Activity> cls = intent.getComponent() == null ? null : appClass(intent, Activity.class);
				if (cls == null) {
					outside.add(intent);
					continue;
				}
				ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
				if (below != null && !below.get().isFinishing()) {
					below.pause();
				}
				// Launch flags and modes are ignored: each start pushes a new instance, even where
				// Android would clear or reuse one.
				stack.add(Robolectric.buildActivity(cls, intent).setup());
				if (below != null && !below.get().isFinishing()) {
					below.stop();
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> controller = stack.get(i);
				if (controller.get().isFinishing()) {
					progressed = true;
					boolean top = i == stack.size() - 1;
					stack.remove(i);
					if (top) {
						controller.pause().stop();
					}
					controller.destroy();
					if (top && !stack.isEmpty()) {
						stack.get(stack.size() - 1).restart().start().resume();
					}
				}
			}
		}
	}

	/** Moves the app's clock on, running what falls due, and follows. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		follow();
	}

	/** Follows the app until the condition holds, for work done on other threads (network, engine). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		follow();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			follow();
		}
	}

	/** Runs an action that may end the process (System.exit) and tells whether it did. */
	public static boolean exits(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			return e.getMessage().startsWith("exit");
		} finally {
			System.setSecurityManager(old);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<? extends T> appClass(Intent intent, Class<T> type) {
		try {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			return type.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
