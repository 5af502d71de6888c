/*
 * Drives the cargo owner's and the driver's order screens end to end under Robolectric, each test
 * between AppRun.begin and AppRun.end. Most tests first call transportTab, which logs in, opens
 * the transport tab and stores its fragment and view in mOrders and mTab; rows and waitRows read
 * mTab, so transportTab must run before them. Screen content arrives asynchronously, so every
 * check of loaded data polls an AppRun.Condition through AppRun.waitFor, and screens opened by a
 * tap are fetched with AppRun.next. Grabs, plans and uploads change the backend's orders, and
 * later steps of the same test see those changes.
 */
package com.brinevan.logistics;

import static com.brinevan.logistics.AppRun.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.brinevan.logistics.activity.CarDetailActivity;
import com.brinevan.logistics.activity.CarDetailDriverActivity;
import com.brinevan.logistics.activity.CarLocationActivity;
import com.brinevan.logistics.activity.DriverActivity;
import com.brinevan.logistics.activity.LoadActivity;
import com.brinevan.logistics.activity.MainActivity;
import com.brinevan.logistics.activity.MyHisTranOrderActivity;
import com.brinevan.logistics.activity.PhotoActivity;
import com.brinevan.logistics.activity.PlanCarActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.activity.WaybillDetailHasEntruckActivity;
import com.brinevan.logistics.fragment.MyTranOrderFragment;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.PrefsUtils;
import com.loopj.android.image.SmartImageView;

