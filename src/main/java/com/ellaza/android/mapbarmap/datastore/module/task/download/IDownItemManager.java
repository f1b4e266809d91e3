/*
 * Declares the operations a download manager offers over arrays of data packages: starting,
 * stopping, deleting and removing loads, with separate map and navi variants for delete and
 * remove, plus queries for the items now loading and the packages still waiting. Status changes go
 * through a single settable OnDownloadChangedListener, whose callbacks cover change, start and
 * completion of an item, completion of the base data zip, and a user stopping or removing an item.
 */
package com.ellaza.android.mapbarmap.datastore.module.task.download;

import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

public interface IDownItemManager {
    
    void startLoads(BaseDataPackage[] dataPackages);

    void stopLoads(BaseDataPackage[] dataPackages);

    void stopAllLoads(BaseDataPackage[] dataPackages);

    void deleteLoads(BaseDataPackage[] dataPackages);

    void deleteMapLoads(BaseDataPackage[] dataPackages);

    void deleteNaviLoads(BaseDataPackage[] dataPackages);

    void removeLoads(BaseDataPackage[] dataPackages);

    void removeMapLoads(BaseDataPackage[] dataPackages);

    void removeNaviLoads(BaseDataPackage[] dataPackages);
    
    IDownItem[] getLoaddings();
    
    BaseDataPackage[] getWaittings();

    void startBaseLoadsWithoutNormalData();

    /**
     * 获得下载状态变化的监听器
     *
     * @return the onDownloadChangedListener
     */
    public OnDownloadChangedListener getOnDownloadChangedListener();

    /**
     * 设置下载状态变化的监听器
     *
     * @param onDownloadChangedListener
     *            the onDownloadChangedListener to set
     */
    public void setOnDownloadChangedListener(
            OnDownloadChangedListener onDownloadChangedListener);

    /**
     * Download progress callbacks; onCompeletedDownLoad carries a success flag, so failed
     * downloads arrive through the same method as successful ones.
     */
    public interface OnDownloadChangedListener {
        void onChangedDownLoad(DownloadItem item);

        void onStartDownLoad(DownloadItem item);

        void onCompeletedDownLoad(DownloadItem item, boolean success);

        void onCompeletedBaseDataZip();

        /**
         * 用户手动停止下载，或者手动移除下载项。
         *
         * @param item
         *      下载项
         */
        void onUserKillDownLoad(DownloadItem item);
    }
}
