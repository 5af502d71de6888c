/*
 * Runs the account flows end to end under Robolectric against the backend that AppRun starts. Each
 * test walks the screens as a user would, through helpers that type into fields and tap buttons,
 * and follows every opened screen with AppRun.next. Backend answers arrive on other threads, so
 * results that follow a request are awaited with waitToast, waitUpdated or AppRun.waitFor, while
 * checks a screen makes before any request are read at once. Outcomes are judged by toast or alert
 * text, by which screen opens with which fromUi extra, and by the saved preference values.
 */
package com.brinevan.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinevan.logistics.activity.AccountSecureActivity;
import com.brinevan.logistics.activity.DriverActivity;
import com.brinevan.logistics.activity.GuideActivity;
import com.brinevan.logistics.activity.LoginActivity;
import com.brinevan.logistics.activity.MainActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.activity.RegisterActivity;
import com.brinevan.logistics.activity.RegisterProtocolActivity;
import com.brinevan.logistics.activity.WelcomeActivity;
import com.brinevan.logistics.activity.web.AdActivity;
import com.brinevan.logistics.ui.TwoButtonDialog;
import com.brinevan.logistics.util.PrefsUtils;

/**
 * Issue 5, the account jobs: login, auto-login, the ad page, register, change password, version check;
 * then the rules they rest on (routing by type and tgPage, the password checks, the check-code rule).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Starts a fresh backend for each test, so a password changed or a number registered in one
	 * test is not seen by another.
	 */
	@Before
	public void setUp() {
		AppRun.begin();
	}

	/**
	 * Drains the main looper before stopping the backend, so callbacks still pending run inside
	 * this test.
	 */
	@After
	public void tearDown() {
		AppRun.end();
	}

	@Test
	public void loginRefusesBadInputAndWrongCredentialsThenRoutesOwnerToMain() {
		LoginActivity login = firstStart();
		// The first two attempts fail local checks and show an alert without any request: an empty
		// account, then a five-character password.
		login(login, "", "123456", false);
		assertEquals("你输入的为非法账号，请核对！", alertText());
		login(login, "13800000001", "12345", false);
		assertEquals("请输入6-20位数字或字母", alertText());
		// These two attempts reach the server: an unknown number, then a wrong password for a
		// known number; neither opens a screen.
		login(login, "13800009999", "123456", false);
		waitToast("错误:用户不存在!");
		login(login, "13800000001", "654321", false);
		waitToast("错误:用户名或密码错误!");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// Account 13800000001 is an owner (type 0) without a tgPage, so a successful login opens
		// MainActivity tagged fromUi=login and finishes the login screen.
		login(login, "13800000001", "123456", true);
		MainActivity main = AppRun.next(MainActivity.class);
		assertEquals("login", main.getIntent().getStringExtra("fromUi"));
		assertTrue(login.isFinishing());
		assertTrue(PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.isLogin"));
		assertEquals("1001", pref("userId"));
		assertEquals("101", pref("memberId"));
		assertEquals("0", pref("type"));
		assertEquals("123456", pref("password"));
	}

	@Test
	public void autoLoginWithSavedPasswordOtherwiseLoginScreen() {
		// 不记住密码: 下次启动到登录界面
		login(firstStart(), "13800000001", "123456", false);
		AppRun.next(MainActivity.class);
		// Relaunching WelcomeActivity after a login without remember leads to the login screen
		// with the account already filled in.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		LoginActivity login = AppRun.next(LoginActivity.class);
		assertEquals("13800000001", ((TextView) login.findViewById(R.id.et_account)).getText().toString());

		// 记住密码: 下次启动自动登录
		login(login, "13800000001", "123456", true);
		AppRun.next(MainActivity.class);
		// With the password remembered, the relaunch skips the login screen and tags the main
		// screen fromUi=welcome.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		MainActivity main = AppRun.next(MainActivity.class);
		assertEquals("welcome", main.getIntent().getStringExtra("fromUi"));

		// 保存的密码已失效(在别处改过): 服务器拒绝, 到登录界面
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.password", "654321");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppRun.next(LoginActivity.class);
		assertFalse(PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.isLogin"));
	}

	@Test
	public void adPageLoadsTgPageAndItsGotoMainOpensMain() {
		// Account 13800000002 has a tgPage, so login opens AdActivity, whose web view loads that
		// page.
		login(firstStart(), "13800000002", "123456", false);
		AdActivity ad = AppRun.next(AdActivity.class);
		WebView web = (WebView) ad.findViewById(R.id.webview);
		assertEquals("http://app.haulage.example/lp/ad.html", shadowOf(web).getLastLoadedUrl());

		((AdActivity.PublicJsInterface) shadowOf(web).getJavascriptInterface("AppJsObject")).gotoMain("");
		MainActivity main = AppRun.next(MainActivity.class);
		assertEquals("login", main.getIntent().getStringExtra("fromUi"));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void registerWithCheckcodeThenNewAccountLogsIn() {
		LoginActivity login = firstStart();
		RegisterActivity reg = registerScreen(login);
		setText(reg, R.id.et_user, "13700000077");
		final TextView codeButton = (TextView) reg.findViewById(R.id.hqyzm);
		codeButton.performClick();
		waitToast("验证码已发送,请注意查收");
		// The button text turning into "(5x) 秒" shows that the countdown has started.
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return codeButton.getText().toString().matches("\\(5\\d\\) 秒");
			}
		});
		// The backend returns the last code it issued for this number.
		String sms = AppRun.backend.lastCheckcode("13700000077");
		assertNotNull(sms);

		// 错误的验证码: 不注册, 页面不关
		setText(reg, R.id.et_pwd, "abc123");
		// Prefixing a digit produces a code that cannot equal the one that was sent.
		setText(reg, R.id.et_yz, "0" + sms);
		register(reg);
		// No TwoButtonDialog (the success dialog) appears, and the register screen stays open.
		assertFalse(ShadowDialog.getLatestDialog() instanceof TwoButtonDialog);
		assertFalse(reg.isFinishing());

		setText(reg, R.id.et_yz, sms);
		register(reg);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("注册成功", ((TextView) done.findViewById(R.id.two_btn_desc)).getText().toString());
		// The success dialog's positive button finishes the register screen, leaving the login
		// screen underneath to sign in with the new account.
		done.findViewById(R.id.positiveButton).performClick();
		assertTrue(reg.isFinishing());

		login(login, "13700000077", "abc123", false);
		AppRun.next(MainActivity.class);
		assertEquals("0", pref("type"));
	}

	@Test
	public void changePasswordThenAutoLoginAndLoginTakeOnlyTheNewOne() {
		AccountSecureActivity secure = accountSecure();
		// A wrong old password is refused by the server and leaves the screen open.
		changePassword(secure, "654321", "abc123", "abc123");
		waitToast("密码修改失败,原密码错误");
		assertFalse(secure.isFinishing());
		changePassword(secure, "123456", "abc123", "abc123");
		waitToast("密码修改成功.");
		assertTrue(secure.isFinishing());
		// After a successful change, the remembered password is replaced with the new one, which
		// the next auto-login then uses.
		assertEquals("abc123", pref("password"));

		// 再次启动: 用新密码自动登录
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		MainActivity main = AppRun.next(MainActivity.class);

		// 注销后重新登录: 旧密码被拒, 新密码可以
		LoginActivity login = logout(main);
		// The old password now fails, although the backend accepted it before the change.
		login(login, "13800000001", "123456", true);
		waitToast("错误:用户名或密码错误!");
		login(login, "13800000001", "abc123", true);
		AppRun.next(MainActivity.class);
	}

	@Test
	public void versionCheckOnLoginAndMainRecordsTheNewVersion() {
		LoginActivity login = firstStart();
		// Reaching the login screen alone triggers the version check; the stored values come from
		// the backend's version answer.
		waitUpdated();
		assertEquals("1.1", pref("updateVersion"));
		assertEquals("http://dl.haulage.example/app-1.1.apk", pref("updateVersionUrl"));

		// 主界面(自动登录进入)也检查: 先清掉登录界面记下的结果
		login(login, "13800000001", "123456", true);
		AppRun.next(MainActivity.class);
		// Clearing isUpdated before the relaunch means the second waitUpdated proves that the main
		// screen's own check ran.
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.isUpdated", false);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppRun.next(MainActivity.class);
		waitUpdated();
	}

	// ---------------------------------------------------------------- 规则

	@Test
	public void driverAndTgPageAreRoutedOnLoginAndAutoLogin() {
		// 有推广页的货主: 自动登录也先到推广页
		login(firstStart(), "13800000002", "123456", true);
		// With a tgPage, auto-login also goes to AdActivity first, tagged fromUi=welcome, and its
		// gotoMain passes that tag on to the main screen.
		AppRun.next(AdActivity.class);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AdActivity ad = AppRun.next(AdActivity.class);
		assertEquals("welcome", ad.getIntent().getStringExtra("fromUi"));
		// The flag extra holds the page address without its scheme.
		assertEquals("app.haulage.example/lp/ad.html", ad.getIntent().getStringExtra("flag"));
		WebView web = (WebView) ad.findViewById(R.id.webview);
		((AdActivity.PublicJsInterface) shadowOf(web).getJavascriptInterface("AppJsObject")).gotoMain("");
		MainActivity main = AppRun.next(MainActivity.class);
		assertEquals("welcome", main.getIntent().getStringExtra("fromUi"));

		// 司机: 登录和自动登录都到司机界面
		login(logout(main), "13900000009", "123456", true);
		// Account 13900000009 is a driver (type 9) and lands on DriverActivity both on login and
		// on auto-login.
		AppRun.next(DriverActivity.class);
		assertEquals("9", pref("type"));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppRun.next(DriverActivity.class);
	}

	@Test
	public void passwordChangeIsCheckedBeforeAnyRequest() {
		AccountSecureActivity secure = accountSecure();
		// Each bad entry is refused by the screen itself before any request, so the toast is read
		// at once without waiting, and the stored password stays 123456.
		changePassword(secure, "", "abc123", "abc123");
		assertEquals("请输入原密码.", ShadowToast.getTextOfLatestToast());
		changePassword(secure, "123456", "abc123", "abc124");
		assertEquals("两次输入的新密码不同,请修改.", ShadowToast.getTextOfLatestToast());
		changePassword(secure, "123456", "abc12", "abc12");
		assertEquals("新密码长度为6位到20位.", ShadowToast.getTextOfLatestToast());
		assertFalse(secure.isFinishing());
		assertEquals("123456", pref("password"));
	}

	@Test
	public void registerChecksItsInputAndACheckcodeRegistersOnlyItsNumber() {
		LoginActivity login = firstStart();
		RegisterActivity reg = registerScreen(login);
		// Ten digits fail the phone check before any code is requested.
		setText(reg, R.id.et_user, "1370000007");
		reg.findViewById(R.id.hqyzm).performClick();
		assertEquals(" 请输入合法的手机号码", ShadowToast.getTextOfLatestToast());
		setText(reg, R.id.et_user, "13700000077");
		// The space makes the password fail the 6-to-20 letters-or-digits rule; the next click
		// passes that check and stops at the empty code.
		setText(reg, R.id.et_pwd, "abc 123");
		reg.findViewById(R.id.zc).performClick();
		assertEquals("请输入6-20位数字或字母组成的密码", alertText());
		setText(reg, R.id.et_pwd, "abc123");
		reg.findViewById(R.id.zc).performClick();
		assertEquals("请输入验证码", alertText());

		reg.findViewById(R.id.hqyzm).performClick();
		waitToast("验证码已发送,请注意查收");
		// 别的号码拿这个验证码注册: 被拒
		setText(reg, R.id.et_user, "13700000088");
		setText(reg, R.id.et_yz, AppRun.backend.lastCheckcode("13700000077"));
		register(reg);
		assertFalse(ShadowDialog.getLatestDialog() instanceof TwoButtonDialog);
		assertFalse(reg.isFinishing());
		reg.findViewById(R.id.rlayout_back).performClick();
		login(login, "13700000088", "abc123", false);
		waitToast("错误:用户不存在!");
	}

	// ---------------------------------------------------------------- 帮助

	/** A first start: welcome, the guide (tap its last page), the login screen. */
	private static LoginActivity firstStart() {
		// Tapping the guide's last page is what opens the login screen.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		GuideActivity guide = AppRun.next(GuideActivity.class);
		StartTest.lastPage((ViewPager) guide.findViewById(R.id.viewpager)).performClick();
		return AppRun.next(LoginActivity.class);
	}

	/**
	 * Sets the remember checkbox explicitly every time, so a state left over from an earlier login
	 * does not carry over.
	 */
	private static void login(LoginActivity login, String user, String password, boolean remember) {
		setText(login, R.id.et_account, user);
		setText(login, R.id.et_pwd, password);
		((CheckBox) login.findViewById(R.id.checkbox)).setChecked(remember);
		login.findViewById(R.id.bt_login).performClick();
	}

	/** Login screen -> agreement page -> agree -> register page. */
	private static RegisterActivity registerScreen(LoginActivity login) {
		login.findViewById(R.id.zhuce).performClick();
		RegisterProtocolActivity protocol = AppRun.next(RegisterProtocolActivity.class);
		assertEquals("http://app.example/lp/agreement.html",
				shadowOf((WebView) protocol.findViewById(R.id.webview1)).getLastLoadedUrl());
		protocol.findViewById(R.id.bt_aboutbanksteel).performClick();
		RegisterActivity reg = AppRun.next(RegisterActivity.class);
		// Agreeing both opens the register screen and finishes the agreement page.
		assertTrue(protocol.isFinishing());
		return reg;
	}

	/** Taps 注册 and waits until the wait dialog closes (the answer is in). */
	private static void register(RegisterActivity reg) {
		reg.findViewById(R.id.zc).performClick();
		// Taken right after the click, the latest dialog is the wait dialog; its closing marks the
		// answer, so the checks that follow see the result.
		final Dialog wait = ShadowDialog.getLatestDialog();
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return !wait.isShowing();
			}
		});
	}

	/** Logged in as the owner 13800000001 (password remembered): Me tab -> help row -> account security. */
	private static AccountSecureActivity accountSecure() {
		login(firstStart(), "13800000001", "123456", true);
		MainActivity main = AppRun.next(MainActivity.class);
		// linear_order opens the Me tab, which holds both the help row and the logout button.
		main.findViewById(R.id.linear_order).performClick();
		main.findViewById(R.id.uesr_my_help).performClick();
		return AppRun.next(AccountSecureActivity.class);
	}

	/** Me tab -> 注销 -> confirm: back to the login screen. */
	private static LoginActivity logout(MainActivity main) {
		main.findViewById(R.id.linear_order).performClick();
		main.findViewById(R.id.logout_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		return AppRun.next(LoginActivity.class);
	}

	private static void changePassword(AccountSecureActivity secure, String old, String new1, String new2) {
		setText(secure, R.id.old_psd, old);
		setText(secure, R.id.new_psd, new1);
		// The third field, indent_startaddress, receives the repeated new password.
		setText(secure, R.id.indent_startaddress, new2);
		secure.findViewById(R.id.Update_Acknowledge).performClick();
	}

	private static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String pref(String key) {
		// Keys are stored under the app's package prefix, so callers pass only the short name, for
		// example "type".
		return PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics." + key);
	}

	private static String alertText() {
		// Reads the latest AlertDialog, which the screens raise synchronously for local input
		// errors, so no wait is needed.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void waitToast(final String text) {
		// Polls because a server answer and its toast come from another thread; fails after
		// AppRun's 15-second limit.
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void waitUpdated() {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// isUpdated is the flag the version check sets once it has stored its result.
				return PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.isUpdated");
			}
		});
	}

}
