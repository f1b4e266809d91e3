/*
 * Keeps the navigation license and the cached authorization state of downloaded data in step.
 * updateLicense wraps updateLicenseFile, which posts a request to AuthMgr with device parameters
 * built by getParams; the completion code then decides whether the local license.dat is deleted or
 * the caches are refreshed. updateCacheState is the shared refresh path: it copies expiry dates
 * and VIP types from AuthMgr into DataManager.authDataCache, recomputes file and download states
 * for base, camera and province data, and finally calls DataManager.refreshDataState. init and
 * unInit guard a one-time AuthMgr.init with the mInited flag.
 */
package com.ellaza.android.mapbarmap.datastore.module;

import android.content.Context;
import android.text.format.DateFormat;

import com.ellaza.android.framework.navi.AuthMgr;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseNaviDataItem;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseZonePackage;
import com.ellaza.android.mapbarmap.datastore.DeviceInfoUtil;
import com.ellaza.android.mapbarmap.datastore.util.VersionHelper;
import com.ellaza.android.mapbarmap.datastore.util.VersionItem;
import com.ellaza.android.mapbarmap.datastore.view.object.PromptViewBody;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NaviDataMetadata;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LicenseCheck {
    // true表示是否已经初始化;
    public static boolean mInited = false;
    // 表示是否是老用户；
    public static String LICENSE_OLD_USER = "license_old_user";
    /**
     * Model string passed to AuthMgr.init; it is empty unless assigned before init runs.
     */
    public static String MODEL = "";
    /**
     * Holds the value returned by AuthMgr.init and stays -1 until init has run.
     */
    public static int init = -1;
    private static int rightDate = 0;
    private static int expireDate = 0;
    private static PromptViewBody.TYPE initState = PromptViewBody.TYPE._0;

    /**
     * 更新授权文件，并设置回调侦听;
     * 
     * @param context
     * @param listener
     *            更新完成后的回调。
     */
    public static void updateLicenseFile(Context context, final Auth.Listener listener) {
        // The work is posted to the application handler, so this method returns at once and the
        // outcome arrives only through the listener.
        NaviApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The listener and server URL are set before the update request so they are in
                // place when it is made.
                AuthMgr.setListener(listener);
                AuthMgr.setServerUrlBase(URLConfigs.NSERVER_LICENSE_URL);
                String param = getParams(context);
                AuthMgr.updateLicenseWithParamString(param);
            }
        });

    }

    /**
     * Builds the license query string from the product, the formatted IMEI, an empty update time
     * and the raw MAC source. An _imeis list is added when the device info returned by
     * saveDeviceInfo holds several comma-separated IMEIs.
     */
    private static String getParams(Context context) {
        String imei = ((NaviApplication) context.getApplicationContext()).getIMEI();
        DeviceInfoUtil.DeviceInfo deviceInfo = DeviceInfoUtil.saveDeviceInfo(context, changeImei(imei), true, false);
        String param = "_use_product=mapbar_trinity&_imei="+changeImei(imei)
                +"&_update_time=&_mac="+ AndroidUtil.getMACSource();
        // Character code 44 is a comma, so this branch runs only when the stored IMEI value is a
        // list.
        if(deviceInfo.getImei().indexOf(44) != -1){
            // With more than two entries, the MAC source (formatted by changeImei) is removed from
            // the list. For example, A,B,M with source M becomes A,B through the endsWith branch,
            // and M,A,B becomes A,B through the other branch.
            if(deviceInfo.getImei().split(",").length > 2){
                String source = changeImei(AndroidUtil.getMACSource());
                String tempIme = deviceInfo.getImei();
                if(tempIme.endsWith(source)){
                    tempIme = tempIme.replace("," + source, "");
                }else {
                    tempIme = tempIme.replace(source + ",", "");
                }

                param += "&_imeis="+tempIme;
            }else {
                // One or two entries are sent unchanged.
                param += "&_imeis="+deviceInfo.getImei();;
            }
        }
        return param;
    }

    /**
     * 手动获取license并回调;
     * 
     */
    public static void updateLicense(final Context context, final LicenseHandle licenseHandle) {
        // Maps the AuthMgr completion codes to one boolean for licenseHandle, which may be null.
        Auth.Listener listener = new Auth.Listener() {
            @Override
            public void onCompletion(int result, int info) {
                switch (result) {
                    case 0: {// 更新授权文件成功;
                        switch (info) {
                            // Info 1020 on a successful result is handled as a rejection. The
                            // local license.dat is removed and the caches are reset, the old-user
                            // flag is cleared and device info is saved again with the opposite
                            // flags. The handler then gets false directly rather than through a
                            // post.
                            case 1020:
                                deleteLocalLicense();
                                InitPreferenceUtil.saveSharedBoolean(context, LICENSE_OLD_USER, false);
                                String imei = ((NaviApplication) context.getApplicationContext()).getIMEI();
                                DeviceInfoUtil.saveDeviceInfo(context, changeImei(imei), false, true);
                                if(licenseHandle != null){
                                    licenseHandle.onLicenseUpdate(false);
                                }
                                break;
                            default:
                                // Any other info counts as success. The cache refresh and the true
                                // callback are posted together, so the handler only sees true
                                // after updateCacheState has run.
                                InitPreferenceUtil.saveSharedBoolean(context, LICENSE_OLD_USER, true);
                                // 更新Data授权状态缓存;
                                NaviApplication.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateCacheState();
                                        if (licenseHandle != null) {
                                            licenseHandle.onLicenseUpdate(true);
                                        }
                                    }
                                });
                                break;
                        }
                        break;
                    }
                    case 1: // 更新授权文件失败;
                        if (licenseHandle != null) {
                            licenseHandle.onLicenseUpdate(false);
                        }
                        break;
                    // Any result other than 0 or 1 is also reported as failure.
                    default:
                        if (licenseHandle != null) {
                            licenseHandle.onLicenseUpdate(false);
                        }
                        break;
                }
            }
        };
        updateLicenseFile(context, listener);
    }

    /**
     * 更新授权文件的结果回调;
     * 
     */
    public interface LicenseHandle {
        /**
         * Receives true only after the caches have been refreshed; it receives false on failure or
         * rejection.
         */
        void onLicenseUpdate(boolean isSuccess);
    }

    /**
     * 判断授权类别；
     * 
     * @param expireDate
     *            失效日期；
     * @return
     */
    public static VipType getVerityState(GregorianCalendar expireDate) {
        // Both dates are formatted as fixed-width yyyyMMddHHmmss digit strings, so comparing the
        // strings follows time order.
        GregorianCalendar date = new GregorianCalendar();
        String year = DateFormat.format("yyyyMMddHHmmss", expireDate).toString();
        String now = DateFormat.format("yyyyMMddHHmmss", date).toString();
        VipType vipType;
        // An expiry earlier than now gives NONE. For example, the same day at 12:00:00 versus now
        // at 13:00:00 ends in 120000 versus 130000, so now is greater and the result is NONE.
        if (now.compareTo(year) > 0) {
            vipType = VipType.NONE;
        } else {
            // The same calendar is reset to a fixed cutoff moment. An expiry at or after the
            // cutoff is LONG, and one that is still in the future but before it is NORMAL.
            date.set(2029, 0, 1, 0, 0, 0);
            now = DateFormat.format("yyyyMMddHHmmss", date).toString();
            if (year.compareTo(now) >= 0) {
                vipType = VipType.LONG;
            } else {
                vipType = VipType.NORMAL;
            }
        }
        return vipType;
    }

    // 版本类别；
    public enum VipType {
        /**
         * NONE means expired; NORMAL and LONG both make items verified elsewhere in this class.
         */
        NORMAL, LONG, NONE
    }

    /**
     * 初始化License，只初始化一次；
     */
    public synchronized static void init() {
        // AuthMgr.init runs at most once per init/unInit cycle, and mInited is set whatever code
        // it returns.
        if (!mInited) {
            init = AuthMgr.init(changeImei(AndroidUtil.getIdentifyId()), MODEL);
            MapbarLog.i("------读取授权文件状态为-----" + init);
            mInited = true;
        }

    }

    /**
     * 初始化成功之后，才可使用反初始化；
     */
    public synchronized static void unInit(boolean isBase) {
        // Because init sets mInited even on an error code, cleanup follows any init. Clearing the
        // flag lets a later init call AuthMgr.init again.
        if (mInited) {
            // 清除授权；
            AuthMgr.cleanup();
            mInited = false;
        }
    }

    /**
     * 删除无效的本地授权文件；
     */
    public static void deleteLicense() {
        // license.dat is removed only when checkLicense reports a nonzero status; a valid file is
        // left alone.
        final String licenseFileName = "license.dat";
        File file = new File(SdcardExtendUtil.getSdcardMapbarPath() + licenseFileName);
        if (!isValidateLicense()) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static void deleteLocalLicense() {
        final String licenseFileName = "license.dat";
        File file = new File(SdcardExtendUtil.getSdcardMapbarPath() + licenseFileName);
        // Nothing changes when the file is absent. Otherwise AuthMgr is asked to reload it by
        // name, every cached auth item is marked unverified, and updateCacheState recomputes
        // states from what AuthMgr now reports.
        if (file.exists()) {
            file.delete();
            AuthMgr.reloadLicense(licenseFileName);
            MapbarLog.i("重置后权限状态为" + AuthMgr.checkLicense());
            for (BaseDataPackage pack : DataManager.authDataCache.values()) {
                pack.getNaviDataItem().setVerify(false);
            }
            updateCacheState();
        }
    }

    /**
     * 判断授权文件是否有效;
     * 
     * @return
     */
    public static boolean isValidateLicense() {
        MapbarLog.i("-------授权状态为--------" + AuthMgr.checkLicense());
        // Zero is the only checkLicense status treated as valid; checkLicense is called twice,
        // once for the log.
        return AuthMgr.checkLicense() == 0;
    }

    /**
     * 初始化状态，更新授权信息;
     */
    public static void initAuthState() {
        // 删除无效的授权文件；
        LicenseCheck.deleteLicense();
        // 更新Data授权状态缓存;
        updateCacheState();
    }

    /**
     * Order matters. Auth data sets expiry, VIP type and verify flags first, then updateDataState
     * recomputes file states, including checks on province verify flags, and the DataManager
     * refresh runs last on the updated items.
     */
    public static void updateCacheState() {
        updateDataAuth();
        updateDataState();
        DataManager.refreshDataState();
    }

    public static void updateAuthState() {
        // license.dat is reloaded into AuthMgr before recomputing, so the cache states reflect the
        // file on storage.
        AuthMgr.reloadLicense("license.dat");
        updateCacheState();
    }

    /**
     * 
     * 更新授权状态；
     */
    private static void updateDataAuth() {
        // A null or empty info array returns early, and every cached item keeps its previous dates
        // and flags.
        DataInfo infos[] = AuthMgr.getAllDataInfo();
        GregorianCalendar expireDate;
        if ((null == infos) || (infos.length <= 0)) {
            MapbarLog.i("infos为空或长度为0");
            return;
        }

        // Each DataInfo is matched to authDataCache by id, and ids with no cached package are
        // skipped. If two entries share an id, the lower index is applied last and wins.
        for (int i = infos.length - 1; i >= 0; i--) {
            String dataId = infos[i].id;
            if (null != dataId) {

                // 时间转换；
                DateTime time = infos[i].expiredTime;
                BaseDataPackage pack = DataManager.authDataCache.get(dataId);
                if (null != pack) {
                    expireDate = parseGreCalendar(time);
                    pack.getNaviDataItem().setExpireDate(expireDate);
                    pack.getNaviDataItem().setmVipType(getVerityState(expireDate));
                    // Verify is true for NORMAL and LONG, and false once the data has expired.
                    pack.getNaviDataItem().setVerify(pack.getNaviDataItem().getmVipType() != VipType.NONE);
                    // The ISVIPDATAUSER preference is only ever set to true here, so an expiry
                    // does not clear it.
                    if (pack.getNaviDataItem().getmVipType() != VipType.NONE) {
                        InitPreferenceUtil.saveSharedBoolean(NaviApplication.getInstance().getBaseContext(),
                                Configs.ISVIPDATAUSER, true);
                    }
                }
            } else {
                MapbarLog.i("----dataId为空-----");
            }
        }
    }

    /**
     * Returns the China province whose expiry comes first, but only when the China zone is
     * verified; provinces without an expiry date are ignored. For example, expiries in 3 and 30
     * days return the 3-day one, while an unverified zone or no dated provinces give null.
     */
    public static BaseDataPackage getExpiringData() {
        if (DataManager.getmChinaZonePackage().isVerify()) {
            List<BaseDataPackage> list = DataManager.getmChinaZonePackage().getProvincePackages();
            int count = list.size();
            List<BaseDataPackage> temp = new LinkedList<BaseDataPackage>();
            for (int i = 0; i < count; i++) {
                if (list.get(i).getNaviDataItem().getExpireDate() != null) {
                    temp.add(list.get(i));
                }
            }
            Collections.sort(temp, new ComparatorLoadingValues());
            if (temp.size() > 0) {
                return temp.get(0);
            }
        }
        return null;
    }

    /**
     * Orders packages by expiry date, earliest first, with a null date sorting after any non-null
     * date.
     */
    public static final class ComparatorLoadingValues implements Comparator<BaseDataPackage> {

        @Override
        public int compare(BaseDataPackage pack1, BaseDataPackage pack2) {
            GregorianCalendar expireDate1 = pack1.getNaviDataItem().getExpireDate();
            GregorianCalendar expireDate2 = pack2.getNaviDataItem().getExpireDate();

            if (expireDate1 == null) {
                return 1;
            } else if (expireDate2 == null) {
                return -1;
            } else if (expireDate1.before(expireDate2)) {
                return -1;
            } else if (expireDate1.after(expireDate2)) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 
     * 更新nds授权状态缓存;
     */
    private static void updateDataState() {
        // 首先更新基础数据地图数据以及导航数据状态；
        updateBaseState();
        // 更新高级电子眼以及基础电子眼数据；
        updateCameraState();

        // Base and camera items are refreshed before provinces, so an empty dataCache still leaves
        // them updated.
        final Set<String> keys = DataManager.dataCache.keySet();
        if ((null == keys) || (0 == keys.size())) {
            return;
        }
        BaseDataPackage province;
        for (String key : keys) {
            province = DataManager.dataCache.get(key);
            if (null != province) {
                // Local file info for the map and navigation items is refreshed whatever the
                // verify state.
                DataManager.updateLocalDataInfo(province.getMapDataItem(), false, false);
                DataManager.updateLocalDataInfo(province.getNaviDataItem(), false, false);
                // An unverified province with a pending update has the update flag cleared and
                // moves to state 5, as does one at state 4; other states are kept.
                if (!province.isVerify()) {
                    if (province.getNaviDataItem().isUpdate()) {
                        province.getNaviDataItem().setUpdate(false);
                        province.getNaviDataItem().setState(5);

                    } else if (province.getNaviDataItem().getState() == 4) {
                        province.getNaviDataItem().setState(5);
                    }
                }
            }
        }

    }

    private static void updateBaseState() {
        // Uses the two-argument updateLocalDataInfo, unlike the province and camera calls.
        DataManager.updateLocalDataInfo(DataManager.getMapBaseData().getMapDataItem(), false);
        DataManager.updateLocalDataInfo(DataManager.getNaviBaseData().getNaviDataItem(), false);
    }

    // 高级电子眼状态；
    private static void updateAdwancedCameraState() {
        // 更新高级电子眼授权状态；
        int size = 0;

        // A zeroed DataInfo with an empty id is passed to AuthMgr.getDataInfo to be filled, and
        // its id is checked for null before the expiry is read.
        String dataId = DataManager.getAdvancedCmrData().getNaviDataItem().getDataId();
        DataInfo infor = new DataInfo("", (short) size, (short) size, (short) size, (short) size, (short) size,
                (short) size);

        try {
            AuthMgr.getDataInfo(dataId, infor);
            if (null != infor.id) {

                // 时间转换；
                GregorianCalendar date = parseGreCalendar(infor.expiredTime);
                // Unlike province items, no expiry date is stored here, only the VIP type and the
                // verify flag. ISVIPELECTRONICUSER is set to true or false to match.
                DataManager.getAdvancedCmrData().getNaviDataItem().setmVipType(getVerityState(date));
                DataManager.getAdvancedCmrData().getNaviDataItem()
                        .setVerify(DataManager.getAdvancedCmrData().getNaviDataItem().getmVipType() != VipType.NONE);
                if (DataManager.getAdvancedCmrData().getNaviDataItem().getmVipType() != VipType.NONE) {
                    InitPreferenceUtil.saveSharedBoolean(NaviApplication.getInstance().getBaseContext(),
                            Configs.ISVIPELECTRONICUSER, true);
                } else {
                    InitPreferenceUtil.saveSharedBoolean(NaviApplication.getInstance().getBaseContext(),
                            Configs.ISVIPELECTRONICUSER, false);
                }
            }
        } catch (Exception e) {
            // Any exception from the auth lookup is printed, and the file checks below still run.
            e.printStackTrace();
        }

        String fileName = DataManager.getAdvancedCmrData().getNaviDataItem().getFileFullName();
        File f = new File(fileName);
        // A complete file sets both sizes to its length. Otherwise the update flag is cleared and
        // the temp file decides: if it is absent, size and state become 0; if present, its length
        // is kept and state becomes 1 unless the item is already at state 3.
        if (f.exists()) {
            DataManager.getAdvancedCmrData().getNaviDataItem().setFileSize(f.length());
            DataManager.getAdvancedCmrData().getNaviDataItem().setLocalFileSize(f.length());
            DataManager.updateLocalDataInfo(DataManager.getAdvancedCmrData().getNaviDataItem(), true, false);

        } else {
            // 清除更新标记；
            DataManager.getAdvancedCmrData().getNaviDataItem().setUpdate(false);
            String newPath = DataManager.getAdvancedCmrData().getNaviDataItem().getFileFullTempName();
            // 临时文件判断；
            File newFile = new File(newPath);
            if (!newFile.exists()) {// 临时文件不存在；
                DataManager.getAdvancedCmrData().getNaviDataItem().setLocalFileSize(0);
                DataManager.getAdvancedCmrData().getNaviDataItem().setState(0);
            } else {
                // 本地文件大小
                DataManager.getAdvancedCmrData().getNaviDataItem().setLocalFileSize(newFile.length());
                // 状态不为3时设置为1；
                if (DataManager.getAdvancedCmrData().getNaviDataItem().getState() != 3) {
                    DataManager.getAdvancedCmrData().getNaviDataItem().setState(1);
                }
            }
        }
    }

    /**
     * DateTime months count from 1 while Calendar months count from 0, so month 3 becomes index 2,
     * which is March. Milliseconds are never set, so they keep the value from when the calendar
     * was created.
     */
    private static GregorianCalendar parseGreCalendar(DateTime time) {
        int year = 0;
        int month = 0;
        int day = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        GregorianCalendar date;
        year = time.year;
        month = time.month;
        day = time.day;
        hours = time.hours;
        minutes = time.minutes;
        seconds = time.seconds;
        MapbarLog.i("年" + year + "月" + month + "日" + day + "小时" + hours + "分钟" + minutes
                + "秒" + seconds);
        date = new GregorianCalendar();
        date.set(year, month - 1, day, hours, minutes, seconds);
        return date;
    }

    /**
     * 基础电子眼状态更新；
     */
    private static void updateBaseCameraState() {
        // A present full file marks the item authedAndValidData with no AuthMgr lookup. A missing
        // file falls back to the temp file as for advanced cameras, except that state 1 is set
        // even when the item was at state 3.
        String fileName = DataManager.getBaseCmrData().getNaviDataItem().getFileFullName();
        File f = new File(fileName);
        // 有基础电子眼数据时，标记为已授权且有效；
        if (f.exists()) {
            DataManager.getBaseCmrData().getNaviDataItem().setFileSize(f.length());
            DataManager.getBaseCmrData().getNaviDataItem().setLocalFileSize(f.length());
            DataManager.getBaseCmrData().getNaviDataItem().setVerifyState(BaseNaviDataItem.VerifyState.authedAndValidData);
            DataManager.updateLocalDataInfo(DataManager.getBaseCmrData().getNaviDataItem(), false, false);
        } else {
            String newPath = DataManager.getBaseCmrData().getNaviDataItem().getFileFullTempName();
            File newFile = new File(newPath);
            if (!newFile.exists()) {

                DataManager.getBaseCmrData().getNaviDataItem().setLocalFileSize(0);
                DataManager.getBaseCmrData().getNaviDataItem().setState(0);
            } else {
                // /本地文件大小，缓存数据；
                DataManager.getBaseCmrData().getNaviDataItem().setLocalFileSize(newFile.length());
                DataManager.getBaseCmrData().getNaviDataItem().setState(1);
            }
        }
    }

    /**
     * 
     * 更新电子眼状态
     * 
     */
    public static void updateCameraState() {
        // 基础电子眼状态更新；
        updateBaseCameraState();
        // 高级电子眼状态更新；
        updateAdwancedCameraState();
    }

    /**
     * 返回初始化状态；
     * 
     * @return 返回初始化状态；
     */
    public static PromptViewBody.TYPE getInitState() {
        return initState;
    }

    /**
     * Formats the first 14 characters as hyphen-joined 6-2-6 groups, so 123456789012345 becomes
     * 123456-78-901234. Shorter input is padded with zeros, so 12345 becomes 123450-00-000000.
     * Null or blank input returns the placeholder with spaces.
     */
    public static String changeImei(String imei) {
        String s = " - - ";
        if (imei == null || "".equals(imei.trim())) {
            return s;
        }
        if (imei.length() < 14) {
            imei += "00000000000000";
        }
        s = imei.substring(0, 6) + "-" + imei.substring(6, 8) + "-" + imei.substring(8, 14);
        return s;
    }
    
    /**
     * Uses the same padding and placeholder as changeImei but groups the digits 2-6-6, so
     * 123456789012345 becomes 12-345678-901234.
     */
    public static String changeImeiTo2_6_6(String imei) {
        String s = " - - ";
        if (imei == null || "".equals(imei.trim())) {
            return s;
        }
        if (imei.length() < 14) {
            imei += "00000000000000";
        }
        s = imei.substring(0, 2) + "-" + imei.substring(2, 8) + "-" + imei.substring(8, 14);
        return s;
    }

    public static int getRightDate() {
        return rightDate;
    }

    public static int getExpireDate() {
        return expireDate;
    }

    /**
     * Returns null when the metadata says the file does not exist.
     */
    public static VersionItem Metadata2Item(NaviDataMetadata m) {
        VersionItem item = null;
        if (!m.fileExist) {
            return item;
        } else {
            item = new VersionItem();
            // The compile date is year.month.day without zero padding, so month 3 and day 5 end in
            // .3.5.
            String date = (int) m.compileTime.year + ".";
            date += (int) m.compileTime.month + ".";
            date += "" + (int) m.compileTime.day;
            item.setCompilerDate(date);
            String str = "";
            String tDataVersion = "";
            // Only the first data version is used, in plain and encrypted string form; if there is
            // none, both stay empty strings.
            if (null != m.dataVersions && m.dataVersions.length > 0) {
                str = m.dataVersions[0].toString();
                tDataVersion = m.dataVersions[0].toEncryptedString();
            }
            item.setDataVersion(str);
            item.setDataVersionDecode(tDataVersion);
            item.setMapbarVersion(m.mapbarVersion.toString());
            // The trimmed mapbar version string is parsed by VersionHelper into the numeric
            // version.
            item.setVersion(VersionHelper.getVersionByVersionString(m.mapbarVersion.toString().trim()));
        }
        return item;

    }

    /**
     * 判断全国各省数据是否均已长期授权
     * 
     * @return boolean
     */
    public static boolean isAllChinaVerify() {
        boolean b = false;
        BaseZonePackage mChinaPack = DataManager.getmChinaZonePackage();
        List<BaseDataPackage> provinceList = mChinaPack.getProvincePackages();
        BaseDataPackage basePack = null;
        // Returns false at the first province that is unverified or not LONG. An empty province
        // list yields true.
        for (int i = provinceList.size() - 1; i >= 0; i--) {
            basePack = provinceList.get(i);
            if(!basePack.getNaviDataItem().isVerify() || basePack.getNaviDataItem().getmVipType() != VipType.LONG){
                 return b ;
            }
        }
        b = true;
        return b;
    }
}
