/*
 * Robolectric tests that log in as the owner 13800000001 and drive the owner's car screens: the
 * car list's tabs, search and expandable details, the capacity switch and delete online and
 * offline, the add and edit form, changing a car's driver, the car maps, and the my-car and
 * common-route screens. The helpers at the bottom keep screens as ActivityControllers. carList
 * opens the list from the main screen and waits for loaded groups. next polls for the activity the
 * app starts, away pauses the current screen first, back resumes the list and waits for its
 * reload, and reopen destroys the list and opens it again. State built in one step of a test, such
 * as a status change, carries into its later steps, so steps run in the order written.
 */
package com.brinevan.logistics;

import static com.brinevan.logistics.AppRun.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.brinevan.logistics.activity.AddCarActivity;
import com.brinevan.logistics.activity.CarListActivity;
import com.brinevan.logistics.activity.CarLocationDriveActivity;
import com.brinevan.logistics.activity.DriverActivity;
import com.brinevan.logistics.activity.LocationActivity;
import com.brinevan.logistics.activity.MainActivity;
import com.brinevan.logistics.activity.MyCarActivity;
import com.brinevan.logistics.activity.MyCarPathActivity;
import com.brinevan.logistics.activity.PlanDriverActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.activity.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.List;

/** Issue 8: the owner's cars, from the login as 13800000001 onward. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {

	@Before
	public void setUp() {
		// Each test starts with AppRun.begin and ends with AppRun.end at tearDown, so tests do not
		// share what one of them changes.
		AppRun.begin();
	}

	@After
	public void tearDown() {
		AppRun.end();
	}

	@Test
	public void carListShowsTabsSearchAndDetails() {
		// carList returns only after at least one group has loaded, so the row reads below never
		// see an empty list.
		final ActivityController<CarListActivity> c = carList(login("13800000001", Activity.class));
		CarListActivity list = c.get();
		assertEquals("沪A10001", text(row(list, 0), R.id.plate_number));
		assertEquals("王师傅(平板)", text(row(list, 0), R.id.driver_name));
		// dai_point_tv holds the number of pending cars: "1" here, "2" after a car is added, and
		// it is hidden once the only pending car is deleted.
		assertEquals("1", text(list, R.id.dai_point_tv));
		assertEquals(View.VISIBLE, list.findViewById(R.id.dai_point_tv).getVisibility());

		// Each tab click refilters the loaded cars. Here the three tabs give three, one and one
		// plates.
		list.findViewById(R.id.tv_header_xian).performClick();
		assertEquals("[沪A10001, 沪A10003, 沪A10005]", plates(list));
		list.findViewById(R.id.tv_header_mang).performClick();
		assertEquals("[沪A10002]", plates(list));
		list.findViewById(R.id.tv_header_dai).performClick();
		assertEquals("[沪A10004]", plates(list));
		// On the pending tab a row offers delete and hides the capacity switch.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.my_car_delete).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.my_car_status).getVisibility());

		// One search box matches on plate, driver name or phone, as the three searches show:
		// "10002" finds one plate, "钱师傅" finds the two cars that driver has, and a phone number
		// finds one car.
		search(list, "10002");
		assertEquals("[沪A10002]", plates(list));
		search(list, "钱师傅");
		assertEquals("[沪A10004, 沪A10005]", plates(list));
		search(list, "13900000003");
		assertEquals("[沪A10003]", plates(list));

		// Clearing the search brings back the full list, so row 0 is again 沪A10001 before it is
		// expanded.
		search(list, "");
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.my_car_listview);
		// Clicking a group row expands it, which makes its child detail row exist.
		lv.performItemClick(row(list, 0), 0, 0);
		assertTrue(lv.isGroupExpanded(0));
		// Called only for its re-measure and layout, so that the expanded child gets a view; the
		// returned row is not used.
		row(list, 0);
		// The child's view index comes from its flat position: packed position of group 0, child
		// 0, mapped through getFlatListPosition.
		View child = lv.getChildAt(lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		assertEquals("时间：2025-07-01 09:30:00", text(child, R.id.driver_time));
		assertEquals("手机号：13900000009", text(child, R.id.driver_phone));
		assertEquals("行驶方向：正北", text(child, R.id.driver_fx));
		assertEquals("速度：35.50公里/小时", text(child, R.id.driver_sd));
		assertEquals("上海市宝山区友谊路1号", text(child, R.id.xinfang_item_region));
	}

	@Test
	public void capacitySwitchSendsStatusAndRollsBackWhenItFails() {
		// main is kept so the list can later be reopened from the same main screen.
		Activity main = login("13800000001", Activity.class);
		ActivityController<CarListActivity> c = carList(main);
		CheckBox box = (CheckBox) row(c.get(), 0).findViewById(R.id.my_car_status);
		// A checked box means free. The click turns the car busy.
		assertTrue(box.isChecked()); // 沪A10001 空闲
		box.performClick();
		// Waits for the first "cars changed" broadcast, so the reopened list loads after the
		// server has stored the change.
		waitForBroadcasts(1);
		c = reopen(main, c);
		CarListActivity list = c.get();
		list.findViewById(R.id.tv_header_mang).performClick();
		// 沪A10002 was already busy, and 沪A10001 now joins it.
		assertEquals("[沪A10001, 沪A10002]", plates(list));

		// 断网时切换: 提示, 开关回到原状态
		list.findViewById(R.id.tv_header_all).performClick();
		// A second car screen, waited on until it shows all 5 cars. It is kept as my so that
		// deletes and toggles can be made from it as well.
		ListView my = rows(plainList(AppRun.open(MyCarActivity.class, new Intent())), 5);
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live network info is saved here and put back later to bring the app online again.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		box = (CheckBox) row(list, 0).findViewById(R.id.my_car_status);
		// Unchecked, because this car was switched to busy above.
		assertFalse(box.isChecked());
		box.performClick();
		// The box flips at once on click. The rollback comes only after the failed send, shown by
		// the toast and the unchecked box below.
		assertTrue(box.isChecked());
		AppRun.waitFor(idle());
		assertEquals("网络未连接，请连接网络", ShadowToast.getTextOfLatestToast());
		// The row is looked up again rather than reusing box, because the layout in row may rebind
		// the view.
		assertFalse(((CheckBox) row(list, 0).findViewById(R.id.my_car_status)).isChecked());

		// 断网时删除失败, 之后切换成功时不删除车辆 (两个车辆界面)
		list.findViewById(R.id.tv_header_dai).performClick();
		// While offline, 沪A10004 is deleted from both screens (index 3 on MyCarActivity). Both
		// deletes fail.
		row(list, 0).findViewById(R.id.my_car_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		my.getAdapter().getView(3, null, my).findViewById(R.id.my_car_delete).performClick(); // 沪A10004
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		AppRun.waitFor(idle());
		// Back online. The next two toggles succeed.
		shadowOf(cm).setActiveNetworkInfo(online);
		list.findViewById(R.id.tv_header_all).performClick();
		row(list, 0).findViewById(R.id.my_car_status).performClick();
		my.getAdapter().getView(0, null, my).findViewById(R.id.my_car_status).performClick();
		// Three broadcasts in all: one from the first toggle and one each from the two toggles
		// just made.
		waitForBroadcasts(3);
		// Both screens still show all five cars, so the failed offline deletes did not remove
		// 沪A10004 when the later successful changes reloaded the lists.
		assertEquals(5, groups(list).getGroupCount());
		assertEquals(5, my.getAdapter().getCount());
	}

	@Test
	public void offlineCarScreensSearchAndMapButton() {
		login("13800000001", Activity.class);
		// The application-level ConnectivityManager is set offline before either screen opens, so
		// the loads of both screens fail.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Both screens are opened directly, without going through the main screen.
		Activity[] screens = { AppRun.open(CarListActivity.class, new Intent()), AppRun.open(MyCarActivity.class, new Intent()) };
		for (Activity a : screens) {
			search(a, "沪A");
			a.findViewById(R.id.tv_title_right).performClick();
			// With no cars loaded, the map button only shows a toast on each screen.
			assertEquals("没有车辆信息。", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void deletePendingCar() {
		Activity main = login("13800000001", Activity.class);
		ActivityController<CarListActivity> c = carList(main);
		CarListActivity list = c.get();
		list.findViewById(R.id.tv_header_dai).performClick();
		row(list, 0).findViewById(R.id.my_car_delete).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The confirm dialog's text is checked before confirming.
		assertEquals("确定删除车辆？", text(d, R.id.two_btn_desc));
		d.findViewById(R.id.positiveButton).performClick();
		// Waits for the success toast so the empty-list check runs after the delete has finished.
		AppRun.waitFor(toast("删除车辆成功！"));
		assertEquals("[]", plates(list));
		assertEquals(View.GONE, list.findViewById(R.id.dai_point_tv).getVisibility());

		// Reopening fetches from the server again, so the four remaining plates prove the delete
		// was stored there.
		c = reopen(main, c);
		assertEquals("[沪A10001, 沪A10002, 沪A10003, 沪A10005]", plates(c.get()));
	}

	@Test
	public void addCarThenEditItWhilePendingAndViewAnApprovedCar() {
		ActivityController<CarListActivity> c = carList(login("13800000001", Activity.class));
		CarListActivity list = c.get();
		list.findViewById(R.id.add_car).performClick();
		// away pauses the list, so the resume in back makes it request getMyCar again.
		AddCarActivity add = away(c, AddCarActivity.class).get();
		assertEquals("登记车辆", text(add, R.id.tv_title_content));
		fill(add, "孙师傅", "310101199001011234", "13900000006", "沪A10006");
		// checkbox_two picks the car type that later appears in brackets after the driver name,
		// "(自卸)".
		add.findViewById(R.id.checkbox_two).performClick();
		add.findViewById(R.id.btn1).performClick();
		AppRun.waitFor(toast("新增成功"));
		// A successful add closes the form.
		assertTrue(add.isFinishing());
		// back resumes the list and waits until its adapter reports a change from the reload.
		back(c);
		// The new car is pending, so the count goes from 1 to 2.
		assertEquals("2", text(list, R.id.dai_point_tv));
		list.findViewById(R.id.tv_header_dai).performClick();
		assertEquals("[沪A10004, 沪A10006]", plates(list));
		assertEquals("孙师傅(自卸)", text(row(list, 1), R.id.driver_name));

		// 待认证的车辆可修改
		row(list, 1).findViewById(R.id.tianqi_item_image).performClick();
		add = away(c, AddCarActivity.class).get();
		assertEquals("updatamodify", add.getIntent().getStringExtra("action"));
		assertEquals("确认修改", text(add, R.id.btn1));
		assertEquals("孙师傅", text(add, R.id.add_car_username));
		((TextView) add.findViewById(R.id.add_car_load)).setText("28");
		add.findViewById(R.id.btn1).performClick();
		AppRun.waitFor(toast("修改成功"));
		back(c);
		list.findViewById(R.id.tv_header_dai).performClick();
		row(list, 1).findViewById(R.id.tianqi_item_image).performClick();
		add = away(c, AddCarActivity.class).get();
		assertEquals("28", text(add, R.id.add_car_load));
		// The form is closed without submitting, and back waits for the list to reload.
		add.finish();
		back(c);

		// 已认证的车辆只能查看
		row(list, 0).findViewById(R.id.tianqi_item_image).performClick();
		add = away(c, AddCarActivity.class).get();
		assertEquals("modify", add.getIntent().getStringExtra("action"));
		assertEquals("车辆详情", text(add, R.id.tv_title_content));
		assertEquals("沪A10001", text(add, R.id.add_car_car_id));
		// View-only: the submit button is gone and the plate field is not editable by touch.
		assertEquals(View.GONE, add.findViewById(R.id.btn1).getVisibility());
		assertFalse(add.findViewById(R.id.add_car_car_id).isFocusableInTouchMode());
	}

	@Test
	public void changeDriverOfACar() {
		ActivityController<CarListActivity> c = carList(login("13800000001", Activity.class));
		CarListActivity list = c.get();
		// Row 2 in the full list is 沪A10003.
		row(list, 2).findViewById(R.id.tianqi_item_image).performClick(); // 沪A10003 赵师傅
		AddCarActivity add = away(c, AddCarActivity.class).get();
		// add_car_exchange opens PlanDriverActivity, whose list is waited on until it shows four
		// drivers.
		add.findViewById(R.id.add_car_exchange).performClick();
		final PlanDriverActivity pd = next(PlanDriverActivity.class).get();
		ListView lv = rows((ListView) pd.findViewById(R.id.my_driver_listview), 4);
		((TextView) pd.findViewById(R.id.mydriver_search)).setText("钱");
		// Searching "钱" narrows the drivers to one.
		assertEquals(1, lv.getAdapter().getCount());
		// Picking that driver sends the change. The picker then shows "转换成功" and finishes.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		AppRun.waitFor(toast("转换成功"));
		assertTrue(pd.isFinishing());
		// The picker's result is passed back by hand, because each controller-built activity is
		// separate and nothing carries it over.
		shadowOf(add).receiveResult(pd.getIntent(), shadowOf(pd).getResultCode(), shadowOf(pd).getResultIntent());
		assertEquals("钱师傅", text(add, R.id.add_car_username));
		assertEquals("340104198805056789", text(add, R.id.add_car_userid1));
		assertEquals("13900000004", text(add, R.id.add_car_phone));
		add.finish();
		back(c);
		// After the reload the row shows the new driver with the car's type unchanged.
		assertEquals("钱师傅(平板)", text(row(list, 2), R.id.driver_name));
	}

	@Test
	public void carMapShowsCarsAndFindsPlacesNearACar() {
		CarListActivity list = carList(login("13800000001", Activity.class)).get();
		// tv_title_right on the car list opens LocationActivity.
		list.findViewById(R.id.tv_title_right).performClick();
		final LocationActivity map = next(LocationActivity.class).get();
		final AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		// Markers arrive after an asynchronous load, so the test waits for a known car's title
		// first.
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return titles(aMap).contains("沪A10001(王师傅)");
			}
		});
		assertTrue(titles(aMap).contains("自己"));
		assertTrue(titles(aMap).contains("沪A10002(李师傅)"));
		// A car without a position gets no marker.
		assertFalse(titles(aMap).contains("沪A10003(赵师傅)")); // 没有位置

		// iv_liebiao opens a dialog listing all 5 cars. Picking one puts its plate on rimButton1.
		map.findViewById(R.id.iv_liebiao).performClick();
		AlertDialog drivers = ShadowAlertDialog.getLatestAlertDialog();
		ListView dl = drivers.getListView();
		assertEquals(5, dl.getAdapter().getCount());
		View first = dl.getAdapter().getView(0, null, dl);
		assertEquals("王师傅", text(first, R.id.siji));
		assertEquals("沪A10001", text(first, R.id.huzhao));
		dl.performItemClick(first, 0, 0);
		assertEquals("沪A10001", text(map, R.id.rimButton1));

		// rimButton opens SelectPicPopupWindow. Its rim_repair choice is handed back through
		// receiveResult.
		map.findViewById(R.id.rimButton).performClick();
		SelectPicPopupWindow pick = next(SelectPicPopupWindow.class).get();
		pick.findViewById(R.id.rim_repair).performClick();
		shadowOf(map).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return titles(aMap).contains("顺通汽修");
			}
		});
		// Only the nearer repair place is marked; the farther one is not.
		assertFalse(titles(aMap).contains("重卡维修中心")); // 3.7 km 外

		// Markers and titles share the same order, so the title's index selects the marker.
		Marker place = aMap.getMarkers().get(titles(aMap).indexOf("顺通汽修"));
		place.showInfoWindow();
		ViewGroup mv = (ViewGroup) map.findViewById(R.id.map);
		// The info window shown is taken as the map view's last child.
		View window = mv.getChildAt(mv.getChildCount() - 1);
		assertEquals("电话:021-56670001;13800000001", text(window, R.id.phone));
		window.performClick();
		// The phone field holds two numbers split by ';', and the dialog lists both. Item 1 is the
		// second number.
		ListView numbers = ShadowAlertDialog.getLatestAlertDialog().getListView();
		numbers.performItemClick(numbers.getAdapter().getView(1, null, numbers), 1, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认呼叫13800000001吗？", text(confirm, R.id.two_btn_desc));
		confirm.findViewById(R.id.positiveButton).performClick();
		// The dial intent is read from the application's queue of started activities.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:13800000001", call.getDataString());
	}

	@Test
	public void carMapsOffline() {
		CarListActivity list = carList(login("13800000001", Activity.class)).get();
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The app goes offline before the map opens, so the map's car load fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		list.findViewById(R.id.tv_title_right).performClick();
		LocationActivity map = next(LocationActivity.class).get();
		AppRun.waitFor(toast("网络未连接，请连接网络"));
		// The loading dialog is dismissed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		map.findViewById(R.id.iv_liebiao).performClick(); // 车辆没有加载
		assertEquals("没有车辆信息！", ShadowToast.getTextOfLatestToast());

		// Toasts are reset so that the wait below matches a new toast, not the one from the map.
		ShadowToast.reset();
		AppRun.open(CarLocationDriveActivity.class, new Intent().putExtra("number", "沪A10001"));
		AppRun.waitFor(toast("网络未连接，请连接网络"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void driverMapButtonOpensTheDriveMapWithTheFirstPlate() {
		// 货主给王师傅(司机13900000009)再登记一辆车, 司机有两辆车时运能开关打开车辆列表
		ActivityController<CarListActivity> c = carList(login("13800000001", Activity.class));
		// A second car is registered for driver 13900000009, so that this driver has two cars.
		c.get().findViewById(R.id.add_car).performClick();
		AddCarActivity add = away(c, AddCarActivity.class).get();
		fill(add, "王师傅", "310101198502023456", "13900000009", "沪A10007");
		add.findViewById(R.id.btn1).performClick();
		AppRun.waitFor(toast("新增成功"));
		// The owner's list is torn down before logging in as the driver.
		c.pause().stop().destroy();

		final Activity driver = login("13900000009", Activity.class);
		assertTrue(driver instanceof DriverActivity);
		final CheckBox box = (CheckBox) driver.findViewById(R.id.push_check);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return box.isChecked(); // getMyInfo 已返回
			}
		});
		// With two cars, tapping the box opens CarListActivity instead of sending a status.
		box.performClick();
		final CarListActivity list = next(CarListActivity.class).get();
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return groups(list).getGroupCount() == 2;
			}
		});
		// The driver's car list hides add_car.
		assertEquals(View.GONE, list.findViewById(R.id.add_car).getVisibility());
		list.findViewById(R.id.tv_title_right).performClick();
		Activity drive = next(CarLocationDriveActivity.class).get();
		// The map receives the first car's plate as its "number" extra.
		assertEquals("沪A10001", drive.getIntent().getStringExtra("number"));
	}

	@Test
	public void myCarScreenAndCommonRoutesScreen() {
		Activity main = login("13800000001", Activity.class);
		// MyCarActivity is opened directly. Its rows are read through plainList.
		MyCarActivity my = AppRun.open(MyCarActivity.class, new Intent());
		ListView lv = rows(plainList(my), 5);
		View r = lv.getAdapter().getView(0, null, lv);
		assertEquals("沪A10001", text(r, R.id.my_car_number));
		assertEquals("王师傅", text(r, R.id.my_car_name));
		assertEquals("平板", text(r, R.id.my_car_info));
		// The busy tab leaves one car, and clicking it opens AddCarActivity for 沪A10002.
		my.findViewById(R.id.tv_header_mang).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		AddCarActivity add = next(AddCarActivity.class).get();
		assertEquals("沪A10002", text(add, R.id.add_car_car_id));
		add.finish();

		// The "me" tab, then user_my_path, opens MyCarPathActivity.
		main.findViewById(R.id.linear_order).performClick();
		main.findViewById(R.id.user_my_path).performClick();
		MyCarPathActivity path = next(MyCarPathActivity.class).get();
		ListView pl = (ListView) path.findViewById(R.id.my_carpath_listview);
		// The route list holds 30 rows, and the first route's start is "上海宝山区0".
		assertEquals(30, pl.getAdapter().getCount());
		assertEquals("上海宝山区0", text(pl.getAdapter().getView(0, null, pl), R.id.mycar_qipath));
		path.findViewById(R.id.add_carpath).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("运钢车队常用线路安排", text(d, R.id.title));
		// Confirming closes the route dialog.
		d.findViewById(R.id.confirm_btn).performClick();
		assertFalse(d.isShowing());
		// 长按一行: 删除确认
		pl.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		// The list is laid out like a frame would so that child 0 exists for the long click.
		pl.layout(0, 0, 720, 2400);
		// A long press on a route row asks for a delete confirmation.
		pl.getChildAt(0).performLongClick();
		assertEquals("确定删除车辆？", text(ShadowDialog.getLatestDialog(), R.id.two_btn_desc));
	}

	@Test
	public void tabsAndSearchFilterTheLoadedList() {
		CarListActivity list = carList(login("13800000001", Activity.class)).get();
		// "沪A1000" matches all five plates.
		search(list, "沪A1000");
		assertEquals(5, groups(list).getGroupCount());
		search(list, "粤B");
		assertEquals("[]", plates(list));
		// 页签清空搜索; 待认证的沪A10004虽为空闲(20)也不在空闲页签
		list.findViewById(R.id.tv_header_xian).performClick();
		// A tab click clears the search box.
		assertEquals("", text(list, R.id.mycar_search));
		assertEquals("[沪A10001, 沪A10003, 沪A10005]", plates(list));
		// 搜索总在全部车辆中查
		list.findViewById(R.id.tv_header_dai).performClick();
		// Search looks through all cars, not just the current tab: 沪A10005 is not pending yet is
		// found.
		search(list, "钱");
		assertEquals("[沪A10004, 沪A10005]", plates(list));
		// A single space shows all 5 cars, the same as an empty search.
		search(list, " ");
		assertEquals(5, groups(list).getGroupCount());
	}

	@Test
	public void addCarFormRefusesWrongInput() {
		ActivityController<CarListActivity> c = carList(login("13800000001", Activity.class));
		c.get().findViewById(R.id.add_car).performClick();
		AddCarActivity add = away(c, AddCarActivity.class).get();
		// Each pair holds a wrong value and the toast it should produce. The pairs are in the same
		// order as the fields in field.
		String[][] wrong = { { "孙 师傅", "姓名不能为空或者含有空格" }, { "31010119900101123", "身份证号格式不正确" },
				{ "1390000000", "手机号格式不正确" }, { "", "车牌号不能为空或者含有空格" } };
		int[] field = { R.id.add_car_username, R.id.add_car_userid1, R.id.add_car_phone, R.id.add_car_car_id };
		for (int i = 0; i < field.length; i++) {
			// All fields are refilled with valid values on each pass, so only one field is wrong
			// at a time.
			fill(add, "孙师傅", "310101199001011234", "13900000006", "沪A10006");
			((TextView) add.findViewById(field[i])).setText(wrong[i][0]);
			add.findViewById(R.id.btn1).performClick();
			// idle() holds at once, so this wait ends at its first check.
			AppRun.waitFor(idle());
			assertEquals(wrong[i][1], ShadowToast.getTextOfLatestToast());
			// The form stays open after each refusal.
			assertFalse(add.isFinishing());
		}
		add.finish();
		back(c);
		// Five cars after the reload confirm that no refused form was stored.
		assertEquals(5, groups(c.get()).getGroupCount());
	}

	@Test
	public void actionsOnAFilteredSearchedOrRecycledRowHitThatRowsCar() {
		Activity main = login("13800000001", Activity.class);
		ActivityController<CarListActivity> c = carList(main);
		CarListActivity list = c.get();
		list.findViewById(R.id.tv_header_mang).performClick();
		// On the busy tab, row 0 is 沪A10002. It is switched to free.
		row(list, 0).findViewById(R.id.my_car_status).performClick(); // 沪A10002 -> 20
		waitForBroadcasts(1);
		// The search shows 沪A10005 in row 0 although the tab is busy. The switch must act on that
		// car, not on the tab's earlier row 0.
		search(list, "10005");
		row(list, 0).findViewById(R.id.my_car_status).performClick(); // 沪A10005 -> 10
		waitForBroadcasts(2);
		// The delete goes through a searched row as well, which is 沪A10004.
		search(list, "10004");
		row(list, 0).findViewById(R.id.my_car_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		AppRun.waitFor(toast("删除车辆成功！"));
		// Reopening checks on the server that each action hit the car its row showed: 10005 busy;
		// 10001, 10002 and 10003 free.
		c = reopen(main, c);
		list = c.get();
		list.findViewById(R.id.tv_header_mang).performClick();
		assertEquals("[沪A10005]", plates(list));
		list.findViewById(R.id.tv_header_xian).performClick();
		assertEquals("[沪A10001, 沪A10002, 沪A10003]", plates(list));

		// MyCarActivity: 滚动时复用的行, 开关作用于该行现在的车辆
		ListView lv = rows(plainList(AppRun.open(MyCarActivity.class, new Intent())), 4);
		// Row 0's view is passed back as convertView for position 1. The reused view's switch must
		// now act on row 1's car, 沪A10002.
		View recycled = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv);
		recycled.findViewById(R.id.my_car_status).performClick(); // 沪A10002 -> 10
		// The third broadcast in this test.
		waitForBroadcasts(3);
		c = reopen(main, c);
		c.get().findViewById(R.id.tv_header_mang).performClick();
		// 沪A10002 is busy again, beside 沪A10005.
		assertEquals("[沪A10002, 沪A10005]", plates(c.get()));
	}

	// ---------------------------------------------------------------- helpers


	/** "me" tab > my cars; waits for getMyCar. */
	private static ActivityController<CarListActivity> carList(Activity main) {
		// Only the owner's MainActivity has this route to the car list.
		assertTrue(main instanceof MainActivity);
		main.findViewById(R.id.linear_order).performClick();
		main.findViewById(R.id.user_my_car).performClick();
		final ActivityController<CarListActivity> c = next(CarListActivity.class);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// Requires at least one car. The list counts as loaded only once groups exist.
				return groups(c.get()).getGroupCount() > 0;
			}
		});
		return c;
	}

	/** Waits until the list shows n rows. */
	private static ListView rows(final ListView lv, final int n) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				// Waits for an exact row count, not a minimum.
				return lv.getAdapter().getCount() == n;
			}
		});
		return lv;
	}

	/** MyCarActivity's list (put in place of the layout's ExpandableListView, without an id). */
	private static ListView plainList(MyCarActivity my) {
		// The content view's first child is the layout root. The plain list has no id, so it is
		// found as the root's last child.
		ViewGroup root = (ViewGroup) ((ViewGroup) my.findViewById(android.R.id.content)).getChildAt(0);
		return (ListView) root.getChildAt(root.getChildCount() - 1);
	}

	/** The next screen the app starts, kept as a controller so it can be paused and resumed. */
	private static <T extends Activity> ActivityController<T> next(Class<T> cls) {
		// Polls the started-activity queue for up to 15 seconds, letting pending work run through
		// AppRun.waitFor between polls.
		Intent intent = null;
		long end = System.currentTimeMillis() + 15000;
		while (intent == null && System.currentTimeMillis() < end) {
			AppRun.waitFor(idle());
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// Whatever activity was started first must be of class cls.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the returned screen is live.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Leaves screen c (it pauses) for the next one the app starts. */
	private static <T extends Activity> ActivityController<T> away(ActivityController<?> c, Class<T> cls) {
		// A null controller is allowed; then nothing is paused.
		if (c != null) {
			c.pause();
		}
		return next(cls);
	}

	/** Comes back to the car list: it asks getMyCar again; waits for the answer. */
	private static void back(ActivityController<CarListActivity> c) {
		// A one-element array lets the anonymous observer set the flag.
		final boolean[] changed = { false };
		DataSetObserver o = new DataSetObserver() {
			public void onChanged() {
				changed[0] = true;
			}
		};
		// The observer is registered before resume, so the reload's change notice cannot happen
		// before anyone is listening.
		groups(c.get()).registerDataSetObserver(o);
		c.resume();
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return changed[0];
			}
		});
		// Removing the observer keeps observers from building up over repeated back calls.
		groups(c.get()).unregisterDataSetObserver(o);
	}

	/** Back to the "me" tab and into my cars again. */
	private static ActivityController<CarListActivity> reopen(Activity main, ActivityController<CarListActivity> c) {
		// Finishing and running the lifecycle to destroy makes carList start a fresh list from
		// main.
		c.get().finish();
		c.pause().stop().destroy();
		return carList(main);
	}

	/**
	 * The VIN and engine number are built from the plate from index 3 on: for "沪A10006" that is
	 * "0006", which gives VIN "LZZ1CLSB5AW10006" and engine "E0006". The plate must therefore have
	 * at least three characters.
	 */
	private static void fill(Activity add, String name, String card, String mobile, String plate) {
		((TextView) add.findViewById(R.id.add_car_username)).setText(name);
		((TextView) add.findViewById(R.id.add_car_userid1)).setText(card);
		((TextView) add.findViewById(R.id.add_car_phone)).setText(mobile);
		((TextView) add.findViewById(R.id.add_car_car_id)).setText(plate);
		((TextView) add.findViewById(R.id.add_car_vin)).setText("LZZ1CLSB5AW1" + plate.substring(3));
		((TextView) add.findViewById(R.id.add_car_load)).setText("30");
		((TextView) add.findViewById(R.id.add_car_lengh)).setText("13");
		((TextView) add.findViewById(R.id.add_car_owner)).setText("宝运物流");
		((TextView) add.findViewById(R.id.add_car_engine)).setText("E" + plate.substring(3));
		((TextView) add.findViewById(R.id.add_car_model)).setText("解放J6P");
	}

	/**
	 * Holds once the latest toast equals text. An older toast with the same text also satisfies
	 * it.
	 */
	private static AppRun.Condition toast(final String text) {
		return new AppRun.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/**
	 * A condition that is always true, used to wait without a goal.
	 */
	private static AppRun.Condition idle() {
		return new AppRun.Condition() {
			public boolean holds() {
				return true;
			}
		};
	}

	/** Waits until the app has said "cars changed" (after each successful status change or delete) n times. */
	private static void waitForBroadcasts(final int n) {
		// Counts every recorded broadcast with the loadcars action. The count is cumulative, so n
		// is a running total, not the number since the last call.
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				int k = 0;
				for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					if ("com.brinevan.logistics.broadcast.loadcars".equals(i.getAction())) {
						k++;
					}
				}
				return k >= n;
			}
		});
	}

	/**
	 * The titles come back in the map's marker order, which lets an index into this list select a
	 * marker.
	 */
	private static List<String> titles(AMap map) {
		List<String> t = new ArrayList<String>();
		for (Marker m : map.getMarkers()) {
			t.add(m.getTitle());
		}
		return t;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * The list's adapter counts groups, meaning cars, and is the object the observers in back
	 * register on.
	 */
	private static ExpandableListAdapter groups(CarListActivity list) {
		return ((ExpandableListView) list.findViewById(R.id.my_car_listview)).getExpandableListAdapter();
	}

	/** Row i as the screen shows it (the list is laid out as a frame would). */
	private static View row(CarListActivity list, int i) {
		// The list is measured at 720×2400 exactly and laid out so row views exist. getChildAt
		// takes the flat position, which is correct while the first visible item is position 0.
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.my_car_listview);
		lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 720, 2400);
		return lv.getChildAt(lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)));
	}

	/**
	 * Builds the plate list by calling row for each group, which lays the list out again every
	 * time. Groups beyond the laid-out height would have no view.
	 */
	private static String plates(CarListActivity list) {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < groups(list).getGroupCount(); i++) {
			b.append(i == 0 ? "" : ", ").append(text(row(list, i), R.id.plate_number));
		}
		return b.append("]").toString();
	}

	/**
	 * The text is set directly. The screens react to the change, as the asserts that follow
	 * without a wait show.
	 */
	private static void search(Activity a, String s) {
		((TextView) a.findViewById(R.id.mycar_search)).setText(s);
	}

	/**
	 * These text overloads read a TextView by id from a view, a dialog or an activity.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

}
