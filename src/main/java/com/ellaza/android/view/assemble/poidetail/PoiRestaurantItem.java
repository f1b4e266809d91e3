/*
 * Builds restaurant rows: a recommended-dishes card, then a brief card with opening time,
 * description, environment, taste and service. updateFlags sets hasRecommend from the
 * recommendation text and hasDetail from the ratings and service value. buildItems reads both
 * flags.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.callback.CoordinateFormatter;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.bubble.PhoneCard;
import com.ellaza.android.view.assemble.bubble.PoiBriefUnit;
import com.ellaza.android.view.assemble.bubble.RecommendCard;

import java.util.List;

public class PoiRestaurantItem extends AbstractPoiItem implements PoiItem2 {
    
    private PoiBriefUnit infoView;
    private RecommendCard recommendView;
    private PhoneCard shortcutView2;

    public PoiRestaurantItem(Poi poi) {
        super(poi);
    }

    @Override
    public List<BaseAssembleView> buildItems() {
        items.clear();
     // 推荐美食
        if (hasRecommend) {
            if (recommendView == null) {
                recommendView = new RecommendCard(
                        displayMetrics.widthPixels);
            }
            recommendView.setShown(true);
            // Recommendations are comma-separated. For example, "A,B" becomes "A、B" with the
            // ideographic comma.
            recommendView.setRecommendText(joinWithIdeographComma(poi.getRecommend()));
            items.add(recommendView);
        }
        
        // 餐厅信息
        if (hasDetail) {
            if (infoView == null) {
                infoView = new PoiBriefUnit(displayMetrics.widthPixels);
            }
            infoView.setShown(true);
            if (!TextUtils.isEmpty(poi.getOpeningTime())) {
                infoView.setOpeningTime(poi.getOpeningTime());
                infoView.setOpeningTimeShown(true);
            }
            if (!TextUtils.isEmpty(poi.getDesciption())) {
                infoView.setMerchantIntro(poi.getDesciption());
                infoView.setMerchantIntroShown(true);
            }
            // A zero rating counts as absent, so an environment or taste of 0.0 is never written
            // to the card.
            if (poi.getEnvironment() != 0.0f) {
                infoView.setEnvironment(String.valueOf(poi.getEnvironment()));
            }
            if (poi.getTaste() != 0.0f) {
                infoView.setTaste(String.valueOf(poi.getTaste()));
                infoView.setTasteShown(true);
            }
            if (!TextUtils.isEmpty(poi.getService())) {
                infoView.setService(poi.getService());
            }
            items.add(infoView);
        }

        
        return items;
    }

    @Override
    public void updateFlags() {
        // 环境、服务、口味
        if ((poi.getEnvironment() == 0.0f && poi.getTaste() == 0.0f && CoordinateFormatter.parseValue(poi.getService()) < 0.5f)) {
            hasDetail = false;
        } else {
            hasDetail = true;
        }
        // 推荐
        if (TextUtils.isEmpty(poi.getRecommend())) {
            hasRecommend = false;
        } else {
            hasRecommend = true;
        }
        // 电话
        if (TextUtils.isEmpty(poi.getPhone())) {
            hasPhone = false;
        } else {
            hasPhone = true;
        }
    }
    
    @NonNull
    private String joinWithIdeographComma(String type) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isEmpty(type)) {
            sb.append(type.replace(",","\u3001"));
        }
        return sb.toString();
    }


}
