/*
 * Binds a list of order detail rows, each with an editable price, and remembers each row's typed
 * price in epv, keyed by the row position as a string. Edits reach epv through MyTextWatcher, and
 * getView restores them, so recycled rows show what the user typed; callers read the edits through
 * getEpv. Price visibility and colours depend on the trade type given to the constructor, the user
 * type read from PrefsUtils and the flag set by resetData. The touch, editor-action and watcher
 * code casts the Context to NewGrabOrderInfoActivity and uses its mList, so the adapter must be
 * built with that activity. The inner GrabOrderInfoShowList shows the strings in list, which
 * getData appends to on every getView call.
 */
package com.brinevan.logistics.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinevan.logistics.activity.NewGrabOrderInfoActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.NewGetGrabOrderInfoData;
import com.brinevan.logistics.ui.CircleButton;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewGrabOrderInfoAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's argument, which may be null; getCount then reports zero rows.
	 */
	private List<NewGetGrabOrderInfoData.details> mData = new ArrayList<NewGetGrabOrderInfoData.details>();
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private String mTradeType;
	/**
	 * Read once in the constructor. A later change to the stored user type is not seen by this
	 * adapter.
	 */
	private String mType;
	/**
	 * Set only by resetData with non-null data. It stays null until then, and for trade type "10"
	 * null hides the price area.
	 */
	private String misOnePrice;
	/**
	 * Overwritten with row 0's price unit each time row 0 is bound, falling back to "1" when that
	 * unit is null or empty.
	 */
	private String priceUnit = "1";// 加减器的默认值不能为空
	/**
	 * Maps a position string such as "2" to that row's price text. It is seeded with tradePrice on
	 * a row's first bind, updated by MyTextWatcher and emptied by resetData.
	 */
	private HashMap<String, String> epv = new HashMap<String, String>();
	/**
	 * Backs GrabOrderInfoShowList. It gains three entries on every getView call, and no code in
	 * this class removes any.
	 */
	ArrayList<String> list = new ArrayList<String>();

	public NewGrabOrderInfoAdapter(Context context,
			List<NewGetGrabOrderInfoData.details> data, String tradeType) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mData = data;
		mTradeType = tradeType;
		mType = PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE);
	}

	/**
	 * Returns row 0's unit as captured at its last bind, or "1" if row 0 has not been bound yet.
	 */
	public String getPriceUnit() {
		return priceUnit;
	}

    /**
     * 向list追加三条示例地址
     */
    public void getData(){
        for (int i = 0; i < 3; i++) {
            list.add("上海宝山区"+i);
        }
    }
    
	/**
	 * Null data is ignored entirely, including isOnePrice. Clearing epv drops every typed price,
	 * so rebound rows show tradePrice again. Price visibility is set only when a row is inflated,
	 * so a new isOnePrice reaches only rows inflated afterwards.
	 */
	public void resetData(List<NewGetGrabOrderInfoData.details> data, String isOnePrice) {
		if (data != null) {
			misOnePrice = isOnePrice;
			mData = data;
			epv.clear();
			this.notifyDataSetChanged();
		}
	}

	public HashMap<String, String> getEpv() {
		return epv;
	}

	@Override
	public int getCount() {
		return null == mData ? 0 : mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Position of the price field that should hold focus when bound; -1 means none. The touch
	 * listener and the "next" editor action set it.
	 */
	private int index = -1;

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		// Runs on every bind, so list grows by three each time a row is drawn.
		getData();
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.list_takeorder_new, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_content = (TextView) view.findViewById(R.id.content);
			viewHolder.tv_start_point = (TextView) view
					.findViewById(R.id.tv_start_point);
			viewHolder.tv_end_point = (TextView) view
					.findViewById(R.id.tv_end_point);
			viewHolder.tv_starttime = (TextView) view
					.findViewById(R.id.text_starttime);
			viewHolder.tv_endtime = (TextView) view
					.findViewById(R.id.text_endtime);
			viewHolder.tv_content1 = (TextView) view
					.findViewById(R.id.content1);
			viewHolder.tv_content2 = (TextView) view
					.findViewById(R.id.content2);
			viewHolder.tv_content3 = (TextView) view
					.findViewById(R.id.content3);
			viewHolder.tv_content4 = (TextView) view
					.findViewById(R.id.content4);
			viewHolder.tv_content5 = (TextView) view
					.findViewById(R.id.content5);
			viewHolder.xian1 =view
					.findViewById(R.id.xian1);
			viewHolder.xian2 =view
					.findViewById(R.id.xian2);
			viewHolder.xian3 =view
					.findViewById(R.id.xian3);
			viewHolder.xian4 =view
					.findViewById(R.id.xian4);
			viewHolder.xian5 =view
					.findViewById(R.id.xian5);
			viewHolder.xian6 =view
					.findViewById(R.id.xian6);
			viewHolder.xian7 =view
					.findViewById(R.id.xian7);
			viewHolder.xian8 =view
					.findViewById(R.id.xian8);
			viewHolder.tv_notes = (TextView) view.findViewById(R.id.text_notes);
			viewHolder.text_price = (EditText) view
					.findViewById(R.id.text_price);
			// The position tag is rewritten whenever the view is recycled. Through it, the
			// listeners and the watcher always act on the row currently shown.
			viewHolder.text_price.setTag(i);
			/* 用来标记当前选中的EditTextView */
			viewHolder.text_price.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false below lets the EditText still handle the touch, so recording
					// the position does not stop the keyboard or cursor.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 获得焦点
						index = (Integer) v.getTag();
					}
					return false;
				}
			});
			viewHolder.text_price.addTextChangedListener(new MyTextWatcher(
					viewHolder));
			viewHolder.text_price
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// "Next" moves index to the following position and asks mList to
							// select it. When that row is bound, getView requests focus for its
							// field. Returning false keeps the default editor handling.
							if (actionId == EditorInfo.IME_ACTION_NEXT) {
								Integer in = (Integer) v.getTag();
								index = in + 1;
								NewGrabOrderInfoActivity mActivity = (NewGrabOrderInfoActivity) mContext;
								mActivity.mList.setSelection(index);
							}
							return false;
						}
					});
			viewHolder.view_index = (CircleButton) view
					.findViewById(R.id.view_index);
			viewHolder.view_price_line = view.findViewById(R.id.view_price_line);
			viewHolder.layout_text_price = view.findViewById(R.id.layout_text_price);
			View view_list_line = view.findViewById(R.id.view_list_line);
			// These visibility and colour choices run only when a row is inflated. A recycled row
			// keeps what it got then. An unmatched trade type leaves the layout defaults.
			if ("10".equals(mTradeType)) {
				if (misOnePrice == null||"1".equals(misOnePrice)) {
					viewHolder.view_price_line.setVisibility(View.GONE);
					viewHolder.layout_text_price.setVisibility(View.GONE);
				} else {
					viewHolder.view_price_line.setVisibility(View.VISIBLE);
					viewHolder.layout_text_price.setVisibility(View.VISIBLE);
				}
				view_list_line.setBackgroundColor(mContext.getResources()
						.getColor(R.color.bg_orange));
				viewHolder.view_index.setColor(mContext.getResources()
						.getColor(R.color.bg_orange));
			} else if ("20".equals(mTradeType)) {
				viewHolder.view_price_line.setVisibility(View.GONE);
				viewHolder.layout_text_price.setVisibility(View.GONE);
				view_list_line.setBackgroundColor(mContext.getResources()
						.getColor(R.color.bg_orange));
				viewHolder.view_index.setColor(mContext.getResources()
						.getColor(R.color.bg_orange));
			} else if ("99".equals(mTradeType)) {
				viewHolder.view_price_line.setVisibility(View.VISIBLE);
				viewHolder.layout_text_price.setVisibility(View.VISIBLE);
				view_list_line.setBackgroundColor(mContext.getResources()
						.getColor(R.color.bg_blue));
				viewHolder.view_index.setColor(mContext.getResources()
						.getColor(R.color.bg_blue));
			}
			/* mType为9时全部不显示价格信息 */
			if ("9".equals(mType)) {
				viewHolder.view_price_line.setVisibility(View.GONE);
				viewHolder.layout_text_price.setVisibility(View.GONE);
			}
			/* 点击减按钮 */
			viewHolder.btn_less = (Button) view.findViewById(R.id.btn_less);
			// Each button is tagged with its row's EditText, whose own tag gives the position. One
			// listener pair per inflated view therefore serves whichever row the view shows.
			viewHolder.btn_less.setTag(viewHolder.text_price);
			viewHolder.btn_add = (Button) view.findViewById(R.id.btn_add);
			viewHolder.btn_add.setTag(viewHolder.text_price);
			viewHolder.btn_less.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Steps down by this row's priceUnit (1 when null or empty) and never goes
					// below 0. An empty field, or one without digits such as ".", becomes "0".
					// E.g. "5" with unit "2" gives "3", and "1" gives "0". The unit must parse as
					// a float.
					DecimalFormat df = new DecimalFormat("#.##");
					EditText text_price = (EditText) v.getTag();
					Integer in = (Integer) text_price.getTag();
					String s = mData.get(in).getPriceUnit();
					if ((s == null) || ("".equals(s))) {
						s = "1";
					}
					float unit = Float.parseFloat(s);
					String p = text_price.getText().toString();
					if (p.matches(".*[0-9].*")) {
						float price = Float.parseFloat(p);
						price -= unit;
						if (price < 0) {
							price = 0;
						}
						// setText fires MyTextWatcher, so the stepped price is also stored in epv
						// when the row is on screen.
						text_price.setText(df.format(price) + "");
					} else {
						float price = 0;
						text_price.setText(df.format(price) + "");
					}
				}
			});
			/* 点击加按钮 */
			viewHolder.btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Steps up by the row's priceUnit. An empty field (or one without digits)
					// becomes the unit itself, e.g. unit "0.5" gives "0.5", and "2.5" gives "3".
					// "#.##" keeps at most two decimals and drops trailing zeros.
					DecimalFormat df = new DecimalFormat("#.##");
					EditText text_price = (EditText) v.getTag();
					Integer in = (Integer) text_price.getTag();
					String s = mData.get(in).getPriceUnit();
					if ((s == null) || ("".equals(s))) {
						s = "1";
					}
					float unit = Float.parseFloat(s);
					String p = text_price.getText().toString();
					if (p.matches(".*[0-9].*")) {
						float price = Float.parseFloat(p);
						price += unit;
						if (price < 0) {
							price = 0;
						}
						text_price.setText(df.format(price) + "");
					} else {
						float price = 0;
						text_price.setText(df.format(price += unit) + "");
					}
				}
			});
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
			// Keeps the position tag in step with the row now shown, since the listeners were
			// built for an earlier position.
			viewHolder.text_price.setTag(i);
		}
		if (i == 0) {
			priceUnit = mData.get(i).getPriceUnit();
			if ((priceUnit == null) || ("".equals(priceUnit))) {
				priceUnit = "1";
			}
		}
		// Only the last row gets "done", so the "next" handler's step to position + 1 is offered
		// only on rows that have a following row.
		if (i == mData.size() - 1) {
			viewHolder.text_price.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			viewHolder.text_price.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		}
		viewHolder.tv_content.setText(mData.get(i).getContent());
		viewHolder.tv_start_point.setText(mData.get(i).getStartAddress());
		viewHolder.tv_end_point.setText(mData.get(i).getEndAddress());
		viewHolder.tv_starttime.setText(mData.get(i).getStartTime());
		viewHolder.tv_endtime.setText(mData.get(i).getEndTime());
		// Entries 0 to 7 fill fixed fields, and entries 0 to 2 replace texts set just above.
		// Entries past 7 are ignored. The extra fields and dividers are hidden first, so a recycled
		// row shows only this row's entries.
		View[] extra = { viewHolder.tv_content1, viewHolder.tv_content2, viewHolder.tv_content3,
				viewHolder.tv_content4, viewHolder.tv_content5, viewHolder.xian1, viewHolder.xian2,
				viewHolder.xian3, viewHolder.xian4, viewHolder.xian5, viewHolder.xian6, viewHolder.xian7,
				viewHolder.xian8 };
		for (View v : extra) {
			v.setVisibility(View.GONE);
		}
		// A null show list throws here, because size() is called on it without a check.
		for (int j = 0; j < mData.get(i).getShowList().size(); j++) {
			switch (j) {
			case 0:
				viewHolder.tv_starttime.setText(mData.get(i).getShowList().get(j).getContent());
				viewHolder.tv_starttime.setVisibility(View.VISIBLE);
				viewHolder.xian1.setVisibility(View.VISIBLE);
				break;
			case 1:
				viewHolder.tv_endtime.setText(mData.get(i).getShowList().get(j).getContent());
				viewHolder.tv_endtime.setVisibility(View.VISIBLE);
				viewHolder.xian2.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.tv_content.setText(mData.get(i).getShowList().get(j).getContent());
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.xian3.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.tv_content1.setText(mData.get(i).getShowList().get(j).getContent());
				viewHolder.tv_content1.setVisibility(View.VISIBLE);
				viewHolder.xian4.setVisibility(View.VISIBLE);
				break;
			case 4:
				viewHolder.tv_content2.setText(mData.get(i).getShowList().get(j).getContent());
				viewHolder.tv_content2.setVisibility(View.VISIBLE);
				viewHolder.xian5.setVisibility(View.VISIBLE);
				break;
			case 5:
				viewHolder.tv_content3.setText(mData.get(i).getShowList().get(j).getContent());
				viewHolder.tv_content3.setVisibility(View.VISIBLE);
				viewHolder.xian6.setVisibility(View.VISIBLE);
				break;
			case 6:
				viewHolder.tv_content4.setText(mData.get(i).getShowList().get(j).getContent());
				viewHolder.tv_content4.setVisibility(View.VISIBLE);
				viewHolder.xian7.setVisibility(View.VISIBLE);
				break;
			case 7:
				viewHolder.tv_content5.setText(mData.get(i).getShowList().get(j).getContent());
				viewHolder.tv_content5.setVisibility(View.VISIBLE);
				viewHolder.xian8.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
		viewHolder.tv_notes.setText(mData.get(i).getNote());
		// A saved edit takes precedence over tradePrice. On a row's first bind its tradePrice is
		// stored too, so later binds read from epv. For example, row 2 uses key "2". The setText
		// calls also fire the watcher.
		String ev = epv.get(i + "");
		if (ev != null) {
			viewHolder.text_price.setText(ev);
		} else {
			viewHolder.text_price.setText(mData.get(i).getTradePrice());
			epv.put(i + "", mData.get(i).getTradePrice());
		}
		// Puts the cursor after the last character so typing appends.
		viewHolder.text_price.setSelection(viewHolder.text_price.getText()
				.length());
		// Only the row matching index asks for focus. Other rows drop it, so a recycled view does
		// not keep the focus of the row it showed before.
		if ((index != -1) && (index == i)) {
			viewHolder.text_price.requestFocus();
		} else {
			viewHolder.text_price.clearFocus();
		}
		// Evaluated left to right, so i + 1 is added before the string is joined. Position 0 shows
		// "1", not "01".
		viewHolder.view_index.setText(i + 1 + "");
		

		return view;
	}

	class ViewHolder {
		CircleButton view_index;// 最左边自动编号的控件
		TextView rate_notes;
		TextView tv_content; // 货物名称
		TextView tv_start_point; // 始发地
		TextView tv_end_point; // 目的地
		TextView tv_starttime; // 要求装货时间
		TextView tv_endtime; // 要求到货时间
		TextView tv_content1;
		TextView tv_content2;
		TextView tv_content3;
		TextView tv_content4;
		TextView tv_content5;
		View xian1,xian2,xian3,xian4,xian5,xian6,xian7,xian8;
		TextView tv_notes; // 特殊说明
		EditText text_price;
		Button btn_less; // 自减按钮
		Button btn_add; // 自加按钮
		View view_price_line; // 价格布局的分割线
		View layout_text_price; // 价格布局
	}

	/**
	 * Tied to one holder for the life of the view. It reads the holder's current position tag on
	 * each change instead of a position fixed when it was created.
	 */
	class MyTextWatcher implements TextWatcher {
		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The cast requires the Context to be NewGrabOrderInfoActivity, and a different
			// Context throws ClassCastException.
			int ps = (Integer) mHolder.text_price.getTag(); // 取出当前的位置
			NewGrabOrderInfoActivity mActivity = (NewGrabOrderInfoActivity) mContext;
			int fp = mActivity.mList.getFirstVisiblePosition(); // 取出list最上方的位置
			int lp = mActivity.mList.getLastVisiblePosition(); // 取出list最下方的位置
			// A change is stored only when its position is inside the visible range. With rows 3
			// to 8 visible, text set on a view tagged 10 is not written into epv.
			if ((ps >= fp) && (ps <= lp)) { // 现在看见的项
				epv.put(ps + "", s.toString()); // 将内容放入map中
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
	/**
	 * Lists each string in the outer adapter's list as an item_showlist row. It shares that list,
	 * so its count rises as the outer getView runs.
	 */
	class GrabOrderInfoShowList extends BaseAdapter {
		LayoutInflater inflater = null;
		Context context;
		public GrabOrderInfoShowList(Context c){
			context = c;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This ViewHolder is the inner class with a single show field, not the outer adapter's
			// holder.
			ViewHolder holder = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_showlist, null);
				holder = new ViewHolder();
				holder.show = (TextView)convertView.findViewById(R.id.dan_show);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				System.out.println("-----------------:"+position);
			}
			String sll = list.get(position);
			holder.show.setText(sll);
			return convertView;
		}
		class ViewHolder{
			TextView show;
		}

	}
}
