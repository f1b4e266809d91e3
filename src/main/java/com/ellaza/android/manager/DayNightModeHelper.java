/*
 * Switches the main and small map between day and night styles, either fixed or automatically from
 * sunrise and sunset at the current location. In auto mode, scheduleRefresh computes the day's sun
 * times, applies the matching style and posts refreshTask on the global handler for the next
 * transition. That task forces the same work again, forming a chain that cancelRefresh breaks. The
 * cached sunTimes let non-forced calls skip work when nothing changed, and checkPeriodically gives
 * a throttled re-check while the saved setting is auto.
 */
package com.ellaza.android.manager;

import android.graphics.Point;
import android.os.SystemClock;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.mapbarmap.util.DateTimeHelper;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NaviCoreUtil;

public class DayNightModeHelper {
    public static final int MODE_DAY=1;
    public static final int MODE_NIGHT=2;
    public static final int MODE_AUTO=3;
    public static  String nightModeKey="night_mode";
    private MapManager mapManager;
    
    /**
     * Wall-clock time of the last periodic check; the initial zero lets the first call through.
     */
    private long lastCheckTime=0;
    
    private DayNightModeHelper(){
        mapManager=MapManager.getInstance();
    }
    public static class DayNightHolder{
        private static final DayNightModeHelper INSTANCE=new DayNightModeHelper();
    }
    
    public static DayNightModeHelper getInstance(){
        return DayNightHolder.INSTANCE;
    }
    
    public Integer getModeSetting(){
        return ManagerPrefs.nightMode.get();
    }
    
    public void applyMode(Integer mode){
        // mode is unboxed for these comparisons, so a null mode throws. Values other than the
        // three constants do nothing.
        if(mode==MODE_AUTO){
            scheduleRefresh(false);
        }else if(mode==MODE_DAY){
            mapManager.setNightStyle(false);
            SmallMapManager.getInstance().setNightMode(false);
        }else if(mode==MODE_NIGHT){
            mapManager.setNightStyle(true);
            SmallMapManager.getInstance().setNightMode(true);
        }
    }
    
    public void saveModeSetting(Integer mode){
        ManagerPrefs.nightMode.set(mode);
    }
    
    /**
     * Sunrise at index 0 and sunset at index 1 from the last scheduling. Null means none yet, so
     * the next non-forced call schedules.
     */
    private DateTime[] sunTimes=null;
    private void scheduleRefresh(boolean force){
        long uptimeMillis=SystemClock.uptimeMillis();
        Point point = new Point();
        GISUtils.locationToPoint(LocationManager2.getInstance().getLocation(), point);
        DateTime time=new DateTime();
        DateTime[] newSunTimes=calculateSunTimes(time, point);
        // Proceeds only when forced or when the fresh result differs from the cache. A null result
        // without force does nothing.
        if(force||(newSunTimes!=null&&(sunTimes==null||!DateTimeHelper.compareDateTimeIsEqual(newSunTimes, sunTimes)))){
            if(point!=null&&newSunTimes!=null){
                newSunTimes=calculateSunTimes(time, point);
                applyMode(NaviCoreUtil.isNight(time, point)?MODE_NIGHT:MODE_DAY);
                
                // The wall-clock gap is added to uptime because postAtTime takes an uptimeMillis
                // deadline. The target is sunrise if still ahead, else sunset, else the end of the
                // day plus one minute.
                long riseTime=DateTimeHelper.dateTimeToDate(newSunTimes[0]).getTimeInMillis();
                if(System.currentTimeMillis()<riseTime){
                    uptimeMillis=uptimeMillis+(riseTime-System.currentTimeMillis());
                }else{
                    long downTime=DateTimeHelper.dateTimeToDate(newSunTimes[1]).getTimeInMillis();
                    if(System.currentTimeMillis()<downTime){
                        uptimeMillis=uptimeMillis+(downTime-System.currentTimeMillis());
                    }else{
                        downTime=DateTimeHelper.getDelayHoursDate(newSunTimes[1]);
                        uptimeMillis=uptimeMillis+(downTime-System.currentTimeMillis())+1000*60;
                    }
                }
                sunTimes=newSunTimes;
            }
            
            // Removing first keeps at most one refreshTask pending.
            GlobalUtil.getHandler().removeCallbacks(refreshTask);
            long earliestTime=SystemClock.uptimeMillis()+60*1000;
            // A target no more than about 50 seconds away, or no target at all, becomes six
            // minutes from now; otherwise 10 seconds are added past the transition. Example:
            // sunrise 2 minutes ahead gives start+120000, and that plus 10000 is past now+60000,
            // so the task runs at start+130000. A forced call with no sun times keeps the start
            // value and retries after six minutes.
            if(uptimeMillis+10*1000<=earliestTime){
                uptimeMillis=earliestTime+5*60*1000;
            }else{
                uptimeMillis=uptimeMillis+10*1000;
            }
            
            GlobalUtil.getHandler().postAtTime(refreshTask, uptimeMillis);
        }
    }
    
    private Runnable refreshTask=new Runnable() {
        
        @Override
        public void run() {
            if(Log.isLoggable(LogTag.MAP, Log.VERBOSE)){
                Log.d(LogTag.MAP," -->>run 方法准时执行");
            }
           // Forced, so the style is reapplied and the next transition posted even when the sun
           // times match the cache.
           scheduleRefresh(true); 
        }
    };
    
    private DateTime[] calculateSunTimes( DateTime date, Point location) {
        DateTime[] sunriseSunsetTimeOfDay = NaviCoreUtil.getSunriseSunsetTimeOfDay(date, location);
        return sunriseSunsetTimeOfDay;
    
    }
    
    public void refresh(){
        scheduleRefresh(false);
    }
    
    public void checkPeriodically(){
        long time=System.currentTimeMillis();
        if(Math.abs(time-lastCheckTime)>1000*60&&getModeSetting()==MODE_AUTO){
            if(Log.isLoggable(LogTag.MAP, Log.VERBOSE)){
                Log.d(LogTag.MAP," -->> 昼夜模式定时检测");
            }
            lastCheckTime=time;
            // Passes through scheduleRefresh without force, so it only acts when the sun times
            // differ from the cache.
            applyMode(MODE_AUTO);
        }
       
    }
    
    /**
     * Applies the mode without storing it; saveModeSetting does that separately.
     */
    public void setMode(Integer mode){
        if (mode == MODE_AUTO) {
            refresh();
        } else if (mode == MODE_DAY) {
            // Fixed modes cancel the auto chain first, so a pending task cannot flip the style
            // back.
            cancelRefresh();
            applyMode(MODE_DAY);
        } else if (mode == MODE_NIGHT) {
            cancelRefresh();
            applyMode(MODE_NIGHT);
        }
    }
    
    public void cancelRefresh(){
        GlobalUtil.getHandler().removeCallbacks(refreshTask);
        // Dropping the cache makes the next auto refresh treat the sun times as new and schedule
        // again.
        sunTimes=null;
    }
}
