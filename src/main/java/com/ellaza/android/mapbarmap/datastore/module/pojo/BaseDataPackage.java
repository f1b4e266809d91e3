/*
 * Combines a map data item and a navi data item for one area into package-level size, name, state
 * and update values. The navi item's verification decides whether its size and update flag count.
 * The combined state is chosen from the pair of item states. The constructor wires an inner
 * listener to the navi item, so its verification events are re-sent to the package listener with
 * the package as sender. Subclasses override these getters to take values from other sources, and
 * getState(DataType) lets callers read either item's state or the combined one.
 */
package com.ellaza.android.mapbarmap.datastore.module.pojo;

import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;

public class BaseDataPackage {

    private BaseMapDataItem mapDataItem = null;

    private BaseNaviDataItem naviDataItem = null;

    private OnStateChangedListener mOnStateChangedListener;

    /**
     * One instance per package, moved to whichever navi item setNaviDataItem installs.
     */
    private BaseNaviDataItem.OnVerifyChangedListener mNaviOnListener;
    private int _list_sort;
    private String resType;
    private OrderItem orderItem;
    private long size;
    private long zip_size;

    // 排序号
    private int sortCode;

    private int mCode = 0;

    private int mDownSerialCode;

    private boolean mDownSerialUpdate;

    private String mVersionDescribe;

    /**
     * Both items exist from construction, and the listener is attached before any setVerify call.
     * So the first verification of the default navi item reaches the package listener as
     * onVerifyInited, provided one is set by then.
     */
    public BaseDataPackage() {
        mapDataItem = new BaseMapDataItem();
        naviDataItem = new BaseNaviDataItem();
        mNaviOnListener = new OnNaviStateChangedListener();
        naviDataItem.setOnVerifyChangedListener(mNaviOnListener);
    }

    /**
     * Plain stored size set from outside; AutoDownPackage returns it as its file size once all
     * base data is complete.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 压缩包大小
     */
    public long getZip_size() {
        return zip_size;
    }

    public void setZip_size(long zip_size) {
        this.zip_size = zip_size;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public void setVersionDescribe(String versionDes) {
        mVersionDescribe = versionDes;
    }

    public String getVersionDescribe() {
        return mVersionDescribe;
    }

    public int get_list_sort() {
        return _list_sort;
    }

    public void set_list_sort(int _list_sort) {
        this._list_sort = _list_sort;
    }

    public void setDownSerialCode(int downSerialCode) {
        this.mDownSerialCode = downSerialCode;
    }

    public int getDownSerialCode() {
        return mDownSerialCode;
    }

    public void setDownSerialUpdate(boolean downSerialCode) {
        this.mDownSerialUpdate = downSerialCode;
    }

    public boolean getDownSerialUpdate() {
        return mDownSerialUpdate;
    }

    public int getSortCode() {
        return sortCode;
    }

    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
    }

    public void setProvinceCode(int code) {
        this.mCode = code;
    }

    public int getProvinceCode() {
        return mCode;
    }

    public long getFileSize() {
        // The navi size counts when the navi item is verified or its state is 5 or 6. E.g. map 100
        // with an unverified navi item of 50 gives 100 in state 0 and 150 in state 5.
        return !naviDataItem.isVerify()
                && ((naviDataItem.getState() != 5) && (naviDataItem
                .getState() != 6)) ? mapDataItem.getFileSize()
                : mapDataItem.getFileSize() + naviDataItem.getFileSize();
    }

    public String getProvinceName() {
        // Prefers the navi item's name and falls back to the map item's when that is null.
        return naviDataItem.getProvinceName() == null ? mapDataItem.getProvinceName()
                : naviDataItem.getProvinceName();
    }

    public String getDisplayProvinceName() {
        return naviDataItem.getDisplayProvinceName() == null ? mapDataItem
                .getDisplayProvinceName() : naviDataItem.getDisplayProvinceName();
    }

    public long getLocalFileSize() {
        return !naviDataItem.isVerify()
                && ((naviDataItem.getState() != 5) && (naviDataItem
                .getState() != 6)) ? mapDataItem.getLocalFileSize()
                : mapDataItem.getLocalFileSize() + naviDataItem.getLocalFileSize();
    }

