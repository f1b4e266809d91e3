/*
 * Holds the start, end and via points of one route, plus the route preference bits, and turns them
 * into the RoutePlan that route calculation uses. Setters store copies of the Poi objects.
 * getRoutePlan and getRoutePlanNoVia rebuild the plan's destination list from those points each
 * time they are called. The avoid and highway methods set or clear bits in the same plan's route
 * preference, and the boolean getters read them back. saveRoutePlanInfo writes the plan to a file
 * and records state in NaviState, and loadRoutePlanInfo reads that file and state back and
 * rebuilds the points from the loaded destinations.
 */
package com.ellaza.android.manager.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.VehicleInfo;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoutePoisInfo implements Serializable {

    private static final String saveFileName = "mapbarmap_saved_route.bin";
    private static final File dataDir = GlobalUtil.getContext().getFilesDir();
    // 保存路线的文件
    public static final File saveFile = new File(dataDir, saveFileName);

    /**
     * These three localized labels are compared with the car's stored dynamic type in
     * setRestrictionMode to choose the energy type.
     */
    public final static String OIL =
                    GlobalUtil.getResources().getString(R.string.user_car_dynamic_type_oil);//油
    public final static String ELECTRIC =
                    GlobalUtil.getResources().getString(R.string.user_car_dynamic_type_elc);//电
    public final static String OIL_ELECTRIC =
                    GlobalUtil.getResources().getString(R.string.user_car_dynamic_type_oil_elc);//油电


    /**
     * This single plan is changed in place by every setter and builder here, and the same instance
     * is returned to callers.
     */
    RoutePlan routePlan = new RoutePlan();
    private boolean isHomeOrCompanyTmcRoute = false; // 是否是 家/公司 TMC 路线

    private boolean normalRoute = false;
	private Poi startPoi = null;
	private Poi endPoi = null;
	private ArrayList<Poi> viaPois = new ArrayList<Poi>();
	private int autoNaviMode = 0;

	private NaviDataManager2 naviRouteManager = NaviDataManager2.getInstance();

	/**
	 * The preferences come from ManagerPrefs and are applied here, so every new instance, clones
	 * included, starts from the saved settings and not from another route.
	 */
	public RoutePoisInfo() {
		initConfig();
	}

	/*-------------------- 算路参数 ------------------- */

    /**
     * 躲避拥堵
     *
     * @param avoid
     */
    public void avoidCongestion(boolean avoid) {
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            Log.i(LogTag.ROUTE, " -->> , avoid = " + avoid);
        }
        // The congestion bit is the 16777216 mask; setAvoidFlag turns it on or off without
        // touching the other bits.
        setAvoidFlag(16777216, avoid);
    }

    /** 加载算路参数配置. */
    private void initConfig() {
        // 如果设置保存了算路的参数，直接按照上次缓存的
        avoidHighway(ManagerPrefs.avoidHighway.get());
        avoidToll(ManagerPrefs.avoidToll.get());
        setHighwayRule(ManagerPrefs.highwayState.get());
        // The congestion bit is only loaded while the network is connected; offline it keeps
        // whatever value the plan already had.
        if (NetStatusManager.getInstance().isConnected()) {
            avoidCongestion(ManagerPrefs.avoidTmc.get());
        }
    }

	/**
	 * 躲避高速
	 *
	 * @param avoid
	 */
	public void avoidHighway(boolean avoid) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , avoid = " + avoid);
		}
		setAvoidFlag(2048, avoid);
	}

    /**
     * 选择轮渡
     *
     * @param avoid
     */
    public void avoidSailing(boolean avoid) {
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            Log.i(LogTag.ROUTE, " -->> , avoid = " + avoid);
        }
        setAvoidFlag(512, avoid);
	}

	/**
	 * 选择收费
	 *
	 * @param avoid
	 */
	public void avoidToll(boolean avoid) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , avoid = " + avoid);
		}
		setAvoidFlag(256, avoid);
	}

    /**
     * 高速优先/国道优先
     *
     * @param enable true 高速优先; false 国道优先
     */
    public void setHighwayRule(boolean enable) {
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            Log.i(LogTag.ROUTE, " -->> , enable = " + enable);
        }
        // The same bit setter is used here, so true sets the 2 bit and false clears it.
        setAvoidFlag(2, enable);
	}

	/**
	 * Sets the mask bits with OR when value is true, and clears them with AND NOT when it is
	 * false. For example, with preference 2, setAvoidFlag(256, true) gives 258, and then
	 * setAvoidFlag(2, false) gives 256.
	 */
	private void setAvoidFlag(int pref, boolean value) {
		int preference = value ? routePlan.getRoutePreference()
				| pref : routePlan.getRoutePreference() & ~pref;
		routePlan.setRoutePreference(preference);
	}

	/**
	 * 复制起点、终点和途经点，得到新的路线信息。
	 */
	public static RoutePoisInfo clonePoisInfo(RoutePoisInfo cloneFrom) {
		// The constructor reloads preferences from ManagerPrefs, so the clone does not copy
		// cloneFrom's preference bits, autoNaviMode or normalRoute. It only copies the points and
		// the home/company flag.
		RoutePoisInfo cloneInfo = new RoutePoisInfo();
		// getStartPoi is used here, so a source with no start gives the clone a copy of the
		// current location Poi.
		cloneInfo.startPoi = Poi.clonePOI(cloneFrom.getStartPoi());
		cloneInfo.endPoi = Poi.clonePOI(cloneFrom.getEndPoi());
		Poi temp;
		for (Poi pioCloneFrom : cloneFrom.viaPois) {
			temp = Poi.clonePOI(pioCloneFrom);
			cloneInfo.viaPois.add(temp);
		}
		cloneInfo.isHomeOrCompanyTmcRoute = cloneFrom.isHomeOrCompanyTmcRoute;
		return cloneInfo;
	}

    @NonNull
	public Poi getStartPoi() {
        // A null start means the current location. It is fetched on each call and never stored.
        return startPoi == null ? LocationManager2.getInstance().getMyPoi() : startPoi;
	}

    /**
     * 传人null会无效。<br>
     * 使用复制的版本。
     *
     * @param startPoi
     *            the startPoi to set
     */
    @SuppressWarnings("null")
	public void setStartPoi(@Nullable Poi startPoi) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , startPoi = " + startPoi);
		}
		// A null argument leaves the existing start unchanged, so this setter cannot clear the
		// start back to current location.
		if (null != startPoi) {
			this.startPoi = Poi.clonePOI(startPoi);
		}
    }

    public Poi getEndPoi() {
        return endPoi;
    }

    /**
     * 传人null会无效。<br>
     * 使用复制的版本。
     *
     * @param endPoi
     *            the endPoi to set
     */
    @SuppressWarnings("null")
	public void setEndPoi(@Nullable Poi endPoi) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , endPoi = " + endPoi);
		}
		if (null != endPoi) {
			this.endPoi = Poi.clonePOI(endPoi);
		}
    }

    public void set(RoutePoisInfo poisInfo) {
        if (poisInfo != null) {
            // The other route's start may be the current-location fallback. A null end or null via
            // list is ignored by the setters, so the old values are kept.
            setStartPoi(poisInfo.getStartPoi());
            setEndPoi(poisInfo.getEndPoi());
            setViaPois(poisInfo.getViaPois());
        }
    }

	/**
	 * Returns the live list and not a copy, so changes made by callers go straight into the next
	 * getRoutePlan.
	 */
	public @NonNull ArrayList<Poi> getViaPois() {
        return viaPois;
    }

	/**
	 * 传人null会无效。<br>
	 * 使用复制的版本。
	 * 
	 * @param viaPois
	 *            the viaPois to set
	 */
	@SuppressWarnings("null")
	public void setViaPois(@Nullable ArrayList<Poi> viaPois) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , viaPois = " + viaPois);
		}
		if (null != viaPois) {
			// The list is emptied and filled with copies, so later changes to the caller's list do
			// not reach this route.
			this.viaPois.clear();
			for (Poi vP : viaPois) {
				this.viaPois.add(Poi.clonePOI(vP));
			}
		}

	}

	public int getAutoNaviMode() {
		return autoNaviMode;
	}

	public void setAutoNaviMode(int autoNaviMode) {
		this.autoNaviMode = autoNaviMode;
	}

	/**
	 * 获取不含途经点的算路参数
	 * 
	 * @return
	 */
    public RoutePlan getRoutePlanNoVia() {
        // The destinations are cleared first; without this, each call would add the start and end
        // on top of the earlier points.
        routePlan.clearDestinations();

        Poi startPoi = getStartPoi();
        // A start whose name is the "my location" string is replaced with a fresh location Poi, so
        // a stored start of that kind takes the current position when the plan is built.
        if (startPoi.getFitName().equals(GlobalUtil.getResources().getString(R.string.my_location))) {
            startPoi = LocationManager2.getInstance().getMyPoi();

        }
        startPoi.checkAndSupplement(); // 补充 PID 或坐标
        routePlan.setStartPoint(startPoi.toPoiFavorite());

        Poi endPoi = getEndPoi();
        // Unlike getRoutePlan, there is no null check on the end point here.
        endPoi.checkAndSupplement(); // 补充 PID 或坐标
        routePlan.setEndPoint(endPoi.toPoiFavorite());

        return routePlan;
    }

    /**
     * <p>保存上次离开时的状态，saveRoutePlanInfo 与 loadRoutePlanInfo需要同步。</p>
     */
	public void saveRoutePlanInfo() {
		//如果此时正是组队导航，那么不用将当前导航路线保存。
		if(NaviStatus.GROUP_NAVI.isActive()){
			return;
		}
        // An empty plan is rebuilt from the current points before copying, so the file gets the
        // start, end and vias.
        if (routePlan.getDestinationNum() == 0) {
            getRoutePlan();
        }
        RoutePlan routePlanCache = new RoutePlan(routePlan);

        // In verbose logging, both the copy and the live plan are also written to timestamped
        // files in navi_test under the app root, for comparison.
        if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {

			String msg = "routePlanCache 准备保存，"
					+ "routePlanCache 未经过途径点 = "
					+ routePlanCache.getWayPointNumber()
					+ ",routePlan 未经过途径点 = "
					+ routePlan.getWayPointNumber();
			
			LogUtil.printConsole(msg);
			
			Log.d(LogTag.NAVI, msg);

            File rootDir = new File(FileUtils.join(AppPathUtil.getAppRootPath(), "navi_test"));
            if (!rootDir.exists())
                rootDir.mkdirs();

            String filePath = FileUtils.join(
                    rootDir.getAbsolutePath(),
                    "routePlanCache" + new SimpleDateFormat("yyyy_MM_dd__hh_mm_ss")
                        .format(new Date(System.currentTimeMillis())));
            routePlanCache.save(filePath);

            filePath = FileUtils.join(
                    rootDir.getAbsolutePath(),
                    "routePlan" + new SimpleDateFormat("yyyy_MM_dd__hh_mm_ss")
                        .format(new Date(System.currentTimeMillis())));
            routePlan.save(filePath);

		}

        // The old file is deleted before the copy is saved, so the file only holds this save.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        routePlanCache.save(saveFile.getAbsolutePath());
        if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
            Log.d(LogTag.NAVI, " -->> routePlan = " + routePlan);
        }

		// loadRoutePlanInfo reads back this walk mode and the route index; these writes and those
		// reads must stay paired.
		NaviState.setLastWalkMode(NaviStatus.NAVI_WALK.isActive());
		NaviState.saveStartTime();
		// 保存上次算路的道路名
		if (endPoi != null) {
			NaviState.setLastRoadName(endPoi.getFitName());
		}


		NaviState.setLastRouteIndex(naviRouteManager.getRouteIndex());
    }

    public RoutePlan getRoutePlan() {
        // The order of adding points sets the destination order: start, then end, then each via.
        // getRoutePlanInfo reads index 0 as the start and the last index as the end.
        routePlan.clearDestinations();

        Poi startPoi = getStartPoi();
        if (startPoi.getFitName().equals(GlobalUtil.getResources().getString(R.string.my_location))) {
            startPoi = LocationManager2.getInstance().getMyPoi();

        }
        startPoi.checkAndSupplement(); // 补充 PID 或坐标
        routePlan.setStartPoint(startPoi.toPoiFavorite());

        Poi poi = getEndPoi();
        // A missing end is skipped, so the plan may hold only the start and the vias.
        if (poi != null) {
            poi.checkAndSupplement(); // 补充 PID 或坐标
            routePlan.setEndPoint(poi.toPoiFavorite());
        }


		for (Poi via : getViaPois()) {
			via.checkAndSupplement(); // 补充 PID 或坐标
			routePlan.addWayPoint(via.toPoiFavorite());
		}

        return routePlan;
	}

    /**
     * 加载上次保存的路线
     */
	public boolean loadRoutePlanInfo() {
        // The saved walk mode is applied before the NAVI_WALK check below, and the route index is
        // restored only when that check is false.
        NaviStatusController.InstanceHolder.INSTANCE.setWalkMode(NaviState.isLastWalkMode());
        boolean routePlanExist = routePlan.load(saveFile.getAbsolutePath());
        if (!NaviStatus.NAVI_WALK.isActive()) {
            naviRouteManager.setRouteIndex(NaviState.getLastRouteIndex());
        }
        // The points are rebuilt even when the load fails, using whatever destinations the plan
        // holds then.
        getRoutePlanInfo(routePlan);

        // True only if the file loaded and held at least a start and an end. For example, a plan
        // with 1 destination returns false.
        return routePlanExist && routePlan.getDestinationNum() >= 2;
	}

    /**
     * 取 RoutePlan 中的起点、终点和途经点
     */
    private void getRoutePlanInfo(RoutePlan routePlan) {
        // Index 0 is the start, the last index is the end, and the rest are vias. With 4
        // destinations, indices 1 and 2 become vias. With 1 destination, only the start is set and
        // the end keeps its old value.
        viaPois.clear();
        for (int i = 0; i < routePlan.getDestinationNum(); i++) {
            if (i == 0) {
                setStartPoi(Poi.valueOf(routePlan.getDestination(i)));
            } else if (i == routePlan.getDestinationNum() - 1) {
                setEndPoi(Poi.valueOf(routePlan.getDestination(i)));
            } else {
                viaPois.add(Poi.valueOf(routePlan.getDestination(i)));
            }
        }
    }

    /**
     * 导航模式
     * @param walkMode true 步行;
     *                 false 车行
     */
    public void setWalkMode(boolean walkMode) {
        // Driving uses type 0 and reapplies the saved preferences. Walking uses type 1 and leaves
        // the preference bits unchanged.
        if (!walkMode) {
            routePlan.setTransportationType(0);
            initConfig();
        } else {
            routePlan.setTransportationType(1);
        }
	}

    /**
     * 设置车辆限制参数
     */
    public void setRestrictionMode() {
        List<UserCarBean> beanList;
        beanList = UserCarProviderUtil.getDataBySelection(GlobalUtil.getContext(),
                                                          "commoncar='1'");
        // A non-null list from the query enables all three restriction kinds. A null list disables
        // them and sets no vehicle.
        if (beanList != null) {
            routePlan.enablePhysicalRestriction(true);
            routePlan.enableRegulationCondition(true);
            routePlan.enableTimeCondition(true);

        } else {
            routePlan.enablePhysicalRestriction(false);
            routePlan.enableRegulationCondition(false);
            routePlan.enableTimeCondition(false);
        }

        if (beanList != null) {

            // Only the first matching car is used. The plate and energy type come from that car;
            // the other vehicle fields are fixed values.
            UserCarBean bean = beanList.get(0);
            VehicleInfo vehicleInfo = new VehicleInfo();
            String carDynamicType = bean.getCarDynamicType();
            if (OIL.equals(carDynamicType)) {
                vehicleInfo.energyType = 1;
            } else if (ELECTRIC.equals(carDynamicType)) {
                vehicleInfo.energyType = 4;

            } else if (OIL_ELECTRIC.equals(carDynamicType)) {
                // If the type matches none of the three labels, energyType keeps VehicleInfo's
                // default.
                vehicleInfo.energyType = 2;
            }
            vehicleInfo.plateNumber = bean.getCarPlateNum();
            vehicleInfo.purpose = 0;
            vehicleInfo.seatNum = 7;
            vehicleInfo.plateColor = 1;

            vehicleInfo.emissionStandard = 16;

            vehicleInfo.hasPassport = true;
            vehicleInfo.isTemporaryPlate = false;

            routePlan.setVehicleInfo(vehicleInfo);
        }
    }

	/** 是否是 家/公司 TMC 路线 */
	public boolean isHomeOrCompanyOrTmcRoute() {
		return isHomeOrCompanyTmcRoute;
	}

	public void setHomeOrCompanyOrTmcRoute(boolean isHomeOrCompanyTmcRoute) {
		this.isHomeOrCompanyTmcRoute = isHomeOrCompanyTmcRoute;
	}

    @Override
    public String toString() {
        // The avoid getters called below read bits from routePlan, so the string shows the plan's
        // current preferences.
        return "RoutePoisInfo{" +
                "routePlan=" + routePlan +
                ", startPoi=" + startPoi +
                ", endPoi=" + endPoi +
                ", viaPois=" + viaPois +
                ", autoNaviMode=" + autoNaviMode +
                ", isHomeOrCompanyTmcRoute=" + isHomeOrCompanyTmcRoute +
                ", oidCongestion=" + avoidCongestion() +
                ", oidHighway=" + avoidHighway() +
                ", oidSailing=" + avoidSailing() +
                ", oidToll=" + avoidToll() +
                '}';
    }

    /** 是否躲避拥堵 */
    public boolean avoidCongestion() {
        return isAvoidFlag(16777216);
    }

    /** 是否躲避高速 */
    public boolean avoidHighway() {
        return isAvoidFlag(2048);
    }

    /** 是否选择走轮渡 */
    public boolean avoidSailing() {
        return isAvoidFlag(512);
    }

    /** 是否选择收费 */
    public boolean avoidToll() {
        return isAvoidFlag(256);
    }

    public boolean isAvoidFlag(int pref) {
        // True only when every bit in pref is set. For the single-bit masks used here, that means
        // that bit is on.
        return (routePlan.getRoutePreference() & pref) == pref;
    }

    public boolean isNormalRoute() {
        return normalRoute;
    }

    public void setNormalRoute(boolean normalRoute) {
        this.normalRoute = normalRoute;
    }
}
