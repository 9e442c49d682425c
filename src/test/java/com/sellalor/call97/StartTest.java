package com.sellalor.call97;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import cn.garterel.sipengine.call.PhoneService;

import com.sellalor.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() throws Exception {
		Host.tearDown();
	}

	@Test
	public void firstRunOpensFourGuidePages() {
		assertTrue(Host.launch(AppStartSplashActivity.class) instanceof AppStartSplashActivity);
		assertTrue(PhoneService.isready());
		Host.advance(500);
		AppHelpViewPagerActivity guide = (AppHelpViewPagerActivity) Host.current();
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.ViewPager_HelpStart)).getAdapter().getCount());
	}
}
