// Stand-in for the AMap location SDK (com.amap.api.location): one day of a weather forecast.
package com.amap.api.location;

public class AMapLocalDayWeatherForecast {

	private final String mCity;
	private final String mDate;
	private final String mDayWeather;
	private final String mDayTemp;
	private final String mNightTemp;
	private final String mDayWindPower;

	public AMapLocalDayWeatherForecast(String city, String date, String dayWeather,
			String dayTemp, String nightTemp, String dayWindPower) {
		mCity = city;
		mDate = date;
		mDayWeather = dayWeather;
		mDayTemp = dayTemp;
		mNightTemp = nightTemp;
		mDayWindPower = dayWindPower;
	}

	public String getCity() {
		return mCity;
	}

	public String getDate() {
		return mDate;
	}

	public String getDayWeather() {
		return mDayWeather;
	}

	public String getDayTemp() {
		return mDayTemp;
	}

	public String getNightTemp() {
		return mNightTemp;
	}

	public String getDayWindPower() {
		return mDayWindPower;
	}
}
