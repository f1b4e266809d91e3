/*
 * Holds the cars in an insertion-ordered map keyed by licence number. The map is loaded lazily
 * from a JSON array in SharedPreferences on first access and rewritten whole after each change.
 * Each mutator changes the map and stores it under the instance lock, then notifies listeners
 * outside that lock. saveCar, deleteCar and deleteCars fire both callbacks, updateCar only
 * onCarUpdated, and setCars and clearCars only onCarChanged. clear also empties AuthorityManager's
 * cached query results.
 */
package com.ellaza.violation.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.violation.bean.CarInfoBean;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 违章车辆数据管理：按完整车牌保存车辆，存在本地，变化时通知监听器
 */
public class ViolationManager {

	public enum DeleteCarStatus {
		DELETE_OK, DELETE_NOT_FOUND
	}

	public interface CarChangeListener {
		/** 车辆增删 */
		void onCarChanged();

		/** 车辆信息更新 */
		void onCarUpdated();
	}

	private static final String PREFS = "violation_cars";
	private static final String KEY_CARS = "cars";

	private static final ViolationManager INSTANCE = new ViolationManager();

	public static ViolationManager getInstance() {
		return INSTANCE;
	}

	private final Map<String, CarInfoBean> cars = new LinkedHashMap<String, CarInfoBean>();
	private final List<CarChangeListener> listeners = new ArrayList<CarChangeListener>();
	/**
	 * Set before parsing, so a failed parse is never retried and the map simply stays empty.
	 */
	private boolean loaded;

	private ViolationManager() {
	}

	private SharedPreferences prefs() {
		return GlobalUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private synchronized void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		try {
			JSONArray array = new JSONArray(prefs().getString(KEY_CARS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				CarInfoBean car = CarInfoBean.fromJson(array.getJSONObject(i));
				cars.put(car.getCarLicenceNum(), car);
			}
		} catch (JSONException e) {
			// A corrupt stored array drops even the cars already parsed, leaving an empty list
			// that the next store overwrites.
			cars.clear();
		}
	}

	private synchronized void store() {
		JSONArray array = new JSONArray();
		try {
			for (CarInfoBean car : cars.values()) {
				array.put(car.toJson());
			}
		} catch (JSONException e) {
			// If any car fails to serialise, nothing is written, and the stored list keeps its
			// previous contents.
			return;
		}
		prefs().edit().putString(KEY_CARS, array.toString()).apply();
	}

	private void notifyChanged() {
		// Iterates over a copy, so a listener may add listeners during its callback without a
		// ConcurrentModificationException.
		for (CarChangeListener l : new ArrayList<CarChangeListener>(listeners)) {
			l.onCarChanged();
		}
	}

	private void notifyUpdated() {
		for (CarChangeListener l : new ArrayList<CarChangeListener>(listeners)) {
			l.onCarUpdated();
		}
	}

	public void addListener(CarChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized Map<String, CarInfoBean> getCarMap() {
		load();
		// Returns the live map, not a copy. Callers see later changes, but changes made through it
		// are neither stored nor announced.
		return cars;
	}

	public Map<String, CarInfoBean> getCarInfoMap() {
		return getCarMap();
	}

	public synchronized Map<String, CarInfoBean> getCars() {
		load();
		// A snapshot copy, unlike getCarMap, so later changes do not show through it.
		return new LinkedHashMap<String, CarInfoBean>(cars);
	}

	public synchronized int getCarCount() {
		load();
		return cars.size();
	}

	public void saveCar(CarInfoBean car) {
		synchronized (this) {
			load();
			// Flags the car as changed with "1". Saving a car whose licence number already exists
			// replaces that entry and keeps its place in the order.
			car.setChange("1");
			cars.put(car.getCarLicenceNum(), car);
			store();
		}
		// a car added or deleted is a local change (its time is recorded), then synced
		notifyUpdated();
		notifyChanged();
	}

	public void updateCar(CarInfoBean car) {
		synchronized (this) {
			load();
			// Only cars already present are updated. An unknown licence number returns with no
			// store and no notification.
			if (!cars.containsKey(car.getCarLicenceNum())) {
				return;
			}
			cars.put(car.getCarLicenceNum(), car);
			store();
		}
		notifyUpdated();
	}

	public DeleteCarStatus deleteCar(CarInfoBean car) {
		synchronized (this) {
			load();
			// A null car or an absent licence number gives DELETE_NOT_FOUND, with nothing stored
			// or announced.
			if (car == null || cars.remove(car.getCarLicenceNum()) == null) {
				return DeleteCarStatus.DELETE_NOT_FOUND;
			}
			store();
		}
		notifyUpdated();
		notifyChanged();
		return DeleteCarStatus.DELETE_OK;
	}

	public void deleteCars(List<CarInfoBean> list) {
		synchronized (this) {
			load();
			// Numbers that are not present are skipped. The list is still stored and listeners
			// notified even if nothing was removed, and a null list throws a NullPointerException.
			for (CarInfoBean car : list) {
				cars.remove(car.getCarLicenceNum());
			}
			store();
		}
		notifyUpdated();
		notifyChanged();
	}

	/**
	 * 以同步下来的车辆替换本地车辆
	 */
	public void setCars(HashMap<String, CarInfoBean> newCars) {
		synchronized (this) {
			// Marking the map loaded first keeps a later load from merging the old stored list
			// back over the new one.
			loaded = true;
			cars.clear();
			// Each car is re-keyed by its own licence number, so the keys of newCars are ignored.
			for (CarInfoBean car : newCars.values()) {
				cars.put(car.getCarLicenceNum(), car);
			}
			store();
		}
		notifyChanged();
	}

	public void clearCars() {
		synchronized (this) {
			loaded = true;
			cars.clear();
			store();
		}
		notifyChanged();
	}

	/**
	 * 退出登录时清除车辆与查询结果
	 */
	public void clear() {
		clearCars();
		AuthorityManager.getInstance().clear();
	}
}
