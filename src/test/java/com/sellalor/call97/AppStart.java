package com.sellalor.call97;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalor.host.Host;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start on the host: launches the LAUNCHER activity with the stand-ins running, follows
 * where the app goes, and for each screen prints its class and visible text and saves a screenshot
 * under target/screens. Where the app waits for the user it acts as one would: the guide's start
 * button, then a login with the demo account that the account-server stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * Numbers the screenshots, so the files sort in the order the screens appeared.
	 */
	private int screen = 0;

	@Test
	public void start() throws Exception {
		Host.setUp();
		Host.server.addAccount("13800138000", "123456", "25.00", "13800138000");
		// A contact with a Chinese name gives the contact cache pinyin to build.
		Host.addContact("张三", "13912345678");
		show(Host.launch(AppStartSplashActivity.class));
		// Gives the splash screen 500 ms to move on to the guide pages.
		Host.advance(500);
		show(Host.current());
		((AppHelpViewPagerActivity) Host.current()).startbutton(null);
		// Runs the pending start so the login screen becomes current.
		Host.follow();
		Activity login = Host.current();
		((EditText) login.findViewById(R.id.editText_login_username)).setText("13800138000");
		((EditText) login.findViewById(R.id.editText_login_pswd)).setText("123456");
		show(login);
		login.findViewById(R.id.button_login).performClick();
		// Login goes through the network thread pool, so the main screen appears only later.
		Host.waitFor(() -> Host.current() instanceof MainActivity);
		show(Host.current());
		Host.tearDown();
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		// A dialog has its own window, so its message is read from the dialog rather than from the
		// activity's views.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			text.append(" | dialog: ").append(org.robolectric.Shadows.shadowOf(dialog).getMessage());
		}
		File file = new File("target/screens/" + (++screen) + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		// Draws the decor view at its laid-out size. A view of zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + text + "\n   screenshot: " + file);
	}

	private static void collect(View view, StringBuilder text) {
		// Hidden views and everything under them are left out of the text.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
