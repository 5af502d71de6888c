package com.brinevan.logistics;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brinevan.logistics.activity.LoginActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.server.Backend;

/**
 * What the tests and the start share: the replacement backend, the permissions a phone grants, and the
 * host's part of following the screens the app opens.
 */
public final class AppRun {

	public interface Condition {
		boolean holds();
	}

	public static Backend backend;

	/** Starts the backend (a fresh seed) and grants the permissions the app asks for. */
	public static Backend begin() {
		backend = Backend.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CALL_PHONE);
		return backend;
	}

	public static void end() {
		// what the test's own threads (requests, image downloads) still post is handled within the test
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		backend.stop();
	}

	/** Runs the main looper until the condition holds (requests answer on other threads); fails after 15 s. */
	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next screen the app opens and starts it, as the phone would; null if none within the time. */
	public static Activity next(long millis) {
		long end = System.currentTimeMillis() + millis;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				return null;
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return open(intent);
	}

	/** The next screen the app opens; fails when none opens. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		Activity a = next(15000);
		if (a == null || !expected.isInstance(a)) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + a);
		}
		return (T) a;
	}

	/** Signs in on the login screen as a user does (password 123456); returns the home screen the app opens. */
	public static <T extends Activity> T login(String user, Class<T> home) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_account)).setText(user);
		((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		return next(home);
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent()
					.getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private AppRun() {
	}

}
