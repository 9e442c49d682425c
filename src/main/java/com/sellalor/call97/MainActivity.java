/*
 * Hosts five fragments declared in the layout and switches among them by hiding every fragment
 * except the one whose radio tab is checked. The activity owns one FragmentHandler and one
 * progress dialog. It registers them on the application object in onCreate and again in each
 * onResume, so the shared pair points back at this screen after another activity has replaced it.
 * Back opens an exit dialog instead of closing.
 */
package com.sellalor.call97;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.sellalor.call97.bean.FragmentHandler;
import com.sellalor.dialog.DialogUtil;

/**
 * 主界面：五个页签同时存在，底部按钮只显示选中的一个
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Parallel arrays: TabIds[i] selects the fragment at FragmentIds[i], so both must keep the
	 * same length and order.
	 */
	private static final int[] FragmentIds = { R.id.fragment_1, R.id.fragment_2, R.id.fragment_3,
			R.id.fragment_4, R.id.fragment_5 };
	private static final int[] TabIds = { R.id.rb_tab1, R.id.rb_tab2, R.id.rb_tab3, R.id.rb_tab4,
			R.id.rb_tab5 };
	private FragmentHandler handler = null;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication myApp = (MyApplication) getApplication();
		handler = new FragmentHandler(this);
		progressDialog = new ProgressDialog(this);
		myApp.setHandler(handler);
		myApp.setProgressDialog(progressDialog);

		setContentView(R.layout.activity_main);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_tab_group);
		radioGroup.setOnCheckedChangeListener(this);
		// Shows the first tab at start, since no check-change event fires on creation.
		showTab(R.id.rb_tab1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到前台时，服务器回复重新交给本界面的消息处理器和进度框
		MyApplication myApp = (MyApplication) getApplication();
		myApp.setHandler(handler);
		myApp.setProgressDialog(progressDialog);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showTab(checkedId);
	}

	private void showTab(int tabId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TabIds.length; i++) {
			if (TabIds[i] == tabId) {
				// Each id must exist in activity_main for findFragmentById; a tabId not in TabIds
				// hides all five.
				ft.show(fm.findFragmentById(FragmentIds[i]));
			} else {
				ft.hide(fm.findFragmentById(FragmentIds[i]));
			}
		}
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil.DialogInfoShowExitSysem(this);
			// Returning true consumes the key, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
