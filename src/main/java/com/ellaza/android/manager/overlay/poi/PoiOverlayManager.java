/*
 * Provides five fixed PoiOverlayLayer instances (default, restriction, traffic, illegal and
 * favorite), each built through its own holder class on first use. createOverlay compares this
 * with each holder's instance to choose icon ids, anchors, the z-level and whether popups are on.
 * The traffic and favorite instances pick icons from the POI's type code through applyTypeStyle.
 * Clicks on any instance's marks reach onPoiEvent, which attaches a map listener to the clicked
 * mark unless the IllegalInfoController instance reports that it is running.
 */
package com.ellaza.android.manager.overlay.poi;

import android.text.TextUtils;

import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.query.bean.Poi;

public class PoiOverlayManager extends PoiOverlayLayer{

    /**
     * Private, so the holders below are the only place instances are built.
     */
    private PoiOverlayManager() {
    }

    /**
     * Each holder builds its instance the first time its getter runs. The instances differ only in
     * identity, which createOverlay uses to pick a style.
     */
    private static final class DefaultHolder {
        private static final PoiOverlayManager instance = new PoiOverlayManager();
    }
    private static final class RestrictionHolder {
        private static final PoiOverlayManager instance = new PoiOverlayManager();
    }
    private static final class TrafficHolder{
        private static final PoiOverlayManager instance = new PoiOverlayManager();
    }

    private static final class IllegalHolder{
        private static final PoiOverlayManager instance = new PoiOverlayManager();
    }

    private static final class FavoriteHolder{
        private static final PoiOverlayManager instance = new PoiOverlayManager();
    }

    public static PoiOverlayManager getDefaultInstance() {
        return DefaultHolder.instance;
    }

    public static PoiOverlayManager getRestrictionInstance() {
        return RestrictionHolder.instance;
    }

    public static PoiOverlayManager getTrafficInstance(){
        return TrafficHolder.instance;
    }

    public static PoiOverlayManager getIllegalInstance(){
        return IllegalHolder.instance;
    }

    public static PoiOverlayManager getFavoriteInstance(){
        return FavoriteHolder.instance;
    }

