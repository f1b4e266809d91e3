/*
 * Wraps a native datastore handle that tracks a tree of downloadable data items and their update
 * tasks, and passes native progress callbacks on to any number of Java listeners. The constructor
 * hands an internal dispatcher to nativeAlloc and keeps the returned handle. Every instance method
 * checks that handle and returns null, 0, false or nothing once it is 0, which is how release()
 * makes later calls do nothing. Listeners live in a list guarded by its own monitor, and the
 * dispatcher walks an array copy of it. Static members cover a process-wide read lock on offline
 * data and the fixed paths of the JSON config files.
 */
package com.ellaza.mapdal;

import java.util.ArrayList;

public class Datastore {
    private static final String TAG = "[Datastore]";
    /**
     * Native pointer from nativeAlloc; 0 means there is no native object, either after release()
     * or if allocation returned 0, and every wrapper below treats 0 as a reason to skip the native
     * call.
     */
    private long mDatastoreHandle = 0;
    private ArrayList<EventHandler> mEventHandlers;//访问时以列表自身加锁，回调遍历的是副本。

    /**
     * The same interface serves as the listener type that callers register and as the type of the
     * dispatcher handed to native code; the per-item callbacks identify the item by its localUrl.
     */
    public interface EventHandler {
        //结构刷新成功
        void onDatastoreRefreshed();
        //结构刷新成功, no more network
        void onDatastoreRefreshedNoNetwork();
        //结构刷新取消
        void onDatastoreRefreshCanceled();
        //结构刷新失败
        void onDatastoreRefreshFailed();
        //查询文件列表成功
        void onDatastoreDataItemQueryFileListSucceeded(String localUrl);
        //查询文件列表失败
        void onDatastoreDataItemQueryFileListFailed(String localUrl, int error);
        //下载开始
        void onDatastoreDownloadingDataItemBegan(String localUrl);
        //下载进度
        void onDatastoreDownloadingDataItemProgressUpdated(String localUrl, float progress);
        //下载结束
        void onDatastoreDownloadingDataItemCompleted(String localUrl);
        //下载失败
        void onDatastoreDownloadingDataItemFailed(String localUrl, int error);

        //正在安装
        void onDatastoreInstallDataItemBegan(String localUrl);
        //正在安装进度
        void onDatastoreInstallDataItemProgressUpdated(String localUrl, float progress);
        //安装结束
        void onDatastoreInstallDataItemFinished(String localUrl);
        //安装失败
        void onDatastoreInstallDataItemFailed(String localUrl, int error);

        //以上为下载流程的各个阶段

        //当有状态改变时，会调用这里。
        void onDataItemStateChanged(String localUrl);
    }

    // 将native层的回调转发给所有已注册的handler
    private EventHandler mInnerDatastoreEventHandler = new EventHandler() {
        public void onDatastoreRefreshed(){
            // Handlers run in the order they were added, on whatever thread the native layer calls
            // back on. Each callback iterates a snapshot, so a handler added or removed meanwhile
            // takes effect from the next callback.
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreRefreshed();
            }
        }

