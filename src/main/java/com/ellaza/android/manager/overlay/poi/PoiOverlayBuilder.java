/*
 * Map mark for one POI, built as a clickable annotation at the POI's point and titled with its
 * name. The constructor sets default normal and focus icons, and the setters pass focus icon, z
 * level and callout settings to the base mark. typeStyle drives isSelectable, so only marks with
 * type styling switch to the focus icon when selected.
 */
package com.ellaza.android.manager.overlay.poi;

import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.manager.overlay.OverlayZLevel;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;
import com.ellaza.map.Vector2DF;

/**
 * <p>描述：一个poi在地图上的标注：普通图标、选中(焦点)图标、z层级、是否按类别定制图标、是否弹出气泡</p>
 */
public class PoiOverlayBuilder extends BaseMark<Poi> {

    /** 默认图标 */
    private static final int DEFAULT_ICON = 2003;
    private static final int DEFAULT_FOCUS_ICON = 2001;

    /** 按类别定制图标：选中时由焦点图标代替普通图标 */
    private boolean typeStyle;

    public PoiOverlayBuilder(Poi poi) {
        super(poi);
        // Set here so a builder used without further setup still has both icons.
        setIcon(DEFAULT_ICON, ANCHOR_BOTTOM);
        setFocusIcon(DEFAULT_FOCUS_ICON, ANCHOR_NEAR_BOTTOM);
    }

    @Override
    public void createMark() {
        Poi poi = getOrigin();
        Annotation annotation = new Annotation(DEFAULT_ICON, poi.getPoint(), OverlayZLevel.ZLEVEL_27300, ANCHOR_BOTTOM);
        annotation.setTitle(poi.getName());
        annotation.setClickable(true);
        bindAnnotation(annotation);
    }

    /**
     * 设置选中(焦点)图标.
     */
    public void setFocusIcon(int iconId, Vector2DF anchor) {
        setSelectIcon(iconId, anchor);
    }

    public void setZLevel(int zLevel) {
        setZLevel2(zLevel);
    }

    /**
     * Off by default, which makes isSelectable return false.
     */
    public void setTypeStyle(boolean typeStyle) {
        this.typeStyle = typeStyle;
    }

    /**
     * 点击选中时是否弹出标注的气泡(标题).
     */
    public void setPopupEnabled(boolean popupEnabled) {
        showCallout2(popupEnabled);
    }

    @Override
    protected boolean isSelectable() {
        return typeStyle;
    }
}