    /**
     * 重写父类方法，创建{@link PoiOverlayBuilder}.
     * @param poi {@link Poi}对象.
     * @return 覆盖图.
     */
    @Override
    protected BaseMark<Poi> createOverlay(Poi poi) {
        // The builder is itself the returned mark; each branch below only sets its style.
        PoiOverlayBuilder builder = new PoiOverlayBuilder(poi);
        if (this == DefaultHolder.instance){
            builder.setIcon(2007 , BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(2013 , BaseMark.ANCHOR_NEAR_BOTTOM);
            builder.setZLevel(27300);
        }else if (this == TrafficHolder.instance){//交通信息根据类别定制图标
            // Icons come from the type code. Popups are turned off only for this instance, and it
            // is drawn at z-level 27900.
            builder.setTypeStyle(true);
            applyTypeStyle(builder , poi);
            builder.setPopupEnabled(false);
            builder.setZLevel(27900);
        }else if (this == FavoriteHolder.instance){
            // Same type-code styling and z-level as traffic, but popups keep the builder's own
            // setting.
            builder.setTypeStyle(true);
            applyTypeStyle(builder , poi);
            builder.setZLevel(27900);
        }else if (this == RestrictionHolder.instance){
            // Tested with contains in this order, so a type holding two of these names takes the
            // first matching branch. A type matching none sets no icon here but still gets z-level
            // 27500.
            if (poi.getType().contains("BRIDGE_THREE_LIMIT")) {
                builder.setIcon(4000, BaseMark.ANCHOR_CENTER);
                builder.setFocusIcon(4004, BaseMark.ANCHOR_NEAR_BOTTOM);
            } else if (poi.getType().contains("HIGH_INCIDENCE_ILLEGAL")){
                builder.setIcon(4001 , BaseMark.ANCHOR_CENTER);
                builder.setFocusIcon(4005 , BaseMark.ANCHOR_NEAR_BOTTOM);
            } else if (poi.getType().contains("ILLEGAL_PARKING")){
                builder.setIcon(4002 , BaseMark.ANCHOR_CENTER);
                builder.setFocusIcon(4006 , BaseMark.ANCHOR_NEAR_BOTTOM);
            }
            builder.setZLevel(27500);
        } else if (this == IllegalHolder.instance){
            // Uses the same icon pair that applyTypeStyle gives the code G90,G00.
            builder.setIcon(4003 , BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(4007 , BaseMark.ANCHOR_NEAR_BOTTOM);
            builder.setZLevel(27800);
        } else {
            // Bottom anchor here, unlike the centered fallback in applyTypeStyle, and no z-level
            // is set.
            builder.setIcon(2003, BaseMark.ANCHOR_BOTTOM);
            builder.setFocusIcon(2001, BaseMark.ANCHOR_NEAR_BOTTOM);
        }

        return builder;
    }

    private void applyTypeStyle(PoiOverlayBuilder builder , Poi poi){
        // A null poi, an empty type code or the literal text "null" all fall back to the generic
        // 2003/2001 pair.
        if (poi == null || TextUtils.isEmpty(poi.getTypeCode()) || poi.getTypeCode().equals("null")){
            builder.setIcon(2003, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(2001, BaseMark.ANCHOR_NEAR_BOTTOM);
            return;
        }
        String typeCode = poi.getTypeCode();
        // Suffix tests use endsWith on the whole code, so for example "110,100" gets 12001/11001
        // whatever comes before the comma.
        if (typeCode.endsWith(",100")){
            builder.setIcon(12001, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11001, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.endsWith(",200")){
            builder.setIcon(12002, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11002, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.endsWith(",300")){
            builder.setIcon(12003, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11003, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.endsWith(",500")){
            builder.setIcon(12004, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11004, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.endsWith(",600")){
            builder.setIcon(12005, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11005, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.equals("710,700")){//特殊的
            builder.setIcon(12008, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11008, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.equals("820,800")){//特殊的
            builder.setIcon(12009, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11009, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.endsWith(",800")){
            builder.setIcon(12006, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11006, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.endsWith(",900")){
            builder.setIcon(12007, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11007, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.endsWith(",A00")){
            builder.setIcon(12010, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11010, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.endsWith(",C00")){
            builder.setIcon(12011, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11011, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.endsWith(",D00")){
            builder.setIcon(12012, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11012, BaseMark.ANCHOR_NEAR_BOTTOM);
        }else if (typeCode.equals("G90,G00")){//特殊的
            builder.setIcon(4003, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(4007, BaseMark.ANCHOR_NEAR_BOTTOM);
        } else if (typeCode.equals("700,700")){//特殊的
            builder.setIcon(12013, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11013, BaseMark.ANCHOR_NEAR_BOTTOM);
        }  else if (typeCode.equals("H00,H00")){
            builder.setIcon(12014, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(11014, BaseMark.ANCHOR_NEAR_BOTTOM);
        }
        else {
            // Codes matching no branch, for example "710,710", get the generic pair, centered.
            builder.setIcon(2003, BaseMark.ANCHOR_CENTER);
            builder.setFocusIcon(2001, BaseMark.ANCHOR_NEAR_BOTTOM);
        }
    }

    @Override
    protected void onPoiEvent(PoiOverlayEvent event) {
        // Runs the base hook first; only CLICK events do anything further, and other events pass
        // through the switch unchanged.
        super.onPoiEvent(event);
        switch (event.getEvent()){
            case CLICK:
                // While the illegal-info controller is running, a click does not attach the mark's
                // map listener.
                if (!IllegalInfoController.InstanceHolder.INSTANCE.isRunning())
                    event.getMark().addMapListener();
                break;
        }
    }
}
