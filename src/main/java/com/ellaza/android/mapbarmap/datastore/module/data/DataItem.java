/*
 * Describes one downloadable data file and its state on the device. Package setup fills in the
 * remote URL, size, MD5, version strings and a short directory key; the getters then derive the
 * storage directory on the SD card, the final and temporary file names, and integer or dot-free
 * forms of the version. State and authorization are usually set together through setVerifyState,
 * whose outcome also decides whether the pending-update flag survives. A back-reference to the
 * owning package allows navigation upward.
 */
package com.ellaza.android.mapbarmap.datastore.module.data;

import com.ellaza.android.mapbarmap.datastore.util.VersionHelper;
import com.ellaza.android.mapbarmap.util.PathOperator;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;

public class DataItem {
	public static final int FLAG_NONE = 0;
	public static final int FLAG_PAUSE = 1;
	public static final int FLAG_LOADING = 2;
	public static final int FLAG_WAITING = 3;
	public static final int FLAG_LOADED = 4;
	public static final int FLAG_UNAUTHORIZED = 5;
	public static final int FLAG_VERERROR = 6;
	public static final int FLAG_UNZIP = 7;
	/**
	 * Negative, so it stays apart from the 0 to 7 state values.
	 */
	public static final int FLAG_TITLE = -1;
	
	/**
	 * Fallback version string whenever mapbarVersion is null or blank.
	 */
	private static final String mDefault_version = "mapbar.1.0";
	//是否需要更新
	private boolean mIsUpdate;
	
	//状态，创建类的默认状态为 FLAG_NONE
	private int mState = FLAG_NONE;
	//如果是下载的是一个压缩包，是否已经解压
	private boolean unzip = false;
	//是否已解压
	public boolean isUnzip() {
		return unzip;
	}
	public void setUnzip(boolean unzip) {
		this.unzip = unzip;
	}
	private String name;
	//相对路径
	private String url;
	//存放路径
	private String local_path;
	//远端文件大小
	private long len;
	//本地文件大小
	private long mLocalSize;
	//md5
	private String md5;
	//权限标识
	private String right_id;
	//地图版本号字符串
	private String mapbarVersion;
	//资讯的版本号
	private String dataproviderVersion;
	public String getDataproviderVersion() {
		return dataproviderVersion;
	}
	public void setDataproviderVersion(String dataproviderVersion) {
		this.dataproviderVersion = dataproviderVersion;
	}
	public String getMapbarVersion() {
		return mapbarVersion;
	}
	public void setMapbarVersion(String mapbarVersion) {
		this.mapbarVersion = mapbarVersion;
	}
	// 指向父容器
	private NDataPackage mParent;
	//文件名
	private String mFileName;
	//地图版本号
	private double version;
	//是否已授权
	private boolean mIsAuthorize;
	//价格
	private double price;
	public void setParent(NDataPackage parent){
		mParent = parent;
	}
	
	public NDataPackage getParent(){
		return mParent;
	}
	
	/**
	 * Maps a verification outcome to a state plus an authorized flag: only authedAndValidData
	 * yields FLAG_LOADED, both unauthorized cases with data yield FLAG_UNAUTHORIZED, and the two
	 * no-data cases yield FLAG_NONE, which through setState also clears the update flag.
	 */
	public void setVerifyState(VerifyState state){
		switch (state) {
		case authedAndValidData:
			setState(DataItem.FLAG_LOADED);
			setAuthorize(true);
			break;
		case authedAndNoData:
			setState(DataItem.FLAG_NONE);
			setAuthorize(true);
			break;
		case unAuthedAndNoData:
			setState(DataItem.FLAG_NONE);
			setAuthorize(false);
			break;
		case unAuthedAndValidData:
			setState(DataItem.FLAG_UNAUTHORIZED);
			setAuthorize(false);
			break;
		case authedAndInvalidData:
			setState(DataItem.FLAG_VERERROR);
			setAuthorize(true);
			break;
		case unAuthedAndInvalidData:
			setState(DataItem.FLAG_UNAUTHORIZED);
			setAuthorize(false);
			break;
		default:
			setState(DataItem.FLAG_NONE);
			setAuthorize(false);
			break;
		};
	}
	
	public enum VerifyState {
		unAuthedAndNoData,authedAndValidData,unAuthedAndValidData,authedAndInvalidData,unAuthedAndInvalidData,authedAndNoData	
	}
	/**
	 * Entering FLAG_NONE always clears mIsUpdate; any other state leaves it as it was.
	 */
	public void setState(int state){
		mState = state;
		mIsUpdate = mState == FLAG_NONE ? false : mIsUpdate;
	}
	public int getState(){
		return mState;
	}
	
