/*
 * Shows one order's details and lets the user submit a grab, a bid or negotiated price, or a
 * follow request, optionally with chosen drivers. onCreate reads the order id and trade type from
 * the Intent, initView builds the screen, and loadData starts a GetDataThread on the detail URL.
 * Its result reaches mHandler, which stores mData and fills the list, header, footer and driver
 * list. A submit in onClick rewrites URL, sets isSubmit and calls loadData again, so the result
 * goes to mHandler_submit, whose success dialog finishes the activity. The countdown clock's
 * listener clears isCheck, which gates non-follow submits.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.GrabOrderInfoAdapter;
import com.brinevan.logistics.data.GetGrabOrderInfoData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.CustomDigitalClock;
import com.brinevan.logistics.ui.TwoButtonDialog;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GrabOrderInfoActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "GrabOrderInfoActivity";
	private static final boolean DEBUG = true;
	private ProgressBar mProgressBar;	
	private ImageView img_back;
	private ImageView iv_rotate,iv_submittext;
	private TextView tv_title;
	private TextView tv_submit;//确认报价
	private CustomDigitalClock tv_restTime;//剩余时间
	
	private View view_header;//headerView
	private TextView tv_start_point,tv_end_point;//起运地和到达地
	private TextView tv_starttime, tv_endtime;//起运时间和到达时间
	
	private View view_footer;//footerView
	private TextView tv_price,tv_pertonPrice;//价钱
	private TextView tv_notes;//注释
	private TextView tv_priceType;//到付总额[总运输费]
	
	private EditText text_price;
	private TextView footer_car_text;
	
	private View view_driver_line;
	private View layout_text_driver;
	private View view_price_line,layout_text_price;
	private ListView list_driver;
	private ListDriverInfoAdapter listDriverInfoAdapter;
	
	private ListView mList;
	private GrabOrderInfoAdapter mAdapter;
	
	/**
	 * Set true in updateHeaderAndFooter when the order reports a nonzero rest time, and false
	 * again when the clock's timeEnd fires; onClick submits a grab, bid or negotiation only while
	 * it is true.
	 */
	private boolean isCheck = false;
	
	/**
	 * Endpoint given to the next GetDataThread; initView sets the detail URL and onClick replaces
	 * it with a submit URL, so loadData always fetches whatever was set last.
	 */
	private String URL = "";
	
	private GetDataThread mThread;	
	
	/**
	 * Starts as an empty object so the adapter and the price buttons can read it before any load;
	 * a successful detail load replaces it with the object carried in the message.
	 */
	private GetGrabOrderInfoData mData = new GetGrabOrderInfoData();	
	
	/**
	 * Backing list shared with GrabOrderInfoAdapter; updateList appends to it instead of replacing
	 * it.
	 */
	private List<GetGrabOrderInfoData.details> datas = new ArrayList<GetGrabOrderInfoData.details>();
	
	/**
	 * Overwritten in onCreate by the "id" extra; getStringExtra returns null when the extra is
	 * absent.
	 */
	private String mGrabOrderId = "-1";//传递过来的单据ID
	
	/**
	 * Overwritten in onCreate by the "tradeType" extra; a value matching none of the three codes
	 * hides the submit button.
	 */
	private String mTradeType="20";//交易类型 20.抢单 10.竞价 99.协商
	
	/**
	 * User type read from prefs in initView; "9" turns submit into a follow request and "0" adds
	 * the car-plan footer to the driver list.
	 */
	private String type;//类型
	
	/**
	 * Picks which handler loadData gives the thread; once onClick sets it, it stays true for the
	 * activity's life.
	 */
	private boolean isSubmit = false;//确认最终报价
	
	/**
	 * Receives detail-load results on the main thread; success replaces mData and refreshes the
	 * screen, and every other code hides the progress bar and toasts msg.obj when present.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				dismissProgressDialog();								
				mData = (GetGrabOrderInfoData) msg.obj;
				updateList();
				break;
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if(msg.obj!=null)
				Tools.showToast(GrabOrderInfoActivity.this, msg.obj.toString());
				break;
			default:
				dismissProgressDialog();
				if(msg.obj!=null)
				Tools.showToast(GrabOrderInfoActivity.this, msg.obj.toString());
				break;
			}
		}
	};
	
	/**
	 * Receives submit results; on success the follow user type is checked first, so a type "9"
	 * user gets the follow message whatever the trade type, and an unmatched trade type shows no
	 * dialog.
	 */
	private Handler mHandler_submit = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				dismissProgressDialog();
				if ("9".equals(type)) {
					showDialog(getResources().getString(R.string.gz_submit_success));
				} else if ("10".equals(mTradeType)) {
					showDialog(getResources().getString(R.string.tradeorder_submit_success));
			
				} else if ("20".equals(mTradeType)) {
					showDialog(getResources().getString(R.string.graborder_submit_success));
				} else if ("99".equals(mTradeType)) {
					showDialog(getResources().getString(R.string.tradeorder_submit_success));
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if(msg.obj!=null)
				Tools.showToast(GrabOrderInfoActivity.this, msg.obj.toString());
				break;
			default:
				dismissProgressDialog();
				if(msg.obj!=null)
				Tools.showToast(GrabOrderInfoActivity.this, msg.obj.toString());
				break;
			}
		}
	};
	
	
	/**
	 * The list was hidden in initView until data arrives; details are appended to datas, pushed to
	 * the adapter, then the header and footer are filled from the same mData.
	 */
	private  void updateList() {
		if (mList != null) {
			mList.setVisibility(View.VISIBLE);
		}
		if(mData.getDetails()!=null){
			datas.addAll(mData.getDetails());
		}
		
		mAdapter.resetData(datas);
		updateHeaderAndFooter();
	}
	
	private void updateHeaderAndFooter(){
		tv_start_point.setText(mData.getStartAddress());//起运地
		tv_end_point.setText(mData.getEndAddress());//到达地
		tv_starttime.setText("运货："+mData.getStartTime());
		tv_endtime.setText("到货："+mData.getEndTime());
		tv_price.setText(mData.getOutPrice()+"元");//价钱
		tv_pertonPrice.setText("("+mData.getPertonPrice()+"元/吨)");//每吨价钱
		tv_notes.setText(mData.getNote());//注释
		tv_priceType.setText("["+mData.getOutPriceType()+"]");//到付总额[总运输费]
		// A rest time of "0" means bidding is over: the clock gets an end time 2 ms ahead and
		// isCheck stays false, so only the field defaults and the clock are touched.
		if(mData.getRestTime().equals("0")) {          //等于0 已结束隐藏显示      不等于0显示
			tv_restTime.setEndTime(System.currentTimeMillis()+2,2);
		}else{
			isCheck = true;//是否开始抢单
			// Rest time is in seconds, so "90" gives an end of now plus 90000 ms, with 90 also
			// passed as the second argument.
			tv_restTime.setEndTime(System.currentTimeMillis()+Long.parseLong(mData.getRestTime())*1000,Long.parseLong(mData.getRestTime()));
			if("10".equals(mTradeType)){//竞价
				text_price.setText(mData.getTradePrice());
				tv_submit.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			}else if("20".equals(mTradeType)){//抢单
				tv_submit.setBackgroundColor(getResources().getColor(R.color.bg_orange));
			}else if("99".equals(mTradeType)){//协商
				text_price.setText(mData.getTradePrice());
				tv_submit.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			}else{
				tv_submit.setVisibility(View.GONE);
			}
			// A status other than "0" greys the button even while time remains; onClick also
			// requires status "0" before submitting.
			if(!"0".equals(mData.getStatus())){
				tv_submit.setBackgroundColor(getResources().getColor(R.color.font_grey));
			}
		}
		
		// The driver adapter reads mData directly, so a notify is enough; the list's height is
		// then recomputed because it sits inside the outer list's footer.
		List<GetGrabOrderInfoData.attentionDriver> attentionDrivers = mData.getAttentionDriver();
		if(attentionDrivers!=null&&attentionDrivers.size()>0){
			listDriverInfoAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(list_driver);
		}
	}
	
	/**
	 * Sums the measured heights of all rows, adds one divider between each pair and
	 * footViewHeight; e.g. three 60 px rows with a 1 px divider and no footer height give 180 + 2
	 * + 0 = 182 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter != null) {   

            int totalHeight = 0;   
            for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目   
                View listItem = listAdapter.getView(i, null, listView);   
                // measure(0, 0) passes an UNSPECIFIED spec of size 0, so each row reports its
                // natural size.
                listItem.measure(0, 0); // 计算子项View 的宽高   
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
            }   

            ViewGroup.LayoutParams params = listView.getLayoutParams();   
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+footViewHeight; // 加上footView的高度
            listView.setLayoutParams(params);   
        }

    }  
	
	/**
	 * The extras must be read before initView, which uses mTradeType to set up the footer and
	 * mGrabOrderId to build the detail URL.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graborderinfo);	
		mGrabOrderId = getIntent().getStringExtra("id");
		mTradeType = getIntent().getStringExtra("tradeType");
		
		initView();
	}
	
	@SuppressLint("ResourceAsColor")
	private void initView() {
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

		img_back = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_restTime = (CustomDigitalClock)findViewById(R.id.tv_resttime_right);
		// The clock starts hidden with an end 216000000 ms (60 hours) away; it is made visible
		// only by remainOneSeconds, and the real end is set after the load.
		tv_restTime.setVisibility(View.INVISIBLE);
		tv_restTime.setEndTime(System.currentTimeMillis()+216000000L,0);//倒计时时间

		// Header and footer are inflated without a parent and attached to mList further down.
		view_header = LayoutInflater.from(this).inflate(R.layout.layout_takeorder_list_header, null);
		tv_start_point = (TextView) view_header.findViewById(R.id.tv_start_point);
		tv_end_point = (TextView) view_header.findViewById(R.id.tv_end_point);
		
		tv_starttime = (TextView) view_header.findViewById(R.id.text_starttime);
		tv_endtime = (TextView) view_header.findViewById(R.id.text_endtime);
		
		
		view_footer = LayoutInflater.from(this).inflate(R.layout.layout_takeorder_list_footer, null);
		tv_price = (TextView) view_footer.findViewById(R.id.text_price_center);
		tv_pertonPrice = (TextView) view_footer.findViewById(R.id.text_price_right);
		tv_notes = (TextView) view_footer.findViewById(R.id.text_notes);
		tv_priceType = (TextView) view_footer.findViewById(R.id.text_price_type);
		view_price_line = view_footer.findViewById(R.id.view_price_line);
		layout_text_price = view_footer.findViewById(R.id.layout_text_price);
		text_price = (EditText) view_footer.findViewById(R.id.text_price);
		
		// The trade type decides whether the price entry row is shown and what the submit button
		// says; bid and negotiation focus the price row.
		if("10".equals(mTradeType)){//竞价
			view_price_line.setVisibility(View.VISIBLE);
			layout_text_price.setVisibility(View.VISIBLE);
			tv_submit.setText("确认报价");
			layout_text_price.requestFocus();
		}else if("20".equals(mTradeType)){//抢单
			view_price_line.setVisibility(View.GONE);
			layout_text_price.setVisibility(View.GONE);
			tv_submit.setText("确认抢单");
		}else if("99".equals(mTradeType)){//协商
			view_price_line.setVisibility(View.VISIBLE);
			layout_text_price.setVisibility(View.VISIBLE);
			tv_submit.setText("确认报价");
			layout_text_price.requestFocus();
		}else{
			tv_submit.setVisibility(View.GONE);
		}
		
		
		// Read after the trade-type branch so a follow user overrides its label and hides the
		// price row.
		type = PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE);
		if ("9".equals(type)) {
			tv_submit.setText("确认关注");
			view_price_line.setVisibility(View.GONE);
			layout_text_price.setVisibility(View.GONE);
		}
		
		Button btn_less = (Button) view_footer.findViewById(R.id.btn_less);
		Button btn_add = (Button) view_footer.findViewById(R.id.btn_add);
		btn_less.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		
		
		// Stays null unless the user type is "0", the only case that shows the button starting
		// PlanCarActivity and so the only case that reaches onActivityResult.
		footer_car_text = null;
		
		view_driver_line = view_footer.findViewById(R.id.view_driver_line);
		layout_text_driver = view_footer.findViewById(R.id.layout_text_driver);
		list_driver = (ListView) view_footer.findViewById(R.id.list_driver);
		// Request code 0 here is the one onActivityResult checks for.
		if("0".equals(type)){
			View view_car_footer = LayoutInflater.from(this).inflate(R.layout.list_driver_gz_foot, null);
			Button btn = (Button) view_car_footer.findViewById(R.id.xz_car);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(GrabOrderInfoActivity.this,PlanCarActivity.class);
					intent.putExtra("flag", "plan");
					startActivityForResult(intent, 0);
				}
			});
			
			footer_car_text = (TextView) view_car_footer.findViewById(R.id.footer_car_text);
			list_driver.addFooterView(view_car_footer);
			
			footViewHeight = view_car_footer.getHeight();
		}	
		// Sizes the driver list before any driver data exists; updateHeaderAndFooter sizes it
		// again after the load.
		setListViewHeightBasedOnChildren(list_driver);
		listDriverInfoAdapter = new ListDriverInfoAdapter();
		list_driver.setAdapter(listDriverInfoAdapter);
		
		mList = (ListView) findViewById(R.id.listview);		
		mList.setVisibility(View.GONE);
		
		// Header and footer are added before setAdapter, which older Android releases require.
		mList.addHeaderView(view_header);
		mList.addFooterView(view_footer);
		mList.setDividerHeight(0);
		
		mList.setVerticalScrollBarEnabled(false);
		mAdapter = new GrabOrderInfoAdapter(this, datas);
		mList.setAdapter(mAdapter);		
		
		tv_title.setText("详情");
		img_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		
		// timeEnd closes submission and greys the button; remainOneSeconds only makes the clock
		// visible.
		tv_restTime.setClockListener(new CustomDigitalClock.ClockListener() {
			
			@Override
			public void timeEnd() {
				isCheck = false;//是否开始抢单
				tv_restTime.setTextColor(getResources().getColor(R.color.font_body_one));//剩余时间字体颜色
				tv_submit.setBackgroundColor(getResources().getColor(R.color.deep_grey));	
			}

			@Override
			public void remainOneSeconds() {
				tv_restTime.setVisibility(View.VISIBLE);
			}
		});
		// Built after mGrabOrderId is known; this first loadData runs with isSubmit false, so the
		// result goes to mHandler.
		URL = Config.getInstance().getURL_GetGrabOrderInfo(mGrabOrderId);
		loadData();
		
	}
	
	/**
	 * Instance fields declared mid-class are still initialised at construction, before onCreate
	 * runs.
	 */
	private int footViewHeight = 0;
	/**
	 * Comma-separated ids returned by PlanCarActivity; checking a driver box clears both, and
	 * onClick merges them with the checked drivers.
	 */
	private String carIds = "";
	private String driverIds = "";
	/**
	 * A plan result unchecks every driver box, so the planned cars replace any list selection; the
	 * footer shows "number(name)".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 0 && resultCode == RESULT_OK){
			if(data!=null){
				carIds = data.getExtras().getString("carIds");
				driverIds = data.getExtras().getString("driverIds");
				footer_car_text.setText(data.getExtras().getString("number")+"("+data.getExtras().getString("name")+")");
				for(int i =0;i<driverCheckBoxes.size();i++){
					driverCheckBoxes.get(i).setChecked(false);
				}
			}
		}
	}
	
	/**
	 * The linear interpolator keeps the rotation at constant speed instead of the default easing.
	 */
	private void setRotateAnimation(View v){
		Animation am = AnimationUtils.loadAnimation(this, R.anim.i_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		am.setInterpolator(lin);
		v.startAnimation(am);
	}
	
	/**
	 * A new thread starts only when none is running; a thread still alive but no longer running is
	 * interrupted and dropped first.
	 */
	private void loadData() {
		if (Tools.isNetworkConnected(this)) {			
			if ((mThread == null) || (!mThread.isRunning())) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}			
				
				if(!isSubmit){
					mThread = new GetDataThread(this, mHandler, URL, mData);
				}else{
					mThread = new GetDataThread(this, mHandler_submit, URL, mData);
				}
				mThread.start();				
			}
		} else {
			// Without a network the message always goes to mHandler, even for a submit, and ends
			// in a toast.
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}
	
	private void showProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);			
		}
	}

	/**
	 * Also interrupts and drops the worker thread, so each handled result and onDestroy leave no
	 * thread reference behind.
	 */
	private void dismissProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_submit:
			// A follow request skips the isCheck and status checks and always sends "1".
			if("9".equals(type)) {//关注
				URL = Config.getInstance().getURL_GeneGrabOrder_gz(mGrabOrderId, PrefsUtils
						.getInstance().getValueFromKey(Constants.NAME), 
						PrefsUtils
						.getInstance().getValueFromKey(Constants.USER_MEMBER_NAME), "1");
				isSubmit = true;
				
				loadData();
			} else {//抢单 竞价 协商
				// When time has run out or the status is not "0", the click does nothing and shows
				// no message.
				if (isCheck && "0".equals(mData.getStatus())) {
					if("10".equals(mTradeType)||"99".equals(mTradeType)){
						String p = text_price.getText().toString();
						// The price must be non-blank, pass Tools.isMoney and parse above zero; a
						// value parsing to 0 fails the second check.
						if("".equals(p.trim())||!Tools.isMoney(p)){
							Toast.makeText(this, "请输入正确的报价(数字,且保留两位小数).", Toast.LENGTH_LONG).show();
							text_price.requestFocus();
							return;
						}else{
							if(Double.parseDouble(p)<=0){
								Toast.makeText(this, "您提交的报价必须大于0元.", Toast.LENGTH_LONG).show();
								text_price.requestFocus();
								return;
							}
						}
						URL = Config.getInstance().getURL_GeneGrabOrder(mGrabOrderId, PrefsUtils
								.getInstance().getValueFromKey(Constants.NAME), 
								PrefsUtils
								.getInstance().getValueFromKey(Constants.USER_MEMBER_NAME),p);
					}else{
						URL = Config.getInstance().getURL_GeneGrabOrder(mGrabOrderId, PrefsUtils
								.getInstance().getValueFromKey(Constants.NAME), 
								PrefsUtils
								.getInstance().getValueFromKey(Constants.USER_MEMBER_NAME));
					}
					
					// Box i matches attention driver i because getView adds each box at its row
					// position; ids of checked drivers are joined with commas.
					String tempCarIds = "";
					String tempDriverIds = "";
					for(int i =0;i<driverCheckBoxes.size();i++){
						Boolean bln = driverCheckBoxes.get(i).isChecked();
						if(bln){
							if("".equals(tempDriverIds)){
								tempCarIds = mData.getAttentionDriver().get(i).getCarId();
								tempDriverIds = mData.getAttentionDriver().get(i).getDriverId();
							}else{
								tempCarIds += ","+mData.getAttentionDriver().get(i).getCarId();
								tempDriverIds += ","+mData.getAttentionDriver().get(i).getDriverId();
							}
						}
					}
					// With auto-dispatch flag "1" at least one driver source is required: list ids
					// alone stay as they are, plan ids alone are used, and both are joined list
					// first, e.g. "d1" and "d2,d3" give "d1,d2,d3".
					if("1".equals(mData.getAutoBiddingFlag())){//自动派车
						if("".equals(tempDriverIds)&&"".equals(driverIds)){
							Toast.makeText(this, "请选择司机.", Toast.LENGTH_LONG).show();
							return;
						}else if(!"".equals(tempDriverIds) && !"".equals(driverIds)){
							tempDriverIds = tempDriverIds+","+driverIds;
							tempCarIds = tempCarIds+","+carIds;
						}else if("".equals(tempDriverIds)){
							tempDriverIds = driverIds;
							tempCarIds = carIds;
						}
						
						URL = URL + "&driver="+tempDriverIds+"&carId="+tempCarIds;
					}
					
					// The next loadData reports to mHandler_submit because of this flag.
					isSubmit = true;
					loadData();
				}
			}
			break;
		case R.id.iv_title_left:
			finish();
			break;
		// Any digit in the field counts as a number: it drops by 1, is clamped at 0 and shown with
		// at most two decimals, e.g. "5.5" gives "4.5" and "0.3" gives "0".
		case R.id.btn_less://减
			DecimalFormat df1 = new DecimalFormat("#.##");
			String p1 = text_price.getText().toString();
			// 没有数字(如只输入小数点)时按空处理
			if(p1.matches(".*[0-9].*")){
				double hd = Double.parseDouble(p1)-1;
				if(hd<0)hd=0;
				text_price.setText(df1.format(hd));
			}else{
				double bd = 0;
				// An empty field (or one without digits) is seeded from the trade price, or 0 when
				// that is empty.
				if(mData!=null&&!"".equals(mData.getTradePrice()))bd = Double.parseDouble(mData.getTradePrice());
				text_price.setText(df1.format(bd));
			}
			break;
		// Adds 1 and formats with DecimalFormat's half-even rounding, e.g. "4.999" becomes 5.999
		// shown as "6"; an empty field becomes the trade price plus 1, e.g. "100" gives "101".
		case R.id.btn_add://加
			DecimalFormat df2 = new DecimalFormat("#.##");
			String p2 = text_price.getText().toString();
			if(p2.matches(".*[0-9].*")){
				double hd = Double.parseDouble(p2)+1;
				text_price.setText(df2.format(hd));
			}else{
				double bd = 0;
				if(mData!=null&&!"".equals(mData.getTradePrice()))bd = Double.parseDouble(mData.getTradePrice());
				text_price.setText(df2.format(1+bd));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads mData's attention drivers live, so a new mData only needs notifyDataSetChanged;
	 * getCount is 0 while the list is null.
	 */
	private class ListDriverInfoAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return (mData!=null&&mData.getAttentionDriver()!=null)?mData.getAttentionDriver().size():0;
		}

		@Override
		public Object getItem(int arg0) {
			return mData.getAttentionDriver().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_driver_gz,null);
				holder = new ViewHolder();
				holder.chk_content = (CheckBox) convertView.findViewById(R.id.chk_content);
				convertView.setTag(holder);
				holder.chk_content.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Checking a box unchecks all the others and clears any plan selection,
						// keeping one source of drivers; the unchecks fire this listener with
						// false, which does nothing.
						if(arg1){
							for(int i =0;i<driverCheckBoxes.size();i++){
								if(!arg0.equals(driverCheckBoxes.get(i))){
									driverCheckBoxes.get(i).setChecked(false);
								}
							}
							if(footer_car_text!=null){
								footer_car_text.setText("");
								driverIds = "";
								carIds = "";
							}
						}
					}
				});
				driverCheckBoxes.add(position,holder.chk_content);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Label is the vehicle id, followed by the driver name in parentheses when it is
			// non-empty, e.g. "V1(D1)".
			StringBuffer bf = new StringBuffer();
			String drn = mData.getAttentionDriver().get(position).getDriverName();
			String vid = mData.getAttentionDriver().get(position).getVehicleId();
			bf.append(vid);
			if(drn!=null && !"".equals(drn))bf.append("(").append(drn).append(")");
			
			holder.chk_content.setText(bf.toString());
			holder.chk_content.setTag(position);
			
			return convertView;
		}
		
		class ViewHolder{
			CheckBox chk_content;
		}
	}
	
	/**
	 * One check box per created driver row, indexed by position; read in onClick and cleared in
	 * onActivityResult.
	 */
	private ArrayList<CheckBox> driverCheckBoxes = new ArrayList<CheckBox>();

	/**
	 * The only button sends BROADCAST_GRABORDER_SUBMIT for trade type "20", then finishes the
	 * activity and dismisses the dialog.
	 */
	private void showDialog(String message){
		TwoButtonDialog.Builder alert = new TwoButtonDialog.Builder(this);
		alert.setMessage(message);
		alert.setPositiveButton(getResources().getString(R.string.i_know), 
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if("20".equals(mTradeType)){
							sendBroadcast(new Intent(Constants.BROADCAST_GRABORDER_SUBMIT));
						}
						finish();
						dialog.dismiss();
					}
				});
		alert.create().show();
	}
	
	/**
	 * Stops a still-running thread so no result is handled after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();		
	}
}
