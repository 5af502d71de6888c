package com.brinevan.logistics.adapter;

import android.content.Context;

import com.brinevan.logistics.data.GetNewestOrderData;

import java.util.List;

/**
 * 最新抢单(一页一单)的货物信息列表,与抢单详情的列表相同
 */
public class GetNewestOrderAdapter extends GrabOrderInfoAdapter {

	public GetNewestOrderAdapter(Context context, List<GetNewestOrderData.details> data) {
		super(context, data);
	}

}
