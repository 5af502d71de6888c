/*
 * Robolectric tests that log a seeded user in through AppRun.login and then drive the logistics
 * app's screens by clicking views, typing prices and simulating pulls. Loading happens off the
 * test thread, so each step polls with AppRun.waitFor, mostly through waitCount, until an adapter
 * reaches the row count the seeded data should give. The private helpers find pages of the main
 * ViewPager, unwrap the header/footer adapters, open detail screens and confirm result dialogs.
 * The expected strings, counts and colors all come from the data and resources the app loads, so a
 * test breaks if either changes.
 */
package com.brinevan.logistics;

import static com.brinevan.logistics.AppRun.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.logistics.activity.ActivityActivity;
import com.brinevan.logistics.activity.GetGrabOrderActivity;
import com.brinevan.logistics.activity.GrabOrderInfoActivity;
import com.brinevan.logistics.activity.LocationService;
import com.brinevan.logistics.activity.LoginActivity;
import com.brinevan.logistics.activity.MainActivity;
import com.brinevan.logistics.activity.NewGrabOrderInfoActivity;
import com.brinevan.logistics.activity.PlanCarActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.SupportFragmentAdapter;
import com.brinevan.logistics.fragment.GrabOrderFragment;
import com.brinevan.logistics.fragment.MyTranOrderFragment;
import com.brinevan.logistics.fragment.UserMatrixFragment;
import com.brinevan.logistics.util.PrefsUtils;

