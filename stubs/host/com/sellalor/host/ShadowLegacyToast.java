/*
 * Host part: gives Toast.makeText the LinearLayout view that Android gives apps targeting below
 * API 30 (DialogUtil.showToast adds its icon to it); Robolectric's own toast shadow gives none.
 */
package com.sellalor.host;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowLegacyToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		toast.setText(text);
		LinearLayout view = new LinearLayout(context);
		TextView message = new TextView(context);
		message.setId(android.R.id.message);
		message.setText(text);
		view.addView(message);
		toast.setView(view);
		return toast;
	}
}
