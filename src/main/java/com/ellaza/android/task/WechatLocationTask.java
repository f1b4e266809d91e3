/*
 * Replays stored WeChat location messages into the WeChat history at launch. The stored text holds
 * records separated by ";", each of the form lat_lon_name. Each valid record becomes a
 * LocationBean whose point is reverse geocoded, and the resulting POI is added to the history. The
 * stored messages are then cleared and the task finishes; finish does not depend on the geocoding
 * callbacks.
 */
package com.ellaza.android.task;

import android.graphics.Point;

import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.controller.WechatController;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.prefs.WechatPrefs;
import com.ellaza.android.query.geocode.ReverseGeocodeListener;
import com.ellaza.android.query.geocode.ReverseGeocodeResult;
import com.ellaza.android.query.geocode.ReverseGeocoder2;
import com.ellaza.android.query.bean.Poi;

/**
 * Description: 微信地理位置任务
 */
public class WechatLocationTask extends BaseTask {
    @Override
    public void doWork() {
        WechatController.getInstance().registerReceiveListener();
        String message = WechatPrefs.getWechatMessage();
        if (!StringUtil.isEmpty(message)) {
            String[] messages = message.split(";");
            // A string made only of separators, such as ";;", splits to an empty array, because
            // Java drops trailing empty parts.
            if (messages.length > 0) {
                for (String msg : messages) {
                    String[] latlonName = msg.split("_");
                    // Records without exactly three parts are skipped. "1.5_2.5_" splits to two
                    // parts, and a name containing "_" gives more than three.
                    if (latlonName.length == 3) {
                        WechatReceiveBean.LocationBean bean = new WechatReceiveBean.LocationBean();

                        // An empty coordinate becomes 0. A non-numeric one makes parseDouble throw
                        // out of doWork, before the clear and finish.
                        bean.setLat(StringUtil.isEmpty(latlonName[0]) ? 0 : Double.parseDouble(latlonName[0]));
                        bean.setLon(StringUtil.isEmpty(latlonName[1]) ? 0 : Double.parseDouble(latlonName[1]));
                        bean.setName(latlonName[2]);
                        // 添加到足迹
                        addWechatLocation(bean);
                    }
                }
            }
            // 清空消息。
            WechatPrefs.appendLocationMessage((WechatReceiveBean.LocationBean) null);
        }

        finish();
    }

    private void addWechatLocation(WechatReceiveBean.LocationBean bean) {
        Point point = new Point();
        // Longitude is passed before latitude.
        GISUtils.locationToPoint(bean.getLon(), bean.getLat(), point);
        ReverseGeocoder2.reverseGeocode(point, new ReverseGeocodeListener() {
            @Override
            public void onResult(ReverseGeocodeResult result) {
                Poi poi = result.getPoi();
                FavoriteProviderUtil.addWechatHistory(GlobalUtil.getContext(), poi);
            }

            @Override
            public void onPoi(Poi poi) {
                FavoriteProviderUtil.addWechatHistory(GlobalUtil.getContext(), poi);
            }
        });
    }
}