        public void onDatastoreRefreshedNoNetwork() {
            // If a handler throws, the exception leaves this loop, so handlers later in the
            // snapshot miss the event.
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreRefreshedNoNetwork();
            }
        }

        public void onDatastoreRefreshCanceled(){
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreRefreshCanceled();
            }
        }

        public void onDatastoreRefreshFailed() {
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreRefreshFailed();
            }
        }

        public void onDatastoreDataItemQueryFileListSucceeded(String localUrl){
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreDataItemQueryFileListSucceeded(localUrl);
            }
        }

        public void onDatastoreDataItemQueryFileListFailed(String localUrl, int error) {
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreDataItemQueryFileListFailed(localUrl, error);
            }
        }

        public void onDatastoreDownloadingDataItemBegan(String localUrl){
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreDownloadingDataItemBegan(localUrl);
            }
        }

        public void onDatastoreDownloadingDataItemProgressUpdated(String localUrl, float progress) {
            // Progress values pass through unchanged and unthrottled, so every native progress
            // event reaches every handler.
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreDownloadingDataItemProgressUpdated(localUrl, progress);
            }
        }

        public void onDatastoreDownloadingDataItemCompleted(String localUrl){
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreDownloadingDataItemCompleted(localUrl);
            }
        }

        public void onDatastoreDownloadingDataItemFailed(String localUrl, int error) {
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreDownloadingDataItemFailed(localUrl, error);
            }
        }

        public void onDatastoreInstallDataItemBegan(String localUrl){
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreInstallDataItemBegan(localUrl);
            }
        }

        public void onDatastoreInstallDataItemProgressUpdated(String localUrl, float progress) {
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreInstallDataItemProgressUpdated(localUrl, progress);
            }
        }

        public void onDatastoreInstallDataItemFinished(String localUrl){
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreInstallDataItemFinished(localUrl);
            }
        }

        public void onDatastoreInstallDataItemFailed(String localUrl, int error) {
            for(EventHandler handler : snapshotHandlers()){
                handler.onDatastoreInstallDataItemFailed(localUrl, error);
            }
        }

        public void onDataItemStateChanged(String localUrl) {
            for(EventHandler handler : snapshotHandlers()){
                handler.onDataItemStateChanged(localUrl);
            }
        }
    };

    /**
     * Native code holds only the internal dispatcher, never a caller's handler, so listeners are
     * attached afterwards through addEventHandler and can change without touching the native side.
     */
    public Datastore(String url, String localPath){
        mDatastoreHandle = nativeAlloc(mInnerDatastoreEventHandler, url, localPath);
        mEventHandlers = new ArrayList<EventHandler>();
    }

    /**
     * 释放Datastore占用的所有资源
     */
    public void release() {
        // The field is cleared before nativeDestory runs, so the guards in the other methods see 0
        // from then on, and a second release finds 0 and does nothing; registered listeners are
        // dropped too.
        if (mDatastoreHandle != 0) {
            long temp = mDatastoreHandle;
            mDatastoreHandle = 0;
            nativeDestory(temp);
            synchronized (mEventHandlers) { mEventHandlers.clear(); }
        }
    }

    /**
     * 添加Datastore的Event Handler，用来获取数据项的下载、安装等事件。
     * @param handler
     */
    public void addEventHandler(EventHandler handler){
        // Duplicates are allowed: adding the same handler twice makes it receive each event twice,
        // and one removeEventHandler call then takes out only the first occurrence.
        synchronized (mEventHandlers) { mEventHandlers.add(handler); }
    }
    public void removeEventHandler(EventHandler handler){
        synchronized (mEventHandlers) { mEventHandlers.remove(handler); }
    }

    /**
     * Copies the list under its monitor so the dispatcher loops run the handlers without holding
     * the lock; with no listeners the result is a zero-length array and the event goes nowhere.
     */
    private EventHandler[] snapshotHandlers() {
        synchronized (mEventHandlers) {
            return mEventHandlers.toArray(new EventHandler[0]);
        }
    }

    /**
     * server地址
     */
    public String getServerUrl(){
        // Like the other getters, this returns null after release rather than throwing.
        return mDatastoreHandle != 0 ? nativeGetServerUrl(mDatastoreHandle) : null;    
    }

    /**
     * 设置服务器端的版本号。
     */
    public void setServerVersion(int serverVersion){
        if(mDatastoreHandle != 0){
            nativeSetServerVersion(mDatastoreHandle, serverVersion);
        }
    }
    public int getCurrentServerVersion(){
        // 0 also stands for a missing handle, so a caller cannot tell a released store from a
        // reported version of 0.
        return mDatastoreHandle != 0 ? nativeGetCurrentServerVersion(mDatastoreHandle) : 0;
    }

    /**
     * 取得store的根结点
     */
    public DatastoreItem getRoot(){
        return mDatastoreHandle != 0 ? nativeGetRoot(mDatastoreHandle) : null;
    }

    /**
     * 取得Store item对应的数据存放的根目录。
     */
    public String getLocalDataPath(){
        return mDatastoreHandle != 0 ? nativeGetLocalDataPath(mDatastoreHandle) : null;    
    }

    /**
     * 根据id号查询一个task。
     * 
     * 返回null表明没有找到。
     */
    public DataUpdateTask getDataUpdateTaskWithId(String taskId) {
        return mDatastoreHandle != 0 ? nativeGetDataUpdateTaskWithId(mDatastoreHandle, taskId) : null;
    }

    // The following interfaces are for download

    /**
     * 需要刷新Datastore中的目录。
     */
    public void setNeedsRefresh() {
        if(mDatastoreHandle != 0){
            nativeSetNeedsRefresh(mDatastoreHandle);
        }
    }

    /**
     * 结束refreshing
     * 
     */
    public void cancelRefreshing() {
        if(mDatastoreHandle != 0){
            nativeCancelRefreshing(mDatastoreHandle);
        }
    }

    /**
     * 根据id号查询一个数据项。
     * 
     * 返回null表明没有找到。
     */
    public DatastoreItem getDatastoreItemById(String id){
         return mDatastoreHandle != 0 ? nativeGetItemWithId(mDatastoreHandle, id) : null;
    }

    /**
     * 新建一个task，用于下载。
     */
    public boolean createUpdateTaskForItem(String localUrl) {
        // false means either that the handle is gone or that the native call reported failure; the
        // same holds for resume, pause and cancel below.
        return mDatastoreHandle != 0 ? nativeCreateUpdateTaskForItem(mDatastoreHandle, localUrl) : false;
    }

    /**
     * 恢复数据项的下载。
     */
    public boolean resumeDataItem(String localUrl) {
        return mDatastoreHandle != 0 ? nativeResumeDataItem(mDatastoreHandle, localUrl) : false;
    }

    /**
     * 暂停数据项的下载。
     */
    public boolean pauseDataItem(String localUrl) {
        return mDatastoreHandle != 0 ? nativePauseDataItem(mDatastoreHandle, localUrl) : false;
    }

    /**
     * 取消数据项的下载。
     */
    public boolean cancelDataItem(String localUrl) {
        return mDatastoreHandle != 0 ? nativeCancelDataItem(mDatastoreHandle, localUrl) : false;
    }

    /**
     * 删除某项数据。
     */
    public void deleteDataItem(String localUrl) {
        // With no return value, a call on a released store skips the deletion silently.
        if (mDatastoreHandle != 0) {
            nativeDeleteDataItem(mDatastoreHandle, localUrl);
        }        
    }

    /**
     * 重试出错的数据项。
     */
    public void retryDataItem(String localUrl) {
        if(mDatastoreHandle != 0){
            nativeRetryDataItem(mDatastoreHandle, localUrl);
        }
    }

    /**
     * 获得正在或等待下载的Item。
     */
    public DataUpdateTask[] getDownloadTaskList() {
        // After release this gives null rather than an empty array, so callers must check before
        // iterating.
        return mDatastoreHandle != 0 ? nativeGetDownloadTaskList(mDatastoreHandle) : null;
    }
    /**
     * 根据关键词过滤数据项。
     */
    public DatastoreItem[] filterNodesWithKeyword(String keyword){
        return mDatastoreHandle != 0 ? nativeFilterNodesWithKeyword(mDatastoreHandle, keyword) : null;
    }

    /**
     * Selector values accepted by getJsonPath.
     */
    public final class JsonType {
        public static final int datastoreItem = 0;
        public static final int datastore = 1;
        public static final int localData = 2;
    }


    /**
     * Builds an absolute path under a fixed config directory, for example JsonType.localData (2)
     * yields that directory followed by local_data.json; a value matching no case leaves only the
     * directory with its trailing slash.
     */
    static public String getJsonPath(int viewType){
        StringBuilder sb = new StringBuilder();
        sb.append("/userdata/datastore/006000000/config/");
        switch (viewType){
        case JsonType.datastoreItem:
            sb.append("datastore_item.json");
            break;
        case JsonType.datastore:
            sb.append("datastore.json");
            break;
        case JsonType.localData:
            sb.append("local_data.json");
            break;
        }

        return sb.toString();
    }


    //多次调用没有引用计数，自始至终只有一次记录，一次消除。
    static private int mLockOfflineDataReferenceCount = 0;
    //已经锁定时，再次调用直接跳过。
    static public void lockForReadingOfflineData(String description) {
        // Example: locking with "a" and then with "b" reaches native code once, with "a"; the
        // second description is never passed on.
        if(0 == mLockOfflineDataReferenceCount){
            mLockOfflineDataReferenceCount++;
            nativeLockForReadingOfflineData(description);
        }
    }

    //仅在已锁定时解锁。
    static public void unlockForReadingOfflineData(String description) {
        // Whatever description is given here goes to native unlock; a second unlock with the
        // counter already at 0 does nothing.
        if(1 == mLockOfflineDataReferenceCount){
            mLockOfflineDataReferenceCount--;
            nativeUnlockForReadingOfflineData(description);
        }
    }
    
    //枚举所有的lock，里面包括自己的。
    static public String[] retainLockDescriptions() {
        // Calls native code directly with no handle check, so on the Java side it needs no
        // Datastore instance to exist.
        return nativeRetainLockDescriptions();
    }

    /**
     * 保存本地离线数据到json文件
     */
    public void saveLocalDataToJson() {
        // Writes are skipped silently once the store has been released.
        if(mDatastoreHandle != 0){
            nativeSaveLocalDataToJson(mDatastoreHandle);
        }
    }


    /**
     * Each handle-based native takes the handle as an explicit argument, which is why each wrapper
     * checks it for 0 before calling; nativeAlloc is the only one that receives a Java callback
     * object.
     */
    private static native long nativeAlloc(EventHandler eventHandler, String url, String localPath);
    private static native void nativeDestory(long nativeHandle);

    private static native String nativeGetServerUrl(long nativeHandle);
    private static native void nativeSetServerVersion(long nativeHandle, int serverVersion);
    private static native int nativeGetCurrentServerVersion(long nativeHandle);
    private static native DatastoreItem nativeGetRoot(long nativeHandle);
    private static native String nativeGetLocalDataPath(long nativeHandle);
    private static native DataUpdateTask nativeGetDataUpdateTaskWithId(long nativeHandle, String taskId);

    /**
     * Public and static, so callers can invoke it with any handle and bypass the 0 check that
     * saveLocalDataToJson performs; the same applies to nativeFilterNodesWithKeyword.
     */
    public static native void nativeSaveLocalDataToJson(long nativeHandle);

    private static native void nativeSetNeedsRefresh(long nativeHandle);
    private static native void nativeCancelRefreshing(long nativeHandle);

    private static native DatastoreItem nativeGetItemWithId(long nativeHandle, String id);
    public static native DatastoreItem[] nativeFilterNodesWithKeyword(long nativeHandle, String keyword);
    private static native boolean nativeCreateUpdateTaskForItem(long nativeHandle, String localUrl);
    private static native boolean nativeResumeDataItem(long nativeHandle, String localUrl);
    private static native boolean nativePauseDataItem(long nativeHandle, String localUrl);
    private static native boolean nativeCancelDataItem(long nativeHandle, String localUrl);
    private static native void nativeDeleteDataItem(long nativeHandle, String localUrl);
    private static native void nativeRetryDataItem(long nativeHandle, String localUrl);
    private static native DataUpdateTask[] nativeGetDownloadTaskList(long nativeHandle);

    public static native void nativeLockForReadingOfflineData(String description);
    public static native void nativeUnlockForReadingOfflineData(String description);
    public static native String[] nativeRetainLockDescriptions();

    /**
     * 错误类型
     *
     */
    public static final class ErrorCode {
        public static final int downloadFailed = 0;
        public static final int createDirFailed = 1;
        public static final int notEnoughDiskSpace = 2;
        public static final int installFailed = 3;
    }
}
