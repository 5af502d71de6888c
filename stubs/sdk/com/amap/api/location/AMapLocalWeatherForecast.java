// Stand-in for the AMap location SDK (com.amap.api.location): a weather forecast, day by day.
// This device has no weather source, so none is ever made.
package com.amap.api.location;

import java.util.List;

public class AMapLocalWeatherForecast {

	private final AMapLocException mException;
	private final List<AMapLocalDayWeatherForecast> mDays;

	public AMapLocalWeatherForecast(AMapLocException exception,
			List<AMapLocalDayWeatherForecast> days) {
		mException = exception;
		mDays = days;
	}

	public AMapLocException getAMapException() {
		return mException;
	}

	public List<AMapLocalDayWeatherForecast> getWeatherForecast() {
		return mDays;
	}
}
