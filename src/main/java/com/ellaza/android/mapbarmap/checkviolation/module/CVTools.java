/*
 * Keeps the user's cars and their violation records as JSON files under the app's files directory,
 * in traffic_violation/car and traffic_violation/violation, and mirrors them in carMap and
 * violationsMap keyed by district addr plus plate. On first use, initCheck either moves legacy
 * SharedPreferences data into files or reloads the files. The car save and delete methods write
 * files, rebuild or trim the maps, stamp updateTime in the defaultCar file, notify listeners
 * through onChange, and start a new CVBindThread. The defaultCar file also holds updateTime and
 * SynchronousTime, and a bind thread starts only when updateTime is not older than
 * SynchronousTime, unless check is false.
 */
package com.ellaza.android.mapbarmap.checkviolation.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarViolationsBean;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarViolationsInfo;
import com.ellaza.android.mapbarmap.checkviolation.bean.CityAuthorityBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主信息Module
 * 
 */
public class CVTools {

	/** 车信息变更类型-新车 */
	public static final String CHANGE_TYPE_NEW = "0";
	/** 车信息变更类型-修改 */
	public static final String CHANGE_TYPE_EDIT = "1";
	/** 车信息变更类型-未变更 */
	public static final String CHANGE_TYPE_NOCHANGE = "2";

	/** 保存车信息的 sharedPreferences 文件名 */
	public static final String SHARED_PREFERENCES_FILE = "checkviolation";

	/** SharedPreferences 取出旧版保存车信息的 key */
	public static final String SHARED_PREFERENCES_KEY_CAR = "CARTAB1";

	/**
	 * Static, so addListener and onChange work without the instance; each car or violation change
	 * conveys one event to every registered listener.
	 */
	private static WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	private SharedPreferences sharedPreferences;

	/**
	 * Key into carMap and violationsMap of the default car, built as addr plus plate; an empty
	 * string means there is no default. It is persisted in the defaultCar file.
	 */
	private String defaultCarKey = "";
	/**
	 * Insertion order follows the newest-first file sort, so getAllCar and aotuChangeDefaultCar
	 * see the most recently written car first.
	 */
	private Map<String, CarInfoBean> carMap = new LinkedHashMap<String, CarInfoBean>();
	private Map<String, CarViolationsBean> violationsMap = new HashMap<String, CarViolationsBean>();
	
	/**
	 * Millis of the last local change and of the last synchronization; zero means unset, and
	 * defaultCarToJson replaces zero with the current time.
	 */
	private long updateTime = 0;
	private long SynchronousTime = 0;
	
	
	//保存前次绑定线程
	private CVBindThread lastBindThread;

	/**
	 * The only instance comes from Holder, and constructing it loads nothing; data loads on the
	 * first initCheck.
	 */
	private CVTools() {
		
	}

	public static CVTools getInstance() {
		return Holder.INSTANCE;
	}

	/** 只初始化一遍 */
	private boolean initialized = false;

	/** 初始化本类（内部已经判断是否重复初始化） */
	private synchronized void initCheck() {
		// The flag is set before init runs because init reaches initCheck again (saveCar, then
		// refreshCarInfo, then CVBindThreadStart); the flag returns at once, and the reentrant
		// lock lets the same thread back in.
		if (true != initialized) {
			initialized = true;
			init();
		}
	}

