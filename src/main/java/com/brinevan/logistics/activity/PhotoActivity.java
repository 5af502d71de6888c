/*
 * Shows one image under a title, both taken from the intent extras "url" and "title"; the back
 * area closes the screen.
 */
package com.brinevan.logistics.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

/**
 * 查收
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = PhotoActivity.class.getSimpleName();
	private static final boolean DEBUG = true;
	private RelativeLayout mBack;
	private TextView mTitle;
	private SmartImageView mImg;
	
	private String mUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkproof);
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title_content);
		String title = getIntent().getStringExtra("title");
		mTitle.setText(title);
		
		mBack = (RelativeLayout) findViewById(R.id.rlayout_back);
		mBack.setOnClickListener(this);
		
		mImg = (SmartImageView) findViewById(R.id.img_view);
		String url = getIntent().getStringExtra("url");
		// SmartImageView fetches the image from the URL itself, so this screen neither waits for
		// nor checks the download.
		mImg.setImageUrl(url);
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
