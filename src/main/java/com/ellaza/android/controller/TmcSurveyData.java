/*
 * Keeps the latest traffic survey results in one shared instance: a city board bitmap with its
 * time and source, and a city list with a map from each city to a list of cities. requestTmc and
 * stopListening both hand the same listener to TmcSurveyRequester, whose callbacks fill the
 * fields. A loaded bitmap is announced with an update_tmc_bitmap cycle event and errors with their
 * own events, while the city list is only stored and logged. The getters return null until the
 * matching load has happened.
 */
package com.ellaza.android.controller;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.ellaza.android.manager.TmcSurveyRequester;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.PoiCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TmcSurveyData {
    private Bitmap bitmap;
    private ArrayList<PoiCity> cityList;
    private HashMap<PoiCity, List<PoiCity>> cityMap;
    private String time;//时间
    private String source;//来源

    public static final class TmcSurveyInstanceHolder {
        public static final TmcSurveyData INSTANCE = new TmcSurveyData();
    }
    /**
     * Both holders point at the TmcSurveyInstanceHolder instance, so all three names give the same
     * object.
     */
    public static final class InstanceHolder { public static final TmcSurveyData INSTANCE = TmcSurveyInstanceHolder.INSTANCE; }
    public static final class TmcSurveyDataHolder { public static final TmcSurveyData INSTANCE = TmcSurveyInstanceHolder.INSTANCE; }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getTime() {
        return this.time;
    }

    public String getSource() {
        return this.source;
    }

    public ArrayList<PoiCity> getCityList() {
        return this.cityList;
    }

    public HashMap<PoiCity, List<PoiCity>> getCityMap() {
        return this.cityMap;
    }

    public void requestTmc(@NonNull String cityCode,@NonNull int w,@NonNull int h) {

        TmcSurveyRequester.InstanceHolder.INSTANCE.requestCityBoard(listener, cityCode, w, h);
    }

    /**
     * Asks TmcSurveyRequester for the city list with the shared listener; the result arrives in
     * onCityListLoaded.
     */
    public void stopListening(){
        TmcSurveyRequester.InstanceHolder.INSTANCE.requestCityList(listener);
    }

    private TmcSurveyRequester.Callback listener = new TmcSurveyRequester.Callback() {
        @Override
        public void onCityBoardLoaded(Bitmap bitmap, String ts, String source) {
            TmcSurveyData.this.bitmap = bitmap;
            // Keeps the last four characters of ts and inserts a colon after the second, e.g. a ts
            // ending "0830" gives "08:30"; a ts shorter than four characters throws
            // StringIndexOutOfBoundsException.
            String newts = ts.substring(ts.length() - 4, ts.length());
            StringBuilder stringBuilder = new StringBuilder(newts);
            stringBuilder.insert(2, ":");
            TmcSurveyData.this.time = stringBuilder.toString();
            TmcSurveyData.this.source = source;
            EventManager.getInstance().sendToCycle(R.id.update_tmc_bitmap);
        }

        @Override
        public void onCityListLoaded(ArrayList<PoiCity> cities, HashMap<PoiCity, List<PoiCity>> cityMap) {
            TmcSurveyData.this.cityList = cities;
            TmcSurveyData.this.cityMap = cityMap;
            // The loop reads the fields just assigned, so a null cities list throws
            // NullPointerException here.
            for (int i = 0; i < cityList.size(); i++) {

                if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
                    Log.d(LogTag.TMCSURVEY, " -->> " + cityList.get(i));
                }
                if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
                    Log.d(LogTag.TMCSURVEY, " -->> " + cityMap.get(cityList.get(i)));
                }
            }
        }

        @Override
        public void onError(String errorType) {
            // Only these two error strings are mapped to events; any other errorType is dropped.
            if ("unknww_city".equals(errorType)) {//解析后找不到可以识别的城市
                EventManager.getInstance().sendToCycle(R.id.unsupport_city);
            } else if ("net_error".equals(errorType)) {
                EventManager.getInstance().sendToCycle(R.id.tmc_net_unlink);//网络问题
            }
        }
    };
}
