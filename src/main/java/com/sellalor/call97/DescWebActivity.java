/*
 * Shows a titled web page: the title comes from the "title" extra, and the page loads from the
 * server base URL resource followed by the "page" extra. The only registered click listener is the
 * title-bar button, and it finishes the activity.
 */
package com.sellalor.call97;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 资费查询、常见问题、最新公告：标题和页面地址由调用者传入
 */
public class DescWebActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_descwebview);
		((TextView) findViewById(R.id.textview_tabDesc_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.descWebView_title_left_button).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.wv_desc);
		webView.loadUrl(getText(R.string.app_network_server_port).toString().trim() + getIntent().getStringExtra("page"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
