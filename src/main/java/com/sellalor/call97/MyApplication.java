/*
 * Holds state shared across screens for the life of the process. This covers a static context set
 * in onCreate, the current FragmentHandler and ProgressDialog, and several strings. Screens
 * overwrite the handler and dialog when they register, so the stored pair belongs to whichever
 * screen registered last.
 */
package com.sellalor.call97;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

import com.sellalor.call97.bean.FragmentHandler;

/**
 * 整个应用共享的属性：当前界面的消息处理器和进度框、公告更新时间、通知开关和内容、直拨通话的联系人名字
 */
public class MyApplication extends Application {
	/**
	 * Static so code without a Context can reach the application; null until onCreate runs.
	 */
	private static Context context = null;
	private FragmentHandler handler = null;
	private ProgressDialog progressDialog = null;
	private String newsUpdateTime = "";
	/**
	 * Starts as "0", while the other strings start empty.
	 */
	private String tongzhiIfShow = "0";
	private String tongzhiContent = "";
	private String sipCallNameString = "";

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	public static Context getContext() {
		return context;
	}

	public FragmentHandler getHandler() {
		return handler;
	}

	public void setHandler(FragmentHandler handler) {
		this.handler = handler;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public String getNewsUpdateTime() {
		return newsUpdateTime;
	}

	public void setNewsUpdateTime(String newsUpdateTime) {
		this.newsUpdateTime = newsUpdateTime;
	}

	public void setTongzhiIfShow(String tongzhiIfShow) {
		this.tongzhiIfShow = tongzhiIfShow;
	}

	public void setTongzhiContent(String tongzhiContent) {
		this.tongzhiContent = tongzhiContent;
	}

	public String getSipCallNameString() {
		return sipCallNameString;
	}

	public void setSipCallNameString(String sipCallNameString) {
		this.sipCallNameString = sipCallNameString;
	}
}
