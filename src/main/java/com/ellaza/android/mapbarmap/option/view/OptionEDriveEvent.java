/*
 * Shows a list of drivers from an EDriverResult passed to setViewData and offers a call dialog for
 * the row the user taps. If the row's snippet contains "空闲中", the screen shows a progress dialog
 * and sends a detail request (action 1902) tagged with a new aTask_key. refreshView accepts only a
 * reply of type 1903 whose arg2 equals that key, and takes a driver number from the reply's
 * actions. Rows that do not match, and replies with no usable number, open a dialog that offers
 * only the fixed number. Cancelling the progress dialog sends action 5005 for the key and sets it
 * to -1, so a late reply is dropped. The right top-bar button turns the list into POIObjects and
 * opens the map with them.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ellaza.android.framework.Global;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.option.bean.DetailActionInfo;
import com.ellaza.android.mapbarmap.option.bean.EDriveDetailInfo;
import com.ellaza.android.mapbarmap.option.bean.EDriveItemInfo;
import com.ellaza.android.mapbarmap.option.bean.EDriverResult;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.widget.MListView;
import com.ellaza.android.widget.MListViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OptionEDriveEvent extends ViewEventAbs implements
        DialogInterface.OnCancelListener {
    private MListView eDriveList;
    private EDriveDataAdapter eDriveDataAdapter;
    /**
     * At most one progress dialog is held; showProgressBar dismisses any earlier one before
     * creating a new one.
     */
    private ProgressDialog searchPro;
    private Vector<EDriveItemInfo> itemInfoVector;
    private ImageCache mImageCache;
    /**
     * Static, so every instance of this class shares it: the newest request from any instance
     * replaces the key that refreshView compares against.
     */
    private static int aTask_key;
    /**
     * Name of the last tapped row, kept so the dialog opened later from refreshView can still show
     * it.
     */
    private String selectedName;
    private final String E_DRIVE_OFFCALL_NUM = "4006506955";// E代驾官方电话


    public OptionEDriveEvent(ModType tag, ViewPara viewPara,
                             IActivityProxy proxy) {
        super(tag, viewPara, proxy);
        // mContext comes from the proxy and is used for the progress dialog, analytics events and
        // dialing.
        mContext = proxy.getContext();

    }

    @Override
    public void registerListener(android.app.Dialog dialog) {
    }

    @Override
    public void registerListener(View v) {
        parentView = v;
        eDriveList = (MListView) v.findViewById(R.id.option_edrive_listview);
        eDriveList.setOnItemClickListener(onItemClickListener);
        eDriveList.setAllowFirstAnimate(false);
        SimpleTopBar optionTopView = (SimpleTopBar) getParentView().findViewById(
                R.id.option_top_layout);
        optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
                switch (btnId) {
                    case SUPER_L_LEFT:
                        keyBack();
                        break;
                    // The right button opens the map with the current list converted to points.
                    case SUPER_RIGHT:
                        goToMap();
                        break;
                    default:
                        break;
                }
            }
        });
        optionTopView.setCenterTitleText(context
                .getString(R.string.option_edrive));
    }

    /**
     * 跳转到地图搜索页面
     */
    private void goToMap() {
        ViewPara poiPara = new ViewPara();
        // The action type and arg1 values are passed on as they stand; obj is a two-element array
        // holding the point list and the integer 0, in that order.
        poiPara.actionType = 1073742825;
        poiPara.arg1 = 1004;
        List<POIObject> poiList = changeToPOI();
        poiPara.obj = new Object[]{poiList, 0};

        NaviApplication app = (NaviApplication) this.context.getApplicationContext();
        // Track mode is turned off before the map action is sent.
        app.setTrackMode(false);

        sendActionAndPushHistory(poiPara, MapAction.class);

    }

    /**
     * Copies lat, lng and name of each item, in list order, into a new POIObject. With no data yet
     * (null or empty vector) it returns an empty list, so the map still opens but with no points.
     * Example: 3 items give 3 POIs.
     */
    private List<POIObject> changeToPOI() {
        List<POIObject> poiList = new ArrayList<POIObject>();
        if (itemInfoVector != null && itemInfoVector.size() > 0) {
            for (int i = 0; i < itemInfoVector.size(); i++) {
                EDriveItemInfo itemInfo = itemInfoVector.get(i);
                POIObject poi = new POIObject();
                poi.setLat(itemInfo.getLat());
                poi.setLon(itemInfo.getLng());
                poi.setName(itemInfo.getName());
                poiList.add(poi);
            }
        }
        return poiList;
    }

    /**
     * Call only after registerListener, because it sets the adapter on eDriveList, which is bound
     * there. obj must be an EDriverResult or the cast throws. A null item vector leaves the list
     * without a new adapter. Each call also creates a fresh image cache.
     */
    public void setViewData(Object obj) {
        mImageCache = new ImageCache(context);
        eDriverResult = (EDriverResult) obj;
        itemInfoVector = eDriverResult.geteDriveIntemInfo();
        if (itemInfoVector != null) {
            eDriveDataAdapter = new EDriveDataAdapter(itemInfoVector);
            eDriveList.setAdapter(eDriveDataAdapter);
        }
    }

    private class EDriveDataAdapter extends MListViewAdapter {
        private Vector<EDriveItemInfo> eVectorDriveItemInfo;
        private LayoutInflater mInflater;

        public EDriveDataAdapter(Vector<EDriveItemInfo> eInfo) {
            // Holds the vector it is given, so getCount and getView read whatever that vector
            // holds at the time.
            this.eVectorDriveItemInfo = eInfo;
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return eVectorDriveItemInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return eVectorDriveItemInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their child views cached in a ViewHolder tag; recycled
            // rows reuse that holder and only their contents are rebound.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.option_edrive_list_item,
                        null);
                holder = new ViewHolder();
                holder.eDriveName = (TextView) convertView
                        .findViewById(R.id.edrive_name);
                holder.eDriveStatus = (TextView) convertView
                        .findViewById(R.id.edrive_status);
                holder.ratingBar = (RatingBar) convertView
                        .findViewById(R.id.ratingBar);
                holder.eDistance = (TextView) convertView
                        .findViewById(R.id.edrive_distance);
                holder.eDriveAge = (TextView) convertView
                        .findViewById(R.id.edrive_age);
                holder.eDriveNumber = (TextView) convertView
                        .findViewById(R.id.edrive_number);
                holder.img_title_icon = (MyImageView) convertView
                        .findViewById(R.id.img_title_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EDriveItemInfo eDriveItemInfo = eVectorDriveItemInfo.get(position);
            holder.eDriveName.setText(eDriveItemInfo.getName());
            holder.eDriveStatus.setText(eDriveItemInfo.getSnippet());
            holder.eDistance.setText(Utility.formatKM(eDriveItemInfo.getDistance()));// 离我距离
            holder.eDriveAge.setText(eDriveItemInfo.getArea());
            holder.eDriveNumber.setText(eDriveItemInfo.getEattype());
            float rating = eDriveItemInfo.getRating();
            // A rating of 0 hides the bar. Any other value is halved and rounded, so a 0–10 score
            // fits the bar. Examples: 7 → 3.5 → 4; 3 → 1.5 → 2; 9 → 4.5 → 5.
            if (rating == 0) {
                holder.ratingBar.setVisibility(View.GONE);
            } else {
                rating = Math.round(rating / 2);
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.ratingBar.setRating(rating);
            }
            String imgUrl = eDriveItemInfo.getImage();
            if (!StringUtil.isNull(imgUrl)) {
                // The tag joins the URL and the position, so two rows with the same URL still get
                // different tags when a row is recycled.
                holder.img_title_icon.setTag(imgUrl + "@" + position);
                holder.img_title_icon.setImageCache(mImageCache, imgUrl);
                mImageCache.setDrawableCache(imgUrl, holder.img_title_icon);
            } else {
                // A null tag would let a pending download of the previous URL still show, so the
                // tag keeps only the position, and the view forgets the previous URL.
                holder.img_title_icon.setTag("@" + position);
                holder.img_title_icon.setImageCache(mImageCache, null);
                holder.img_title_icon.setImageDrawable(null);
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView eDriveName;
        TextView eDriveStatus;
        RatingBar ratingBar;
        TextView eDistance;
        TextView eDriveAge;
        TextView eDriveNumber;
        ImageView eDrivePhoto;
        MyImageView img_title_icon;//头像
    }

    @Override
    public Object storeUIData() {
        return null;
    }

    @Override
    public void ModuleEvent(ActPara actPara) {
    }

    /**
     * @功能:返回键
     */
    public void back() {
        goBack();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean keyBack() {
        goBack();
        return true;
    }

    @Override
    public void doRefreshView(ViewPara viewPara) {

    }

    @Override
    public void refreshView(int type, Object obj) {
        // 详情
        ViewPara para = (ViewPara) obj;
        // The progress dialog is hidden for every refresh, whatever its type, before the type and
        // key are checked.
        hideProgressbar();
        // Only the reply to the latest detail request passes: after onCancel the key is -1, so a
        // late reply is dropped unless its arg2 is also -1.
        if (type == 1903
                && para.arg2 == aTask_key) {
            String phoneNumber = null;
            if (para.getObj() instanceof EDriveDetailInfo) {
                EDriveDetailInfo detailInfo = (EDriveDetailInfo) para.getObj();
                ArrayList<DetailActionInfo> actions = detailInfo.getActions();
                if (actions != null && actions.size() > 0) {
                    for (int i = 0; i < actions.size(); i++) {
                        // The first action whose type is CALL (any case) and whose custom label
                        // contains "司机" wins; its number is trimmed, and the loop stops there.
                        if (actions.get(i).getType().equalsIgnoreCase("CALL")
                                && actions.get(i).getCustomLabel().indexOf("司机") >= 0) {
                            phoneNumber = actions.get(i).getNumber().trim();
                            break;
                        }
                    }
                }
                // If no action gave a number, the dialog offers only the fixed number and hides
                // the per-driver call.
                if (StringUtil.isNull(phoneNumber)) {
                    infoDialog(true, E_DRIVE_OFFCALL_NUM, selectedName);
                } else {
                    infoDialog(false, phoneNumber, selectedName);
                }
            }
        }
    }


    /**
     * 搜索详情请求
     *
     * @param poi
     */
    private void searchEDriveDetail(String poi) {
        Bundle bundle = new Bundle();
        FuncPara para = new FuncPara();
        showProgressBar(R.string.please_wait);
        para.setActionType(1902);
        aTask_key = Global.generateATaskKey();
        para.setaTask_key(aTask_key);
        bundle.putString("poi", poi);
        para.setObj(bundle);
        sendAction(para);
    }

    /**
     * With isDefault true, the driver call row and its separator are hidden, leaving only the
     * fixed-number call and cancel. With false, the row is shown, labelled with name, and dials
     * telNumber. Each call row logs an analytics event with the number it dials, dials it, then
     * cancels the dialog.
     */
    public void infoDialog(boolean isDefault, final String telNumber, String name) {
        LayoutInflater mInflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View middleView = mInflater.inflate(
                R.layout.option_call_edrive, null);

        final Dialog dialog = new Dialog(context);
        dialog.setMiddleView(middleView);
        dialog.setTitle(R.string.option_call_edrive);


        TextView describle = (TextView) middleView
                .findViewById(R.id.option_dialog_search);

        final TextView telDrive = (TextView) middleView
                .findViewById(R.id.option_dialog_map);
        TextView callDefault = (TextView) middleView
                .findViewById(R.id.option_dialog_rename);
        View renameLine = (View) middleView.findViewById(R.id.option_rename_line);

        if (isDefault) {
            describle.setText("本代驾师傅正在服务中，请选择其他师傅或者拨打E代驾官方电话");
            telDrive.setVisibility(View.GONE);
            renameLine.setVisibility(View.GONE);


        } else {
            describle.setText("本代驾师傅正在空闲中，可以拨打该师傅电话");
            telDrive.setText("拨打" + name + "师傅电话");
            telDrive.setVisibility(View.VISIBLE);
            renameLine.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the row is hidden; a hidden (GONE) view cannot be
        // clicked, so it only fires in the non-default case.
        telDrive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MapNaviAnalysis.onEvent(mContext, "edrive_event", telNumber);
                dialEDriveTel(telNumber);
                dialog.cancel();
            }
        });
        callDefault.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MapNaviAnalysis.onEvent(mContext, "edrive_event", E_DRIVE_OFFCALL_NUM);
                dialEDriveTel(E_DRIVE_OFFCALL_NUM);
                dialog.cancel();
            }
        });
        dialog.setCancelText("取消");
        // The single button only cancels the dialog; nothing is dialed.
        dialog.setSingleClick(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 拨打E代驾电话
     *
     * @param personTel
     */
    private void dialEDriveTel(String personTel) {
        IntentWrapper intent = new IntentWrapper(mContext);
        // Builds an intent from code 4097 and the number and tries to start it.
        intent.generateIntent(4097, personTel).tryStartActivity();
    }

    private void showProgressBar(int messageId) {
        // An earlier dialog is dismissed first, so repeated taps do not stack progress dialogs.
        if (searchPro != null) {
            searchPro.dismiss();
        }
        searchPro = new ProgressDialog(mContext);
        searchPro.setMessage(mContext.getString(messageId));
        // Registering this class as the cancel listener makes cancelling the progress dialog (for
        // example with the back key) run onCancel, which abandons the request.
        searchPro.setOnCancelListener(this);
        searchPro.show();
    }

    private void hideProgressbar() {
        if (searchPro != null) {
            searchPro.dismiss();
            // Cleared after dismiss, so a second call, or a refresh with no dialog open, does
            // nothing.
            searchPro = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Sends action 5005 with the current key to SearchAction, then sets the key to -1. Any
        // reply that arrives afterwards fails the check in refreshView.
        FuncPara fp = new FuncPara();
        fp.actionType = 5005;
        fp.setaTask_key(aTask_key);
        sendAction(fp, SearchAction.class);
        aTask_key = -1;
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            EDriveItemInfo itmePoi = (EDriveItemInfo) parent.getAdapter().getItem(position);
            OptionEDriveEvent.this.selectedName = itmePoi.getName();
            // A row counts as free when its trimmed snippet contains "空闲中". For example, "空闲中"
            // sends a detail request for the row's id, while any other snippet goes straight to
            // the fixed-number dialog.
            if (itmePoi.getSnippet().trim().indexOf("空闲中") >= 0) {
                searchEDriveDetail(itmePoi.getId());
            } else {
                infoDialog(true, E_DRIVE_OFFCALL_NUM, selectedName);
            }
        }
    };
    private Context mContext;
    /**
     * Set by setViewData; the list shown and the map points both come from its item vector.
     */
    EDriverResult eDriverResult = null;
}
