/*
 * Counts down to an end time set through setEndTime and rewrites its text once per second as days,
 * hours, minutes and seconds, with the unit characters coloured. Attaching to a window starts a
 * Handler ticker. Each tick recomputes the remaining seconds from the wall clock, formats them
 * through dealTime and reposts itself at the next whole second of uptime. Detaching sets the
 * stopped flag, so the next tick does nothing. A ClockListener is called at one chosen second and
 * when time runs out, so setClockListener and setEndTime belong before attachment; a settings
 * observer keeps a 12/24-hour pattern current.
 */
package com.brinevan.logistics.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import com.brinevan.logistics.activity.R;

import java.util.Calendar;

/**
 * Countdown display that ticks once per second until the end time is reached.
 */
public class CustomDigitalClock extends DigitalClock {

	private static final boolean DEBUG = true;

	private static final String TAG = "CustomDigitalClock";

	private static final String m12 = "h:mm aa";

	private static final String m24 = "k:mm";

	private ClockListener mClockListener;

	Calendar mCalendar;

	private String mFormat;

	private Handler mHandler;

	private long endTime;

	/**
	 * Seconds value that picks the remainOneSeconds moment: the callback fires when the remaining
	 * seconds equal this minus two.
	 */
	private long mRestTime;

	/**
	 * Remaining seconds from the latest tick of whichever instance ran last; being static, it is
	 * shared by all instances.
	 */
	public static long distanceTime;

	private CustomDigitalClock.FormatChangeObserver mFormatChangeObserver;

	private Runnable mTicker;

	/**
	 * Checked at the start of each tick; once true, the ticker neither updates the text nor
	 * reposts.
	 */
	private boolean mTickerStopped;

	public Context mContext;

	public CustomDigitalClock(Context context) {
		super(context);
		mContext = context;
		initClock(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initClock(context);
	}

	private void initClock(Context context) {
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}
		mFormatChangeObserver = new FormatChangeObserver();

		setFormat();
	}

	@Override
	protected void onAttachedToWindow() {
		// Cleared before starting, so a view that is reattached after a detach ticks again.
		mTickerStopped = false;
		super.onAttachedToWindow();
		// Registered on all of Settings.System with descendants, so any system setting change
		// reruns setFormat, not only the 12/24-hour one. Unregistered when the view leaves its
		// window.
		getContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, mFormatChangeObserver);
		try {
			mHandler = new Handler();
			mTicker = new Runnable() {
				public void run() {
					if (mTickerStopped == false) {
						long currentTime = System.currentTimeMillis();
						distanceTime = endTime - currentTime;
						// 将毫秒转换成秒
						distanceTime = distanceTime / 1000;
						// Only an exact match fires, e.g. restTime 10 fires with 8 seconds left; a
						// tick that skips that second misses the callback.
						if (distanceTime == (mRestTime - 2)) {
							mClockListener.remainOneSeconds();
						}
						if (distanceTime == 0) {
							setText("0天00时00分00秒");
							mClockListener.timeEnd();
							// This sets the stopped flag (and releases the observer); the tick
							// below still posts once more, and that run returns without reposting.
							onDetachedFromWindow();
						} else if (distanceTime < 0) {
							// Reached when a tick lands after the end time, or when the end time
							// had already passed on attach; it is handled the same way as zero.
							setText("0天00时00分00秒");
							mClockListener.timeEnd();
							onDetachedFromWindow();
						} else {
							setText(dealTime(distanceTime, mContext));
						}
						invalidate();
						long now = SystemClock.uptimeMillis();
						// Aligns the next tick to the next whole second of uptime: now 12345 gives
						// 12345 + 655 = 13000.
						long next = now + (1000 - now % 1000);
						mHandler.postAtTime(mTicker, next);
					}
				}
			};
			// Runs the first tick at once, so the text is correct on attach rather than a second
			// later.
			mTicker.run();
		} catch (Exception e) {
		}
	}

	/**
	 * Splits the seconds into units and drops leading zero days and hours: 90061 gives
	 * 1天01时01分01秒, 3661 gives 01时01分01秒, and 61 gives 01分01秒; days are not padded.
	 */
	public static Spanned dealTime(long totalSeconds, Context context) {
		StringBuffer returnString = new StringBuffer();
		long day = totalSeconds / (24 * 3600);
		long time = totalSeconds % (24 * 3600);
		long hour = time / 3600;
		long minute = time % 3600 / 60;
		long second = time % 3600 % 60;
		String dayStr = String.valueOf(day);
		String hourStr = timeStrFormat(String.valueOf(hour));
		String minuteStr = timeStrFormat(String.valueOf(minute));
		String secondStr = timeStrFormat(String.valueOf(second));
		if (day < 1) {
			if (hour < 1) {
				returnString.append(minuteStr).append("分").append(secondStr)
						.append("秒");
			} else {
				returnString.append(hourStr).append("时").append(minuteStr)
						.append("分").append(secondStr).append("秒");
			}
		} else {
			returnString.append(dayStr).append("天").append(hourStr).append("时")
					.append(minuteStr).append("分").append(secondStr)
					.append("秒");
		}
		String strT = returnString.toString();
		Spanned str = Html.fromHtml(strT);
		// indexOf returns -1 for a unit that was left out, and changeColor skips that index.
		int index_d = strT.indexOf("天");
		int index_h = strT.indexOf("时");
		int index_m = strT.indexOf("分");
		int index_s = strT.indexOf("秒");
		str = changeColor(context, str, index_d);
		str = changeColor(context, str, index_h);
		str = changeColor(context, str, index_m);
		str = changeColor(context, str, index_s);
		return str;

	}

	/**
	 * Colours the single character at index i with font_body_one, adding a span to the same object
	 * it returns; an index of -1 leaves the text untouched.
	 */
	public static Spanned changeColor(Context context, Spanned str, int i) {
		if (i != -1) {
			Spannable spannStr = (Spannable) str;
			int color = context.getResources().getColor(R.color.font_body_one);
			spannStr.setSpan(new ForegroundColorSpan(color), i, i + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return str;
	}

	/**
	 * Left-pads a one-digit value with a zero, so 5 becomes 05; longer strings pass through
	 * unchanged.
	 */
	private static String timeStrFormat(String str) {
		switch (str.length()) {
		case 1:
			str = "0" + str;
			break;

		default:
			break;
		}
		return str;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTickerStopped = true;
		// Pairs with the registration in onAttachedToWindow.
		getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(long endTime, long restTime) {
		// endTime is compared with System.currentTimeMillis, so it is wall-clock milliseconds;
		// restTime is compared with remaining seconds.
		this.endTime = endTime;
		this.mRestTime = restTime;
	}

	/**
	 * Pulls 12/24 mode from system settings
	 */
	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(getContext());
	}

	private void setFormat() {
		if (get24HourMode()) {
			mFormat = m24;
		} else {
			mFormat = m12;
		}
	}

	private class FormatChangeObserver extends ContentObserver {
		public FormatChangeObserver() {
			// onChange is posted through a Handler bound to the thread that constructed the view.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			setFormat();
		}
	}

	public void setClockListener(ClockListener clockListener) {
		mClockListener = clockListener;
	}

	/**
	 * Implemented by the host; both callbacks run on the ticker's Handler thread from inside a
	 * tick.
	 */
	public interface ClockListener {
		public void remainOneSeconds();

		public void timeEnd();
	}
}
