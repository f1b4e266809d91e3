/*
 * Makes a package whose size, names and state all come from its navi item alone, so the map item
 * plays no part in these values; update and verification checks stay those of BaseDataPackage.
 */
package com.ellaza.android.mapbarmap.datastore.module.pojo;

public class BaseCameraDataPackage extends BaseDataPackage {

    @Override
    public long getFileSize() {
        return getNaviDataItem().getFileSize();
    }

    @Override
    public String getProvinceName() {
        return getNaviDataItem().getProvinceName();
    }

    @Override
    public String getDisplayProvinceName() {
        return getNaviDataItem().getDisplayProvinceName();
    }

    @Override
    public long getLocalFileSize() {
        return getNaviDataItem().getLocalFileSize();
    }

    @Override
    public int getState() {
        return getNaviDataItem().getState();
    }
}
