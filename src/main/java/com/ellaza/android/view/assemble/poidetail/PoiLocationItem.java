/*
 * Builds a short detail list: the base class's title and address views, plus an add-to-desktop
 * shortcut card unless the POI is tagged LOCATION. No flags are used, so updateFlags does nothing.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.graphics.drawable.BitmapDrawable;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.bubble.PhoneCard;

import java.util.List;

public class PoiLocationItem extends AbstractPoiItem implements PoiItem2 {

    public PoiLocationItem(Poi poi) {
        super(poi);
    }

    @Override
    public List<BaseAssembleView> buildItems() {
        items.clear();
        // 名字
        titleView.setStarred(false);
        titleView.bindPoi(poi);
        titleView.setMarginTop(LayoutUtils.dp2px(margin));
        titleView.setShown(true);
        items.add(titleView);
        // 地址和片区
        addressView.setMarginTop(LayoutUtils.dp2px(margin));
        addressView.setShown(true);
        items.add(addressView);
        // 添加快捷方式
        if (!poi.getPOITags().contains(POIType.LOCATION)) {
            if (shortcutView == null) {
                shortcutView = new PhoneCard(displayMetrics.widthPixels,poi);
            }
            // The shortcut icon is loaded from resources on every build, unlike phoneIcon, which
            // the base class loads once.
            shortcutView.setIcon(((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.icon_poi_shortcut)).getBitmap());
            shortcutView.setItemMarginTop(LayoutUtils.dp2px(margin));
            shortcutView.setTitle(shortcutText);
            shortcutView.setAddToDesktop(true);//表示是否添加到桌面
            shortcutView.setShown(true);
            items.add(shortcutView);
        }
        return items;
    }

    @Override
    public void updateFlags() {
    }


}
