/*
 * Holds the metadata of one downloadable data file: its relative URL path and the file name
 * derived from it, total and local sizes, a state code, an update flag, versions, MD5 and file
 * paths. Setters fill in the values and the data packages read them back, combining several items.
 * Subclasses override getUrlPath to resolve the relative path against their own root.
 */
package com.ellaza.android.mapbarmap.datastore.module.pojo;

import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.PathOperator;
import com.ellaza.android.query.controller.CityManager;

public class BaseDataItem {

    /**
     * Holds a relative path only. getUrlPath and the subclass overrides prepend a root path to it,
     * and subclasses read the field directly.
     */
    public String urlPath;

    private boolean isUpdate = false;

    /**
     * State code returned by getState; it stays -1 until setState is called.
     */
    private int flag = -1;

    private long fileSize;

    private String provinceName;

    private long localFileSize;

    private String fileName;

    private String mVersionName;

    private int mMapbarVersion;

    private String mMd5;

    private String mVersionPath;

    /**
     * Starts as an empty string, as does expireTime, so the getters give an empty string rather
     * than null before a setter runs.
     */
    private String mFileFullName = "";

    private String mFileFullTempName = "";

    /**
     * Decimal version compared by isSoftUpdate; it is separate from the integer mMapbarVersion.
     */
    private double mVersion;

    private String expireTime = "";

    private String mVersionDescribe;


    public double getmVersion() {
        return mVersion;
    }

    public void setmVersion(double version) {
        this.mVersion = version;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setVersionPath(String versionPath) {
        this.mVersionPath = versionPath;
    }

    public String getVersionPath() {
        return mVersionPath;
    }

    public void setFileFullName(String name) {
        mFileFullName = name;
    }

    public String getFileFullName() {
        return mFileFullName;
    }

    public void setFileFullTempName(String name) {
        mFileFullTempName = name;
    }

    public String getFileFullTempName() {
        return mFileFullTempName;
    }

    /**
     * Null until setUrlPath is called, since only that method sets it.
     */
    public String getFileName() {
        return fileName;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setMapbarVersion(int version) {
        mMapbarVersion = version;
    }

    public int getMapbarVersion() {
        return mMapbarVersion;
    }

    public String getUrlPath() {
        // Logs the full path before returning the same root-plus-relative string.
        MapbarLog.i("-下载的路径为--" + DataManager.getMapRootPath() + urlPath);
        return DataManager.getMapRootPath() + urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
        // Keeps fileName in step with the path, so changing the URL also changes the name that
        // BaseMapDataItem.compareTo uses.
        this.fileName = PathOperator.getFileName(urlPath);
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDisplayProvinceName() {
        return CityManager.getShortName(getProvinceName());
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getLocalFileSize() {
        return localFileSize;
    }

    public void setLocalFileSize(long localFileSize) {
        this.localFileSize = localFileSize;
    }

    public int getState() {
        return flag;
    }

    public void setState(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "NBaseDataItem [urlPath=" + urlPath + ", isUpdate=" + isUpdate + ", flag=" + flag
                + ", fileSize=" + fileSize + ", provinceName=" + provinceName
                + ", localFileSize=" + localFileSize + ", fileName=" + fileName
                + ", mVersionName=" + mVersionName + ", mVersion=" + mMapbarVersion + ", mMd5="
                + mMd5 + ", mVersionPath=" + mVersionPath + ", mFileFullName=" + mFileFullName
                + ", mFileFullTempName=" + mFileFullTempName + "]";
    }

    /**
     * True when the stored version is lower than the given one: stored 2.0 against 2.1 gives true,
     * and equal versions give false.
     */
    public boolean isSoftUpdate(double version) {
        return mVersion < version;
    }

    public void setVersionDescribe(String versionDes) {
        this.mVersionDescribe = versionDes;
    }

    public String getVersionDescribe() {
        return mVersionDescribe;
    }

}
