/*
 * Picks one of four item builders from a POI's topic type, sets its flags, and returns the views
 * it builds.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.support.annotation.Nullable;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.BaseAssembleView;

import java.util.List;

public class PoiItemFactory {

    @Nullable
    public static List<BaseAssembleView> createItems(Poi poi) {

        PoiItem2 item = null;
        // Types 1 to 4 select restaurant, gas station, service and parking. Any other value leaves
        // item null, and the method returns null instead of a list.
        switch (poi.getTopicType()) {
            case 1:
                item = new PoiRestaurantItem(poi);
                break;
            case 2:
                item = new PoiGasStationItem(poi);
                break;
            case 3:
                item = new PoiServiceItem(poi);
                break;
            case 4:
                item = new PoiParkingItem(poi);
                break;
            default:
                item = null;
                break;
        }
        List<BaseAssembleView> items = null;
        if (item != null) {
            // Must come before buildItems, because the flags it reads all start false.
            item.updateFlags();
            items = item.buildItems();
        }
        return items;
    }
}
