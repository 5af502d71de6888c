/*
 * Shows one ListView of account and invoice records in one of four modes, chosen by the tab code
 * passed to resetData. Codes "10" and "40" fill the first row layout, with route, settle amount,
 * waybill number, tonnage and a coloured fee-type badge, from Account or Detail items. Codes "20"
 * and "30" fill the second row layout, with payment code, date, settle way, invoice title and
 * amounts, from CanBilling or HasBilling items. The list's element type must match the current
 * tab, because every item is cast to that tab's class. Each row shows only one of the two layouts.
 */
package com.brinevan.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.GetMyAccDetailInfoData.Detail;
import com.brinevan.logistics.data.GetMyAccInfoData.Account;
import com.brinevan.logistics.data.GetMyAccInfoData.CanBilling;
import com.brinevan.logistics.data.GetMyAccInfoData.HasBilling;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TicketAdapter extends BaseAdapter {
	private Context context;
	
	
	/**
	 * Defaults to "10", so a list given to the first constructor is read as Account items until
	 * resetData names another tab.
	 */
	private String tab="10";
	private ArrayList<?> data;

	private int n=0;
	public TicketAdapter(Context c, ArrayList<?> data ) {
		this.data = data;
		context = c;
		df = new DecimalFormat("#0.00");
	}
	/**
	 * Leaves data null, so the list shows zero rows until resetData supplies items.
	 */
	public TicketAdapter(Context c, int i ) {
		n=i;
		context = c;
		df = new DecimalFormat("#0.00");
	}

	/**
	 * The list and the tab code are swapped together before the redraw. Changing one without the
	 * other would cast items to the wrong class.
	 */
	public void resetData(ArrayList<?> data, String type) {
		this.data = data;
		this.tab=type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed through this method and callers get null. Any item lookup has to
		// read the list passed to resetData.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Pattern "#0.00" always gives two decimals and at least one integer digit. For example,
	 * "12.5" parses to 12.5 and shows as "12.50", and "0.125" shows as "0.12" under the default
	 * half-even rounding.
	 */
	DecimalFormat df;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ticket_item, null);
			viewholder.item1 = (LinearLayout) convertView
					.findViewById(R.id.item1);
			viewholder.item2 = (LinearLayout) convertView
					.findViewById(R.id.item2);

			viewholder.address = (TextView) convertView
					.findViewById(R.id.address_text);// 地址
			viewholder.number = (TextView) convertView
					.findViewById(R.id.address_number);// 运费
			
			viewholder.add_number = (TextView) convertView
					.findViewById(R.id.odd_number);// 单号
			viewholder.duns = (TextView) convertView.findViewById(R.id.tv_ds);// 吨数
			
			viewholder.feeTypeName = (TextView) convertView.findViewById(R.id.feeTypeName);// 费用类型
			
			viewholder.bills_text = (TextView) convertView.findViewById(R.id.bills_text);// 单据号

			viewholder.bills_time = (TextView) convertView.findViewById(R.id.bills_time);// 时间

			viewholder.ticket_text = (TextView) convertView
					.findViewById(R.id.ticket_text);// 发票类别
			viewholder.ticket_time = (TextView) convertView.findViewById(R.id.ticket_time);// 发送时间
			viewholder.account_text = (TextView) convertView.findViewById(R.id.account_text);// 户名
			viewholder.account_number = (TextView) convertView.findViewById(R.id.account_number);// 发票号
			viewholder.money = (TextView) convertView
					.findViewById(R.id.money);// 金额
			viewholder.money_tax = (TextView) convertView.findViewById(R.id.money_tax);// 税额
			viewholder.money_yi = (TextView) convertView
					.findViewById(R.id.money_yi);
			viewholder.boot_line_1 = convertView.findViewById(R.id.boot_line_1);
			viewholder.boot_line_2 = convertView.findViewById(R.id.boot_line_2);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// The four tab checks are separate ifs on one value, so at most one of them runs. A tab
		// outside these four binds nothing. Every branch sets both item1 and item2 visibility,
		// because a recycled row may last have shown the other layout.
		if ("10".equals(tab)) {
			viewholder.item1.setVisibility(View.VISIBLE);
			viewholder.item2.setVisibility(View.GONE);
			viewholder.address.setText(((Account)data.get(position)).getStartAddress() + "-"
					+ ((Account)data.get(position)).getDestAddress());
			// A null or non-numeric settle amount makes parseDouble throw, and nothing here
			// catches it. A value of "300" shows as "+300.00".
			viewholder.number.setText("+" + df.format(Double.parseDouble(((Account)data.get(position)).getSettleAmount())));
			viewholder.add_number.setText("单号："+((Account)data.get(position)).getWaybillId());
			viewholder.duns.setText(((Account)data.get(position)).getPurchaseQuantity()+"吨");
			viewholder.feeTypeName.setText(((Account)data.get(position)).getFeeTypeName());
			// Fee type "运费" gets the anniu6 badge in orange and "加工费" gets anniu8 in green. Every
			// other fee type falls to anniu7 in blue, so every bind resets the badge a recycled
			// row may carry.
			if("运费".equals(((Account)data.get(position)).getFeeTypeName())){
				viewholder.feeTypeName.setBackgroundResource(R.drawable.anniu6);
				viewholder.feeTypeName.setTextColor(context.getResources().getColor(R.color.bg_orange));
			}else if("加工费".equals(((Account)data.get(position)).getFeeTypeName())){
				viewholder.feeTypeName.setBackgroundResource(R.drawable.anniu8);
				viewholder.feeTypeName.setTextColor(context.getResources().getColor(R.color.bk_green));
			}else{
				viewholder.feeTypeName.setBackgroundResource(R.drawable.anniu7);
				viewholder.feeTypeName.setTextColor(context.getResources().getColor(R.color.bg_blue));
			}
			// Only the last row shows the bottom line. The else hides it again on rows that were
			// last in an earlier bind.
			if(position==data.size()-1){
				viewholder.boot_line_1.setVisibility(View.VISIBLE);
			}
			else{
				viewholder.boot_line_1.setVisibility(View.GONE);
			}
		}

		if ("40".equals(tab)) {
			viewholder.item1.setVisibility(View.VISIBLE);
			viewholder.item2.setVisibility(View.GONE);
			viewholder.address.setText(((Detail)data.get(position)).getStartAddress() + "-"
					+ ((Detail)data.get(position)).getDestAddress());
			viewholder.duns.setText(((Detail)data.get(position)).getPurchaseQuantity()+"吨");
			// Detail rows use the same badge colours as Account rows but always hide the bottom
			// line, even on the last row.
			viewholder.number.setText("+" + df.format(Double.parseDouble(((Detail)data.get(position)).getSettleAmount())));
			viewholder.add_number.setText("单号: "+ ((Detail)data.get(position)).getWaybillId());
			viewholder.feeTypeName.setText(((Detail)data.get(position)).getFeeTypeName());
			viewholder.number.setTextColor(context.getResources().getColor(R.color.bg_orange));
			viewholder.boot_line_1.setVisibility(View.GONE);
			if("运费".equals(((Detail)data.get(position)).getFeeTypeName())){
				viewholder.feeTypeName.setBackgroundResource(R.drawable.anniu6);
				viewholder.feeTypeName.setTextColor(context.getResources().getColor(R.color.bg_orange));
			}
			
			else if("加工费".equals(((Detail)data.get(position)).getFeeTypeName())){
				viewholder.feeTypeName.setBackgroundResource(R.drawable.anniu8);
				viewholder.feeTypeName.setTextColor(context.getResources().getColor(R.color.bk_green));
			}
			else{
				viewholder.feeTypeName.setBackgroundResource(R.drawable.anniu7);
				viewholder.feeTypeName.setTextColor(context.getResources().getColor(R.color.bg_blue));
			}
		}
		/** 未开票 */
		if ("20".equals(tab)) {
			// Unbilled items (CanBilling) have no invoice number or send time, so both views are
			// hidden. The action text invites the user to issue an invoice.
			viewholder.item1.setVisibility(View.GONE);
			viewholder.item2.setVisibility(View.VISIBLE);
			viewholder.bills_text.setText("单据号："+((CanBilling)data.get(position)).getPaymentCode());
			viewholder.bills_time.setText(((CanBilling)data.get(position)).getCreateDate());
			viewholder.ticket_text.setText(((CanBilling)data.get(position)).getSettleWayName()+" "+((CanBilling)data.get(position)).getTaxRate());
			viewholder.ticket_time.setVisibility(View.GONE);
			viewholder.account_text.setText(((CanBilling)data.get(position)).getInvoiceTitle());
			viewholder.account_number.setText("");
			viewholder.account_number.setVisibility(View.GONE);
			viewholder.money.setText("金额："+df.format(Double.parseDouble(((CanBilling)data.get(position)).getSettleAmount())));
			viewholder.money_tax.setText(df.format(Double.parseDouble(((CanBilling)data.get(position)).getTaxAmount()))); 
			viewholder.money_yi.setText("去开票>");
			viewholder.money_yi.setTextColor(context.getResources().getColor(R.color.bg_blue));
			if(position==data.size()-1){
				viewholder.boot_line_2.setVisibility(View.VISIBLE);
			}
			else{
				viewholder.boot_line_2.setVisibility(View.GONE);
			}
			// The background is reset to white because a recycled row may still carry the grey
			// that tab "30" sets for paid items.
			viewholder.item2.setBackgroundResource(R.color.bg_white);
		}

		if ("30".equals(tab)) {
			viewholder.item1.setVisibility(View.GONE);
			viewholder.item2.setVisibility(View.VISIBLE);
			viewholder.bills_text.setText("单据号："+((HasBilling)data.get(position)).getPaymentCode());
			viewholder.bills_time.setText(((HasBilling)data.get(position)).getCreateDate());
			viewholder.ticket_text.setText(((HasBilling)data.get(position)).getSettleWayName()+" "+((HasBilling)data.get(position)).getTaxRate());
			viewholder.account_text.setText(((HasBilling)data.get(position)).getInvoiceTitle());
			viewholder.account_number.setText("发票号："+((HasBilling)data.get(position)).getInvoiceCode());
			viewholder.ticket_time.setVisibility(View.GONE);
			viewholder.money.setText("金额："+df.format(Double.parseDouble(((HasBilling)data.get(position)).getSettleAmount())));
			viewholder.money_tax.setText(df.format(Double.parseDouble(((HasBilling)data.get(position)).getTaxAmount())));
			// Shown again because tab "20" hides the invoice number on rows that may be reused
			// here.
			viewholder.account_number.setVisibility(View.VISIBLE);//显示发票号
			// Payment status "10" marks the item unpaid, with a white background and blue "未付款>".
			// Any other status, including null, is treated as paid, with a grey background and
			// orange "已付款>".
			if("10".equals(((HasBilling)data.get(position)).getPaymentStatus()))
			{
				viewholder.item2.setBackgroundResource(R.color.bg_white);
				viewholder.money_yi.setText("未付款>");
				viewholder.money_yi.setTextColor(context.getResources().getColor(R.color.bg_blue));
			}
			else{
				viewholder.item2.setBackgroundResource(R.color.bg_grey_two);
				viewholder.money_yi.setText("已付款>");
				viewholder.money_yi.setTextColor(context.getResources().getColor(R.color.bg_orange));
			}
			
			if(position==data.size()-1){
				viewholder.boot_line_2.setVisibility(View.VISIBLE);
			}
			else{
				viewholder.boot_line_2.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	

	/**
	 * One holder covers the views of both row layouts. Each tab fills only the views of the layout
	 * it shows.
	 */
	public class ViewHolder {
		LinearLayout item1, item2;
		View boot_line_1, boot_line_2;

		TextView address, number, add_number, duns, bills_text, bills_time,
				ticket_text, ticket_time, account_text, account_number,
				money, money_tax, money_yi,feeTypeName;
	}
}
