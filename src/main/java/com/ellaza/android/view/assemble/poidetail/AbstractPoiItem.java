/*
 * Holds the state that every POI detail builder shares: the POI, the screen width, the user's
 * position and four header views. The constructor creates these header views once, so it must read
 * the display metrics and the current location before it builds them. Each subclass sets the has*
 * flags in updateFlags and reads them in buildItems. Every build fills the same items list after
 * clearing it.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.bubble.FeedbackUnit;
import com.ellaza.android.view.assemble.bubble.FeedbackView;
import com.ellaza.android.view.assemble.bubble.PhoneCard;
import com.ellaza.android.view.assemble.bubble.PoiAddressView;
import com.ellaza.android.view.assemble.bubble.PoiDistanceView;
import com.ellaza.mapdal.NaviCoreUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPoiItem implements PoiItem2 {

    protected Poi poi;
    
    protected FeedbackUnit titleView;
    protected PoiDistanceView nameView;
    protected PoiAddressView addressView;
    protected FeedbackView dividerView;
    
    /**
     * Presence flags. All start false until a subclass's updateFlags sets them, and buildItems
     * uses them to decide which views to add.
     */
    protected boolean hasDetail;
    protected boolean hasRecommend;
    protected boolean hasPhone;
    protected boolean hasFee;
    protected boolean hasOilPrice;
    protected boolean hasTag;
    protected boolean hasParkingSpace;

    protected PhoneCard shortcutView;
    
    protected Bitmap phoneIcon;
    
    /**
     * Spacing in dp. Subclasses convert it with LayoutUtils.dp2px before they use it as a top
     * margin.
     */
    protected final int margin = 7;
    
    protected String shortcutText;
    
    private Poi userLocation;
    protected DisplayMetrics displayMetrics = null;
    /**
     * One output list reused by every buildItems call, which clears it first. A list returned
     * earlier therefore changes on the next build.
     */
    protected List<BaseAssembleView> items = new ArrayList<BaseAssembleView>();

    public AbstractPoiItem(Poi poi) {
        this.poi = poi;
        displayMetrics = GlobalUtil.getResources().getDisplayMetrics();
        // Must run before initViews, which reads userLocation to build the distance text.
        refreshLocation();
        initViews();
        
    }

    private void initViews() {
        phoneIcon = ((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.ico_poi_phone)).getBitmap();
        shortcutText = GlobalUtil.getContext().getResources().getString(R.string.poi_add_shortcut);
        titleView = new FeedbackUnit(displayMetrics.widthPixels);
        nameView = new PoiDistanceView(displayMetrics.widthPixels, poi);
        addressView = new PoiAddressView(displayMetrics.widthPixels);
        dividerView = new FeedbackView(displayMetrics.widthPixels);
        addressView.setCode(NaviCoreUtil.point2KCode(poi.getPoint()));
        String address = poi.getAddress();
        // An empty address is replaced by two spaces, so the address view always gets a non-empty
        // string.
        address = StringUtil.isEmpty(address)?"  ":address;
        addressView.setAddress(address);
        // POIs tagged LOCATION get no distance text. For other POIs it is the distance from the
        // user's last fetched position to the POI.
        if (!poi.getPOITags().contains(POIType.LOCATION)) {
            String distance = GISUtils.describeDistance(userLocation.getPoint(), poi.getPoint(),
                    10, GISUtils.DistanceUnit.CN);
            addressView.setCategory(distance);
        }
    }

    public void refreshLocation() {
        userLocation = LocationController.InstanceHolder.INSTANCE.getCurrentPoi();
    }

    public Poi getPoi() {
        return poi;
    }

    /**
     * Only replaces the field. The address, code and distance already set on the views still come
     * from the constructor's POI.
     */
    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    @NonNull
    protected String formatList(String type) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isEmpty(type)) {
            sb.append(type.replace(",", "  "));
        }
        return sb.toString();
    }
    
}
