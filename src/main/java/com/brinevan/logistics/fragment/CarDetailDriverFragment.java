package com.brinevan.logistics.fragment;

import com.brinevan.logistics.activity.CarDetailDriverActivity;

/**
 * 司机端车辆详情 CarDetailDriverActivity 的第一页:与货主端相同,宿主换成CarDetailDriverActivity
 * 
 */
public class CarDetailDriverFragment extends CarDetailFragment {

	@Override
	protected void readHost() {
		CarDetailDriverActivity host = (CarDetailDriverActivity) getActivity();
		tranOrderId = host.tranOrderId;
		loadingBillId = host.loadingBillId;
		carId = host.carId;
		wayBillId = host.wayBillId;
	}

	@Override
	protected void setHostCar(String mobile, String name) {
		CarDetailDriverActivity host = (CarDetailDriverActivity) getActivity();
		host.carMobile = mobile;
		host.carUserName = name;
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
