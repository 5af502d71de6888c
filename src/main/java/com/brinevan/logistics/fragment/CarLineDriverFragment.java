package com.brinevan.logistics.fragment;

import com.brinevan.logistics.activity.CarDetailDriverActivity;

/**
 * 司机端车辆路线 CarDetailDriverActivity 的第三页:与货主端相同,宿主换成CarDetailDriverActivity
 * 
 */
public class CarLineDriverFragment extends CarLineFragment {

	@Override
	protected void readHost() {
		CarDetailDriverActivity host = (CarDetailDriverActivity) getActivity();
		tranOrderId = host.tranOrderId;
		loadingBillId = host.loadingBillId;
		carId = host.carId;
	}

	@Override
	protected void showProgressDialog() {
		if (getActivity() != null) {
			((CarDetailDriverActivity) getActivity()).showProgressDialog();
		}
	}

	@Override
	protected void dismissProgressDialog() {
		if (getActivity() != null) {
			((CarDetailDriverActivity) getActivity()).dismissProgressDialog();
		}
	}

}
