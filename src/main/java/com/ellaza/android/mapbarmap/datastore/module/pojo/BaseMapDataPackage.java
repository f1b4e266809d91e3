/*
 * Represents the base map data as one package with a fixed name, whose verification is taken from
 * the advanced camera package or from any data package.
 */
package com.ellaza.android.mapbarmap.datastore.module.pojo;

import com.ellaza.android.mapbarmap.datastore.module.DataManager;

import java.util.List;

public class BaseMapDataPackage extends BaseDataPackage {

    private boolean mIsVerify = false;

    @Override
    public String getDisplayProvinceName() {
        return getProvinceName();
    }

    @Override
    public String getProvinceName() {
        return "基础数据";
    }

    // Verified once the advanced camera data or any data package is verified; the result is cached
    @Override
    public boolean isVerify() {
        // Once true, the cached value is returned without rechecking until setmIsVerify clears it.
        if (mIsVerify) {
            return mIsVerify;
        }
        BaseDataPackage advanceCameraPackage = DataManager.getAdvancedCmrData();

        if (advanceCameraPackage != null && advanceCameraPackage.isVerify()) {
            mIsVerify = true;
            return mIsVerify;
        }

        List<BaseDataPackage> allDatas = DataManager.getAllDataPackages();
        // No packages yet gives false without caching, so a later call checks again.
        if (allDatas == null || allDatas.size() == 0) {
            return false;
        }
        for (int i = 0, count = allDatas.size(); i < count; i++) {
            BaseDataPackage pg = allDatas.get(i);
            if (pg != null && pg.isVerify()) {
                mIsVerify = true;
                break;
            }
        }
        return mIsVerify;
    }

    public void setmIsVerify(boolean verify) {
        mIsVerify = verify;
    }
}
