/*
 * Builds a contact-style list in this order: the title with the POI's type names as a prefix, the
 * distance, the address, an optional phone card, and a desktop shortcut card that is always added.
 * Only hasPhone is used, and updateFlags sets it from the phone text.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.bubble.PhoneCard;

import java.util.List;

public class PoiPhoneItem extends AbstractPoiItem implements PoiItem2 {

    public PoiPhoneItem(Poi poi) {
        super(poi);
    }

    @Override
    public List<BaseAssembleView> buildItems() {
        items.clear();

        // 类型和名字
        titleView.setStarred(false);
        titleView.bindPoi(poi);
        // Type names are comma-separated. formatList turns "A,B" into "A  B" for the prefix.
        titleView.setPrefix(formatList(poi.getTypeName()));
        titleView.setMarginTop(LayoutUtils.dp2px(margin));
        titleView.setShown(true);
        items.add(titleView);
        // 距离
        nameView.setShown(true);
        items.add(nameView);
        // 地址和片区
        addressView.setShown(true);
        items.add(addressView);
        // 电话
        if (hasPhone) {
            if (shortcutView == null) {
                shortcutView = new PhoneCard(displayMetrics.widthPixels,poi);
            }
            shortcutView.setIcon(phoneIcon);
            shortcutView.setTitle(poi.getPhone());
            shortcutView.setItemMarginTop(LayoutUtils.dp2px(margin));
            shortcutView.setShown(true);
            shortcutView.setAddToDesktop(false);
            items.add(shortcutView);
            // Clearing the field makes the next block create a second PhoneCard. Without this, the
            // phone card already in items would be reconfigured into the shortcut card.
            shortcutView = null;
        }
        // 快捷方式
        if (shortcutView == null) {
            shortcutView = new PhoneCard(displayMetrics.widthPixels,poi);
        }
        shortcutView.setIcon(((BitmapDrawable) GlobalUtil.getContext().getResources()
                .getDrawable(R.drawable.icon_poi_shortcut)).getBitmap());
        shortcutView.setTitle(shortcutText);
        shortcutView.setShown(true);
        shortcutView.setAddToDesktop(true);
        items.add(shortcutView);
        return items;
    }

    @Override
    public void updateFlags() {
        // 电话
        if (TextUtils.isEmpty(poi.getPhone())) {
            hasPhone = false;
        } else {
            hasPhone = true;
        }
    }


}
