/*
 * Reads a car description from a stored JSON string into a CarInfo. Whenever its listener fires,
 * it fetches the holiday replacement car's file if that file is not already on disk. Parsing is
 * lenient and serialising always throws, so this holder only reads, and its default object is
 * null.
 */
package com.ellaza.android.prefs;

import com.ellaza.android.mapbarmap.util.DownloadThread;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.preferences.ObjectCachePreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.util.CarInfoHelper;
import com.ellaza.android.util.CarInfoHelper.CarInfo;

import java.io.File;

import org.json.JSONObject;

public class CarInfoPreferences extends ObjectCachePreferences {

	@Override
	protected Object buildDefaultObject() {
		return buildDefaultCarInfo();
	}

	@Override
	protected Object toObject(String carString) {
		return parseCarInfo(carString);
	}

	@Override
	protected String toString(Object carInfo) {
		return serializeCarInfo((CarInfo) carInfo);
	}

	/**
	 * @param sharedPreferences 存储应用程序的“偏好”设置文件。
	 *        应用程序如果想要保存所有的“偏好”设置必须使用 SharedPreferences
	 *        。应用程序可以用它来保存简单的数据，比如启动次数、预定义的背景颜色，或者像用户名一样更多的私人信息。
	 * @param key 键值
	 */
	public CarInfoPreferences(SharedPreferencesWrapper sharedPreferences,
			String key) {
		super(sharedPreferences, key);
		// downloadListener is an instance field, so it is already assigned when the constructor
		// body runs after super().
		addListener(downloadListener);
	}

	protected String serializeCarInfo(CarInfo carInfo) {
		throw new RuntimeException("prohibited");
	}

	protected CarInfo parseCarInfo(String json) {
		CarInfo carInfo = new CarInfo();
		JSONObject data = null;
		try {
			// Malformed JSON is caught below, and an empty CarInfo is returned rather than null.
			data = new JSONObject(json);
			carInfo.setCarName(data.optString("carName"));
			carInfo.setCarUrl(data.optString("carUrl"));
			// A missing scaleSize gives "", so Float.valueOf throws; the catch then returns a
			// CarInfo with only the name and URL set.
			carInfo.setScaleFactor(Float.valueOf(data.optString("scaleSize")));
			carInfo.setBeginTime(data.optString("beginTime"));
			carInfo.setEndTime(data.optString("endTime"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carInfo;
	}

	private Listener.SuccinctListener downloadListener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {
			// 节假日自动换车
			CarInfo replaceCar = (CarInfo) OnlineConfigPrefs.replaceCarForHoliday.get();
			if (replaceCar != null) {
				ManagerPrefs.changeCarInPeriod.set(false);
				try {
					File file = new File(CarInfoHelper.CAR_DIR);
					File carFile = new File(CarInfoHelper.CAR_DIR,
							CarInfoHelper.getInstance().getCarFileName());
					// Nothing is downloaded when the car file already exists, so repeated events
					// reuse the existing file.
					if (!carFile.exists()) {
						if (!file.exists()) {
							file.mkdirs();
						}
						// 清空本地存有的假日车
						for (File car : file.listFiles()) {
							car.delete();
						}
						// The download runs on its own thread with empty callbacks, so success or
						// failure is not acted on here.
						DownloadThread thread = new DownloadThread(replaceCar
								.getCarUrl(), carFile);
						thread
								.setOnDownloadOver(new DownloadThread.OnDownloadOver() {

									@Override
									public void onDownloadOver(File save) {
									}

									@Override
									public void onDownloadError(int reperrcode) {
									}
								});
						thread.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	protected CarInfo buildDefaultCarInfo() {
		return null;
	}

}
