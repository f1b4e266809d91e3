/*
 * Builds one brief card for a service POI, holding its rating, description and service type. The
 * card is added only when at least one of the three is non-empty.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.bubble.PoiBriefUnit;

import java.util.List;

public class PoiServiceItem extends AbstractPoiItem implements PoiItem2{
    
    /**
     * Reused across builds. Shown flags set by an earlier build are never switched off here.
     */
    private PoiBriefUnit rankView;

    public PoiServiceItem(Poi poi) {
        super(poi);
    }

    @Override
    public List<BaseAssembleView> buildItems() {
        items.clear();
        if (hasDetail) {
            if (rankView == null) {
                rankView = new PoiBriefUnit(displayMetrics.widthPixels);
            }
            if (!TextUtils.isEmpty(poi.getRank())) {
                rankView.setRating(poi.getRank());
                rankView.setRatingShown(true);
            }
            if (!TextUtils.isEmpty(poi.getDesciption())) {
                rankView.setMerchantIntro(poi.getDesciption());
                rankView.setMerchantIntroShown(true);
            }
            if (!TextUtils.isEmpty(poi.getServiceType())) {
                // The service type goes into the card's price slot, and no shown flag is set for
                // it here.
                rankView.setPrice(poi.getServiceType());
            }
            
            rankView.setShown(true);
            items.add(rankView);
        }
        
        return items;
    }

    @Override
    public void updateFlags() {
        // 商家介绍、评分、服务类型
        if (!TextUtils.isEmpty(poi.getDesciption())
                || !TextUtils.isEmpty(poi.getRank())
                || !TextUtils.isEmpty(poi.getServiceType())
                ) {
            hasDetail = true;
        }else {
            hasDetail = false;
        }

        // 电话
        if (TextUtils.isEmpty(poi.getPhone())) {
            hasPhone = false;
        } else {
            hasPhone = true;
        }
    }

}
