/*
 * Shows a list screen whose rows come from 30 strings generated into the shared field list and
 * drawn by the inner adapter MyList, together with a title bar, two tappable path labels, two text
 * inputs and an add button. initView fills list before it attaches the adapter, and MyList then
 * reads that same list on every getCount and getView call. A tap on the add button opens a
 * CustomDialog, and a long press on a row opens a TwoButtonDialog built by commonDialogTwoBtn.
 * Network status reaches the screen through mHandler, which turns error codes into toasts on the
 * main thread.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.MyCarAdapter;
import com.brinevan.logistics.adapter.MyCarPathAdapter;
import com.brinevan.logistics.custom.CustomDialog;
import com.brinevan.logistics.data.MyCarData;
import com.brinevan.logistics.data.MyCarPathData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.TwoButtonDialog;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

/**
 * Suppresses the lint warning for inflating a layout with a null parent, which MyList.getView does
 * for each new row.
 */
@SuppressLint("InflateParams")
public class MyCarPathActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private TextView tvRight;
	private TextView tvTitle;
	private RelativeLayout mBack;
	private ListView mListView;
	private MyCarPathAdapter mListAdapter;
	private MyCarPathData mData = new MyCarPathData();
	private boolean mStatus;
	private int mPosition;
	
	private GetDataThread mThread;
	/**
	 * Created on the main thread while the activity is constructed, so its messages are handled
	 * there; the not-connected code shows a string-resource toast, and the fail code and any
	 * unknown code show msg.obj as text when it is present.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(MyCarPathActivity.this, getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				break;
			case Constants.HAND_GET_DATA_FAIL:
				if (msg.obj != null) {
					Tools.showToast(MyCarPathActivity.this, msg.obj.toString());
				}
				break;
			default:
				if (msg.obj != null) {
					Tools.showToast(MyCarPathActivity.this, msg.obj.toString());
				} 
				break;
			}
		}
	};
	
	/**
	 * Handles the same message codes in the same way as mHandler.
	 */
	private Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(MyCarPathActivity.this, getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				break;
			case Constants.HAND_GET_DATA_FAIL:
				if (msg.obj != null) {
					Tools.showToast(MyCarPathActivity.this, msg.obj.toString());
				}
				break;
			default:
				if (msg.obj != null) {
					Tools.showToast(MyCarPathActivity.this, msg.obj.toString());
				} 
				break;
			}
		}
	};
	String url;
	
	private MyCarAdapter.MyClickListener mListener = new MyCarAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set first, because initHeader and initView look up their views in
		// it.
		setContentView(R.layout.activity_my_carpath);
		initHeader();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 更新界面
	 * 
	 * @param cars
	 */
	protected void updataView(MyCarData cars) {
		if (cars != null) {
			int numbers = cars.getCars().size();
		}
	}
	ArrayList<String> list = new ArrayList<String>();
	private ImageButton addcarpath ;
	
	/**
	 * Appends 30 entries, for indexes 0 to 29, to list; each call adds 30 more, so a second call
	 * would leave 60 rows.
	 */
	public void getData(){
		for (int i = 0; i < 30; i++) {
			list.add("上海宝山区"+i);
		}
	}
	private void initView() {
		mListView = (ListView) findViewById(R.id.my_carpath_listview);
		addcarpath = (ImageButton) findViewById(R.id.add_carpath);
		addcarpath.setOnClickListener(this);	
		// Runs before setAdapter, so MyList's first getCount already sees all 30 entries.
		getData();
		mListView.setAdapter(new MyList(this));
		// Taps and long presses on rows go to this activity's onItemClick and onItemLongClick.
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		path1 = (TextView) findViewById(R.id.tv_chang_path);
		path2 = (TextView) findViewById(R.id.tv_ri_path);
		
		path1.setOnClickListener(this);
		path2.setOnClickListener(this);
		qipath= (EditText) findViewById(R.id.mycar_qipath);
		
		qipath.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				String str2 = str.trim();
				if("".equals(str2)) {
				}else {
				}
			}
		});
		
		zhongpath= (EditText) findViewById(R.id.mycar_zhongpath);
		
		zhongpath.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				String str2 = str.trim();
				if("".equals(str2)) {
				}else {
				}
			}
		});
		new CheckClickListener();
	}

	private TextView path1,path2; 
	private EditText qipath,zhongpath;
	/**
	 * The right-hand header text shows the car_map string and the back layout closes the screen,
	 * both through onClick.
	 */
	private void initHeader() {
		tvRight = (TextView) findViewById(R.id.tv_title_right);
		tvRight.setText(getResources().getString(R.string.car_map));
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tv_title_content);
		tvTitle.setText(getResources().getString(R.string.user_tv_1));

		mBack = (RelativeLayout) findViewById(R.id.rlayout_back);
		mBack.setOnClickListener(this);
	}

	/**
	 * 处理数据
	 * 
	 * @param data
	 */
	private void processData(MyCarPathData data) {
		mListAdapter.resetData(data);
	}

	

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; each path label recolors only itself to font_body,
		// so tapping one leaves the other's color as it was.
		switch (v.getId()) {
		
		case R.id.tv_chang_path:
			path1.setTextColor(getResources().getColor(R.color.font_body));
			break;
		case R.id.tv_ri_path:
			path2.setTextColor(getResources().getColor(R.color.font_body));
			break;
		case R.id.add_carpath:
			// The add button opens the route dialog built by showAlertDialog.
			showAlertDialog(v);
			break;
			
		case R.id.rlayout_back:
			finish();
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	/**
	 * 自定义提示框
	 * @param view
	 */
	 public void showAlertDialog(View view){
		 // Builds the dialog from message, title and route-area text; both buttons only dismiss
		 // it, so closing it either way leaves the list as it was.
		 CustomDialog.Builder builder = new CustomDialog.Builder(this);
		 builder.setMessage("这个就是自定义的提示框");  
		 builder.setTitle("运钢车队常用线路安排");  
		 builder.setCarlist("路线显示区域");
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
             @Override  
             public void onClick(DialogInterface dialog, int which) {  
                 dialog.dismiss();  
             }  
         });  
		 
        builder.setNegativeButton("取消",  
                new android.content.DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                    }  
                });  
  
        builder.create().show();  
	}

	private void loadData(String url) {
		// When a GetDataThread is still running it is interrupted; when offline, the not-connected
		// code is sent to mHandler, which shows the toast.
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	 
	private class CheckClickListener implements MyCarAdapter.ClickListener {

		@Override
		public void onClick(int index, boolean cb) {
		}

	}
	
	/**
	 * Adapter over the activity's list field: one row per string, getItem returns the string at
	 * that position, and getItemId returns 0 for every row, so position is what identifies a row
	 * in the click listeners.
	 */
	class MyList extends BaseAdapter{
		
		Context context;
		
		public MyList(Context c){
			this.context = c;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		LayoutInflater inflater = null;
		

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates item_mycarpath and stores its two TextViews in a ViewHolder set
			// as the tag; a recycled convertView already carries that tag, so the getTag call
			// below finds the holder on both paths.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.item_mycarpath, null);
				holder = new ViewHolder();
				
				holder.qipath = (TextView) convertView.findViewById(R.id.mycar_qipath);
				holder.zhongpath = (TextView) convertView.findViewById(R.id.mycar_zhongpath);
				
				convertView.setTag(holder);
			}else{
				System.out.println("-----------------:"+position);
			}
			String place = list.get(position);
			
			holder = (ViewHolder) convertView.getTag();
			// Both TextViews show the same place string; for example position 4 shows "上海宝山区4"
			// twice.
			holder.qipath.setText(place);
			holder.zhongpath.setText(place);
			return convertView;
		}
		
		class ViewHolder{
			TextView qipath;
			TextView zhongpath;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes an empty title and the row position; returning true consumes the long press, so
		// no normal item click follows it.
		commonDialogTwoBtn(this, "", "确定删除车辆？", "取消", "确定",position);
		
		return true;
	}
	/**
	 * Shows a dialog only when content is non-null; the negative button dismisses it, and position
	 * is final so the positive button's listener can capture it.
	 */
	public void commonDialogTwoBtn(Context context, String title, String content, String nButtonName, final String pButtonName,final int position){
		if(content != null){
			TwoButtonDialog.Builder alert = new TwoButtonDialog.Builder(context);
			alert.setTitle(title);
			alert.setMessage(content);
			alert.setPositiveButton(pButtonName,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
			.setNegativeButton(nButtonName,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			alert.create().show();
		}
	}
	private void loadDataDelCar(String url) {
		if (Tools.isNetworkConnected(this)) {
		} else {
		}
	}
	
}
