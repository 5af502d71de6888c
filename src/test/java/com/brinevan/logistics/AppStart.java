package com.brinevan.logistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevan.logistics.activity.GuideActivity;
import com.brinevan.logistics.activity.LoginActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.activity.WelcomeActivity;

/**
 * The start (README): Robolectric hosts the app. The replacement backend runs, WelcomeActivity is launched,
 * and each screen the app opens is started in turn and printed. On the guide it turns the pages and taps the
 * last one, as a user does; on the login screen it signs in when -Dstart.user and -Dstart.password are given.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		AppRun.begin();
		try {
			Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			String user = System.getProperty("start.user");
			while (screen != null) {
				System.out.println("screen: " + screen.getClass().getSimpleName() + title(screen));
				if (screen instanceof GuideActivity) {
					ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
					for (int i = 0; i < pager.getAdapter().getCount(); i++) {
						pager.setCurrentItem(i);
						AppRun.waitFor(new AppRun.Condition() {
							public boolean holds() {
								return true;
							}
						});
						System.out.println("  guide page " + (i + 1));
					}
					tapCurrentPage(pager);
				} else if (screen instanceof LoginActivity && user != null) {
					((TextView) screen.findViewById(R.id.et_account)).setText(user);
					((TextView) screen.findViewById(R.id.et_pwd)).setText(System.getProperty("start.password"));
					System.out.println("  login as " + user);
					screen.findViewById(R.id.bt_login).performClick();
					user = null;
				}
				Activity next = AppRun.next(user == null && screen instanceof LoginActivity ? 15000 : 5000);
				if (next == null) {
					System.out.println("the app lands on " + screen.getClass().getSimpleName());
				}
				screen = next;
			}
		} finally {
			AppRun.end();
		}
	}

	private static void tapCurrentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// support-v4 r7 wraps each page's view in a frame
			View page = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			if (page.hasOnClickListeners()) {
				System.out.println("  tap the last page");
				page.performClick();
				return;
			}
		}
	}

	private static String title(Activity screen) {
		View t = screen.findViewById(R.id.tv_title_content);
		return t instanceof TextView ? " (" + ((TextView) t).getText() + ")" : "";
	}

}
