/*
 * Collects device, app, locale, telephony and network facts from the Android framework as plain
 * strings, numbers or arrays. Every method is static, and there is no shared state and no required
 * call order. The methods read from sources such as /proc/cpuinfo, PackageManager, DisplayMetrics,
 * TelephonyManager, WifiManager, ConnectivityManager or a system property reached by reflection.
 * Failure handling differs per method: some return null, some an empty string and some "UNKNOWN".
 * Several catch every exception, so a missing permission or service yields that fallback instead
 * of propagating.
 */
package com.ellaza.android.util.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {

    /**
     * 获取CPU信息：/proc/cpuinfo 首行冒号之后的内容，读不到内容时返回null
     * 
     * @return CPU信息
     */
    public static String getCpuInfo() {
        String str = null, cpuInfo = null;
        FileReader fr = null;
        BufferedReader reader = null;

        try {
            // A missing file returns null at once. Otherwise only the first line is read, because
            // the loop breaks after one iteration.
            fr = new FileReader("/proc/cpuinfo");
        } catch(FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        reader = new BufferedReader(fr, 1024);

        try {
            while((str = reader.readLine()) != null) {
                cpuInfo = str;
                break;
            }
            reader.close();
            fr.close();
        } catch(IOException e) {
            e.printStackTrace();
        }

        // Takes the text after the first ':' and trims it, so "Processor\t: ARMv7 rev 1" gives
        // "ARMv7 rev 1". With no ':', indexOf returns -1 and the whole trimmed line comes back. An
        // empty file leaves cpuInfo null, and null is returned.
        return (cpuInfo != null) ? cpuInfo.substring(cpuInfo.indexOf(':') + 1).trim() : cpuInfo;
    }

    /**
     * 获取安卓SDK版本号
     * 
     * @return sdk版本号
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取安卓版本号
     * 
     * @return 安卓版本号
     */
    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取程序信息：
     * [appName, package, versionName, versionCode]
     * 
     * @param context
     * @return 程序信息
     */
    public static String[] getAppInfo(Context context) {
        PackageInfo pinfo = null;
        String[] appInfo = null;
        // 不带任何标记的去查找程序包信息
        try {
            // Flags 0 asks only for the basic package fields, which is enough for the label, name
            // and version. A NameNotFoundException leaves pinfo null, and the method then returns
            // null.
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(pinfo != null) {
            // The order is fixed: label, package name, versionName, then versionCode as decimal
            // text.
            appInfo = new String[] {
                    pinfo.applicationInfo.loadLabel(context.getPackageManager()).toString(),
                    pinfo.packageName, pinfo.versionName, "" + pinfo.versionCode
            };
        }
        return appInfo;
    }

    /**
     * 获取程序列表
     * 
     * @param context
     * @return 安装程序名字，以","分隔
     */
    public static String getInstalledAppNames(Context context) {
        String str = "UNKNOWN";
        PackageInfo pinfo = null;
        List<PackageInfo> packageInfo = null;
        packageInfo = context.getPackageManager().getInstalledPackages(0);
        if(packageInfo != null) {
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < packageInfo.size(); i++) {
                pinfo = packageInfo.get(i);
                // The comma goes before every label except the first, so three apps give "A,B,C".
                // An empty list yields an empty string; only a null list leaves "UNKNOWN".
                if(i == 0) {
                    sb.append(pinfo.applicationInfo.loadLabel(context.getPackageManager())
                            .toString());
                } else {
                    sb.append("," + pinfo.applicationInfo.loadLabel(context.getPackageManager())
                            .toString());
                }
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * 获取屏幕尺寸
     * 
     * @param context
     * @return [宽, 高]
     */
    public static int[] getScreenSize(Context context) {
        // Pixel sizes from the resources' DisplayMetrics, returned as [width, height].
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int sizes[] = new int[] {
                dm.widthPixels, dm.heightPixels
        };
        return sizes;
    }

    /**
     * 获取屏幕尺寸
     * 
     * @param context
     * @return "宽*高"
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Formats the size as width*height, for example "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 获取默认时区的时间区域ID
     */
    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 获取默认时区的RAW偏移
     */
    public static int getTimeZoneOffset() {
        // The raw offset is in milliseconds and ignores daylight saving, so a zone eight hours
        // ahead of UTC gives 28800000.
        return TimeZone.getDefault().getRawOffset();
    }

    public static String getLanguage2() {
        // Language code of the default locale at call time, for example "zh" or "en".
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry2() {
        // Country code of the default locale, for example "CN"; it is empty when the locale has no
        // country.
        return Locale.getDefault().getCountry();
    }

    /**
     * 获取设备厂商
     * 
     * @return 设备厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     * 
     * @return 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取IMEI，失败时返回空字符串
     * 
     * @param context
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String str = "";
        try {
            // A thrown exception, such as a SecurityException without phone-state permission,
            // leaves the empty string. A null from getDeviceId is passed through as null.
            str = tm.getDeviceId();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取设备序列号（ro.serialno），失败时返回null
     */
    public static String getSerialNumber() {
        String str = null;
        try {
            // SystemProperties is reached by reflection. Its get method is static, so the receiver
            // passed to invoke is ignored. Any lookup or access failure returns null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            str = (String)get.invoke(clazz, "ro.serialno");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取WIFI网卡MAC
     * 
     * @param context
     */
    public static String getMacAddress2(Context context) {
        String str = "";
        try {
            // Any exception, including a null WifiManager or null connection info, returns the
            // empty string.
            WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            str = wm.getConnectionInfo().getMacAddress();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 手机IMSI
     * 
     * @param context
     */
    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String str = "";
        try {
            // Same fallback as getImei: an exception yields "", while a null from getSubscriberId
            // passes through.
            str = tm.getSubscriberId();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取ANDROID_ID
     * 
     * @param context
     */
    public static String getAndroidId(Context context) {
        // There is no try here, so any exception from the content resolver reaches the caller.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取手机号码，可能获取到null
     * 
     * @param context
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String str = null;
        try {
            // null is returned both when getLine1Number gives null and when it throws.
            str = tm.getLine1Number();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 根据IMSI获取电信运营商
     * 
     * @param context
     */
    public static String getOperatorName(Context context) {
        // getImsi returns "" rather than null when it catches an exception. An empty IMSI matches
        // none of the prefixes below and also ends in "UNKNOWN".
        String imsi = getImsi(context);
        // 无SIM卡等情况下IMSI为null
        if (imsi == null) {
            return "UNKNOWN";
        }
        //中国移动
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            return "移动";
        }
        //中国联通
        else if (imsi.startsWith("46001")) {
            return "联通";
        }
        //中国电信
        else if (imsi.startsWith("46003")) {
            return "电信";
        } else {
            return "UNKNOWN";
        }
    }

    /**
     * 获取运营商信息
     * 
     * @param context
     */
    public static String getCarrierInfo(Context context) {
        String str = "UNKNOWN";
        try {
            // Every step sits in one try with an empty catch, so a missing service, a null IMSI or
            // an IMSI shorter than five characters all leave "UNKNOWN".
            String carrierName = ((TelephonyManager)context.getSystemService(
                    Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            String IMSI = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getSubscriberId();
            // Splits the IMSI into its first three characters and the next two, so "123456789"
            // gives mcc "123" and mnc "45".
            String mcc = IMSI.substring(0, 3);
            String mnc = IMSI.substring(3, 5);

            StringBuilder sb = new StringBuilder();
            // Produces text of the form {"carrier_name":X,"carrier_mcc":123,"carrier_mnc":45},
            // with each value inserted as raw text.
            sb.append("{\"carrier_name\":").append(carrierName).append(",\"carrier_mcc\":")
                    .append(mcc).append(",\"carrier_mnc\":").append(mnc).append("}");
            str = sb.toString();
        } catch(Exception e) {
        }
        return str;
    }

    /**
     * 获取网络环境：
     * [UNKNOWN, WIFI, MOBILE, MOBLIE_GPRS, MOBLIE_EDGE, MOBLIE_UMTS, MOBLIE_CDMA,
     * "MOBLIE_CDMA - EvDo rev. 0", "MOBLIE_CDMA - EvDo rev. A",
     * "MOBLIE_CDMA - 1xRTT", MOBLIE_HSDPA, MOBLIE_HSUPA, MOBLIE_HSPA,
     * MOBLIE_iDEN, "MOBLIE_CDMA - EvDo rev. B", MOBLIE_LTE,
     * "MOBLIE_CDMA - eHRPD", "MOBLIE_HSPA+"]
     * 
     * @param context
     */
    public static String getNetworkType2(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a connected active network is classified. No network, a disconnected one, or a
        // connected type other than Wi-Fi or mobile returns "UNKNOWN".
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if(info != null && info.isConnected()) {
            if(info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager)context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Mobile subtypes map to fixed labels, and any subtype not listed falls through to
                // the generic "MOBILE".
                switch(telephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return "MOBLIE_GPRS";
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "MOBLIE_EDGE";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "MOBLIE_UMTS";
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "MOBLIE_CDMA";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return "MOBLIE_CDMA - EvDo rev. 0";
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return "MOBLIE_CDMA - EvDo rev. A";
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "MOBLIE_CDMA - 1xRTT";
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return "MOBLIE_HSDPA";
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return "MOBLIE_HSUPA";
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return "MOBLIE_HSPA";
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "MOBLIE_iDEN";
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return "MOBLIE_CDMA - EvDo rev. B";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "MOBLIE_LTE";
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "MOBLIE_CDMA - eHRPD";
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "MOBLIE_HSPA+";
                    default:
                        return "MOBILE";
                }
            }
        }
        return "UNKNOWN";
    }

    /**
     * 获取SD卡路径
     * 
     * @see android.os.Environment#getExternalStorageDirectory()
     * @return "/mnt/sdcard" , "/storage/emulated/0" etc
     */
    public static String getExternalStoragePath() {
        // No mount-state check is made; the path is returned as the framework reports it.
        return Environment.getExternalStorageDirectory().getPath();
    }
}