	/**
	 * Differs from NDataPackage.getCanAuthorize, which checks the package type: here any positive
	 * price, or the exact name navi, qualifies.
	 */
	public boolean getCanAuthorize(){
		return getPrice() > 0 || "navi".equals(getName());
	}
	
	public void setAuthorize(boolean authorize){
		mIsAuthorize = authorize;
	}
	
	public boolean getAuthorize(){
		return mIsAuthorize;
	}
	
	public void setUpdate(boolean update){
		mIsUpdate = update;
	}
	
	public boolean getUpdate(){
		return mIsUpdate;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	//设置相对地址
	public void setRelativeUrl(String url){
		this.url = url;
	}
	//得到相对地址
	public String getRelativeUrl(){
		return url;
	}
	//得到绝对地址
	public String getAbsoluteUrl(){
		return "";
	}
	
	//设置远端文件大小
	public void setFileSize(long len){
		this.len = len;
	}
	//得到远端文件大小
	public long getFileSize(){
		return len;
	}
	
	//设置本地文件大小
	public void setLocalFileSize(long len){
		mLocalSize = len;
	}
	//得到本地文件大小
	public long getLocalFileSize(){
		return mLocalSize;
	}
	//存放路径
	public void setLocalPath(String localPath){
		this.local_path = localPath;
	}
	//存放路径
	private String storePath = "/mapbarcom/navidata/";
	/**
	 * Builds the directory from the SD card root plus /mapbarcom/navidata/, keyed by the trimmed
	 * local_path: null, . and base give the root itself, local gives local/china/, cn gives cn/
	 * for files other than packet.dat, and anything else is appended as a subfolder with a
	 * trailing slash (for example maps gives .../navidata/maps/).
	 */
	public String getLocalPath(){
		if (local_path != null && !local_path.trim().equals(".")) {
			if(!"packet.dat".equals(mFileName)
					&& local_path.trim().equals("cn") ){
				return SdcardExtendUtil.getSdcardPathNoSlash() + storePath + "cn/";
			} else if (local_path.trim().equals("local")) {
				return SdcardExtendUtil.getSdcardPathNoSlash()
						+ storePath + "local/"+ "china/";
			} else if (local_path.trim().equals("base")) {
				return SdcardExtendUtil.getSdcardPathNoSlash()
						+ storePath;
			}else {
				return SdcardExtendUtil.getSdcardPathNoSlash()
						+ storePath + local_path + "/";
			}
		}
		return SdcardExtendUtil.getSdcardPathNoSlash() + storePath;
	}
	
	//版本号存储路径
	public String getVersionPath(){
		return this.getLocalPath().replace(
				SdcardExtendUtil.getSdcardPathNoSlash() + storePath, "")
				+ getFileName();
		
	}
	//完整路径名称
	public String GetFullFileName(){
		return getLocalPath() + getFileName();
	}
	//完整下载路径名称
	public String getFullTempFileName() {
		return getLocalPath() + getTempFileName();
	}
	
	//获取文件名称
	public String getFileName(){
		// An explicit non-blank file name wins; otherwise the name comes from the relative URL
		// through PathOperator.
		return mFileName != null && !"".equals(mFileName.trim()) 
		? mFileName : PathOperator.getFileName(this.getRelativeUrl());
	}
	//获取网络上的文件名称
	public String getNetFileName(){
		return PathOperator.getFileName(this.getRelativeUrl());
	}
	
	//设置文件名
	public void setFileName(String fileName){
		this.mFileName = fileName;
	}
	//返回带后辍版本号的文件名称
	public String getTempFileName(){
		return  getNetFileName() + "."
				+ getVersionName();
	}
	
	//得到地图版本号字符串
	public String getVersionName(){
		return mapbarVersion != null && !mapbarVersion.trim().equals("") 
		? mapbarVersion : mDefault_version;
	}
	
	//得到整型地图版本号值
	public int getNewMapbarVersion(){
		return VersionHelper.getVersionByVersionString(getVersionName());
	}

	public void setVersion(double mVersion) {
		this.version = mVersion;
	}

	public double getVersion() {
		return version;
	}
	
	// 去掉点号的版本号
	public String getSimpleVersion() {
		return mapbarVersion != null && !mapbarVersion.trim().equals("") ? mapbarVersion
				.replace(".", "") : mDefault_version;
	}
	
	public void setMd5(String md5){
		this.md5 = md5;
	}
	
	public String getMd5(){
		return md5;
	}
	//设置权限标识
	public void setRightId(String rightId){
		this.right_id = rightId;
	}
	//得到权限标识
	public String getRightId(){
		return right_id;
	}
	
	//设置价钱
	public void setPrice(double price){
		this.price = price;
	}
	
	//获取价钱
	public double getPrice(){
		return price;
	}
	
	
}