/**
 * Issue 6: the cargo owner's main screen, grab orders, order detail, grabbing, bidding and following,
 * each run from the login of a seeded user; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderJobsTest {

	/**
	 * Runs before every test. Each test relies on the state set up by AppRun.begin before it calls
	 * login.
	 */
	@Before
	public void setUp() {
		AppRun.begin();
	}

	@After
	public void tearDown() {
		// Runs after every test, including failed ones, so AppRun.end always pairs with begin.
		AppRun.end();
	}

	// 1 主界面: 三个标签, "我的"要已登录, 启动定位服务
	@Test
	public void mainScreen() {
		// login takes the seeded phone number and the activity class to land on, and returns that
		// activity ready to use.
		MainActivity main = login("13800000001", MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		SupportFragmentAdapter pages = (SupportFragmentAdapter) pager.getAdapter();
		assertEquals(3, pages.getCount());
		assertTrue(pages.getItem(0) instanceof GrabOrderFragment);
		assertTrue(pages.getItem(1) instanceof MyTranOrderFragment);
		assertTrue(pages.getItem(2) instanceof UserMatrixFragment);
		// getNextStartedService pops the oldest service start not yet consumed, so the first
		// service started after login must be LocationService.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
		// A default of 0 makes a missing "type" extra fail the check instead of passing silently.
		assertEquals(1, service.getIntExtra("type", 0));

		// The tab strip maps linear_order to page 2 and linear_yundan to page 1.
		main.findViewById(R.id.linear_order).performClick();
		assertEquals(2, pager.getCurrentItem());
		main.findViewById(R.id.linear_yundan).performClick();
		assertEquals(1, pager.getCurrentItem());
		// 登录失效: "我的"打开登录页, 标签不变
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.isLogin", false);
		main.findViewById(R.id.linear_order).performClick();
		LoginActivity again = AppRun.next(LoginActivity.class);
		// The extra defaults to false, so the assertion only passes when the main screen set it on
		// the login intent.
		assertTrue(again.getIntent().getBooleanExtra("com.brinevan.logistics.mainExtra", false));
		assertEquals(1, pager.getCurrentItem());
		// 滑动翻页同点标签: 滑到"我的"也要登录(回到运单); 滑到抢单后标签变色, 再点运单能切回
		pager.setCurrentItem(2);
		AppRun.next(LoginActivity.class);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		// After moving to page 0, the grab tab's label takes home_font_color.
		assertEquals(color(R.color.home_font_color), ((TextView) main.findViewById(R.id.tv_qiangdan)).getCurrentTextColor());
		main.findViewById(R.id.linear_yundan).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	// 2 抢单列表: 行内容, 按交易类型的按钮, 已抢的行置灰, 下一页, 下拉刷新, 三个类型标签, 客服电话
	@Test
	public void browseGrabOrders() {
		MainActivity main = login("13800000001", MainActivity.class);
		// page(main, 0) is the GrabOrderFragment, and its inflated view holds the grab list and
		// the type buttons.
		View tab = page(main, 0).getView();
		ListView list = (ListView) tab.findViewById(R.id.listview);
		Adapter rows = rows(list);
		waitCount(rows, 10);
		View r = rows.getView(0, null, list);
		assertEquals("上海", text(r, R.id.start_place));
		assertEquals("南京", text(r, R.id.end_place));
		assertEquals("热轧卷板 10吨", text(r, R.id.content));
		assertEquals("2025-07-10 08:00", text(r, R.id.starttime));
		assertEquals("8000元", text(r, R.id.text_price));
		// The unit price is the total divided by the tonnage, shown with two decimals: 8000 / 10 =
		// 800.00.
		assertEquals("(800.00元/吨)", text(r, R.id.text_unitprice));
		assertEquals("抢单", text(r, R.id.tv_submit));

		// The footer is the last adapter position, the load-more view. Clicking it appends the
		// second page, taking the list from 10 to 12 rows.
		footer(list).performClick();
		waitCount(rows, 12);
		// Row 11, the last one, is an already-taken order. Its img_yjs mark shows and its button
		// turns font_grey, while row 0 keeps the mark hidden.
		View taken = rows.getView(11, null, list);
		assertEquals(View.VISIBLE, taken.findViewById(R.id.img_yjs).getVisibility());
		assertEquals(color(R.color.font_grey), background(taken.findViewById(R.id.tv_submit)));
		assertEquals(View.GONE, rows.getView(0, null, list).findViewById(R.id.img_yjs).getVisibility());

		// Pulling down 200 px refreshes, which drops the second page and leaves the first 10 rows.
		pull(list, 200);
		waitCount(rows, 10);

		// tv_rightbtn and tv_rightsecbtn filter by trade type, and each filtered list has 3 rows.
		tab.findViewById(R.id.tv_rightbtn).performClick();
		waitCount(rows, 3);
		assertEquals("杭州", text(rows.getView(1, null, list), R.id.end_place));
		tab.findViewById(R.id.tv_rightsecbtn).performClick();
		waitCount(rows, 3);
		assertEquals("无锡", text(rows.getView(0, null, list), R.id.end_place));
		// 回到抢单页: 重新加载当前类型, 标签仍是它
		main.findViewById(R.id.linear_yundan).performClick();
		main.findViewById(R.id.linear_qiangdan).performClick();
		waitCount(rows, 3);
		assertEquals("无锡", text(rows.getView(0, null, list), R.id.end_place));
		assertEquals(color(R.color.white_general), ((TextView) tab.findViewById(R.id.tv_rightsecbtn)).getCurrentTextColor());
		// tv_leftbtn goes back to the unfiltered first page of 10.
		tab.findViewById(R.id.tv_leftbtn).performClick();
		waitCount(rows, 10);

		// The title bar's back area on this page starts a dial intent, which is checked here
		// rather than followed.
		tab.findViewById(R.id.rlayout_back).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008000000", dial.getDataString());
	}

	// 3 订单详情: 各行(路线/时间/货物/报价), 按 priceUnit 加减, 倒计时, 关注司机
	@Test
	public void orderDetail() throws Exception {
		MainActivity main = login("13800000001", MainActivity.class);
		// Opens data row 2 and waits for its 3 order rows.
		NewGrabOrderInfoActivity info = detail(main, 2, 3);
		assertEquals("确认报价", text(info, R.id.tv_submit));
		View row = info.mList.getChildAt(0);
		assertEquals("上海市宝山区宝钢大道1号", text(row, R.id.tv_start_point));
		assertEquals("苏州市相城区钢材市场8号", text(row, R.id.tv_end_point));
		assertEquals("运货：2025-07-12 08:00", text(row, R.id.text_starttime));
		assertEquals("到货：2025-07-13 18:00", text(row, R.id.text_endtime));
		assertEquals("螺纹钢 10吨", text(row, R.id.content));
		assertEquals("100", text(row, R.id.text_price));
		// btn_add and btn_less step the row's price by the order's priceUnit: 100 plus one step is
		// 110, and minus two steps is 90, so the step here is 10.
		row.findViewById(R.id.btn_add).performClick();
		assertEquals("110", text(row, R.id.text_price));
		row.findViewById(R.id.btn_less).performClick();
		row.findViewById(R.id.btn_less).performClick();
		assertEquals("90", text(row, R.id.text_price));
		// Each row holds its own price, so row 1 keeps 110 while row 0 changes.
		assertEquals("110", text(info.mList.getChildAt(1), R.id.text_price));

		TextView clock = (TextView) info.findViewById(R.id.tv_resttime_right);
		// The pattern fixes days and hours and allows any minute 50–59 and any second, which
		// absorbs the time the run takes.
		waitClock(clock);
		assertTrue(clock.getText().toString(), clock.getText().toString().matches("6天23时5\\d分\\d\\d秒"));

		// The followed drivers sit in a list inside mList's footer. Each entry shows the plate
		// with the driver's name in parentheses.
		ListView drivers = (ListView) footer(info.mList).findViewById(R.id.list_driver);
		assertEquals(2, drivers.getAdapter().getCount());
		assertEquals("沪A10001(王师傅)", text(drivers.getAdapter().getView(0, null, drivers), R.id.chk_content));

		// 再开一次详情又离开: 它的倒计时不留下系统设置的观察者
		int observers = settingsObservers();
		ListView list = (ListView) page(main, 0).getView().findViewById(R.id.listview);
		// List position 3 is data row 2, because position 0 is the pull-to-refresh header.
		list.performItemClick(null, 3, 3);
		// The activity is built by hand from the started intent so the test holds its controller
		// and can run pause, stop and destroy itself.
		ActivityController<NewGrabOrderInfoActivity> again = Robolectric.buildActivity(
				NewGrabOrderInfoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		waitCount(rows(again.get().mList), 3);
		again.pause().stop().destroy();
		assertEquals(observers, settingsObservers());
	}

	// 4 在详情页报价/抢单: 空报价被拒, 手填报价; 抢单成功 -> 广播 -> 主界面切到运单计划, 新运单在列
	@Test
	public void grabAndBidFromDetail() {
		MainActivity main = login("13800000001", MainActivity.class);
		NewGrabOrderInfoActivity bid = detail(main, 2, 3);
		TextView price = (TextView) bid.mList.getChildAt(0).findViewById(R.id.text_price);
		// An empty row price fails the format check and only shows a toast; no dialog opens.
		price.setText("");
		bid.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入正确的报价(数字,且保留两位小数).", ShadowToast.getTextOfLatestToast());
		price.setText("105");
		ListView drivers = (ListView) footer(bid.mList).findViewById(R.id.list_driver);
		((TextView) drivers.getAdapter().getView(0, null, drivers).findViewById(R.id.chk_content)).performClick();
		bid.findViewById(R.id.tv_submit).performClick();
		confirm("报价成功");
		// Confirming the success dialog closes the detail screen.
		assertTrue(bid.isFinishing());

		// Data row 0 is a grab-type order with a single row.
		NewGrabOrderInfoActivity grab = detail(main, 0, 1);
		assertEquals("确认抢单", text(grab, R.id.tv_submit));
		grab.findViewById(R.id.tv_submit).performClick();
		confirm("抢单成功");
		final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// Success is broadcast, and the main screen switches its pager to page 1 on its own, so
		// the test polls for it.
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return pager.getCurrentItem() == 1;
			}
		});
		// Page 1's plan list shows the new order first, followed by the bid order from the earlier
		// step, 4 rows in total.
		ListView plan = (ListView) page(main, 1).getView().findViewById(R.id.list);
		Adapter orders = rows(plan);
		waitCount(orders, 4);
		View newest = orders.getView(0, null, plan);
		assertEquals("待安排车辆", text(newest, R.id.tv_content));
		assertEquals("南京市栖霞区迈皋桥100号", text(newest, R.id.tv_content_endname));
		assertEquals("苏州市相城区钢材市场8号", text(orders.getView(1, null, plan), R.id.tv_content_endname));
		// 报价记下的是各行报价之和 105+110+120
		GetGrabOrderActivity all = AppRun.open(GetGrabOrderActivity.class, new Intent());
		waitCount(rows(listOf(all)), 10);
		listOf(all).performItemClick(null, 3, 3);
		// waitInfo returns once the older detail's list becomes visible, which means its data has
		// loaded.
		GrabOrderInfoActivity old = waitInfo(AppRun.next(GrabOrderInfoActivity.class));
		assertEquals("335.00", text(footer(listOf(old)), R.id.text_price));
	}

	// 5 全部抢单与旧详情页: 货主先经 PlanCarActivity 选车再报价, 再直接抢单 (司机关注见 DriverJobsTest)
	@Test
	public void bidAndGrabOnOlderScreens() {
		MainActivity main = login("13800000001", MainActivity.class);
		GetGrabOrderActivity all = AppRun.open(GetGrabOrderActivity.class, new Intent());
		ListView list = (ListView) all.findViewById(R.id.listview);
		waitCount(rows(list), 10);
		list.performItemClick(null, 3, 3);
		GrabOrderInfoActivity bid = waitInfo(AppRun.next(GrabOrderInfoActivity.class));
		assertEquals("确认报价", text(bid, R.id.tv_submit));
		assertEquals(View.VISIBLE, bid.findViewById(R.id.tv_submit).getVisibility());
		// The older screen keeps the price field and the driver picker in its list footer.
		View foot = footer(listOf(bid));
		((TextView) foot.findViewById(R.id.text_price)).setText("950");
		bid.findViewById(R.id.tv_submit).performClick();
		// A price without a chosen driver is rejected before anything is sent.
		assertEquals("请选择司机.", ShadowToast.getTextOfLatestToast());
		ListView drivers = (ListView) foot.findViewById(R.id.list_driver);
		// The driver list's own footer holds xz_car, which starts PlanCarActivity for a result
		// with flag "plan".
		footer(drivers).findViewById(R.id.xz_car).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(bid).getNextStartedActivityForResult();
		assertEquals("plan", asked.intent.getStringExtra("flag"));
		// The captured intent is started as a real activity, and its result is handed back by hand
		// with receiveResult.
		PlanCarActivity cars = (PlanCarActivity) AppRun.open(asked.intent);
		ListView carList = (ListView) cars.findViewById(R.id.list);
		waitCount(carList.getAdapter(), 4);
		// The search box filters the car list as text is typed. A plate, a phone number and a
		// driver's name each narrow it to one car.
		TextView search = (TextView) cars.findViewById(R.id.pb_search_edit);
		search.setText("沪A10001");
		assertEquals(1, carList.getAdapter().getCount());
		carList.getAdapter().getView(0, null, carList).findViewById(R.id.all_layout).performClick();
		// The first match is a car that cannot be scheduled, so tapping it only shows a toast.
		assertEquals("该车辆不能安排", ShadowToast.getTextOfLatestToast());
		search.setText("13900000003");
		assertEquals("沪A10003", text(carList.getAdapter().getView(0, null, carList), R.id.car_number));
		search.setText("钱师傅");
		assertEquals(1, carList.getAdapter().getCount());
		carList.getAdapter().getView(0, null, carList).findViewById(R.id.all_layout).performClick();
		// tv_view_upload sets the chosen car as the result and finishes the picker.
		cars.findViewById(R.id.tv_view_upload).performClick();
		assertTrue(cars.isFinishing());
		shadowOf(bid).receiveResult(asked.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
		// After the result arrives, the footer shows the chosen car's plate with the driver's
		// name.
		assertEquals("沪A10005(钱师傅)", text(footer(drivers), R.id.footer_car_text));
		bid.findViewById(R.id.tv_submit).performClick();
		confirm("报价成功");

		// Position 4 of the same list is a grab-type order, so the screen offers grabbing instead
		// of bidding.
		list.performItemClick(null, 4, 4);
		GrabOrderInfoActivity grab = waitInfo(AppRun.next(GrabOrderInfoActivity.class));
		assertEquals("确认抢单", text(grab, R.id.tv_submit));
		grab.findViewById(R.id.tv_submit).performClick();
		confirm("抢单成功");
		ListView plan = (ListView) page(main, 1).getView().findViewById(R.id.list);
		// The plan list grows to 4 rows, with the newly grabbed order first.
		waitCount(rows(plan), 4);
		assertEquals("上海市宝山区宝钢大道1号", text(rows(plan).getView(0, null, plan), R.id.tv_content_startname));
	}

	// 6 抽奖页: 抢单页标题栏的"抽奖"打开, 返回关闭
	@Test
	public void lotteryPage() {
		MainActivity main = login("13800000001", MainActivity.class);
		// tv_title_right in the grab tab's title bar opens the lottery screen.
		page(main, 0).getView().findViewById(R.id.tv_title_right).performClick();
		ActivityActivity lottery = AppRun.next(ActivityActivity.class);
		assertEquals("抽奖", text(lottery, R.id.tv_title_content));
		lottery.findViewById(R.id.rlayout_back).performClick();
		assertTrue(lottery.isFinishing());
	}

	// 分页: 服务器按 page/size 分页并报 count/pagenum; 最后一页上拉提示, 不再请求; 只有一页时没有"加载更多"
	@Test
	public void pagingAndLastPage() {
		MainActivity main = login("13800000001", MainActivity.class);
		View tab = page(main, 0).getView();
		ListView list = (ListView) tab.findViewById(R.id.listview);
		waitCount(rows(list), 10);
		footer(list).performClick();
		waitCount(rows(list), 12);
		// After the second and last page, the load-more footer is hidden.
		assertEquals(View.GONE, footer(list).getVisibility());
		// Scrolling to the last row and letting the looper settle makes the following up-pull
		// start from the end of the list.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, -200);
		// An up-pull on the last page only shows a toast. The unchanged 12 rows a second later
		// show that no further page was fetched.
		assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(12, rows(list).getCount());
		tab.findViewById(R.id.tv_rightbtn).performClick();
		waitCount(rows(list), 3);
		// A type with a single page of 3 rows never shows the load-more footer.
		assertEquals(View.GONE, footer(list).getVisibility());

		GetGrabOrderActivity all = AppRun.open(GetGrabOrderActivity.class, new Intent());
		ListView allList = (ListView) all.findViewById(R.id.listview);
		waitCount(rows(allList), 10);
		// 断网时加载更多: 这一页没有取到, 联网后上拉仍取它
		ConnectivityManager cm = (ConnectivityManager) all.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		footer(allList).performClick();
		shadowOf(cm).setActiveNetworkInfo(net);
		allList.setSelection(allList.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(allList, -200);
		waitCount(rows(allList), 18);
	}

	// 断网时下拉刷新、上拉加载: 提示未连网, 刷新结束; 连网后再上拉仍加载第 2 页
	@Test
	public void offlinePulls() {
		MainActivity main = login("13800000001", MainActivity.class);
		ListView list = (ListView) page(main, 0).getView().findViewById(R.id.listview);
		waitCount(rows(list), 10);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A down-pull while offline shows the not-connected toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(list, 200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络未连接，请连接网络", ShadowToast.getTextOfLatestToast());
		// Position 0 is the header, and its hint going back to the pull prompt shows that the
		// refresh ended instead of hanging.
		assertEquals("下拉刷新", text(list.getAdapter().getView(0, null, list), R.id.header_hint_text));
		// The offline load-more fetches nothing, so the up-pull once the network is back still
		// loads page 2, making 12 rows.
		footer(list).performClick();
		shadowOf(cm).setActiveNetworkInfo(net);
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, -200);
		waitCount(rows(list), 12);
	}

	// 交易类型: 列表按钮 20 抢单 / 10 竞价 / 99 询价; 详情页提交按钮与报价栏
	@Test
	public void tradeTypeLabels() {
		MainActivity main = login("13800000001", MainActivity.class);
		View tab = page(main, 0).getView();
		ListView list = (ListView) tab.findViewById(R.id.listview);
		waitCount(rows(list), 10);
		tab.findViewById(R.id.tv_rightsecbtn).performClick();
		waitCount(rows(list), 3);
		// In this filter the rows come in the order inquiry, grab, bid. Inquiry gets bg_blue and
		// both others get bg_orange.
		String[] labels = { "询价", "抢单", "竞价" };
		int[] colors = { R.color.bg_blue, R.color.bg_orange, R.color.bg_orange };
		for (int i = 0; i < 3; i++) {
			View b = rows(list).getView(i, null, list).findViewById(R.id.tv_submit);
			assertEquals(labels[i], text(b));
			assertEquals(color(colors[i]), background(b));
		}
		list.performItemClick(null, 1, 1);
		// The inquiry detail has 1 row and shows the per-row price field.
		NewGrabOrderInfoActivity inquiry = waitDetail(1);
		assertEquals("确认报价", text(inquiry, R.id.tv_submit));
		assertEquals(View.VISIBLE, inquiry.mList.getChildAt(0).findViewById(R.id.layout_text_price).getVisibility());
		list.performItemClick(null, 2, 2);
		NewGrabOrderInfoActivity grab = waitDetail(2);
		assertEquals("确认抢单", text(grab, R.id.tv_submit));
		// A grab needs no price, so the row hides its price field.
		assertEquals(View.GONE, grab.mList.getChildAt(0).findViewById(R.id.layout_text_price).getVisibility());
		// 竞价且整单一口价: 行内无报价, 底部一个报价
		list.performItemClick(null, 3, 3);
		NewGrabOrderInfoActivity bid = waitDetail(3);
		assertEquals("确认报价", text(bid, R.id.tv_submit));
		assertEquals(View.GONE, bid.mList.getChildAt(0).findViewById(R.id.layout_text_price).getVisibility());
		// A whole-order bid hides the row prices and shows a single price block in the footer.
		assertEquals(View.VISIBLE, footer(bid.mList).findViewById(R.id.layout_one_price).getVisibility());
	}

	// 报价检查: 多于两位小数或 0 被拒; 整单一口价按 priceUnit 加减; 旧详情页同样检查
	@Test
	public void priceChecks() {
		MainActivity main = login("13800000001", MainActivity.class);
		NewGrabOrderInfoActivity rowsBid = detail(main, 2, 3);
		TextView price = (TextView) rowsBid.mList.getChildAt(0).findViewById(R.id.text_price);
		// Three decimals fail the format check, while "0" passes it and fails the
		// must-be-above-zero check with its own message.
		price.setText("12.345");
		rowsBid.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入正确的报价(数字,且保留两位小数).", ShadowToast.getTextOfLatestToast());
		price.setText("0");
		rowsBid.findViewById(R.id.tv_submit).performClick();
		assertEquals("您提交的报价必须大于0元.", ShadowToast.getTextOfLatestToast());
		// 只有小数点: 加减按空处理
		price.setText(".");
		rowsBid.mList.getChildAt(0).findViewById(R.id.btn_add).performClick();
		assertEquals("10", text(price));
		price.setText(".");
		rowsBid.mList.getChildAt(0).findViewById(R.id.btn_less).performClick();
		assertEquals("0", text(price));
		// The detail is finished so the next taps reach the main screen's grab tab.
		rowsBid.finish();

		View tab = page(main, 0).getView();
		tab.findViewById(R.id.tv_rightbtn).performClick();
		ListView list = (ListView) tab.findViewById(R.id.listview);
		waitCount(rows(list), 3);
		// Position 2 is data row 1 of this filter, an order priced as a whole with 2 rows.
		list.performItemClick(null, 2, 2);
		NewGrabOrderInfoActivity oneBid = waitDetail(2);
		View foot = footer(oneBid.mList);
		TextView one = (TextView) foot.findViewById(R.id.text_price_one);
		one.setText("abc");
		oneBid.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入正确的报价(数字,且保留两位小数).", ShadowToast.getTextOfLatestToast());
		one.setText("");
		// The footer steppers also count empty as 0 and step by 10: 0 + 10 + 10 − 10 = 10.
		foot.findViewById(R.id.btn_add_one).performClick();
		foot.findViewById(R.id.btn_add_one).performClick();
		foot.findViewById(R.id.btn_less_one).performClick();
		assertEquals("10", text(one));
		oneBid.findViewById(R.id.tv_submit).performClick();
		confirm("报价成功");

		GetGrabOrderActivity all = AppRun.open(GetGrabOrderActivity.class, new Intent());
		ListView allList = (ListView) all.findViewById(R.id.listview);
		waitCount(rows(allList), 10);
		// Position 7 of the all-orders list opens an older detail whose price starts unset, so
		// submitting at once fails the format check.
		allList.performItemClick(null, 7, 7);
		GrabOrderInfoActivity old = waitInfo(AppRun.next(GrabOrderInfoActivity.class));
		old.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入正确的报价(数字,且保留两位小数).", ShadowToast.getTextOfLatestToast());
		View oldFoot = footer(listOf(old));
		TextView oldPrice = (TextView) oldFoot.findViewById(R.id.text_price);
		// On the older screen "." also counts as 0. Subtracting stays at 0, and adding gives 1, so
		// its step is 1.
		oldPrice.setText(".");
		oldFoot.findViewById(R.id.btn_less).performClick();
		assertEquals("0", text(oldPrice));
		oldPrice.setText(".");
		oldFoot.findViewById(R.id.btn_add).performClick();
		assertEquals("1", text(oldPrice));
	}

	// 抢单后: 委托单已被抢(置灰, 点了不开), 再抢被服务器拒绝, 计划里多一张状态 4 的运输单; 已结束的单不能提交
	@Test
	public void grabTakesTheOrder() throws Exception {
		MainActivity main = login("13800000001", MainActivity.class);
		// Two detail screens are opened on the same order before either one submits.
		NewGrabOrderInfoActivity first = detail(main, 1, 2);
		NewGrabOrderInfoActivity second = detail(main, 1, 2);
		first.findViewById(R.id.tv_submit).performClick();
		confirm("抢单成功");
		ListView plan = (ListView) page(main, 1).getView().findViewById(R.id.list);
		// The first grab adds a transport order, so the plan list shows 3 rows with it first.
		waitCount(rows(plan), 3);
		assertEquals("杭州市拱墅区石祥路50号", text(rows(plan).getView(0, null, plan), R.id.tv_content_endname));
		second.findViewById(R.id.tv_submit).performClick();
		// The second screen's grab is refused by the server and only raises a toast, so the test
		// polls for that text.
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return "该委托单已被抢".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// Returning to the grab tab reloads the list, and data row 1 now shows the taken mark.
		main.findViewById(R.id.linear_qiangdan).performClick();
		ListView list = (ListView) page(main, 0).getView().findViewById(R.id.listview);
		waitCount(rows(list), 10);
		View taken = rows(list).getView(1, null, list);
		assertEquals(View.VISIBLE, taken.findViewById(R.id.img_yjs).getVisibility());
		list.performItemClick(null, 2, 2);
		// Tapping a taken row opens no screen, so AppRun.next(1000) gives null.
		assertNull(AppRun.next(1000));

		footer(list).performClick();
		waitCount(rows(list), 12);
		// Row 11 is an order whose time is over.
		list.performItemClick(null, 11, 11);
		NewGrabOrderInfoActivity ended = waitDetail(2);
		TextView clock = (TextView) ended.findViewById(R.id.tv_resttime_right);
		waitClock(clock);
		assertEquals("0天00时00分00秒", text(clock));
		Dialog before = ShadowDialog.getLatestDialog();
		// Submitting an ended order shows no progress bar and opens no new dialog, so the latest
		// dialog stays the one from before.
		ended.findViewById(R.id.tv_submit).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, ended.findViewById(R.id.progressbar).getVisibility());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	// ---------------------------------------------------------------- helpers


	private static int settingsObservers() {
		// Reads the registered observers through Robolectric's shadow of the application content
		// resolver.
		return shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.getContentObservers(Settings.System.CONTENT_URI).size();
	}

	/**
	 * The tests call getView() on the returned fragment, so getItem must give the instance the
	 * pager is showing.
	 */
	private static Fragment page(MainActivity main, int i) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		return ((SupportFragmentAdapter) pager.getAdapter()).getItem(i);
	}

	/** Taps data row i (list position i+1) of the grab tab and waits for the detail's n order rows. */
	private static NewGrabOrderInfoActivity detail(MainActivity main, int i, final int n) {
		// Waits for the first page so that position i + 1 exists. The + 1 skips the header at
		// position 0.
		ListView list = (ListView) page(main, 0).getView().findViewById(R.id.listview);
		waitCount(rows(list), 10);
		list.performItemClick(null, i + 1, i + 1);
		return waitDetail(n);
	}

	private static NewGrabOrderInfoActivity waitDetail(int n) {
		final NewGrabOrderInfoActivity info = AppRun.next(NewGrabOrderInfoActivity.class);
		// Waits for the detail's n data rows, then for more than one laid-out child, so
		// getChildAt(0) and getChildAt(1) return real views.
		waitCount(rows(info.mList), n);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return info.mList.getChildCount() > 1;
			}
		});
		return info;
	}

	/**
	 * The older detail keeps its list hidden until its data arrives, so visibility marks the load
	 * as done.
	 */
	private static GrabOrderInfoActivity waitInfo(final GrabOrderInfoActivity info) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return listOf(info).getVisibility() == View.VISIBLE;
			}
		});
		return info;
	}

	private static ListView listOf(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** The list's own rows, without the header and footer views. */
	private static Adapter rows(ListView list) {
		// The cast holds only for lists with a header or footer added, since only then does
		// ListView wrap its adapter in a HeaderViewListAdapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The list's last footer view, as the adapter hands it out. */
	private static View footer(ListView list) {
		// Position getCount() − 1 of the wrapped adapter is the last footer. For the grab lists
		// that is the load-more view.
		Adapter a = list.getAdapter();
		return a.getView(a.getCount() - 1, null, list);
	}

	private static void waitCount(final Adapter rows, final int n) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// The check is for equality, not at least n, so a list that overshoots keeps the
				// wait going until AppRun.waitFor gives up.
				return rows.getCount() == n;
			}
		});
	}

	/** A finger pulling the list down (dy > 0) or up. */
	private static void pull(ListView list, int dy) {
		// Sends only a down and an up event, 10 ms apart, both at x 0. With dy 200 the finger
		// moves from y 300 to 500, with no move events in between.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 300 + dy, 0));
	}

	/** Waits for the success dialog with this message and taps its button. */
	private static void confirm(final String message) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Matches only a dialog that is showing and whose two_btn_desc has this exact
				// text, so an older dialog can't pass.
				return d != null && d.isShowing() && message.equals(text(d.findViewById(R.id.two_btn_desc)));
			}
		});
		// After the positive button is tapped, the main looper runs the work the click posts, such
		// as finishing the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the countdown tick until it shows itself: it ticks on the main looper's clock and counts
	 * the wall clock, which shows it after 2 s.
	 */
	private static void waitClock(View clock) throws InterruptedException {
		// Each round moves the looper clock on 1 s and sleeps 250 ms of real time. The 2 s
		// wall-clock delay therefore takes about 8 rounds, and the cap of 40 rounds ends the loop
		// after about 10 s.
		for (int i = 0; i < 40 && clock.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(250);
		}
		assertEquals(View.VISIBLE, clock.getVisibility());
	}

	private static int color(int id) {
		// Resolves a color resource to the int that getCurrentTextColor and ColorDrawable.getColor
		// return, so the two can be compared.
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	private static int background(View v) {
		// Only works when the background is a plain ColorDrawable. Any other drawable throws
		// ClassCastException.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private static String text(View v) {
		// Casts to TextView, so the id passed in must name a text view.
		return ((TextView) v).getText().toString();
	}

	private static String text(View v, int id) {
		return text(v.findViewById(id));
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

}
