/*
 * Extends the base item with map-specific fields (local file name, file code, local version, data
 * ID). Items are ordered by file name, and the relative path is resolved against the map root or
 * against the root from getMapRootPathLast.
 */
package com.ellaza.android.mapbarmap.datastore.module.pojo;

import com.ellaza.android.mapbarmap.datastore.module.DataManager;

public class BaseMapDataItem extends BaseDataItem implements Comparable<BaseMapDataItem> {

    private String localFileName;

    private int fileCode;

    private int version;

    private int localVersion;

    private String dataId;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    /**
     * Compares by file name, falling back to the local file name. When this item has neither name,
     * it compares as smaller, or equal if the other item has neither name too.
     */
    @Override
    public int compareTo(BaseMapDataItem another) {
        // E.g. an item with no file name but local name "b", compared with one named "a", compares
        // "b" to "a" and comes after it.
        String fileName = getFileName() == null ? getLocalFileName() : getFileName();
        String anotherFileName = another.getFileName() == null ? another.getLocalFileName()
                : another.getFileName();
        if (fileName == null) {
            return anotherFileName == null ? 0 : -1;
        }
        if (anotherFileName == null) {
            return 1;
        }
        return fileName.compareTo(anotherFileName);
    }

    @Override
    public String getUrlPath() {
        // Uses the same root as the base method, without the log call.
        return DataManager.getMapRootPath() + urlPath;
    }

    public String getUrlPathLast() {
        // Resolves the same relative path against DataManager.getMapRootPathLast instead.
        return DataManager.getMapRootPathLast() + urlPath;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public int getFileCode() {
        return fileCode;
    }

    public void setFileCode(int fileCode) {
        this.fileCode = fileCode;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    @Override
    public String toString() {
        // Appends the map fields to the base description; the download URL shown is the path
        // resolved against the map root.
        return super.toString() + "MapDataItem [downloadUrl=" + getUrlPath() + ", localFileName="
                + localFileName + ", fileName=, fileCode=" + fileCode
                + ", version=" + version + ", localVersion=" + localVersion + "]";
    }

}
