/*
 * Extends the base item with navi data fields, a verification flag and a single listener that is
 * told when that flag is first set or later changes. setVerifyState turns a combined authorization
 * and data condition into a state code plus a verify flag. getState reports complete but
 * unverified data as 5. BaseDataPackage registers its own listener here and reads the verify flag
 * and state to combine them with a map item.
 */
package com.ellaza.android.mapbarmap.datastore.module.pojo;

import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;

import java.util.GregorianCalendar;

public class BaseNaviDataItem extends BaseDataItem {

    public interface OnVerifyChangedListener {

        public void onVerifyInited(BaseNaviDataItem sender, boolean isVerify);

        public void onVerifyChanged(BaseNaviDataItem sender, boolean isVerify);

    }

    /**
     * Each constant pairs an authorization condition with a data condition; setVerifyState maps
     * them to state codes and the verify flag.
     */
    public enum VerifyState {
        unAuthedAndNoData,
        authedAndValidData,
        unAuthedAndValidData,
        authedAndInvalidData,
        unAuthedAndInvalidData,
        authedAndNoData
    }

    private String zone;

    private String dataId;

    private String code;

    private boolean verify = false;

    private GregorianCalendar expireDate;

    /**
     * Stays NONE until setmVipType is called.
     */
    private LicenseCheck.VipType mVipType = LicenseCheck.VipType.NONE;

    public LicenseCheck.VipType getmVipType() {
        return mVipType;
    }

    public void setmVipType(LicenseCheck.VipType mVipType) {
        this.mVipType = mVipType;
    }

    public GregorianCalendar getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(GregorianCalendar expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * False until the first setVerify call; it decides whether that call reports through
     * onVerifyInited or onVerifyChanged.
     */
    private boolean mIsInitVerify = false;

    private OnVerifyChangedListener mVerifyChangedListener;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getUrlPath() {
        // Resolves against the navi root, not the map root used by the base class.
        return DataManager.getNaviRootPath() + urlPath;
    }

    public String getUrlPathLast() {
        return DataManager.getNaviRootPathLast() + urlPath;
    }

    /**
     * Package-level sizes, kept apart from the item's own fileSize and localFileSize; nothing here
     * adds them together.
     */
    private long packageFieSize;

    private long packageLocalSize;

    public long getPackageFieSize() {
        return packageFieSize;
    }

    public void setPackageFieSize(long packageFieSize) {
        this.packageFieSize = packageFieSize;
    }

    public long getPackageLocalSize() {
        return packageLocalSize;
    }

    public void setPackageLocalSize(long packageLocalSize) {
        this.packageLocalSize = packageLocalSize;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean isVerify) {
        // The first call always stores the value and notifies, even when it matches the default
        // false through onVerifyInited. Later calls notify only when the value actually changes,
        // through onVerifyChanged.
        if (!mIsInitVerify) {
            mIsInitVerify = true;
            verify = isVerify;
            if (getOnVerifyChangedListener() != null) {
                getOnVerifyChangedListener().onVerifyInited(this, verify);
            }
        } else {
            if (verify != isVerify) {
                verify = isVerify;
                if (getOnVerifyChangedListener() != null) {
                    getOnVerifyChangedListener().onVerifyChanged(this, verify);
                }
            }

        }
    }

    public void setVerifyState(VerifyState state) {
        // The state is set before the verify flag, so a listener fired by setVerify already sees
        // the new state. E.g. authedAndValidData sets 4 and then verified, and
        // unAuthedAndValidData sets 5 and then unverified.
        switch (state) {
            case authedAndValidData:
                setState(4);
                setVerify(true);
                break;
            case authedAndNoData:
                setState(0);
                setVerify(true);
                break;
            case unAuthedAndNoData:
                setState(0);
                setVerify(false);
                break;
            case unAuthedAndValidData:
                setState(5);
                setVerify(false);
                break;
            case authedAndInvalidData:
                setState(6);
                setVerify(true);
                break;
            case unAuthedAndInvalidData:
                setState(6);
                setVerify(false);
                break;
            default:
                setState(-1);
                setVerify(false);
                break;
        }
    }

    // Completed data without verification is reported as state 5
    @Override
    public int getState() {
        
        // E.g. stored 4 unverified gives 5, stored 4 verified gives 4, and stored 0 gives 0 either
        // way.
        if(!isVerify() && super.getState() == 4 )
        {
            return 5;
        }    
        return super.getState();
    }
    
    /**
     * Holds one listener; a new call replaces the previous one, and null stops notifications.
     */
    public void setOnVerifyChangedListener(OnVerifyChangedListener listener) {
        mVerifyChangedListener = listener;
    }

    public OnVerifyChangedListener getOnVerifyChangedListener() {
        return mVerifyChangedListener;
    }

    @Override
    public String toString() {
        return super.toString() + "NBaseNaviDataItem [zone=" + zone + ", dataId=" + dataId
                + ", code=" + code + ", verify=" + verify + ", mIsInitVerify=" + mIsInitVerify
                + ", mVerifyChangedListener=" + mVerifyChangedListener + ", packageUrlPath="
                + ", packageFieSize=" + packageFieSize + ", packageLocalSize="
                + packageLocalSize + "]";
    }

}
