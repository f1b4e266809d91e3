/*
 * Supplies the replacement vehicle configured in OnlineConfigPrefs.replaceCarForHoliday: where its
 * file sits under the cache's car directory, whether that file exists, its name and scale, and
 * whether now falls inside its configured window. Every accessor reads the preference afresh and
 * falls back to an empty string, false, 0.1f or -1 when it is null, so callers need no null check.
 * The singleton keeps the last parsed begin and end strings with their millisecond values, so
 * repeated isInValidPeriod calls parse again only when a configured string changes.
 */
package com.ellaza.android.util;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.OnlineConfigPrefs;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CarInfoHelper {
    /**
     * Evaluated once when the class is loaded, from whatever context GlobalUtil returns at that
     * moment.
     */
    public static final String CAR_DIR = GlobalUtil.getContext().getCacheDir().getPath() + File.separator + "car";
    /**
     * -1 means nothing cached yet; each cached*String field records which configured string its
     * time was parsed from.
     */
    private long cachedBeginTime = -1;
    private long cachedEndTime = -1;
    private String cachedBeginString = null;
    private String cachedEndString = null;

    /**
     * The holder class defers creating the single instance until getInstance first runs, relying
     * on class initialisation for one-time construction.
     */
    private static final class InstanceHolder {
        private static final CarInfoHelper INSTANCE = new CarInfoHelper();
    }

    private CarInfoHelper() {
    }

    public static CarInfoHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean hasCarFile() {
        return OnlineConfigPrefs.replaceCarForHoliday.get() == null ? false : new File(CAR_DIR, getCarFileName()).exists();
    }

    public String getCarFilePath() {
        return OnlineConfigPrefs.replaceCarForHoliday.get() == null ? "" : new File(CAR_DIR, getCarFileName()).getPath();
    }

    /**
     * Takes the URL tail from the last slash, keeping the slash: a URL ending in /a/car.png gives
     * /car.png, and java.io.File turns that absolute child into a path under CAR_DIR.
     */
    public String getCarFileName() {
        return OnlineConfigPrefs.replaceCarForHoliday.get() == null ? "" : ((CarInfo) OnlineConfigPrefs.replaceCarForHoliday
                .get()).getCarUrl().substring(((CarInfo) OnlineConfigPrefs.replaceCarForHoliday.get()).getCarUrl().lastIndexOf("/"));
    }

    public String getCarName() {
        return OnlineConfigPrefs.replaceCarForHoliday.get() == null ? "" : ((CarInfo) OnlineConfigPrefs.replaceCarForHoliday.get())
                .getCarName();
    }

    /**
     * 0.1f is the scale returned when no car is configured.
     */
    public float getScaleFactor() {
        return OnlineConfigPrefs.replaceCarForHoliday.get() == null ? 0.1f
                : ((CarInfo) OnlineConfigPrefs.replaceCarForHoliday.get()).getScaleFactor();
    }

    /**
     * Both ends are inclusive. parseTime yields 0 for a bad string, so a bad begin time never
     * blocks the window and a bad end time makes it false.
     */
    public boolean isInValidPeriod() {
        return OnlineConfigPrefs.replaceCarForHoliday.get() == null ? false : getBeginTime() <= System.currentTimeMillis()
                && System.currentTimeMillis() <= getEndTime();
    }

    long getBeginTime() {
        long result = -1;
        if (OnlineConfigPrefs.replaceCarForHoliday.get() != null) {
            String beginString = ((CarInfo) OnlineConfigPrefs.replaceCarForHoliday.get()).getBeginTime();
            // A cached 0 from a failed parse is not -1, so it is reused too; a bad string is
            // parsed once per change rather than on every call.
            if (cachedBeginTime != -1 && cachedBeginString != null && cachedBeginString.equals(beginString)) {
                result = cachedBeginTime;
            } else {
                result = parseTime(beginString);
                cachedBeginTime = result;
                cachedBeginString = beginString;
            }
        }
        return result;
    }

    long getEndTime() {
        long result = -1;
        if (OnlineConfigPrefs.replaceCarForHoliday.get() != null) {
            String endString = ((CarInfo) OnlineConfigPrefs.replaceCarForHoliday.get()).getEndTime();
            if (cachedEndTime != -1 && cachedEndString != null && cachedEndString.equals(endString)) {
                result = cachedEndTime;
            } else {
                result = parseTime(endString);
                cachedEndTime = result;
                cachedEndString = endString;
            }
        }
        return result;
    }

    /**
     * Builds a new SimpleDateFormat per call in the default time zone. Text not in yyyy-MM-dd
     * HH:mm:ss form makes parse throw, and the result stays 0.
     */
    private long parseTime(String timeString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long result = 0;
        try {
            Date date = sdf.parse(timeString);
            if (date != null) {
                result = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Plain holder for one configured vehicle, read through the replaceCarForHoliday preference;
     * its strings start empty rather than null, and scaleFactor starts at 0.
     */
    public static class CarInfo {
        private String carName = "";
        private String carUrl = "";
        private String beginTime = "";
        private String endTime = "";
        private float scaleFactor;

        public String getCarName() {
            return carName;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public String getCarUrl() {
            return carUrl;
        }

        public void setCarUrl(String carUrl) {
            this.carUrl = carUrl;
        }

        /**
         * Package-private, like getEndTime, so only this package reads the raw time strings.
         */
        String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public float getScaleFactor() {
            return scaleFactor;
        }

        public void setScaleFactor(float scaleFactor) {
            this.scaleFactor = scaleFactor;
        }

        @Override
        public String toString() {
            return "CarInfo{" +
                    "carName='" + carName + '\'' +
                    ", carUrl='" + carUrl + '\'' +
                    ", beginTime='" + beginTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", scaleFactor=" + scaleFactor +
                    '}';
        }
    }
}
