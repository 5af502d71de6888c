package com.brinevan.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Scanner;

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
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.logistics.activity.AboutBanksteelActivity;
import com.brinevan.logistics.activity.AccountSecureActivity;
import com.brinevan.logistics.activity.AddCarActivity;
import com.brinevan.logistics.activity.CarListActivity;
import com.brinevan.logistics.activity.GuideActivity;
import com.brinevan.logistics.activity.InvoiceActivity;
import com.brinevan.logistics.activity.LoginActivity;
import com.brinevan.logistics.activity.MyBill2Activity;
import com.brinevan.logistics.activity.MyScoreActivity;
import com.brinevan.logistics.activity.ParticularsActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.activity.UserInfoActivity;
import com.brinevan.logistics.activity.WelcomeActivity;
import com.brinevan.logistics.activity.web.AdActivity;
import com.brinevan.logistics.util.PrefsUtils;

/**
 * Issue 9: the cargo owner's "me" tab (UserMatrixFragment) and the screens it opens, run from the
 * app's start against the replacement backend (seed: owner 13800000001 with five cars, owner
 * 13800000002 with none).
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest {

	@Before
	public void setUp() {
		AppRun.begin();
	}

	@After
	public void tearDown() {
		AppRun.end();
	}

	/** Job 1: the tab shows car count, bill total, score, phone and names; it reloads on broadcast.refresh. */
	@Test
	public void meTabShowsMyInfo() {
		View tab = meTab(start("13800000001"));
		assertEquals("5辆", text(tab, R.id.tv_car_total));
		assertEquals("26600.00", text(tab, R.id.tv_my_bill));
		assertEquals("120", text(tab, R.id.tv_my_score));
		assertEquals("13800000001", text(tab, R.id.tv_userphone));
		assertEquals("张经理", text(tab, R.id.tv_username));
		assertEquals("宝运物流", text(tab, R.id.tv_memberName));
		// 五辆车: 没有运能开关
		assertEquals(View.GONE, tab.findViewById(R.id.push_yn_lyt).getVisibility());
		((TextView) tab.findViewById(R.id.tv_username)).setText("");
		tab.getContext().sendBroadcast(new Intent("com.brinevan.logistics.broadcast.refresh"));
		waitText(tab, R.id.tv_username, "张经理");
	}

	/**
	 * Job 2: no seeded owner has exactly one car (13800000001 has five, 13800000002 none; the driver with
	 * one car never sees this tab), so 13800000002 registers one through 我的车辆 first. Then the capacity
	 * switch turns the car off (updateCarStatus 10) and push is turned on; a new start of the app
	 * (auto-login, getMyInfo) shows both values from the server.
	 */
	@Test
	public void capacityAndPushSwitches() {
		View tab = meTab(throughAd(start("13800000002")));
		assertEquals("0辆", text(tab, R.id.tv_car_total));
		assertEquals(View.GONE, tab.findViewById(R.id.push_yn_lyt).getVisibility());
		assertFalse(((CheckBox) tab.findViewById(R.id.push_check)).isChecked());
		addCar(tab, "沪B20001", "310101199001011111");
		waitText(tab, R.id.tv_car_total, "1辆");
		assertEquals(View.VISIBLE, tab.findViewById(R.id.push_yn_lyt).getVisibility());
		assertEquals("沪B20001的运能", text(tab, R.id.push_yn_tx));
		CheckBox capacity = (CheckBox) tab.findViewById(R.id.push_yn);
		assertTrue(capacity.isChecked());
		// 关掉运能: 成功后 loadcars 广播让本页重读我的信息
		((TextView) tab.findViewById(R.id.tv_car_total)).setText("");
		capacity.performClick();
		waitText(tab, R.id.tv_car_total, "1辆");
		assertFalse(capacity.isChecked());
		tab.findViewById(R.id.push_check).performClick();
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return "1".equals(pref("isPush"));
			}
		});
		// 重新启动应用: 自动登录后再读
		View again = meTab(throughAd(launch()));
		assertFalse(((CheckBox) again.findViewById(R.id.push_yn)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.push_check)).isChecked());
	}

	/** Job 3: the info row opens the form; a wrong phone is refused; the saved name shows on the tab. */
	@Test
	public void userInfoSaves() {
		View tab = meTab(start("13800000001"));
		tab.findViewById(R.id.user_my_info).performClick();
		final UserInfoActivity info = AppRun.next(UserInfoActivity.class);
		waitText(info, R.id.user_info_name, "张经理");
		assertEquals("13800000001", text(info, R.id.account));
		assertEquals("13800000001", text(info, R.id.user_info_phone));
		assertEquals("310101198001011234", text(info, R.id.user_Id));
		((TextView) info.findViewById(R.id.user_info_name)).setText("张总");
		((TextView) info.findViewById(R.id.user_info_phone)).setText("1380000");
		info.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((TextView) info.findViewById(R.id.user_info_phone)).setText("13911112222");
		info.findViewById(R.id.tv_submit).performClick();
		waitFinished(info);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		waitText(tab, R.id.tv_username, "张总");
		// 再次打开表单: 服务器存下的值
		tab.findViewById(R.id.user_my_info).performClick();
		UserInfoActivity later = AppRun.next(UserInfoActivity.class);
		waitText(later, R.id.user_info_phone, "13911112222");
	}

	/**
	 * Job 4: the score row opens the paged list: 10 rows; a pull up whose request fails loads nothing,
	 * the next pull up gets the last 2, then the last-page toast.
	 */
	@Test
	public void myScorePages() throws IOException {
		View tab = meTab(start("13800000001"));
		tab.findViewById(R.id.user_my_score).performClick();
		final MyScoreActivity score = AppRun.next(MyScoreActivity.class);
		final ListView list = (ListView) score.findViewById(R.id.score_listview);
		waitRows(list, 10);
		serverDown(true);
		pullUp(list);
		waitToast("IOException");
		serverDown(false);
		pullUp(list);
		waitRows(list, 12);
		pullUp(list);
		assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("完成运单 YD20250300", ((TextView) row.findViewById(R.id.list_item_text)).getText().toString());
		assertEquals("+5", ((TextView) row.findViewById(R.id.tv_my_score)).getText().toString());
	}

	/**
	 * Job 5: bills: reconciliation rows (one page), the clerk's number, the invoice tab; a bill's
	 * particulars, an invoice uploaded (code + photo) and back: the bill has left the invoice tab and shows
	 * as invoiced.
	 */
	@Test
	public void billInvoiceUpload() throws IOException {
		MyBill2Activity bill = bills(meTab(start("13800000001")));
		ListView list = (ListView) bill.findViewById(R.id.list);
		pullUp(list);
		assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());
		bill.findViewById(R.id.tv_title_right).performClick();
		assertEquals("tel:02160000001", nextIntent().getData().toString());
		ParticularsActivity part = particulars(bill, R.id.invoice, 1);
		waitText(part, R.id.bills_text, "单据号：JS20250601");
		assertEquals("金额：6600.00", text(part, R.id.money));
		assertEquals("单号: YD20250405", rowText((ListView) part.findViewById(R.id.list), 0, R.id.odd_number));
		part.findViewById(R.id.ticket_text1).performClick();
		InvoiceActivity invoice = AppRun.next(InvoiceActivity.class);
		((TextView) invoice.findViewById(R.id.invoice_num)).setText("FP20250601");
		invoice.findViewById(R.id.selset_img_layout).performClick();
		Intent pick = shadowOf(invoice).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(invoice).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
		invoice.findViewById(R.id.tv_submit).performClick();
		returnTo(part, invoice);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		waitText(part, R.id.ticket_text1, "FP20250601");
		part.findViewById(R.id.rlayout_back).performClick();
		returnTo(bill, part);
		waitRows(list, 1);
		bill.findViewById(R.id.ticket).performClick();
		waitRows(list, 3);
		assertEquals("发票号：FP20250601", rowText(list, 1, R.id.account_number));
	}

	/** Job 6: the help row opens the password screen (as the code says); About loads its page. */
	@Test
	public void helpAndAbout() {
		View tab = meTab(start("13800000001"));
		tab.findViewById(R.id.uesr_my_help).performClick();
		AppRun.next(AccountSecureActivity.class);
		tab.findViewById(R.id.uesr_my_about).performClick();
		AboutBanksteelActivity about = AppRun.next(AboutBanksteelActivity.class);
		WebView web = (WebView) about.findViewById(R.id.about_View);
		assertEquals("http://www.cargo-portal.example/lp/web/one_show.jsp", shadowOf(web).getLastLoadedUrl());
	}

	/** Job 7: the login's version check (server 1.1, app 1.0) marks the update; the row fetches the package. */
	@Test
	public void updateDownloadsPackage() throws IOException {
		View tab = meTab(start("13800000001"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.updated_textview).getVisibility());
		tab.findViewById(R.id.uesr_my_update).performClick();
		Intent install = nextIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Scanner in = new Scanner(new File(install.getData().getPath()), "UTF-8");
		assertEquals("update package 1.1", in.nextLine());
		in.close();
	}

	/** Job 8: logout asks, then clears the session and opens the login screen. */
	@Test
	public void logout() {
		View tab = meTab(start("13800000001"));
		tab.findViewById(R.id.logout_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		AppRun.next(LoginActivity.class);
		assertTrue(((Activity) tab.getContext()).isFinishing());
		assertFalse(PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.isLogin"));
		assertEquals("", pref("userId"));
		assertEquals("", pref("memberId"));
		assertEquals("", pref("password"));
	}

	// ---------------------------------------------------------------- rules

	/** The capacity switch shows for exactly one car: hidden with none, shown with one, hidden again with two. */
	@Test
	public void capacitySwitchOnlyForOneCar() {
		View tab = meTab(throughAd(start("13800000002")));
		addCar(tab, "沪B20001", "310101199001011111");
		waitText(tab, R.id.tv_car_total, "1辆");
		assertEquals(View.VISIBLE, tab.findViewById(R.id.push_yn_lyt).getVisibility());
		addCar(tab, "沪B20002", "310101199001012222");
		waitText(tab, R.id.tv_car_total, "2辆");
		assertEquals(View.GONE, tab.findViewById(R.id.push_yn_lyt).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.push_yn_ve).getVisibility());
	}

	/**
	 * The bill tabs: each shows its own rows, also when tapped while another tab still loads;
	 * reconciliation rows open nothing; receipts show unpaid or paid, and a receipt's particulars show
	 * its invoice code; invoice rows offer to invoice; particulars that fail to load say so.
	 */
	@Test
	public void billTabs() throws IOException {
		MyBill2Activity bill = bills(meTab(start("13800000001")));
		ListView list = (ListView) bill.findViewById(R.id.list);
		assertEquals("上海-宁波", rowText(list, 1, R.id.address_text));
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		bill.findViewById(R.id.invoice).performClick();
		bill.findViewById(R.id.ticket).performClick();
		waitRows(list, 2);
		assertEquals("未付款>", rowText(list, 1, R.id.money_yi));
		assertEquals("已付款>", rowText(list, 2, R.id.money_yi));
		ParticularsActivity part = particulars(bill, R.id.ticket, 1);
		waitText(part, R.id.ticket_text1, "FP20250503");
		part.finish();
		bill.findViewById(R.id.invoice).performClick();
		waitRows(list, 2);
		assertEquals("去开票>", rowText(list, 1, R.id.money_yi));
		serverDown(true);
		list.performItemClick(list.getChildAt(1), 1, 0);
		final ParticularsActivity failed = AppRun.next(ParticularsActivity.class);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return failed.findViewById(R.id.jindutiao).getVisibility() == View.GONE;
			}
		});
		assertEquals("网络未连接，请连接网络", ShadowToast.getTextOfLatestToast());
		serverDown(false);
	}

	/**
	 * The invoice's return: without a code or a photo nothing is sent; back returns no result, so the
	 * particulars stay as they were and the bill stays in the invoice tab.
	 */
	@Test
	public void invoiceReturn() {
		MyBill2Activity bill = bills(meTab(start("13800000001")));
		ParticularsActivity part = particulars(bill, R.id.invoice, 2);
		waitText(part, R.id.bills_text, "单据号：JS20250602");
		String code = text(part, R.id.ticket_text1);
		part.findViewById(R.id.ticket_text1).performClick();
		InvoiceActivity invoice = AppRun.next(InvoiceActivity.class);
		invoice.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入发票代码", ShadowToast.getTextOfLatestToast());
		((TextView) invoice.findViewById(R.id.invoice_num)).setText("FP1");
		invoice.findViewById(R.id.tv_submit).performClick();
		assertEquals("请选择发票照片", ShadowToast.getTextOfLatestToast());
		invoice.findViewById(R.id.rlayout_back).performClick();
		returnTo(part, invoice);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(invoice).getResultCode());
		assertEquals(code, text(part, R.id.ticket_text1));
		part.findViewById(R.id.rlayout_back).performClick();
		returnTo(bill, part);
		ListView list = (ListView) bill.findViewById(R.id.list);
		waitRows(list, 2);
	}

	/** The update row without a newer version (installed 1.1): the latest-version dialog, no download. */
	@Test
	public void latestVersionDialog() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
		View tab = meTab(start("13800000001"));
		assertEquals(View.GONE, tab.findViewById(R.id.updated_textview).getVisibility());
		tab.findViewById(R.id.uesr_my_update).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已经是最新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("当前版本: v1.1", shadowOf(dialog).getMessage().toString());
	}

	// ---------------------------------------------------------------- helpers

	/** From the launcher: the guide, then the login as this user (password remembered); returns the screen the login opens. */
	private static Activity start(String phone) {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		GuideActivity guide = AppRun.next(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// support-v4 r7 wraps each page's view in a frame
			View page = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			if (page.hasOnClickListeners()) {
				page.performClick();
			}
		}
		LoginActivity login = AppRun.next(LoginActivity.class);
		((TextView) login.findViewById(R.id.et_account)).setText(phone);
		((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
		((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true); // 记住密码
		login.findViewById(R.id.bt_login).performClick();
		return AppRun.next(15000);
	}

	/** A new start of the app after a login: WelcomeActivity logs in with the stored account. */
	private static Activity launch() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		return AppRun.next(15000);
	}

	/** The ad page (tgPage) enters the app by calling AppJsObject.gotoMain, as its script does. */
	private static Activity throughAd(Activity ad) {
		assertTrue(String.valueOf(ad), ad instanceof AdActivity);
		Object js = shadowOf(((AdActivity) ad).getmWebView()).getJavascriptInterface("AppJsObject");
		try {
			Method gotoMain = js.getClass().getMethod("gotoMain", String.class);
			gotoMain.invoke(js, ad.getIntent().getStringExtra("flag"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return AppRun.next(15000);
	}

	/** Taps the "me" tab of MainActivity and waits for its two requests; returns the tab's view. */
	private static View meTab(Activity main) {
		main.findViewById(R.id.linear_order).performClick();
		View v = main.findViewById(R.id.tv_car_total);
		while (!(v.getParent() instanceof ViewPager)) {
			v = (View) v.getParent(); // the tab's own views (the transport-order tab also has a push_check)
		}
		final View tab = v;
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return text(tab, R.id.tv_car_total).length() > 0 && text(tab, R.id.tv_userphone).length() > 0;
			}
		});
		return tab;
	}

	/** 我的车辆 -> 登记车辆: fills the form with a driver and plate, submits, closes the car list. */
	private static void addCar(View tab, String plate, String card) {
		tab.findViewById(R.id.user_my_car).performClick();
		CarListActivity cars = AppRun.next(CarListActivity.class);
		cars.findViewById(R.id.add_car).performClick();
		final AddCarActivity add = AppRun.next(AddCarActivity.class);
		((TextView) add.findViewById(R.id.add_car_username)).setText("赵师傅");
		((TextView) add.findViewById(R.id.add_car_userid1)).setText(card);
		((TextView) add.findViewById(R.id.add_car_phone)).setText("13700000001");
		((TextView) add.findViewById(R.id.add_car_car_id)).setText(plate);
		((TextView) add.findViewById(R.id.add_car_vin)).setText("LVIN0001");
		((TextView) add.findViewById(R.id.add_car_load)).setText("30");
		((TextView) add.findViewById(R.id.add_car_lengh)).setText("13");
		((TextView) add.findViewById(R.id.add_car_owner)).setText("远航运输");
		add.findViewById(R.id.btn1).performClick();
		waitFinished(add);
		cars.finish();
	}

	/** The tab's 我的账单 row: MyBill2Activity with its reconciliation rows loaded. */
	private static MyBill2Activity bills(View tab) {
		tab.findViewById(R.id.user_my_bill).performClick();
		MyBill2Activity bill = AppRun.next(MyBill2Activity.class);
		waitRows((ListView) bill.findViewById(R.id.list), 6);
		return bill;
	}

	/** Taps a bill tab, then its row at this list position (1 = first row): the bill's particulars. */
	private static ParticularsActivity particulars(MyBill2Activity bill, int tabId, int position) {
		ListView list = (ListView) bill.findViewById(R.id.list);
		bill.findViewById(tabId).performClick();
		waitRows(list, 2);
		list.performItemClick(list.getChildAt(position), position, 0);
		return AppRun.next(ParticularsActivity.class);
	}

	/** Hands the result of a finished screen back to the screen that opened it, as the system does. */
	private static void returnTo(Activity caller, Activity done) {
		waitFinished(done);
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
	}

	/** The next intent the app starts that is not a screen of its own (dialler, installer). */
	private static Intent nextIntent() {
		final Intent[] next = new Intent[1];
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Points the app's requests at a port where no server listens (true), or back at the backend. */
	private static void serverDown(boolean down) throws IOException {
		ServerSocket free = new ServerSocket(0);
		free.close();
		System.setProperty("http.proxyPort", String.valueOf(down ? free.getLocalPort() : AppRun.backend.port()));
	}

	private static void waitToast(final String text) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A photo from the gallery: a small PNG file. */
	private static Uri photo() throws IOException {
		File f = File.createTempFile("invoice", ".png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(f);
	}

	/** Pulls the list up from its last row (load more). */
	private static void pullUp(ListView list) {
		list.setSelection(list.getCount() - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	private static void waitRows(final ListView list, final int rows) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == rows + list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
	}

	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void waitText(final Object screen, final int id, final String expected) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return expected.equals(text(screen, id));
			}
		});
	}

	private static String pref(String key) {
		return PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics." + key);
	}

	/** The text of a view of a screen (Activity) or of a tab (View). */
	private static String text(Object screen, int id) {
		View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static void waitFinished(final Activity a) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return a.isFinishing();
			}
		});
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

}
