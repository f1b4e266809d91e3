/*
 * Presents the whole set of base data packages as one download entry. A shared list of base
 * packages, built once from DataManager, supplies the update flag and, once all are complete, the
 * local size. The base resource from getAutoDownloadItem supplies size and state while that set is
 * incomplete or has an update. getFileSize and getLocalFileSize both go through getState, which
 * walks the whole list on every call.
 */
package com.ellaza.android.mapbarmap.datastore.module.pojo;

import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;

import java.util.LinkedList;
import java.util.List;

public class AutoDownPackage extends BaseDataPackage {

    private static List<BaseDataPackage> mDataList;


    /**
     * Built on the first call and then shared by all instances. The ASR resource joins only if
     * isContainAsr is true at that moment, because later calls return the cached list unchanged.
     */
    public static List<BaseDataPackage> getBaseDataPackages() {
        if (mDataList == null) {
            mDataList = new LinkedList<BaseDataPackage>();
            mDataList.add(DataManager.getMapBaseData());
            mDataList.add(DataManager.getNaviBaseData());
            mDataList.add(DataManager.getPacketData());
            if (DataManager.isContainAsr()) {
                mDataList.add(DataManager.getAsrResource());
            }
        }
        return mDataList;
    }

    public static BaseDataPackage getAutoDownloadItem() {
        return DataManager.getBaseResource();
    }

    @Override
    public long getFileSize() {
        // Once every base package is complete and none needs an update, the size comes from
        // setSize rather than from the base resource.
        if (isUpdate() || getState() != 4) {
            return getAutoDownloadItem().getFileSize();
        } else {
            return getSize();
        }
    }

    @Override
    public String getProvinceName() {
        return "基础数据";
    }

    @Override
    public String getDisplayProvinceName() {
        return "基础数据";
    }

    @Override
    public long getLocalFileSize() {
        if (isUpdate() || getState() != 4) {
            return getAutoDownloadItem().getLocalFileSize();
        } else {
            // In the completed case this sums the local sizes of all base packages, e.g. 300 + 200
            // + 50 gives 550.
            long total = 0;
            for (int i = 0, size = getBaseDataPackages().size(); i < size; i++) {
                total += getBaseDataPackages().get(i).getLocalFileSize();
            }
            return total;
        }
    }

    // While any base package is incomplete the state follows the auto download item (4 is reported as 7)
    @Override
    public int getState() {
        for (int i = 0, size = getBaseDataPackages().size(); i < size; i++) {
            if (getBaseDataPackages().get(i).getState() != 4) {
                return getAutoDownloadItem().getState(NStoreArea.DataType.VIP) != 4
                        ? getAutoDownloadItem().getState(NStoreArea.DataType.VIP)
                        : 7;
            }
        }
        // All base packages are complete here. An update on any of them lets a nonzero VIP state
        // of the base resource show through; otherwise the state is 4.
        return isBaseDataUpdate() && getAutoDownloadItem().getState(NStoreArea.DataType.VIP) != 0
                ? getAutoDownloadItem().getState(NStoreArea.DataType.VIP)
                : 4;
    }

    @Override
    public boolean isVerify() {
        return true;
    }

    @Override
    public boolean isUpdate() {
        return isBaseDataUpdate();

    }

    private boolean isBaseDataUpdate() {
        for (int i = 0, size = getBaseDataPackages().size(); i < size; i++) {
            if (getBaseDataPackages().get(i).isUpdate()) {
                return true;
            }
        }
        return false;
    }

    public boolean isBaseResourceUpdate() {
        return getState() == 7 && getAutoDownloadItem().isUpdate();
    }
}
