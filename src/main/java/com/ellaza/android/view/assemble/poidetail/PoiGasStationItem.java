/*
 * Builds the detail rows for a gas station POI, in this order: an oil price card, a brief card
 * with opening time, payment and description, and a service tag card. updateFlags derives the
 * flags from the POI's strings, and buildItems reads them. Each view is created on the first build
 * and reused by later builds.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.bubble.OilPriceView;
import com.ellaza.android.view.assemble.bubble.PoiBriefUnit;
import com.ellaza.android.view.assemble.bubble.ServiceCard;

import java.util.List;

public class PoiGasStationItem extends AbstractPoiItem implements PoiItem2{

    /**
     * Created on first use and kept across builds, so repeated buildItems calls reconfigure the
     * same instances.
     */
    private OilPriceView oilPriceView;
    private PoiBriefUnit infoView;
    private ServiceCard tagView;

    public PoiGasStationItem(Poi poi) {
        super(poi);
    }

    @Override
    public List<BaseAssembleView> buildItems() {
        items.clear();
        // 油价
        if (hasOilPrice) {
            if (oilPriceView == null) {
                oilPriceView = new OilPriceView(
                        displayMetrics.widthPixels);
            }
            oilPriceView.setHeaderTitle(poi.getOilPrice());
            oilPriceView.setPrices(poi.getOilPriceMap());
            oilPriceView.setShown(true);
            items.add(oilPriceView);
        }
        //营业时间、付款方式、商家介绍
        if (hasDetail) {
            if (infoView == null) {
                infoView = new PoiBriefUnit(displayMetrics.widthPixels);
            }
            infoView.setShown(true);
            // All three sub-rows are hidden first, so a row shown by an earlier build goes back to
            // hidden if its field is now empty. Each row is switched back on only when its text is
            // non-empty.
            infoView.setOpeningTimeShown(false);
            infoView.setPaymentShown(false);
            infoView.setMerchantIntroShown(false);
            if (!TextUtils.isEmpty(poi.getOpeningTime())) {
                infoView.setOpeningTime(poi.getOpeningTime());
                infoView.setOpeningTimeShown(true);
            }
            if (!TextUtils.isEmpty(poi.getPayment())) {
                infoView.setPaymentMethod(poi.getPayment());
                infoView.setPaymentShown(true);
            }
            if (!TextUtils.isEmpty(poi.getDesciption())) {
                infoView.setMerchantIntro(poi.getDesciption());
                infoView.setMerchantIntroShown(true);
            }
            items.add(infoView);
        }
        // 标签
        if (!TextUtils.isEmpty(poi.getTag())) {
            if (tagView == null) {
                tagView = new ServiceCard(
                        displayMetrics.widthPixels);
            }
            tagView.setShown(true);
            tagView.setServiceText(poi.getTag());
            items.add(tagView);
        }
        
        return items;
    }

    @Override
    public void updateFlags() {
        // 营业时间、付款方式、商家介绍
        if (TextUtils.isEmpty(poi.getOpeningTime())
                && TextUtils.isEmpty(poi.getPayment())
                && TextUtils.isEmpty(poi.getDesciption())) {
            hasDetail = false;
        } else {
            hasDetail = true;
        }
        // 电话
        if (TextUtils.isEmpty(poi.getPhone())) {
            hasPhone = false;
        } else {
            hasPhone = true;
        }
        // 油价
        if (TextUtils.isEmpty(poi.getOilPrice())) {
            hasOilPrice = false;
        } else {
            hasOilPrice = true;
        }
        // 标签
        if (TextUtils.isEmpty(poi.getTag())) {
            hasTag = false;
        } else {
            hasTag = true;
        }
    }

}
