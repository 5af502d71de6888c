package com.brinevan.logistics.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 抽奖活动页
 */
public class ActivityActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mBack;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_content);
		mTvTitle.setText("抽奖");
		mBack = (RelativeLayout) findViewById(R.id.rlayout_back);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		default:
			break;
		}
	}
}
