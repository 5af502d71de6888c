package com.brinevan.logistics;

import static com.brinevan.logistics.AppRun.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.Marker;
import com.brinevan.logistics.activity.CarDetailDriverActivity;
import com.brinevan.logistics.activity.CarListActivity;
import com.brinevan.logistics.activity.CarLocationDriveActivity;
import com.brinevan.logistics.activity.DriverActivity;
import com.brinevan.logistics.activity.DriverCenterActivity;
import com.brinevan.logistics.activity.GetGrabOrderActivity;
import com.brinevan.logistics.activity.GrabOrderInfoActivity;
import com.brinevan.logistics.activity.LoadActivity;
import com.brinevan.logistics.activity.LocationService;
import com.brinevan.logistics.activity.LoginActivity;
import com.brinevan.logistics.activity.LogisticsSteel;
import com.brinevan.logistics.activity.MainActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.MyCarData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.loopj.android.image.SmartImageView;

/**
 * Issue 10, the driver: each job run from the login as the seeded driver 13900000009 against the
 * replacement backend, then the rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppRun.begin();
	}

	@After
	public void tearDown() {
		AppRun.end();
	}

	/** Job 1: my transport orders in tabs and pages, the capacity box, the location service. */
	@Test
	public void driverHome() {
		DriverActivity home = driver();
		final ListView list = (ListView) home.findViewById(R.id.list);
		// 在途 (5): order 403, its car at the factory
		assertEquals(1, rows(list));
		assertEquals("YD20250403", rowText(list, 0, R.id.tv_content_danhao));
		assertEquals("车辆到厂", rowText(list, 0, R.id.tv_content));
		// 完成 (9): order 405; pulling up past its only page
		home.findViewById(R.id.tv_header_right).performClick();
		waitRowText(list, R.id.tv_content_danhao, "YD20250405");
		assertEquals(1, rows(list));
		assertEquals("已完成", rowText(list, 0, R.id.tv_content));
		pullUp(list);
		assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());

		// one car, free: the box is checked; a tap sends 10 (busy), which the server keeps
		CheckBox box = (CheckBox) home.findViewById(R.id.push_check);
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(box.isChecked());
		waitCarStatus("10");
		// after the status request a pull still reloads the tab, and the header stops loading
		pull(list, 200);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				View header = list.getAdapter().getView(0, null, list);
				return app.getString(R.string.header_hint_refresh_normal).equals(
						((TextView) header.findViewById(R.id.header_hint_text)).getText().toString());
			}
		});
		// a tap while the 在途 tab loads is still sent: 20 (free)
		home.findViewById(R.id.mid_item_line).performClick();
		box.performClick();
		assertTrue(box.isChecked());
		waitCarStatus("20");

		// the location service, started with the driver's extras, reaches LocationService
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(1, service.getIntExtra("type", 0));
		assertEquals("2000", service.getStringExtra("time"));
		assertEquals(LocationService.class.getName(), serviceOf(service));
	}

	/** Job 2: a row of 在途 opens the order: detail, status and route tabs. */
	@Test
	public void orderDetail() {
		final CarDetailDriverActivity detail = order403(driver());
		assertEquals("沪A10001", text(detail, R.id.tv_title_content));
		waitText(detail, R.id.tv_car_username, "车辆：沪A10001 王师傅 13900000009");
		assertEquals("运单号：YD20250403", text(detail, R.id.tv_waybill_id));
		assertEquals("终点：苏州市相城区钢材市场8号", text(detail, R.id.tv_endname));

		showStatus(detail, 2);
		assertEquals("沪A10001", text(detail, R.id.tv_car_detail));
		assertEquals("王师傅", text(detail, R.id.tv_car_user));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.v_photo_3).getVisibility());

		// route: start, end and the car where its last fix put it
		detail.findViewById(R.id.tv_header_right).performClick();
		AMap map = ((MapView) detail.findViewById(R.id.map)).getMap();
		waitMarkers(map, 3);
		assertEquals(31.4042, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(120.6416, map.getMarkers().get(1).getPosition().longitude, 1e-9);
		assertEquals(31.3394, map.getMarkers().get(2).getPosition().latitude, 1e-9);
		assertEquals("王师傅", map.getMarkers().get(2).getSnippet());
	}

	/** Job 3: the status uploads, steps 3-6; after each the timeline shows the step and its photo. */
	@Test
	public void statusUploads() throws Exception {
		final DriverActivity home = driver();
		CarDetailDriverActivity detail = order403(home);
		showStatus(detail, 2);
		int[] slots = { R.id.v_photo_3, R.id.v_photo_4, R.id.v_photo_5, R.id.v_photo_6 };
		int[] photos = { R.id.iv_photo_3, R.id.iv_photo_4, R.id.iv_photo_5, R.id.iv_photo_6 };
		int[] labels = { R.id.tv_status_3, R.id.tv_status_4, R.id.tv_status_5, R.id.tv_status_6 };
		String[] states = { "10", "20", "30", "40" };
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, detail.findViewById(slots[i]).getVisibility());
			detail.findViewById(slots[i]).performClick();
			LoadActivity load = AppRun.next(LoadActivity.class);
			assertEquals(states[i], load.getIntent().getStringExtra("carstate"));
			assertEquals(text(detail, labels[i]), text(load, R.id.tv_title_content));
			upload(load, i);
			shadowOf(detail).receiveResult(load.getIntent(), shadowOf(load).getResultCode(), null);
			final SmartImageView photo = (SmartImageView) detail.findViewById(photos[i]);
			AppRun.waitFor(new AppRun.Condition() {
				public boolean holds() {
					return photo.getVisibility() == View.VISIBLE && photo.getDrawable() != null;
				}
			});
			assertTrue(photo.getImageUrl().contains("/load/501_" + states[i] + "_"));
			assertStep(detail, i + 3);
		}
		// with its last car waiting to unload the order has left 在途 (the upload told the list)
		waitRows((ListView) home.findViewById(R.id.list), 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.nodata_view).getVisibility());
	}

	/** Job 4: the driver centre from the title-left icon: the car, the update check, logout. */
	@Test
	public void driverCentre() {
		DriverActivity home = driver();
		home.findViewById(R.id.rlayout_back).performClick();
		DriverCenterActivity centre = AppRun.next(DriverCenterActivity.class);
		waitText(centre, R.id.add_car_car_id, "沪A10001");
		assertEquals("王师傅", text(centre, R.id.add_car_username));
		assertEquals("13900000009", text(centre, R.id.add_car_phone));
		assertEquals("平板", text(centre, R.id.add_car_type));
		assertEquals("30", text(centre, R.id.add_car_load));
		assertEquals("13", text(centre, R.id.add_car_lengh));

		// the login screen asked for the version: 1.1 is offered
		centre.findViewById(R.id.lay_updata_bottom).performClick();
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("当前版本: 1.0\n最新版本: 1.1", text(update, R.id.two_btn_desc));
		update.dismiss();

		centre.findViewById(R.id.add_car_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(LocationService.class.getName(), serviceOf(shadowOf(app).getNextStoppedService()));
		AppRun.next(LoginActivity.class);
		assertTrue(home.isFinishing());
		assertTrue(centre.isFinishing());
		assertEquals("", PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId"));
	}

	/** Job 5: 抢单 lists the grab orders with 关注; the driver follows one, which it then shows. */
	@Test
	public void grabOrdersFollow() {
		driver().findViewById(R.id.img_qiangdan).performClick();
		GetGrabOrderActivity grab = AppRun.next(GetGrabOrderActivity.class);
		ListView list = (ListView) grab.findViewById(R.id.listview);
		waitRows(list, 10);
		assertEquals("关注", rowText(list, 0, R.id.tv_submit));
		clickRow(list, 0);
		final GrabOrderInfoActivity info = AppRun.next(GrabOrderInfoActivity.class);
		assertEquals("确认关注", text(info, R.id.tv_submit));
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return info.findViewById(R.id.listview).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, followers(info).getAdapter().getCount());
		info.findViewById(R.id.tv_submit).performClick();
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_desc) != null;
			}
		});
		assertEquals(app.getString(R.string.gz_submit_success), text(ShadowDialog.getLatestDialog(),
				R.id.two_btn_desc));
		// opened again, the order lists the driver among those following it
		clickRow(list, 0);
		final ListView again = followers(AppRun.next(GrabOrderInfoActivity.class));
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return again.getAdapter().getCount() == 1;
			}
		});
	}

	/** Job 6: the own map (car list of a driver with two cars): own fix, fence circle, nearby search. */
	@Test
	public void ownMap() {
		serverGet("requestid=updateCarDriver&memberId=101&userId=1001&type=0&carId=203&driverId=9001");
		DriverActivity home = driver();
		startService(shadowOf(app).getNextStartedService());
		fix(31.3400, 121.4900, System.currentTimeMillis());
		fence("31.3400", "121.4900", "3600000");
		// more than one car: the box stays as it was and opens the car list, whose map button opens the map
		CheckBox box = (CheckBox) home.findViewById(R.id.push_check);
		box.performClick();
		assertTrue(box.isChecked());
		final ListView cars = (ListView) AppRun.next(CarListActivity.class).findViewById(R.id.my_car_listview);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return cars.getCount() == 2;
			}
		});
		((Activity) cars.getContext()).findViewById(R.id.tv_title_right).performClick();
		CarLocationDriveActivity map = AppRun.next(CarLocationDriveActivity.class);
		AMap aMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// one own marker at the last fix (put back when the car list answers), the fence circle
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(1, aMap.getMarkers().size());
		for (Marker m : aMap.getMarkers()) {
			assertEquals("沪A10001", m.getTitle());
			assertEquals(31.34, m.getPosition().latitude, 1e-9);
			assertEquals(121.49, m.getPosition().longitude, 1e-9);
		}
		Circle circle = aMap.getCircles().get(0);
		assertEquals(31.34, circle.getCenter().latitude, 1e-9);
		assertEquals(1000, circle.getRadius(), 0);

		// 加油站 within 2000 m: 中环加油站 (about 1.2 km), not 外环加油站 (about 2.8 km)
		Spinner category = (Spinner) map.findViewById(R.id.spinnerdeep);
		category.setSelection(3);
		idle();
		assertEquals("加油站", category.getSelectedItem());
		map.findViewById(R.id.searchButton).performClick();
		idle();
		assertEquals(2, aMap.getMarkers().size());
		assertEquals("中环加油站", aMap.getMarkers().get(1).getTitle());
		map.findViewById(R.id.nextButton).performClick();
		assertEquals(app.getString(R.string.no_result2), ShadowToast.getTextOfLatestToast());
	}

	/** Job 7: each fix goes to /steel56GPS and becomes the car's position; the service starts from both homes. */
	@Test
	public void gpsReporting() {
		driver();
		ServiceController<LocationService> service = startService(shadowOf(app).getNextStartedService());
		long t = System.currentTimeMillis();
		fix(31.3400, 121.4900, t);
		assertPosition("31.34", "121.49");
		// a fix within five minutes is not reported, one five minutes on is
		fix(31.3500, 121.4900, t + 60000);
		assertEquals("31.34", PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.latitude"));
		fix(31.3600, 121.4900, t + 300000);
		assertPosition("31.36", "121.49");
		service.destroy();

		// the owner's home starts it too, by class, with its extras
		login("13800000001", MainActivity.class);
		Intent owner = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), owner.getComponent().getClassName());
		assertEquals(1, owner.getIntExtra("type", 0));
		startService(owner);
		fix(31.3000, 121.4000, t + 600000);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return ((LogisticsSteel) app).getLatitude() == 31.3;
			}
		});
		assertEquals("121.4", PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.longitude"));
	}

	/** Job 8: the fence broadcast sets a 1000 m fence (getDlwl -1); entering and leaving send 0 and 1. */
	@Test
	public void geofence() {
		driver();
		startService(shadowOf(app).getNextStartedService());
		fence("31.3400", "121.4900", "3600000");
		LogisticsSteel steel = (LogisticsSteel) app;
		assertTrue(steel.dzwl_used);
		assertEquals(31.34, steel.dzwl_latitude, 0);
		dlwl("-1"); // each report reaches the server before the next event, so their order is fixed
		long t = System.currentTimeMillis();
		fix(31.3420, 121.4900, t);
		dlwl("-1", "0");
		fix(31.3600, 121.4900, t + 1000);
		dlwl("-1", "0", "1");
	}

	/** The capacity box when the status is refused (the car was given to another driver meanwhile). */
	@Test
	public void capacityBoxRefused() {
		DriverActivity home = driver();
		serverGet("requestid=updateCarDriver&memberId=101&userId=1001&type=0&carId=201&driverId=9002");
		final CheckBox box = (CheckBox) home.findViewById(R.id.push_check);
		box.performClick();
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return box.isChecked();
			}
		});
		assertEquals("车辆不存在", ShadowToast.getTextOfLatestToast());
	}

	/** The GPS message: position, time and the speed from the last fix (km per minute since it, times 60). */
	@Test
	public void gpsMessageFields() {
		driver();
		startService(shadowOf(app).getNextStartedService());
		long t = System.currentTimeMillis();
		fix(31.3400, 121.4900, t);
		MyCarData.MyCarBean car = assertPosition("31.34", "121.49");
		assertEquals("0.00", car.getLocationStatus());
		// the last fix was ten minutes ago; 2.22 km north since
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.time", df.format(new Date(t - 600000)));
		fix(31.3600, 121.4900, t + 300000);
		car = assertPosition("31.36", "121.49");
		assertEquals("13.34", car.getLocationStatus());
		assertEquals("正北", car.getFx());
		assertTrue(car.getTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals(31.36, ((LogisticsSteel) app).getLatitude(), 0);
		// ten minutes later, south-east of the last fix
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.time", df.format(new Date(t - 600000)));
		fix(31.3500, 121.5100, t + 600000);
		assertEquals("东南", assertPosition("31.35", "121.51").getFx());
	}

	/** The fence: 1000 m around the given point, a new fence replaces the old one, the timeout ends it. */
	@Test
	public void fenceInsideOutside() {
		driver();
		startService(shadowOf(app).getNextStartedService());
		fence("31.3400", "121.4900", "3600000");
		dlwl("-1");
		long t = System.currentTimeMillis();
		fix(31.3492, 121.4900, t); // 1020 m: outside, first fix
		fix(31.3489, 121.4900, t + 1000); // 987 m: inside
		dlwl("-1", "0");
		fix(31.3492, 121.4900, t + 3000); // outside again
		dlwl("-1", "0", "1");
		fence("31.5000", "121.4900", "3600000");
		fix(31.3400, 121.4900, t + 4000); // the old centre, outside the new fence
		dlwl("-1", "0", "1", "-1");
		fence("31.3400", "121.4900", "1000");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		fix(31.3400, 121.4900, t + 5000); // inside, but the fence has expired
		dlwl("-1", "0", "1", "-1", "-1");
	}

	// ---------------------------------------------------------------- helpers


	/** The seeded driver's home once its orders and capacity have loaded. */
	private DriverActivity driver() {
		final DriverActivity home = login("13900000009", DriverActivity.class);
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return rows((ListView) home.findViewById(R.id.list)) > 0
						&& ((CheckBox) home.findViewById(R.id.push_check)).isChecked();
			}
		});
		return home;
	}

	private void waitCarStatus(final String status) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return status.equals(myCars().getCars().get(0).getStatus());
			}
		});
	}

	private CarDetailDriverActivity order403(DriverActivity home) {
		clickRow((ListView) home.findViewById(R.id.list), 0);
		return AppRun.next(CarDetailDriverActivity.class);
	}

	private static void waitText(final Activity a, final int id, final String text) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return text(a, id).equals(text);
			}
		});
	}

	private static void waitRowText(final ListView list, final int id, final String text) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return rows(list) > 0 && rowText(list, 0, id).equals(text);
			}
		});
	}

	private static void waitRows(final ListView list, final int n) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return rows(list) == n;
			}
		});
	}

	private static void waitMarkers(final AMap map, final int n) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return map.getMarkers().size() == n;
			}
		});
	}

	/** The status tab, once the timeline shows the given step. */
	private void showStatus(final CarDetailDriverActivity detail, final int step) {
		detail.findViewById(R.id.tv_header_middle).performClick();
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return orange(detail, step);
			}
		});
		assertStep(detail, step);
	}

	private static final int[] STEPS = { R.id.tv_status_1, R.id.tv_status_2, R.id.tv_status_3,
			R.id.tv_status_4, R.id.tv_status_5, R.id.tv_status_6, R.id.tv_status_7 };

	private void assertStep(Activity detail, int step) {
		assertTrue(orange(detail, step));
		assertFalse(orange(detail, step + 1));
	}

	private boolean orange(Activity detail, int step) {
		return ((TextView) detail.findViewById(STEPS[step - 1])).getCurrentTextColor() == app.getResources()
				.getColor(R.color.bg_orange);
	}

	/** Picks a photo (a JPEG the content resolver serves) and uploads it; the screen closes. */
	private void upload(final LoadActivity load, int n) throws Exception {
		load.findViewById(R.id.upload_layout).performClick();
		Intent pick = shadowOf(load).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri uri = Uri.parse("content://media/photo/" + n);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(load).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		load.findViewById(R.id.upload_img).performClick();
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return load.isFinishing();
			}
		});
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
	}

	private ListView followers(GrabOrderInfoActivity info) {
		ListView list = (ListView) info.findViewById(R.id.listview);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return (ListView) footer.findViewById(R.id.list_driver);
	}

	private ServiceController<LocationService> startService(Intent intent) {
		return Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
	}

	/** A fix from the device's GPS. */
	private void fix(double lat, double lng, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(time);
		l.setAccuracy(10f);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	/** The fence broadcast Constants.BROADCAST_DLWL (the service's receiver handles it; the app sends none). */
	private void fence(String lat, String lng, String timeout) {
		app.sendBroadcast(new Intent(Constants.BROADCAST_DLWL).putExtra("latitude", lat).putExtra("longitude", lng)
				.putExtra("timeout", timeout));
		idle();
	}

	/** The getDlwl types the server received from the driver, in order. */
	private void dlwl(final String... types) {
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return AppRun.backend.dlwl("9001").size() >= types.length;
			}
		});
		assertEquals(Arrays.asList(types), AppRun.backend.dlwl("9001"));
	}

	/** Waits until getMyCar shows the driver's car at the position, and the app's prefs hold it. */
	private MyCarData.MyCarBean assertPosition(final String lat, final String lng) {
		final MyCarData.MyCarBean[] car = new MyCarData.MyCarBean[1];
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				car[0] = myCars().getCars().get(0);
				return lat.equals(car[0].getNowLatitude()) && lng.equals(car[0].getNowLongitude());
			}
		});
		assertEquals(lat, PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.latitude"));
		assertEquals(Double.parseDouble(lng), ((LogisticsSteel) app).getLongitude(), 0);
		return car[0];
	}

	/** getMyCar type 9 (as the driver centre asks it), through the app's own request thread. */
	private MyCarData myCars() {
		final MyCarData[] got = new MyCarData[1];
		new GetDataThread(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = (MyCarData) msg.obj;
			}
		}, Config.getInstance().getURL_getMyCar("9"), new MyCarData()).start();
		AppRun.waitFor(new AppRun.Condition() {
			public boolean holds() {
				return got[0] != null;
			}
		});
		return got[0];
	}

	/** A change made in the fleet office (the owner's account), straight to the server. */
	private void serverGet(String query) {
		try {
			InputStream in = new URL(Config.DOMAIN + "/steel56?" + query).openStream();
			in.close();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String serviceOf(Intent intent) {
		return app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : 0;
	}

	private static String rowText(ListView list, int row, int id) {
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return ((TextView) a.getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Taps data row i (the list has one header row). */
	private static void clickRow(ListView list, int i) {
		list.performItemClick(null, i + 1, i + 1);
	}

	/** A finger drawn up the list. */
	private static void pullUp(ListView list) {
		pull(list, -200);
	}

	/** A finger drawn down (dy > 0) or up the list. */
	private static void pull(ListView list, int dy) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

}