    // Combines the map item and navi item states into one package state
    public int getState() {
        // Matching item states are returned as they are.
        if (mapDataItem.getState() == naviDataItem.getState()) {
            return naviDataItem.getState();
        } else if ((naviDataItem.getState() != 5 && naviDataItem
                .getState() != 6)) {
            // When verified: map 4 with navi 0 gives 1, map 0 with navi 4 gives 1, and map 0 with
            // navi 2 gives 2. When unverified, the map state wins.
            if (isVerify()) {
                switch (mapDataItem.getState()) {
                    case -1:
                    case 0:
                        switch (naviDataItem.getState()) {
                            case 1:
                            case 4:
                                return 1;
                            default:
                                return naviDataItem.getState();
                        }
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    case 3:
                        return 3;
                    case 4:
                        switch (naviDataItem.getState()) {
                            case 0:
                            case 1:
                                return 1;
                            case 3:
                                return 3;
                            default:
                                return naviDataItem.getState();
                        }
                    default:
                        return naviDataItem.getState();
                }
            }
            return mapDataItem.getState();
        } else {
            // When the navi state is 5 or 6, map states 2, 3 and 4 are kept and any other map
            // state reports 1.
            if (mapDataItem.getState() == 4
                    || mapDataItem.getState() == 2
                    || mapDataItem.getState() == 3) {
                return mapDataItem.getState();
            } else {
                return 1;
            }
        }
    }

    public boolean isUpdate() {
        // The navi update flag counts only while the navi item is verified.
        return naviDataItem.isVerify() ? naviDataItem.isUpdate() || mapDataItem.isUpdate()
                : mapDataItem.isUpdate();

    }

    public boolean isSoftUpdate(double version) {
        return naviDataItem.isVerify() ? naviDataItem.isSoftUpdate(version)
                || mapDataItem.isSoftUpdate(version) : mapDataItem.isSoftUpdate(version);
    }

    public boolean isVerify() {
        return naviDataItem.isVerify();
    }

    public int getProgress() {
        // Percentage of local over total size, truncated by integer division: 30 of 120 gives 25.
        // A zero total gives 0 instead of dividing by zero.
        return getFileSize() == 0 ? 0 : (int) (getLocalFileSize() * 100 / getFileSize());
    }

    public BaseNaviDataItem getNaviDataItem() {
        return naviDataItem;
    }

    public BaseNaviDataItem getNaviDataItemLast() {

        return naviDataItem;
    }

    public BaseMapDataItem getMapDataItem() {
        return mapDataItem;
    }

    public void setNaviDataItem(BaseNaviDataItem mNaviDataItem) {
        // Detaching first stops the old item from forwarding its verification events to this
        // package.
        if (this.naviDataItem != null) {
            this.naviDataItem.setOnVerifyChangedListener(null);
        }
        this.naviDataItem = mNaviDataItem;
        if (this.naviDataItem != null) {
            this.naviDataItem.setOnVerifyChangedListener(mNaviOnListener);
        }
    }

    /**
     * Unlike the navi setter, this attaches no listener, because map items raise no verification
     * events.
     */
    public void setMapDataItem(BaseMapDataItem mMapDataItem) {
        this.mapDataItem = mMapDataItem;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public OnStateChangedListener getOnStateChangedListener() {
        return mOnStateChangedListener;
    }

    private class OnNaviStateChangedListener implements BaseNaviDataItem.OnVerifyChangedListener {

        @Override
        public void onVerifyChanged(BaseNaviDataItem sender, boolean isVerify) {
            // With no package listener set, the event is dropped.
            if (getOnStateChangedListener() != null) {
                getOnStateChangedListener()
                        .onVerifyChanged(BaseDataPackage.this, isVerify);
            }
        }

        @Override
        public void onVerifyInited(BaseNaviDataItem sender, boolean isVerify) {
            if (getOnStateChangedListener() != null) {
                getOnStateChangedListener().onVerifyInited(BaseDataPackage.this,
                        isVerify);
            }
        }

    }

    @Override
    public String toString() {
        return "NBaseDataPackage [mapDataItem=" + mapDataItem + ", naviDataItem=" + naviDataItem
                + ", mOnStateChangedListener=" + mOnStateChangedListener + ", mNaviOnListener="
                + mNaviOnListener + ", sortCode=" + sortCode + ", mCode=" + mCode
                + ", mDownSerialCode=" + mDownSerialCode + ", mDownSerialUpdate="
                + mDownSerialUpdate + ", mVersionDescribe=" + mVersionDescribe + ", orderItem="
                + orderItem + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaseDataPackage)) {
            return false;
        } else {
            BaseDataPackage tempData = (BaseDataPackage) o;
            // super.equals is Object.equals here, so two packages are equal only when they are the
            // same object.
            return tempData == this ? true : super.equals(o);
        }
    }

    public int getState(NStoreArea.DataType type) {
        // ALL gives the combined state, FREE the map item's and VIP the navi item's; any other
        // value falls back to the combined state.
        switch (type) {
            case ALL:
                return getState();
            case FREE:
                return mapDataItem.getState();
            case VIP:
                return naviDataItem.getState();
            default:
                return getState();
        }
    }

    public interface OnStateChangedListener {

        public void onVerifyInited(BaseDataPackage sender, boolean isVerify);

        public void onVerifyChanged(BaseDataPackage sender, boolean isVerify);

    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }
}
