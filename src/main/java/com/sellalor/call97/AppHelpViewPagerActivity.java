/*
 * Runs a full-screen first-launch guide. onCreate builds the pages and hands them to a ViewPager,
 * and initDots ties the layout's indicator dots to those pages. A swipe reaches onPageSelected and
 * moves the dot highlight. A dot tap reaches onClick and moves the pager. Either way, currentIndex
 * stays in step with both. startbutton is bound from the layout by name; it records that the guide
 * was shown and opens LoginActivity.
 */
package com.sellalor.call97;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellalor.call97.adapters.AppSplashViewPagerAdapter;
import com.sellalor.common.SharePreferenceXml;

import java.util.ArrayList;
import java.util.List;

public class AppHelpViewPagerActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Its length sets both the page count and the dot count, and every index check below uses it.
	 */
	private static final int[] SplashPicsIdArray={
		R.drawable.splash00, R.drawable.splash01, R.drawable.splash02, R.drawable.splash03
		};
	
	LayoutInflater mInflater;
	private List<View> views;
	private ViewPager vp;
	private AppSplashViewPagerAdapter	vpAdapter;
	
	private ImageView[] SplashStartDotsIvArray;
	private int currentIndex;   //记录当前选中位置
 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mInflater = getLayoutInflater();
		// This must run before setContentView, because window features cannot be requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_apphelpviewpager);
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The loop stops one short, so the fourth page is the inflated layout with the start
		// button rather than an image.
		for (int i=0; i<SplashPicsIdArray.length-1; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(SplashPicsIdArray[i]);
            
            views.add(iv);
        }
				
		views.add(mInflater.inflate(R.layout.activity_apphelpviewpager_last, null));
		
		vp = (ViewPager) findViewById(R.id.ViewPager_HelpStart);
		vpAdapter = new AppSplashViewPagerAdapter(this, views);
		vp.setAdapter(vpAdapter);
		// 绑定回调
		vp.setOnPageChangeListener(this);
		
		initDots();
	}
	

	// 初始化小圆点
	private void initDots() {
		// The layout needs at least as many ImageView children as there are pages, in page order;
		// fewer would fail on the cast or on setEnabled.
		LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayout_HelpStartDots);
		SplashStartDotsIvArray = new ImageView[SplashPicsIdArray.length];
 
		for (int i = 0; i < SplashPicsIdArray.length; i++) {
			SplashStartDotsIvArray[i] = (ImageView) ll.getChildAt(i);
			SplashStartDotsIvArray[i].setEnabled(true);
			SplashStartDotsIvArray[i].setOnClickListener(this);
			SplashStartDotsIvArray[i].setTag(Integer.valueOf(i));
		}
 
		currentIndex = 0;
		// A disabled dot marks the selected page, so dot 0 starts out highlighted.
		SplashStartDotsIvArray[currentIndex].setEnabled(false);
	}
	
	// 点击小圆点切换图片
	private void setCurView(int position) {
		if (position < 0 || position >= SplashPicsIdArray.length) {
			return;
		}
 
		vp.setCurrentItem(position);
	}
 
	// 当前的小圆点选中状态
	private void setCurDot(int positon) {
		// Out-of-range positions and the current one are ignored. For example, moving from page 0
		// to page 2 disables dot 2, re-enables dot 0 and sets currentIndex to 2.
		if (positon < 0 || positon > SplashPicsIdArray.length - 1
				|| currentIndex == positon) {
			return;
		}
 
		SplashStartDotsIvArray[positon].setEnabled(false);
		SplashStartDotsIvArray[currentIndex].setEnabled(true);
 
		currentIndex = positon;
	}
 
    @Override
    public void onPageScrollStateChanged(int arg0) { }
 
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) { }
 
	@Override
	public void onPageSelected(int positon) {
		// 设置底部小圆点选中状态
		setCurDot(positon);
	}
 
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		setCurView(position);
	}
	
	
	// 开始体验 点击button
	public void startbutton(View v) {
		
		// This stores a fixed start value for the news update key, then clears the first-start
		// flag that AppStartSplashActivity reads, so later launches skip the guide.
		SharePreferenceXml.setLocalDBParamById(this, 
				"newsLasetUpdateTime", "2013-10-01 01:01:01");
		// 引导页只在首次启动时显示
		SharePreferenceXml.setLocalDBParamById(this, "IfFirstStart", false);
		
		// 转移到登录页面
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
}
