package com.brinevan.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevan.logistics.activity.GuideActivity;
import com.brinevan.logistics.activity.LoginActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.activity.WelcomeActivity;
import com.brinevan.logistics.util.PrefsUtils;

/**
 * The start (issue 4): a first start shows the welcome screen, the guide's three pages and, after a tap on
 * the last page, the login screen; the next start skips the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppRun.begin();
	}

	@After
	public void tearDown() {
		AppRun.end();
	}

	@Test
	public void firstStartShowsGuideThenLoginAndNextStartSkipsGuide() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		GuideActivity guide = AppRun.next(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		lastPage(pager).performClick();
		LoginActivity login = AppRun.next(LoginActivity.class);
		assertTrue(guide.isFinishing());
		assertEquals("登录", ((TextView) login.findViewById(R.id.tv_title_content)).getText().toString());
		assertTrue(PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.iswelcome"));

		// 再次启动: 没有保存的账号密码, 不再引导, 直接到登录界面
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppRun.next(LoginActivity.class);
	}

	/** Turns to the last page and returns its view (support-v4 r7 wraps each page in a frame). */
	static View lastPage(final ViewPager pager) {
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return pager.getChildCount() == pager.getAdapter().getCount();
			}
		});
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			if (page.hasOnClickListeners()) {
				return page;
			}
		}
		throw new AssertionError("no page ends the guide");
	}

}