	/** 内部初始化 */
	private void init() {
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.ds(LogTag.TEMP, " -->> ");
		}
		// Non-null only when the legacy key holds a string that parses fully, so this branch is
		// the one-time migration.
		CarInfoBean oldDefaultCar = getOldDefaultCar();
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			StringBuilder builder = new StringBuilder();
			builder.append(" -->> ").append(",oldDefaultCar=").append(oldDefaultCar);
			Log.d(LogTag.TEMP, builder.toString());
		}
		if (oldDefaultCar != null) {
			// 旧数据迁移
			updateDefaultCar(oldDefaultCar.getCityAuthorityBean().getAddr() + oldDefaultCar.getCarNum(), false);
			// carMap is empty, so the car is marked local; saveCar then reloads carMap, starts a
			// bind thread and shows a toast.
			saveCar(oldDefaultCar);

			CarViolationsBean oldDefaultViolations = getOldDefaultViolations();
			if (oldDefaultViolations != null) {
				saveViolations(defaultCarKey, oldDefaultViolations);
			}

			// The old preferences are cleared only after the files are written, so later launches
			// take the file branch.
			getSharedPreferences().edit().clear().commit();
		} else {
			String defaultCarJson = FileUtils.toString(new File(getCarDir(), "defaultCar"));
			// jsonToDefaultCar ignores a null string, which leaves defaultCarKey empty.
			jsonToDefaultCar(defaultCarJson);
			
			// A legacy bare key or a missing file leaves the timestamps at zero; rewriting the
			// file converts it to the JSON form with current-time stamps.
			if( updateTime==0 || SynchronousTime == 0){
				updateDefaultCar(defaultCarKey,false);
			}

			File[] carFiles = getCarDir().listFiles();
			// Sorted newest first; the defaultCar file is skipped by name, and every other file is
			// read as one car.
			Arrays.sort(carFiles, new FileComparator());
			for (File f : carFiles) {
				if (!"defaultCar".equals(f.getName())) {
					try {
						String string = FileUtils.toString(f);
						if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
							StringBuilder builder = new StringBuilder();
							builder.append(" -->> ").append(",string=").append(string);
							Log.d(LogTag.TEMP, builder.toString());
						}
						JSONObject json = new JSONObject(string);

						CarInfoBean car = jsonToCar(json);
						carMap.put(car.getCityAuthorityBean().getAddr() + car.getCarNum(), car);

						// The violation file shares the car's key, for example key K is read from
						// violation/K.json.
						String violationsString = FileUtils.toString(
										new File(getViolationDir(), car
												.getCityAuthorityBean().getAddr() + car.getCarNum() + ".json"));
						if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
							StringBuilder builder = new StringBuilder();
							builder.append(" -->> ").append(",violationsString=").append(violationsString);
							Log.d(LogTag.TEMP, builder.toString());
						}
						if (violationsString != null) {
							JSONObject violationsJson = new JSONObject(violationsString);
							CarViolationsBean violations = jsonToViolations(violationsJson);
							violationsMap.put(car.getCityAuthorityBean().getAddr()+ car.getCarNum(), violations);
						}
					} catch (JSONException e) {
						e.printStackTrace();

					}

				}
			}
		}
	}


	/**
	 * The file is written before the map is updated; on a JSONException neither changes and no
	 * event is sent. Callers pass the carMap key as licensePlate.
	 */
	public void saveViolations(String licensePlate, CarViolationsBean violations) {
		File file = new File(getViolationDir(), licensePlate + ".json");
		try {
			FileUtils.toFile(violationsToJson(violations).toString(), file);
			violationsMap.put(licensePlate, violations);
			onChange();
		} catch (JSONException e) {
		}
	}

	/**
	 * Replaces the in-memory key and rewrites the file with the current timestamps; bisshow
	 * decides whether listeners are notified.
	 */
	public void updateDefaultCar(String defaultCar,boolean bisshow){
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 默认车辆已更新："+defaultCar);
		}
		File file = new File(getCarDir(), "defaultCar");
		defaultCarKey = defaultCar;
			
		FileUtils.toFile(defaultCarToJson(defaultCar,updateTime,SynchronousTime), file);
		
		if(bisshow){ //默认车辆没更新时，不通知ui刷新
			CVTools.onChange();
		}
	}
	
	/**
	 * true stamps updateTime as a local change, false stamps SynchronousTime after a sync;
	 * listeners are not notified.
	 */
	public void updateDefaultCar(boolean bisupDateTime){
		File file = new File(getCarDir(), "defaultCar");
		//如果isupDate为true，表示更新时间戳， 为false表示同步时间戳
		if(bisupDateTime){
			updateTime = System.currentTimeMillis();
		}else{
			SynchronousTime = System.currentTimeMillis();
		}
		FileUtils.toFile(defaultCarToJson(defaultCarKey,updateTime,SynchronousTime), file);
	}	
	/**
	 * 保存车信息
	 * 
	 * @param car
	 */
	public void saveCar(CarInfoBean car) {
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 添加1辆车");
		}
		File file = new File(getCarDir(), car.getCityAuthorityBean().getAddr() + car.getCarNum() + ".json");
		try {
			if(carMap.containsKey(car.getCityAuthorityBean().getAddr() + car.getCarNum())){
				// An existing entry with the same key keeps its isLocalCar value, and a new key is
				// marked local.
				car.setLocalCar(carMap.get(car.getCityAuthorityBean().getAddr() + car.getCarNum()).isLocalCar());
			}else{
				car.setLocalCar(true);
			}				
			// refreshCarInfo below then rebuilds carMap from every file on disk, not just this
			// one.
			FileUtils.toFile(carToJson(car).toString(), file);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		refreshCarInfo();
		
		showToast(R.string.toast_when_car_change);
	}

	/**
	 * 保存从后台同步过来的车信息
	 * 
	 * @param caras
	 */
	public void saveCar(ArrayList<CarInfoBean> caras) {
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 添加多辆车");
		}
		// Unlike the single-car save, cars not already known keep the isLocalCar value they arrive
		// with.
		for (int i = 0; i < caras.size(); i++) {
			CarInfoBean car = caras.get(i);
			File file = new File(getCarDir(), car.getCityAuthorityBean()
					.getAddr()
					+ car.getCarNum()
					+ ".json");
			//更改车辆来源信息
			if(carMap.containsKey(car.getCityAuthorityBean().getAddr() + car.getCarNum())){
				car.setLocalCar(carMap.get(car.getCityAuthorityBean().getAddr() + car.getCarNum()).isLocalCar());
			}
			try {
				FileUtils.toFile(carToJson(car).toString(), file);
			} catch (JSONException e) {
				e.printStackTrace();

				if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
					Log.d(LogTag.PUSH, " -->> 车辆信息json解析异常");					
				}
			}
		}
		refreshCarInfo();
		
		if (StringUtil.isNull(defaultCarKey)) {
			// When there is no default car, the first car in carMap order, whether local or not,
			// becomes the default, and listeners are notified.
			aotuChangeDefaultCar(true);
		}
		
		showToast(R.string.toast_when_car_change);

	}

	private void refreshCarInfo() {
		// Stamping updateTime first makes it normally at least SynchronousTime, so the
		// CVBindThreadStart at the end starts a bind thread.
		updateDefaultCar(true);
		carMap.clear();
		File[] carFiles = getCarDir().listFiles();
		Arrays.sort(carFiles,
				new FileComparator());
		CarInfoBean mcar;
		for (File f : carFiles) {
			if (!"defaultCar".equals(f.getName())) {
				try {
					String string = FileUtils.toString(f);
					JSONObject json = new JSONObject(string);
					mcar = jsonToCar(json);
					carMap.put(mcar.getCityAuthorityBean()
							.getAddr()
							+ mcar.getCarNum(), mcar);
				} catch (Exception e) {
					// Any failure, not only a JSON one, skips that file; violationsMap is left as
					// it is.
					e.printStackTrace();
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> 车辆信息解析时异常");
					}
				}

			}
		}
		onChange();//更新列表UI
		
		CVBindThreadStart(FrameHelper.getAppContext());
		
	}

	/**
	 * 删除车信息
	 * @param car
	 * @return 有多辆车时默认车不可删除，返回false
	 */
	public boolean deleteCar(CarInfoBean car) {
		boolean result = true;
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 删除1辆车");
		}

		String carNum = car.getCityAuthorityBean().getAddr() + car.getCarNum();
		// Example: with cars A (default) and B, deleting A returns false and changes nothing;
		// deleting B succeeds and A stays the default.
		if (carNum.equals(defaultCarKey) && carMap.size() > 1) {
			result = false;
		} else {
			// The size is checked before removal, so this clears the default only when deleting
			// the last car.
			if (carMap.size() < 2) {
				defaultCarKey = "";
			}	
			// Persists the possibly cleared key with a fresh updateTime, before the files are
			// deleted.
			updateDefaultCar(true);


			File carFile = new File(getCarDir(), carNum + ".json");
			carFile.delete();
			File violationFile = new File(getViolationDir(), carNum + ".json");
			violationFile.delete();

			carMap.remove(car.getCityAuthorityBean().getAddr()
					+ car.getCarNum());
			violationsMap.remove(car.getCityAuthorityBean().getAddr()
					+ car.getCarNum());

			onChange();
			
			showToast(R.string.toast_when_car_del);
			CVBindThreadStart(FrameHelper.getAppContext());
		}

		return result;
	}

	/**
	 * 多个删除手动添加的车辆
	 * @param caras
	 * @param isNext 重新选择默认车辆时是否允许使用用户添加的车辆
	 * @return
	 */
	public boolean deleteCar(ArrayList<CarInfoBean> caras,boolean isNext) {
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 删除多辆车");
		}
		
		for(CarInfoBean car :caras){
			String carNum = car.getCityAuthorityBean().getAddr() + car.getCarNum();
			if (carNum.equals(defaultCarKey)) {
				aotuChangeDefaultCar(isNext);
			}
			
			File carFile = new File(getCarDir(), carNum + ".json");
			carFile.delete();
			File violationFile = new File(getViolationDir(), carNum + ".json");
			violationFile.delete();

			carMap.remove(car.getCityAuthorityBean().getAddr()
					+ car.getCarNum());
			violationsMap.remove(car.getCityAuthorityBean().getAddr()
					+ car.getCarNum());
		}	
		updateDefaultCar(true);// 删除时，只更新，不同步
		onChange();
		CVBindThreadStart(FrameHelper.getAppContext());
		// Always returns true.
		return true;
	}
	
	
	/**
	 * 获取手动添加的用户车辆信息
	 */
	public ArrayList<CarInfoBean> getUserCarList(){
		// Returns the same bean objects as carMap, in a new list that holds only cars whose
		// isLocalCar is false.
		ArrayList<CarInfoBean> carsList = new ArrayList<CarInfoBean>();
		Collection<CarInfoBean> allcar = carMap.values();
		for (CarInfoBean car :allcar){
			if(car.isLocalCar() == false){
				carsList.add(car);
			}
		}
		return carsList;
	}
	

	private File getTrafficViolationDir() {
		File dir = new File(NaviApplication.getInstance().getFilesDir(),
				"traffic_violation");
		// Each directory getter creates its directory on demand on every call.
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir;
	}

	private File getCarDir() {
		File dir = new File(getTrafficViolationDir(), "car");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir;
	}

	private File getViolationDir() {
		File dir = new File(getTrafficViolationDir(), "violation");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Missing keys throw JSONException, except registNo, which becomes null, and change, which
	 * defaults to "0" (CHANGE_TYPE_NEW).
	 */
	public CarInfoBean jsonToCar(JSONObject json) throws JSONException {
		CarInfoBean car = new CarInfoBean();
		car.setCarNum(json.getString("licensePlate"));
		car.setCarType(json.getInt("carSize"));
		car.setClassno(json.getString("classNo"));
		car.setEngineno(json.getString("engineNo"));
		car.setRegistno(json.has("registNo") ? json.getString("registNo")
				: null);
		car.setLocalCar(json.getBoolean("isLocalCar"));
		if (json.has("change")) {
			car.setChange(json.getString("change"));
		} else {
			car.setChange("0");//表示车信息新增
		}

		JSONObject districtJson = json.getJSONObject("carDistrict");
		CityAuthorityBean cab = new CityAuthorityBean();
		cab.setAddr(districtJson.getString("addr"));
		cab.setCityCode(districtJson.getString("cityCode"));
		cab.setCityName(districtJson.getString("cityName"));
		cab.setClass_(districtJson.getBoolean("class_"));
		cab.setClassno(districtJson.getInt("classno"));
		cab.setEngine(districtJson.getBoolean("engine"));
		cab.setEngineno(districtJson.getInt("engineno"));
		cab.setRegist(districtJson.getBoolean("regist"));
		cab.setRegistno(districtJson.getInt("registno"));
		cab.setStatus(districtJson.getInt("status"));
		car.setCityAuthorityBean(cab);
		return car;
	}

	public JSONObject carToJson(CarInfoBean car) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("licensePlate", car.getCarNum());
		json.put("carSize", car.getCarType());
		json.put("classNo", car.getClassno());
		json.put("engineNo", car.getEngineno());
		// JSONObject.put with a null value removes the key, so a null registNo reads back as null
		// through the has check in jsonToCar.
		json.put("registNo", car.getRegistno());
		json.put("change", car.getChange());
		json.put("isLocalCar", car.isLocalCar());

		JSONObject districtJson = new JSONObject();
		CityAuthorityBean cab = car.getCityAuthorityBean();
		districtJson.put("addr", cab.getAddr());
		districtJson.put("cityCode", cab.getCityCode());
		districtJson.put("cityName", cab.getCityName());
		districtJson.put("class_", cab.isClass_());
		districtJson.put("classno", cab.getClassno());
		districtJson.put("engine", cab.isEngine());
		districtJson.put("engineno", cab.getEngineno());
		districtJson.put("regist", cab.isRegist());
		districtJson.put("registno", cab.getRegistno());
		districtJson.put("status", cab.getStatus());
		json.put("carDistrict", districtJson);
		return json;
	}

	private CarViolationsBean jsonToViolations(JSONObject json)
			throws JSONException {
		CarViolationsBean carViolations = new CarViolationsBean();
		carViolations.setDatetime(json.getString("dateTime"));
		carViolations.setCarNum(json.getString("hphm"));

		// Every entry must carry all five fields, or the whole record fails to parse.
		JSONArray violationJsonArray = json.getJSONArray("violations");
		List<CarViolationsInfo> violationList = new ArrayList<CarViolationsInfo>();
		for (int i = 0; i < violationJsonArray.length(); i++) {
			JSONObject violationJson = violationJsonArray.getJSONObject(i);
			CarViolationsInfo violation = new CarViolationsInfo();
			violation.setDatetime(violationJson.getString("dateTime"));
			violation.setAction(violationJson.getString("action"));
			violation.setArea(violationJson.getString("area"));
			violation.setMoney(violationJson.getString("money"));
			violation.setScore(violationJson.getString("score"));
			violationList.add(violation);
		}
		carViolations.setCarviolations(violationList);

		return carViolations;
	}

	private JSONObject violationsToJson(CarViolationsBean carViolations)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("dateTime", carViolations.getDatetime());
		json.put("hphm", carViolations.getCarNum());

		JSONArray violationJsonArray = new JSONArray();
		List<CarViolationsInfo> violationList = carViolations
				.getCarviolations();
		// A null list is written as an empty array, so it reads back as an empty list.
		if (violationList != null) {
			for (CarViolationsInfo violation : violationList) {
				JSONObject violationJson = new JSONObject();
				violationJson.put("dateTime", violation.getDatetime());
				violationJson.put("action", violation.getAction());
				violationJson.put("area", violation.getArea());
				violationJson.put("money", violation.getMoney());
				violationJson.put("score", violation.getScore());
				violationJsonArray.put(violationJson);
			}
		}
		json.put("violations", violationJsonArray);

		return json;
	}

	private SharedPreferences getSharedPreferences() {
		// Opened lazily in private mode and cached for later calls.
		if (sharedPreferences == null) {
			sharedPreferences = NaviApplication.getInstance()
					.getSharedPreferences(SHARED_PREFERENCES_FILE,
							Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}

	public CarInfoBean getDefaultCar() {
		initCheck();
		CarInfoBean car = null;
		// Returns null when the key is empty or not present in carMap.
		if (defaultCarKey != null) {
			car = carMap.get(defaultCarKey);
		}
		return car;
	}

	public CarInfoBean getCar(String key) {
		initCheck();
		CarInfoBean car = carMap.get(key);
		return car;
	}

	public Collection<CarInfoBean> getAllCar() {
		initCheck();
		// A live view of carMap values, so a later refresh changes what the caller sees.
		return carMap.values();
	}

	public CarViolationsBean getDefaultViolations() {
		initCheck();
		CarViolationsBean violations = null;
		if (defaultCarKey != null) {
			violations = violationsMap.get(defaultCarKey);
		}
		return violations;
	}

	public CarViolationsBean getViolations(String key) {
		initCheck();
		CarViolationsBean violations = violationsMap.get(key);
		return violations;
	}

	private CarInfoBean getOldDefaultCar() {
		CarInfoBean bean = null;
		// The legacy value is 15 semicolon-separated fields in the order read below, with "1"
		// meaning true for flags. A null value, a short value or a bad number is caught and yields
		// null.
		String string = getSharedPreferences().getString(
				SHARED_PREFERENCES_KEY_CAR, null);
		try {
			String[] strs = string.split(";");
			bean = new CarInfoBean();
			// The plate is stored without addr; addr is prefixed wherever the map key is built.
			bean.setCarNum(strs[0]);
			bean.setCarType(Integer.parseInt(strs[1]));
			bean.setClassno(strs[2]);
			bean.setEngineno(strs[3]);
			bean.setRegistno(strs[4]);
			bean.setChange("0");// 新增
			CityAuthorityBean cab = new CityAuthorityBean();
			cab.setAddr(strs[5]);
			cab.setCityCode(strs[6]);
			cab.setCityName(strs[7]);
			cab.setClass_("1".equals(strs[8]));
			cab.setClassno(Integer.parseInt(strs[9]));
			cab.setEngine("1".equals(strs[10]));
			cab.setEngineno(Integer.parseInt(strs[11]));
			cab.setRegist("1".equals(strs[12]));
			cab.setRegistno(Integer.parseInt(strs[13]));
			cab.setStatus(Integer.parseInt(strs[14]));
			bean.setCityAuthorityBean(cab);

		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	private CarViolationsBean getOldDefaultViolations() {
		CarViolationsBean result = null;
		// A legacy violations string that fails to parse yields null, and migration then skips
		// violations.
		String str = getSharedPreferences().getString(
				"CV_RESULT_DATA", null);
		if (str != null) {
			try {
				result = CVModule.violationsJsonToBean(str);
			} catch (JSONException e) {
			}
		}
		return result;
	}

	public static void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

	public static void onChange() {
		listeners.conveyEvent();
	}

	/**
	 * 默认车序列化
	 * @param defaultCar
	 * @param _updateTime
	 * @param _SynchronousTime
	 * @return
	 */
	public String defaultCarToJson(String defaultCar,long _updateTime,long _SynchronousTime) {
		JSONObject json = new JSONObject();
		long time = System.currentTimeMillis();
		try {
			json.put("defaultCar", defaultCar);
			//如果没有车辆时间戳，没时间赋值为当前时间更新时间戳，赋值成功更新为真实时间戳
			if (_updateTime == 0){
				json.put("updateTime", time);
				updateTime=time;
			}else{
				json.put("updateTime", _updateTime);				
			}
			//如果当_SynchronousTime为0，赋值为当前时间，赋值成功时更新为准确的时间，大于传过来的时间不更新
			if (_SynchronousTime == 0){
				json.put("SynchronousTime", time);
				SynchronousTime=time;
			}else{
				json.put("SynchronousTime", _SynchronousTime);			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 默认车反序列化
	 * 
	 * @param json
	 */
	public void jsonToDefaultCar(String json) {
		if (json != null) {
			// Strings shorter than 8 characters are taken as a legacy bare key. Longer ones are
			// parsed as JSON, and a parse failure keeps whatever fields were read before it.
			if (json.length() < 8) {
				// 兼容老数据
				defaultCarKey = json;
			} else {
				try {
					JSONObject obj = new JSONObject(json);
					defaultCarKey = obj.getString("defaultCar");
					updateTime=obj.getLong("updateTime");//如果没有车辆时间戳，没时间赋值为当前时间更新时间戳，赋值成功更新为真实时间戳
					SynchronousTime=obj.getLong("SynchronousTime"); //如果当_SynchronousTime为0，赋值为当前时间，赋值成功时更新为准确的时间，大于传过来的时间不更新
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void CVBindThreadStart(Context context, boolean check){
		initCheck();
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> check="+check
					+ ",updateTime=" + updateTime+",SynchronousTime="+SynchronousTime);
		}
		// check false forces a start; otherwise a start needs a local change at least as new as
		// the last sync. The channelId preference is passed to the thread.
		if (check == false || updateTime >= SynchronousTime) {
			String baiduId = InitPreferenceUtil.readSharedData(context,
					"channelId");
			startThread(context,baiduId);
		}
	}
	
	private void startThread(Context context,String baiduId){
		// Only one thread is tracked; its request is cancelled before the new thread replaces it.
		if (lastBindThread != null) {
			lastBindThread.cancelLastRequest();
		}
		lastBindThread = new CVBindThread(context,baiduId);
		lastBindThread.start();
	}
	
	/** 
	 * 数据权威是否以手机端为主
	 * 手机->服务器, 默认车不变 updateTime>SynchronousTime
	 * 服务器->手机, 默认车改变 updateTime<=SynchronousTime
	 * */	
	public void CVBindThreadStart(Context context) {
		initCheck();
		// Same as the check=true overload.
		if(updateTime >= SynchronousTime){
			String baiduId = InitPreferenceUtil.readSharedData(context,"channelId");
			startThread(context,baiduId);
		}
	}

	// 保存车辆修改信息
	public void saveCarInfoBeanChanged() {
		try {
			Collection<CarInfoBean> allcar = CVTools.getInstance().getAllCar();
			// The iteration finishes before carMap is cleared, so the collection is not modified
			// while it is iterated.
			for (Iterator<CarInfoBean> it = allcar.iterator(); it.hasNext();) {
				CarInfoBean obj = it.next();
				// "2" is CHANGE_TYPE_NOCHANGE; the timestamps are not stamped and listeners are
				// not notified.
				obj.setChange("2");//绑定车辆后车辆变为未变更
				File file = new File(getCarDir(), obj.getCityAuthorityBean().getAddr() + obj.getCarNum() + ".json");
				FileUtils.toFile(carToJson(obj).toString(), file);
			}
			carMap.clear();
			File[] carFiles = getCarDir().listFiles();
			Arrays.sort(carFiles, new FileComparator());
			CarInfoBean mecar;
			for (File f : carFiles) {
				if (!"defaultCar".equals(f.getName())) {
					try {
						String string = FileUtils.toString(f);
						JSONObject json = new JSONObject(string);
						mecar = jsonToCar(json);
						carMap.put(mecar.getCityAuthorityBean().getAddr()+ mecar.getCarNum(), mecar);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sorts by last-modified time, newest first, which is the order carMap keeps.
	 */
	public class FileComparator implements Comparator<File> {
		   @Override
		   public int compare(File file1, File file2)  {
		       // 按修改时间倒序排列
			   return (file1.lastModified() > file2.lastModified())? -1:1;
		   }
	}
	
	public void showToast(final String str){
		
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 同步结果："+str);
		}
		// Posted to the application handler so that it can be called from the bind thread.
		NaviApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FrameHelper.getAppContext(), str,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void showToast(final int strId){
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 同步结果："+FrameHelper.getAppContext().getResources().getString(strId));
		}
		NaviApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FrameHelper.getAppContext(), strId,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 当设置默认车辆不可用时，系统自动切换一个车辆
	 * @param CanUseUserCar 是否允许使用用户添加的车辆
	 */
	private void aotuChangeDefaultCar(boolean CanUseUserCar){
		// Picks the first car in carMap order, newest file first, other than the current default;
		// with CanUseUserCar false only local cars qualify. If none is found, only the in-memory
		// key is cleared and the file is not rewritten here.
		Collection<CarInfoBean> allCar = carMap.values();
		CarInfoBean carInfo = null;

		for (Iterator<CarInfoBean> it = allCar.iterator(); it.hasNext();) {
			carInfo = it.next();
			String carNum = carInfo.getCityAuthorityBean() .getAddr() + carInfo.getCarNum();
			if (carNum.equals(defaultCarKey)) {
				continue;
			}
			if (CanUseUserCar) {
				updateDefaultCar(carNum,true);
				return;
			} else if (carInfo.isLocalCar()) {
				updateDefaultCar(carNum,true);
				return;
			} 
		}
		defaultCarKey = "";
	}	
	
	/**
	 * The JVM initializes the instance lazily and thread-safely on the first getInstance call.
	 */
	private static class Holder {
		private static final CVTools INSTANCE = new CVTools();
	}
}