/**
 * Issue 7: the cargo owner's transport orders, planning cars, car detail, status timeline, load photos,
 * route and history, run from the login against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportOrderJobsTest {

	/**
	 * Prefix of every expected photo URL; full URLs are compared as IMG plus a path, e.g. IMG +
	 * "/load/502_10.jpg".
	 */
	private static final String IMG = "http://static.cargo-images.example/www/uploadfile";

	/**
	 * Set only by transportTab; null before it, so rows, waitRows and the mTab lookups fail if
	 * used earlier.
	 */
	private MyTranOrderFragment mOrders;
	private View mTab;

	@Before
	public void setUp() {
		AppRun.begin();
	}

	@After
	public void tearDown() {
		AppRun.end();
	}

	/** Job 1: the three tabs, the vehicleCount badge, reload on mytranorder.broadcast, paging. */
	@Test
	public void myTransportOrders() throws Exception {
		transportTab();
		// The badge matches the two plan rows here and reads "11" after nine more grabs.
		assertEquals("2", text(mTab, R.id.whitepagergrid_point_tv));
		// Row 1 of the plan tab is YD20250401, since the list runs YD20250402, YD20250401.
		View row = row(mTab, 1);
		assertEquals("待安排车辆", text(row, R.id.tv_content));
		assertEquals("南京市栖霞区迈皋桥100号", text(row, R.id.tv_content_endname));
		assertEquals("到货时间：2025-07-06 18:00", text(row, R.id.tv_yunhuo_time));

		// mid_item_line shows the in-transit tab, tv_header_right the completed tab and
		// tv_header_left the plan tab again.
		mTab.findViewById(R.id.mid_item_line).performClick();
		waitRows("YD20250404,YD20250403");
		assertEquals("已出发", text(row(mTab, 0), R.id.tv_content));
		assertEquals("沪A10002", text(row(mTab, 0), R.id.tv_yunshuing));
		mTab.findViewById(R.id.tv_header_right).performClick();
		waitRows("YD20250406,YD20250405");
		assertEquals("已完成", text(row(mTab, 0), R.id.tv_content));

		// 9 more grabs make 11 plan orders; the broadcast reloads page 1, pulling up adds page 2
		mTab.findViewById(R.id.tv_header_left).performClick();
		waitRows("YD20250402,YD20250401");
		// Each grab is a direct request to the backend; the stream is closed at once because only
		// the side effect matters. Two plan orders plus nine grabs give 11.
		for (String id : new String[] { "301", "302", "304", "306", "308", "309", "313", "315", "317" }) {
			InputStream in = new URL(Config.getInstance().getURL_GeneGrabOrder(id, "张经理", "宝运物流")).openStream();
			in.close();
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brinevan.logistics.mytranorder.broadcast"));
		// The reloaded first page holds 10 rows while the badge reports all 11, so a second page
		// is left.
		waitCount(mTab, 10);
		assertEquals("11", text(mTab, R.id.whitepagergrid_point_tv));
		// a page the server refuses is asked for again by the next pull
		String user = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId");
		// With the stored userId blanked the page-2 request is refused, and the server's text
		// appears as a toast.
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.userId", "");
		mOrders.onLoadMore();
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return "100003 用户未登录".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.userId", user);
		// The same page 2 is asked for again once the userId is restored, bringing the 11th row.
		mOrders.onLoadMore();
		waitCount(mTab, 11);
		// The two original plan orders sort last, after the nine grabbed ones.
		assertTrue(rows().endsWith(",YD20250402,YD20250401"));
		mOrders.onLoadMore();
		// Checked without waiting: this message must already be showing when onLoadMore returns.
		assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(11, count(mTab));
	}

	/** Job 2: a plan-tab row opens the waybill; plan a car, then re-plan; detail and list refresh. */
	@Test
	public void waybillDetailPlanAndReplan() {
		transportTab();
		// Tapping data row 1 opens the waybill of YD20250401.
		final WaybillDetailHasEntruckActivity d = tap(mTab, 1, WaybillDetailHasEntruckActivity.class);
		waitText(d, R.id.tv_end_point, "南京市栖霞区迈皋桥100号");
		assertEquals("运单号：YD20250401", text(d, R.id.tv_waybill_id));
		assertEquals("9000元", text(d, R.id.tv_waybill_price));
		assertEquals("热轧卷板 30吨", text(((LinearLayout) d.findViewById(R.id.list_goods)).getChildAt(0),
				R.id.tv_waybill_goods));
		assertEquals("车辆：0辆", text(d, R.id.tv_car_total));
		assertEquals("安排车辆", text(d, R.id.tv_plan_car));

		// Chooses data row 2 of the four cars offered; the detail then lists one car.
		plan(d, "安排车辆", 2, "安排成功！");
		waitText(d, R.id.tv_car_total, "车辆：1辆");
		View car = row(d.findViewById(R.id.list_car), 0);
		assertEquals("沪A10003", text(car, R.id.tv_car_detail));
		assertEquals("赵师傅", text(car, R.id.tv_car_user));
		assertEquals("车辆到厂", text(car, R.id.tv_car_status));
		assertEquals("重新安排车辆", text(d, R.id.tv_plan_car));
		// the list reloaded too: the order waits for loading
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// Row 1 is still order YD20250401, now showing its new state.
				return "待装车".equals(text(row(mTab, 1), R.id.tv_content));
			}
		});

		// Re-planning with data row 3 adds 沪A10005 as the order's second car.
		plan(d, "重新安排车辆", 3, "重新安排成功！");
		waitText(d, R.id.tv_car_total, "车辆：2辆");
		assertEquals("沪A10005", text(row(d.findViewById(R.id.list_car), 1), R.id.tv_car_detail));
	}

	/** Job 3: an in-transit row opens the car detail: its three tabs and the dispatcher's phone. */
	@Test
	public void carDetail() {
		transportTab();
		mTab.findViewById(R.id.mid_item_line).performClick();
		waitRows("YD20250404,YD20250403");
		// Row 1 of the in-transit tab is order 403 with car 沪A10001.
		CarDetailActivity c = tap(mTab, 1, CarDetailActivity.class);
		assertEquals("沪A10001", text(c, R.id.tv_title_content));
		// Page 0 is the detail fragment, which fills in the car, driver and waybill lines once its
		// answer arrives.
		View detail = page(c, 0);
		waitText(detail, R.id.tv_car_username, "车辆：沪A10001 王师傅 13900000009");
		assertEquals("运单号：YD20250403", text(detail, R.id.tv_waybill_id));
		assertEquals("终点：苏州市相城区钢材市场8号", text(detail, R.id.tv_endname));
		assertEquals("货物：冷轧卷板 30吨", text(detail, R.id.tv_waybill_goods));

		// The three header tabs move the pager: middle to page 1, right to page 2, left back to
		// page 0.
		c.findViewById(R.id.tv_header_middle).performClick();
		assertEquals(1, ((ViewPager) c.findViewById(R.id.view_pager)).getCurrentItem());
		waitText(page(c, 1), R.id.tv_car_user, "王师傅");
		c.findViewById(R.id.tv_header_right).performClick();
		assertEquals(2, ((ViewPager) c.findViewById(R.id.view_pager)).getCurrentItem());
		c.findViewById(R.id.tv_header_left).performClick();
		assertEquals(0, ((ViewPager) c.findViewById(R.id.view_pager)).getCurrentItem());

		// The title's right button dials the dispatcher; dialled takes the next started intent.
		c.findViewById(R.id.tv_title_right1).performClick();
		assertEquals("tel:13800000001", dialled());
	}

	/** Job 4: the status timeline of an order at "20": steps, times, photos, a photo full size, the call. */
	@Test
	public void statusTimeline() {
		// Row 0 of the in-transit tab is order 404 (沪A10002), whose status is "20".
		CarDetailActivity c = carDetail(0, "沪A10002");
		View s = statusTab(c);
		// At "20" four steps are lit; step 5 has no time yet, and its upload slot shows while its
		// photo stays hidden.
		assertEquals(4, lit(s));
		assertEquals("2025-06-30", text(s, R.id.tv_time_3_d));
		assertEquals("10:20:00", text(s, R.id.tv_time_4_h));
		assertEquals("", text(s, R.id.tv_time_5_d));
		final SmartImageView p3 = (SmartImageView) s.findViewById(R.id.iv_photo_3);
		assertEquals(View.VISIBLE, p3.getVisibility());
		assertEquals(IMG + "/load/502_10.jpg", p3.getImageUrl());
		assertEquals(IMG + "/load/502_20.jpg", ((SmartImageView) s.findViewById(R.id.iv_photo_4)).getImageUrl());
		assertEquals(View.VISIBLE, s.findViewById(R.id.v_photo_5).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.iv_photo_5).getVisibility());
		// Waits until the photo has been downloaded into a drawable, so the tap below opens a
		// loaded image.
		waitShown(p3);

		p3.performClick();
		PhotoActivity photo = AppRun.next(PhotoActivity.class);
		assertEquals("放大图片", text(photo, R.id.tv_title_content));
		SmartImageView big = (SmartImageView) photo.findViewById(R.id.img_view);
		assertEquals(IMG + "/load/502_10.jpg", big.getImageUrl());
		waitShown(big);

		// The phone icon on the status tab dials the driver, not the dispatcher dialled from the
		// title.
		s.findViewById(R.id.iv_make_phone).performClick();
		assertEquals("tel:13900000002", dialled());
	}

	/** Job 4: the car detail closes while its answers are on their way; they are dropped. */
	@Test
	public void closeWhileLoading() throws Exception {
		login("13800000001", MainActivity.class);
		Intent i = new Intent();
		i.putExtra("tranOrderId", "403");
		i.putExtra("loadingBillId", "501");
		i.putExtra("carId", "201");
		i.putExtra("carStatus", "9");
		// The car detail is opened straight from an intent with the extras a row tap would supply.
		ActivityController<CarDetailActivity> c = Robolectric.buildActivity(CarDetailActivity.class, i).setup();
		// Both header taps start loads whose answers come back on GetDataThread instances.
		c.get().findViewById(R.id.tv_header_left).performClick();
		c.get().findViewById(R.id.tv_header_middle).performClick();
		// Waits for every GetDataThread in the JVM to end, so all their answers are queued on the
		// main looper before the activity goes away.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof GetDataThread) {
				t.join();
			}
		}
		// The activity is destroyed first, then idling the looper delivers the queued answers to
		// it; the test passes when nothing throws.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Job 5: from the empty step 3 of an order at "9", pick a photo and upload it; the timeline moves on. */
	@Test
	public void uploadLoadPhoto() throws Exception {
		// Order 403 is at status "9", which lights two steps and offers an upload at step 3.
		CarDetailActivity c = carDetail(1, "沪A10001");
		View s = statusTab(c);
		assertEquals(2, lit(s));
		assertEquals(View.VISIBLE, s.findViewById(R.id.v_photo_3).getVisibility());
		upload(c, s, R.id.v_photo_3, "到达装车厂");
		assertEquals(3, lit(s));
		SmartImageView p3 = (SmartImageView) s.findViewById(R.id.iv_photo_3);
		assertEquals(View.VISIBLE, p3.getVisibility());
		// Only the prefix is fixed, since the rest of the file name varies per upload; the message
		// shows the actual URL on failure.
		assertTrue(p3.getImageUrl(), p3.getImageUrl().startsWith(IMG + "/load/501_10_"));
		// The date text has ten characters, like "2025-06-30".
		assertEquals(10, text(s, R.id.tv_time_3_d).length());
		waitShown(p3);
	}

	/** Job 6: the route tab and CarLocationActivity put start, end and car on the map. */
	@Test
	public void route() {
		CarDetailActivity c = carDetail(1, "沪A10001");
		// The right header tab shows the route page, which puts three markers on the map.
		c.findViewById(R.id.tv_header_right).performClick();
		final MapView map = (MapView) page(c, 2).findViewById(R.id.map);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return map.getMap().getMarkers().size() == 3;
			}
		});
		// Markers come in order start, end, car; assertMarkers checks each position.
		assertMarkers(map.getMap().getMarkers());

		Intent i = new Intent();
		i.putExtra("tranOrderId", "403");
		i.putExtra("loadingBillId", "501");
		i.putExtra("ca", "0");
		CarLocationActivity l = AppRun.open(CarLocationActivity.class, i);
		final MapView lmap = (MapView) l.findViewById(R.id.map);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return lmap.getMap().getMarkers().size() == 3;
			}
		});
		assertMarkers(lmap.getMap().getMarkers());
		assertEquals("沪A10001", lmap.getMap().getMarkers().get(2).getTitle());

		// order 406's car 沪A10003 has reported no position: the app's own message, no markers
		i.putExtra("tranOrderId", "406");
		i.putExtra("loadingBillId", "504");
		final MapView none = (MapView) AppRun.open(CarLocationActivity.class, i).findViewById(R.id.map);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return "没有车辆信息或未获取到车辆坐标！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, none.getMap().getMarkers().size());

		// offline: the progress dialog closes and the app says why
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppRun.open(CarLocationActivity.class, i);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return "网络未连接，请连接网络".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The latest dialog is the progress dialog, which must already be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Job 7: history with type 0 (owner: waybill detail) and type 9 (driver: car detail with carStatus);
	 * a completed order's row reused for a plan order drops the tracking link.
	 */
	@Test
	public void history() {
		login("13800000001", MainActivity.class);
		// Type "0" lists the owner's six orders, newest first, with the completed one at row 0.
		MyHisTranOrderActivity h = history("0");
		assertEquals(6, count(h.findViewById(R.id.list)));
		View done = row(h.findViewById(R.id.list), 0);
		assertEquals(View.VISIBLE, done.findViewById(R.id.tv_yunhuo_genzong).getVisibility());
		// Row 0's view is handed back as convertView for the plan order at row 5, so the tracking
		// link must be hidden again on a reused row.
		View plan = data(h.findViewById(R.id.list)).getView(5, done, list(h.findViewById(R.id.list)));
		assertEquals(View.GONE, plan.findViewById(R.id.tv_yunhuo_genzong).getVisibility());
		// Tapping data row 5 opens the waybill of YD20250401, still unplanned.
		WaybillDetailHasEntruckActivity d = tap(h.findViewById(R.id.list), 5, WaybillDetailHasEntruckActivity.class);
		waitText(d, R.id.tv_end_point, "南京市栖霞区迈皋桥100号");
		assertEquals("运单号：YD20250401", text(d, R.id.tv_waybill_id));
		assertEquals("安排车辆", text(d, R.id.tv_plan_car));

		login("13900000009", DriverActivity.class);
		// Type "9" lists the driver's three orders; a tap opens the driver's car detail with the
		// order's carStatus.
		h = history("9");
		assertEquals(3, count(h.findViewById(R.id.list)));
		assertEquals("YD20250405", text(row(h.findViewById(R.id.list), 0), R.id.tv_content_danhao));
		CarDetailDriverActivity cd = tap(h.findViewById(R.id.list), 0, CarDetailDriverActivity.class);
		assertEquals("50", cd.getIntent().getStringExtra("carStatus"));
		assertEquals("沪A10001", text(cd, R.id.tv_title_content));
	}

	/** History paging: 5 grabs make 11 orders; a page whose request fails is asked for again by the next pull. */
	@Test
	public void historyPageAfterFailure() throws Exception {
		login("13800000001", MainActivity.class);
		// Five grabs plus the six existing orders give 11, one more than the first page of 10.
		for (String id : new String[] { "301", "302", "304", "306", "308" }) {
			new URL(Config.getInstance().getURL_GeneGrabOrder(id, "张经理", "宝运物流")).openStream().close();
		}
		MyHisTranOrderActivity h = history("0");
		View list = h.findViewById(R.id.list);
		waitCount(list, 10);
		// A port just opened and closed has no listener, so pointing the proxy port at it makes
		// the page request fail.
		ServerSocket free = new ServerSocket(0);
		free.close();
		System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		h.onLoadMore();
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return "网络未连接，请连接网络".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Restoring the backend's port lets the second pull ask for the same page again and load
		// row 11.
		System.setProperty("http.proxyPort", String.valueOf(AppRun.backend.port()));
		h.onLoadMore();
		waitCount(list, 11);
	}

	/** Rules: upload by upload the steps lit go "9" to "40"; at "40" the order is done; "0" lights one step, "50" all seven. */
	@Test
	public void timelineStepsAndUploadStatusChanges() throws Exception {
		CarDetailActivity c = carDetail(1, "沪A10001");
		View s = statusTab(c);
		int[] slots = { R.id.v_photo_3, R.id.v_photo_4, R.id.v_photo_5, R.id.v_photo_6 };
		String[] steps = { "到达装车厂", "装料完毕", "运输途中", "等待卸货" };
		// Starting at "9" with two steps lit, uploads k = 0..3 light steps 3 to 6 in turn, e.g.
		// after k = 2 five are lit.
		for (int k = 0; k < 4; k++) {
			// only the next step offers an upload
			assertEquals(View.VISIBLE, s.findViewById(slots[k]).getVisibility());
			// Slot k + 1 exists in the array only while k < 3; at k = 3 there is no slot after
			// v_photo_6 to check.
			if (k < 3) {
				assertEquals(View.GONE, s.findViewById(slots[k + 1]).getVisibility());
			}
			upload(c, s, slots[k], steps[k]);
			assertEquals(k + 3, lit(s));
			assertEquals(View.GONE, s.findViewById(slots[k]).getVisibility());
		}
		// After the fourth upload order 403 counts as done: it moves to the completed tab and
		// leaves only 404 in transit.
		c.finish();
		mTab.findViewById(R.id.tv_header_right).performClick();
		waitRows("YD20250406,YD20250405,YD20250403");
		mTab.findViewById(R.id.mid_item_line).performClick();
		waitRows("YD20250404");

		Intent i = new Intent();
		i.putExtra("tranOrderId", "402");
		i.putExtra("loadingBillId", "505");
		i.putExtra("carId", "201");
		i.putExtra("carName", "沪A10001");
		i.putExtra("carStatus", "0");
		// At carStatus "0" only the first step is lit and no upload slot shows.
		View s0 = statusTab(AppRun.open(CarDetailActivity.class, i));
		assertEquals(1, lit(s0));
		assertEquals(View.GONE, s0.findViewById(R.id.v_photo_3).getVisibility());

		i.putExtra("tranOrderId", "405");
		i.putExtra("loadingBillId", "503");
		i.putExtra("carStatus", "50");
		// At carStatus "50" all seven steps are lit.
		assertEquals(7, lit(statusTab(AppRun.open(CarDetailActivity.class, i))));
	}

	/** Rules of PlanCarActivity: unplannable car, nothing or two chosen, a refused commit, re-plan list. */
	@Test
	public void planBranches() {
		transportTab();
		WaybillDetailHasEntruckActivity d = tap(mTab, 1, WaybillDetailHasEntruckActivity.class);
		waitText(d, R.id.tv_plan_car, "安排车辆");
		d.findViewById(R.id.tv_plan_car).performClick();
		PlanCarActivity p = planCars();
		// Data row 0 is 沪A10001, which is already moving a load and may not be chosen.
		View busy = row(p.findViewById(R.id.list), 0);
		assertEquals("沪A10001", text(busy, R.id.car_number));
		busy.findViewById(R.id.all_layout).performClick();
		assertEquals("该车辆不能安排", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.tv_view_upload).performClick();
		assertEquals("请选择车辆！", ShadowToast.getTextOfLatestToast());
		// Choosing rows 2 and 3 leaves two cars selected, which the commit refuses while the
		// screen stays open.
		row(p.findViewById(R.id.list), 2).findViewById(R.id.all_layout).performClick();
		row(p.findViewById(R.id.list), 3).findViewById(R.id.all_layout).performClick();
		p.findViewById(R.id.tv_view_upload).performClick();
		assertEquals("只能选择一辆车，请检查", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());

		// a second screen for order 402 still offers 沪A10005; the first one takes it
		Intent i = new Intent();
		i.putExtra("tranOrderId", "402");
		i.putExtra("flag", "plan");
		i.putExtra("text_price", "");
		// A second plan screen for the same order, loaded while 沪A10005 is still free.
		PlanCarActivity p2 = AppRun.open(PlanCarActivity.class, i);
		waitCount(p2.findViewById(R.id.list), 4);
		// Tapping row 2 again deselects it, leaving only row 3 (沪A10005) chosen on the first
		// screen.
		row(p.findViewById(R.id.list), 2).findViewById(R.id.all_layout).performClick();
		commit(p, "安排成功！");
		// Counts toasts so far; the second screen's commit of the now taken car must finish
		// without adding one.
		int toasts = ShadowToast.shownToastCount();
		row(p2.findViewById(R.id.list), 3).findViewById(R.id.all_layout).performClick();
		p2.findViewById(R.id.tv_view_upload).performClick();
		waitFinishing(p2);
		assertEquals(toasts, ShadowToast.shownToastCount());

		// re-plan: the car already on the order cannot be chosen again
		waitText(d, R.id.tv_plan_car, "重新安排车辆");
		d.findViewById(R.id.tv_plan_car).performClick();
		PlanCarActivity r = planCars();
		// In the re-plan list row 3 is 沪A10005, the car the first screen planned.
		View on = row(r.findViewById(R.id.list), 3);
		assertEquals("沪A10005", text(on, R.id.car_number));
		on.findViewById(R.id.all_layout).performClick();
		assertEquals("该车辆不能安排", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- helpers


	/** Logs in as the owner and taps the transport tab; waits for the plan tab's rows. */
	private void transportTab() {
		MainActivity main = login("13800000001", MainActivity.class);
		// linear_yundan switches the main pager to the transport tab.
		main.findViewById(R.id.linear_yundan).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// The transport fragment sits at pager index 1; its view is what the list helpers read.
		mOrders = (MyTranOrderFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		mTab = mOrders.getView();
		waitRows("YD20250402,YD20250401");
	}

	/** From the in-transit tab: row 0 is order 404 (沪A10002), row 1 order 403 (沪A10001). */
	private CarDetailActivity carDetail(int row, String plate) {
		transportTab();
		mTab.findViewById(R.id.mid_item_line).performClick();
		waitRows("YD20250404,YD20250403");
		final CarDetailActivity c = tap(mTab, row, CarDetailActivity.class);
		assertEquals(plate, text(c, R.id.tv_title_content));
		// the detail tab gives the host the car's driver and phone
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// carMobile is set once the detail tab's answer reaches the host, so later taps
				// find the driver and phone.
				return c.carMobile != null;
			}
		});
		return c;
	}

	private static View statusTab(CarDetailActivity c) {
		c.findViewById(R.id.tv_header_middle).performClick();
		View s = page(c, 1);
		// The status page shows the car's plate, taken from c.carName, only after its own load.
		waitText(s, R.id.tv_car_detail, c.carName);
		return s;
	}

	/** Taps an empty photo step, picks a PNG, uploads it and returns to the car detail; waits for the reload. */
	private static void upload(CarDetailActivity c, final View s, int slot, String title) throws Exception {
		// Steps lit before the upload; the wait at the end expects exactly one more.
		final int before = lit(s);
		s.findViewById(slot).performClick();
		LoadActivity l = AppRun.next(LoadActivity.class);
		assertEquals(title, text(l, R.id.tv_title_content));
		l.findViewById(R.id.upload_layout).performClick();
		// Tapping upload_layout starts a GET_CONTENT picker, which the test answers itself.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A Uri per slot, so successive uploads in one test register separate streams.
		Uri uri = Uri.parse("content://media/external/images/media/" + slot);
		shadowOf(l.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
		// Hands the picked Uri back to LoadActivity as a successful pick; the preview must then
		// hold a drawable.
		shadowOf(l).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertNotNull(((android.widget.ImageView) l.findViewById(R.id.upload_photo_img)).getDrawable());
		l.findViewById(R.id.upload_img).performClick();
		waitFinishing(l);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// Passes LoadActivity's result code on to the car detail, as returning from it would,
		// which starts the reload the wait below sees.
		shadowOf(c).receiveResult(l.getIntent(), shadowOf(l).getResultCode(), null);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return lit(s) == before + 1;
			}
		});
	}

	private static byte[] png() throws Exception {
		// An 8 by 8 RGB image encoded as PNG in memory serves as the picked photo.
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * car is a data row index among the four cars offered.
	 */
	private static void plan(WaybillDetailHasEntruckActivity d, String title, int car, String toast) {
		d.findViewById(R.id.tv_plan_car).performClick();
		PlanCarActivity p = planCars();
		assertEquals(title, text(p, R.id.tv_title_content));
		row(p.findViewById(R.id.list), car).findViewById(R.id.all_layout).performClick();
		commit(p, toast);
	}

	private static PlanCarActivity planCars() {
		PlanCarActivity p = AppRun.next(PlanCarActivity.class);
		// The plan screen lists four cars once loaded.
		waitCount(p.findViewById(R.id.list), 4);
		return p;
	}

	private static void commit(PlanCarActivity p, String toast) {
		p.findViewById(R.id.tv_view_upload).performClick();
		waitFinishing(p);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static MyHisTranOrderActivity history(String type) {
		Intent i = new Intent();
		i.putExtra("type", type);
		MyHisTranOrderActivity h = AppRun.open(MyHisTranOrderActivity.class, i);
		assertEquals("历史运单", text(h, R.id.tv_title_content));
		final View list = h.findViewById(R.id.list);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// Any row means the first page has arrived; callers then check exact counts.
				return count(list) > 0;
			}
		});
		return h;
	}

	private static void assertMarkers(List<Marker> m) {
		// Positions are compared with a tolerance of 1e-6 degrees.
		assertEquals(31.4042, m.get(0).getPosition().latitude, 1e-6);
		assertEquals(121.4577, m.get(0).getPosition().longitude, 1e-6);
		assertEquals(31.3697, m.get(1).getPosition().latitude, 1e-6);
		assertEquals(120.6416, m.get(1).getPosition().longitude, 1e-6);
		assertEquals(31.3394, m.get(2).getPosition().latitude, 1e-6);
		assertEquals(121.4898, m.get(2).getPosition().longitude, 1e-6);
	}

	/** Number of steps drawn orange (the status texts' colour). */
	private static int lit(View s) {
		// A step counts as lit when its status text has bg_orange as its colour, so the result
		// runs from 0 to 7.
		int orange = s.getResources().getColor(R.color.bg_orange);
		int[] ids = { R.id.tv_status_1, R.id.tv_status_2, R.id.tv_status_3, R.id.tv_status_4, R.id.tv_status_5,
				R.id.tv_status_6, R.id.tv_status_7 };
		int n = 0;
		for (int id : ids) {
			if (((TextView) s.findViewById(id)).getCurrentTextColor() == orange) {
				n++;
			}
		}
		return n;
	}

	private static String dialled() {
		// Consumes the next started intent, which must be a dial request; returns its tel: Uri.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		return call.getData().toString();
	}

	private static View page(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		// The view of the fragment at pager index i.
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	private static ListView list(View v) {
		// Accepts the ListView itself or a container holding one under R.id.list.
		return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(R.id.list);
	}

	private static <T extends Activity> T tap(View v, int row, Class<T> next) {
		// XListView has one header row: data item i is at position i + 1
		list(v).performItemClick(null, row + 1, row + 1);
		return AppRun.next(next);
	}

	private static Adapter data(View v) {
		Adapter a = list(v).getAdapter();
		// Unwraps the header adapter so index i is data item i, not the header row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(View v, int i) {
		// A null convertView builds a fresh row each time, so the result is a snapshot of item i,
		// not the row on screen.
		return data(v).getView(i, null, list(v));
	}

	private static int count(View v) {
		return data(v).getCount();
	}

	private String rows() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count(mTab); i++) {
			// Joins the order numbers with commas, e.g. "YD20250402,YD20250401", for whole-list
			// comparisons.
			b.append(i > 0 ? "," : "").append(text(row(mTab, i), R.id.tv_content_danhao));
		}
		return b.toString();
	}

	private void waitRows(final String ids) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return ids.equals(rows());
			}
		});
	}

	private static void waitCount(final View list, final int n) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return count(list) == n;
			}
		});
	}

	private static void waitText(final Object where, final int id, final String text) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// where may be an Activity or a View; the matching text overload is used.
				return text.equals(where instanceof Activity ? text((Activity) where, id) : text((View) where, id));
			}
		});
	}

	private static void waitShown(final SmartImageView v) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return v.getDrawable() != null;
			}
		});
	}

	private static void waitFinishing(final Activity a) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return a.isFinishing();
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

}
