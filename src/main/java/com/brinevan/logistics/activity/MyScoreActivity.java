/*
 * Shows the signed-in member's score records as a paged list with pull-to-refresh and load-more. A
 * GetDataThread fetches one page from the URL built by getUrl and reports back through mHandler,
 * which fills mData, either replaces or extends mMySBean, and hands the list to the adapter.
 * mThread doubles as the in-flight flag: it is set when a request starts and cleared by
 * CommonMethod on every handled message, and onRefresh and onLoadMore both check it before asking
 * again. mPage is a string page counter that load-more raises and the handler lowers when that
 * page does not arrive.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.adapter.MyScoreAdapter;
import com.brinevan.logistics.data.MyScoreData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.XListView;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 我的积分
 */
public class MyScoreActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private TextView tvTitle;
	private RelativeLayout mBack;
	private XListView listView;
	private RelativeLayout noContentLayout;
	private ImageView noContentIV;
	private TextView noContentTV;
	private MyScoreAdapter adapter;
	
	/**
	 * Page number kept as a string because it goes straight into the URL; arithmetic on it goes
	 * through Integer.parseInt, and "1" marks a fresh list rather than an appended page.
	 */
	private String mPage = "1";
	private String mSize = "10";
	private String memberId = "";
	private String userId = "";
	
	private GetDataThread mThread;
	/**
	 * Holds the latest response and is also the object handed to the thread; its page count
	 * (getPagenum) decides when load-more stops and its total (getCount) decides when the empty
	 * view shows.
	 */
	private MyScoreData mData = new MyScoreData();
	private ArrayList<MyScoreData.MyScoreBean> mMySBean = new ArrayList<MyScoreData.MyScoreBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		initView();
		// The ids are read inside initView, so the first request must come after it; called
		// earlier, both would still be empty strings in the URL.
		loadData(getUrl(mPage, mSize));
	}
	
	private String getUrl(String page,String size){
		return Config.getInstance().getURL_getMyScoreInfo(page,size, memberId, userId);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title_content);
		tvTitle.setText(getResources().getString(R.string.score_title));

		mBack = (RelativeLayout) findViewById(R.id.rlayout_back);
		mBack.setOnClickListener(this);
		
		listView = (XListView) findViewById(R.id.score_listview);
		noContentLayout = (RelativeLayout) findViewById(R.id.layout_no_content);
		noContentIV = (ImageView) findViewById(R.id.img_view);
		noContentTV = (TextView) findViewById(R.id.tv_view);
		noContentIV.setImageResource(R.drawable.jifen);
		noContentTV.setText(getResources().getString(R.string.no_jifen_page));
		
		adapter = new MyScoreAdapter(this, mMySBean);
		
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Load-more is enabled but the footer starts hidden; onLoadMore hides it again after each
		// request and on the last page.
		listView.setPullLoadEnable(true);
		listView.hideFoot();
		
		memberId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId");
		userId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId");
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

	private void loadData(String url) {
		Log.e("URL", url);
		if (Tools.isNetworkConnected(this)) {
			// A request already running is interrupted and no new one is started in this call;
			// otherwise the empty view is hidden and a new thread fetches the URL into mData.
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			} else {
				noContentLayout.setVisibility(View.GONE);
				mThread = new GetDataThread(this, mHandler, url, mData);
				mThread.start();
			}
		} else {
			// Offline, the not-connected message goes through the same handler, so the list
			// animations stop and the toast shows just as for a failed request.
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onRefresh() {
		if (Tools.isNetworkConnected(this)) {
			// A request still running is interrupted, then page 1 is reloaded.
			if (mThread != null){
				mThread.interrupt();
				mThread = null;
				// With mThread now null, the recursive call takes the else branch once, so it
				// cannot loop.
				onRefresh();
			}else{
				mPage = "1";
				if(mMySBean!=null){
					mMySBean.clear();
					adapter.resetData(mMySBean);
				}
				loadData(getUrl(mPage, mSize));
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	public void onLoadMore() {
		if (Tools.isNetworkConnected(this)) {
			// Until a response has set the page count, pulling up does nothing. Example: with page
			// count "3" and mPage "3", 3 >= 3, so the last-page toast shows and no request is
			// made.
			if (!TextUtils.isEmpty(mData.getPagenum())) {
				if (Integer.parseInt(mPage) >= Integer.parseInt(mData
						.getPagenum())) {
					Tools.showToast(this,"已到最后一页");
					onLoad();
					if (listView != null) {
						listView.hideFoot();
					}
				} else if (mThread == null) {
					// For example, "2" becomes "3", and the next success appends that page's rows.
					// While a request runs nothing is asked; a page that fails is put back by the
					// handler, so the next pull asks for it again.
					mPage = (Integer.parseInt(mPage) + 1)+"";
					loadData(getUrl(mPage, mSize));
					if (listView != null) {
						listView.hideFoot();
					}
				}
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	
	/**
	 * 下拉刷新,上拉加载
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINESE).format(new Date()));
	}
	
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A page asked for by load-more that did not arrive is put back.
			if (msg.what != Constants.HAND_GET_DATA_SUCCESS && mThread != null && !"1".equals(mPage)) {
				mPage = (Integer.parseInt(mPage) - 1)+"";
			}
			switch (msg.what) {
			case Constants.MSG_EXCEPTION:
				CommonMethod();
				if(msg.obj == null){
					Tools.showToast(MyScoreActivity.this,"ClientProtocolException");
				}else if("Constants.CONN_TIMEOUT".equals(msg.obj)){
					Tools.showToast(MyScoreActivity.this,"连接超时，请稍后再试");
				}else if("Constants.UNKNOWN_HOST".equals(msg.obj)){
					Tools.showToast(MyScoreActivity.this,"未找到主机");
				}else if("Constants.IO_ERR".equals(msg.obj)){
					Tools.showToast(MyScoreActivity.this,"IOException");
				}else{
					Tools.showToast(MyScoreActivity.this,(String)msg.obj);
				}
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(MyScoreActivity.this,getResources().getString(R.string.net_not_connected));
				break;
			// 成功获取数据
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				mData = (MyScoreData) msg.obj;
				if(mData!=null){
					if(mData.getCount()==0){//如果总数为零，显示无数据界面
						noContentLayout.setVisibility(View.VISIBLE);
					}else{
						noContentLayout.setVisibility(View.GONE);
					}
					
					// Page 1 replaces the list with the response's rows while later pages append,
					// so the adapter always receives the whole accumulated list.
					if ("1".equals(mPage)) {
						mMySBean = mData.getScores();
					} else {
						mMySBean.addAll(mData.getScores());
					}
					adapter.resetData(mMySBean);
				}
				
				break;
			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				Tools.showToast(MyScoreActivity.this, (String)msg.obj);
				break;
			}
		}
	};
	
	/**
	 * Clears the in-flight thread and stops both list animations; it runs for every handler
	 * outcome and on destroy, which is what lets the next refresh or load-more start.
	 */
	private void CommonMethod() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		onLoad();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonMethod();
	}
}
