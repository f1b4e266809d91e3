/*
 * Builds parking detail rows in a fixed order: a parking card with total spaces and an
 * availability forecast, a charge card, and an opening-time card. updateFlags must run first. It
 * sets the three flags that gate these cards from a positive space total, a non-empty fee text and
 * a non-empty opening time.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.bubble.ParkingCard;
import com.ellaza.android.view.assemble.bubble.PoiBriefUnit;
import com.ellaza.android.view.assemble.bubble.PoiChargeUnit;

import java.util.List;

public class PoiParkingItem extends AbstractPoiItem implements PoiItem2 {
    
    private ParkingCard parkingView;
    private PoiBriefUnit infoView;
    private PoiChargeUnit feeView;

    public PoiParkingItem(Poi poi) {
        super(poi);
    }

    @Override
    public List<BaseAssembleView> buildItems() {
        items.clear();
        //停车场
        if (hasParkingSpace) {
            if (parkingView == null) {
                parkingView = new ParkingCard(
                        displayMetrics.widthPixels);
            }
            parkingView.setShown(true);
            String totalSpaces = String.valueOf(poi.getSpaceTotal());
            parkingView.setTotalSpaces(totalSpaces);
            int status = poi.getStatus();
            // A status of -1 skips setInfoText entirely, so the reused card keeps whatever
            // forecast text an earlier build gave it.
            if (status != -1) {
                String infoText = statusText(status);
                parkingView.setInfoText(infoText);
            }
            items.add(parkingView);
        }
        
        // 收费
        if (hasFee) {
            if (feeView == null) {
                feeView = new PoiChargeUnit(
                        displayMetrics.widthPixels);
            }
            if (!TextUtils.isEmpty(poi.getFeeText())) {
                feeView.setTagsText(poi.getFeeText());
                feeView.setChargeInfoShown(true);
            }
            if (!TextUtils.isEmpty(poi.getPayment())) {
                feeView.setPaymentMethod(poi.getPayment());
                feeView.setPaymentShown(true);
            }
            if (!TextUtils.isEmpty(poi.getStandards())) {
                feeView.setChargeStandard(poi.getStandards());
                feeView.setChargeStandardShown(true);
            }
            
            feeView.setShown(true);
            items.add(feeView);
        }
        
        // 营业时间
        if (hasDetail) {
            if (infoView == null) {
                infoView = new PoiBriefUnit(displayMetrics.widthPixels);
            }
            infoView.setShown(true);
            // Needs no emptiness check, because hasDetail is true only when the opening time is
            // non-empty.
            infoView.setOpeningTime(poi.getOpeningTime());
            infoView.setOpeningTimeShown(true);

            items.add(infoView);
        }
        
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
        // A zero or negative total hides the parking card. For example, a total of 0 sets
        // hasParkingSpace to false.
        if(poi.getSpaceTotal() <= 0){
            hasParkingSpace = false;
        } else {
            hasParkingSpace = true;
        }
        if(TextUtils.isEmpty(poi.getOpeningTime())){
            hasDetail = false;
        } else {
            hasDetail = true;
        }
        //收费文本
        if(TextUtils.isEmpty(poi.getFeeText())){
            hasFee = false;
        } else {
            hasFee = true;
        }
    }

    /**
     * Starts with a fixed heading about the next two hours, then adds a label for status 0 to 5.
     * Any other value, such as 7, returns only the heading.
     */
    private String statusText(int status){
        StringBuffer txt = new StringBuffer();
        txt.append("未来2个小时车位预测：");
        switch (status) {
            case 0:
                txt.append("关闭");
                break;
            case 1:
                txt.append("充足");
                break;
            case 2:
                txt.append("够用");
                break;
            case 3:
                txt.append("较少");
                break;
            case 4:
                txt.append("紧张");
                break;
            case 5:
                txt.append("未知");
                break;
            default:
                break;
        }
        return txt.toString();
    }

}
