/*
 * Acts as a popup for choosing a nearby-place category. It reads tu, latitude, longitude and aa
 * from the caller, and a tap on one of six rows returns a code "1" to "6" through setResult.
 * Touches that reach the activity itself close it without a result.
 */
package com.brinevan.logistics.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brinevan.logistics.activity.R;

/**
 * 周边类型选择弹窗
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	private LinearLayout rim_repast, rim_park, rim_repair,rim_gas,rim_stay,rim_bank;
	private LinearLayout layout;
	public static final int RESULT_CODE = 1;
	private int aa;
	/**
	 * tu starts as "10" but onCreate replaces it with the extra, which is null when the extra is
	 * absent.
	 */
	private String latitude,longitude,tu="10";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rim_popuppindow);
		rim_repast = (LinearLayout) this.findViewById(R.id.rim_repast);
		rim_park = (LinearLayout) this.findViewById(R.id.rim_park);
		rim_repair = (LinearLayout) this.findViewById(R.id.rim_repair);
		rim_gas = (LinearLayout) findViewById(R.id.rim_gas);
		rim_stay = (LinearLayout) findViewById(R.id.rim_stay);
		rim_bank = (LinearLayout) findViewById(R.id.rim_bank);
		layout = (LinearLayout) this.findViewById(R.id.pop_layout);
	
		// 事件监听
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});
		tu = getIntent().getStringExtra("tu");
		latitude =  getIntent().getStringExtra("latitude");
		longitude =  getIntent().getStringExtra("longitude");
		// aa is still 0 here, so 0 is the fallback when the extra is missing.
		aa = getIntent().getIntExtra("aa", aa);
		// Button按键事件监听
		rim_repair.setOnClickListener(this);
		rim_park.setOnClickListener(this);
		rim_repast.setOnClickListener(this);
		rim_gas.setOnClickListener(this);
		rim_stay.setOnClickListener(this);
		rim_bank.setOnClickListener(this);
	}

	// 触屏事件监听
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumes, such as one outside the popup, closes it, and the result
		// stays RESULT_CANCELED.
		finish();
		return true;
	}

	// 按键事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rim_repast:
			indo("1");
			break;
		case R.id.rim_park:
			indo("2");
			break;
		case R.id.rim_repair:
			indo("3");
			break;
		case R.id.rim_gas:
			indo("4");
			break;
		case R.id.rim_stay:
			indo("5");
			break;
		case R.id.rim_bank:
			indo("6");
			break;
		default:
			break;
		}
		// An unmatched id reaches this line without calling indo, so the window closes with no
		// result set.
		finish();
	}
	
	public void indo(String rim){
		Intent intent = new Intent();
		// The location and aa are sent back, with cars set to "1", only when tu is "1"; otherwise
		// the intent carries only rim.
		if("1".equals(tu)){
			intent.putExtra("cars", "1");
			intent.putExtra("latitude",latitude);
			intent.putExtra("longitude",longitude);
			intent.putExtra("aa",aa);
		}
		intent.putExtra("rim", rim);
		setResult(RESULT_OK, intent);
		this.finish();
	}

}
