/*
 * Holds the current weather for a city as display strings that are set and read through plain
 * accessors, with nothing parsed or checked. toString joins all the fields for logging.
 */
package com.ellaza.android.bean;

/**
 * 当前位置的天气：城市、日期、天气、当前气温、PM2.5、空气质量和尾号限行
 */
public class WeatherInfo {

	private String city;
	private String date;
	/** 天气，如“多云” */
	private String weather;
	/** 当前气温（℃） */
	private String nowDayTemperature;
	/** PM2.5 数值 */
	private String pm25;
	/** 空气质量，如“良” */
	private String pm;
	/** 尾号限行，如“3和8” */
	private String trafficControl;
	/** 天气图标的 drawable 名称 */
	private String strRes;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getNowDayTemperature() {
		return nowDayTemperature;
	}

	public void setNowDayTemperature(String nowDayTemperature) {
		this.nowDayTemperature = nowDayTemperature;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public String getTrafficControl() {
		return trafficControl;
	}

	public void setTrafficControl(String trafficControl) {
		this.trafficControl = trafficControl;
	}

	public String getStrRes() {
		return strRes;
	}

	/**
	 * Holds a drawable name as text, not a resource id; turning it into an id is left to the
	 * caller.
	 */
	public void setStrRes(String strRes) {
		this.strRes = strRes;
	}

	@Override
	public String toString() {
		// Null fields print as "null". The degree sign is added here, so a temperature stored with
		// its own sign shows it twice.
		return "WeatherInfo{" + city + " " + date + " " + weather + " " + nowDayTemperature + "℃ pm2.5=" + pm25 + " " + pm
				+ " 限行=" + trafficControl + " " + strRes + "}";
	}
}
