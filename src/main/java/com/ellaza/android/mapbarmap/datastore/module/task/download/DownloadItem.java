/*
 * Runs the download of one data package: its map data item and, when the package is verified, its
 * navigation data item, each fetched by its own DownloadThread. start chooses the path, and each
 * thread reports to the inner mListener. mListener writes state codes (1 stopped, 2 downloading, 4
 * complete) and local sizes back into the package items, then forwards the event to the single
 * outer OnDownloadChangedListener. The completion and success flags are set only inside
 * mListener's completion callback. The outer listener should be set before start, because the
 * already-complete shortcut reports only if a listener is present.
 */
package com.ellaza.android.mapbarmap.datastore.module.task.download;

import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataItem;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

import java.io.File;

public class DownloadItem implements IDownItem{
    /**下载的项目*/
    private BaseDataPackage mPackage;
    /**免费地图下载线程*/
    private DownloadThread mFreeThread;
    /**收费导航下载线程*/
    private DownloadThread mPayThread;
    
    /**
     * Starts at -1 so the first progress event always differs from it and is forwarded;
     * mLostNumber counts progress events swallowed because the percent had not changed.
     */
    private int mLastSenderPercent = -1;
    private int mLostNumber = 0;
    /**
     * Both flags are copied from the package once at construction; isVerify() and isUpdate()
     * return these copies, while start re-reads mPackage.isVerify() each call.
     */
    private boolean mIsVerify = false;
    private boolean mIsUpdate = false;
    /**下载是否成功*/
    private boolean mIsSucess = false;
    /**下载是否完成*/
    private boolean mIsCompeleted = false;
    
    /**是否正在执行免费下载*/
    private boolean mIsFreeDownload = false;
    /**是否正在执行收费下载*/
    private boolean mIsPayDownload = false;
    
    /**
     * pack is dereferenced here, so a null package throws in the constructor even though start
     * checks mPackage for null.
     */
    public DownloadItem(BaseDataPackage pack){
        this.mPackage = pack;
        mIsVerify = mPackage.isVerify();
        mIsUpdate = mPackage.isUpdate();
    }

    /**
     * An unverified package downloads only the map item; a verified one goes to startDownPayData,
     * which may run a map thread and a navigation thread at once.
     */
    public void start() {
        if (mPackage != null) {
            if (!mPackage.isVerify()) {
                // 未支付，则下载免费地图
                    startDownFreeData();
            } else {
                // 已支付，则下载收费地图
                if (mPackage.isVerify()) {
                    startDownPayData();
                }
            }
        }
    }
    
    /**
     * Sets the item's local size from the temp file's length, or 0 if the temp file is missing or
     * not a regular file, so an update's progress counts bytes already on disk.
     */
    private void updateLocalSize(BaseDataItem item){
        File f = new File(item.getFileFullTempName());
        if (f.exists() && f.isFile()) {
            item.setLocalFileSize(f.length());
        } else {
        	item.setLocalFileSize(0);
        }
    }
    
    /**
     * The skip test reads the package state, not the map item's own state: if the map item is not
     * an update and the package state is 4, success is reported without starting a thread.
     */
    private void startDownFreeData(){
        // 状态 4 表示下载完成
        if(!mPackage.getMapDataItem().isUpdate() && mPackage.getState() == 4){
            if (getOnDownloadChangedListener()  != null) {
                getOnDownloadChangedListener().onCompeletedDownLoad(this, true);
            }
        }else{
            if (mPackage.getMapDataItem().isUpdate()) {
                updateLocalSize(mPackage.getMapDataItem());
            }
            mIsFreeDownload = true;
            String url = mPackage.getMapDataItem().getUrlPath();
            String urlLast = mPackage.getMapDataItem().getUrlPathLast();
            int size = (int) mPackage.getMapDataItem().getFileSize();
            mFreeThread = new DownloadThread(true, urlLast, url, size, mPackage.getMapDataItem().getFileFullName(), mPackage.getMapDataItem().getFileFullTempName());
            mFreeThread.setOnDownloadChangedListener(mListener);
            mFreeThread.start();
        }
    }
    
    /**
     * Local sizes are refreshed first, so a restarted update measures progress from what is
     * already on disk. A thread is then started for each item that is not complete (state other
     * than 4) or is flagged as an update.
     */
    private void startDownPayData(){
        if (mPackage.getMapDataItem().isUpdate()) {
            updateLocalSize(mPackage.getMapDataItem());
        }
        if(mPackage.getNaviDataItem().isUpdate()){
            updateLocalSize(mPackage.getNaviDataItem());
        }
        if (mPackage.getMapDataItem().getState() != 4
                || mPackage.getMapDataItem().isUpdate()) {
            mIsFreeDownload = true;
            String url = mPackage.getMapDataItem().getUrlPath();
            String urlLast = mPackage.getMapDataItem().getUrlPathLast();
            int size = (int) mPackage.getMapDataItem().getFileSize();
            mFreeThread = new DownloadThread(true, urlLast, url, size, mPackage.getMapDataItem().getFileFullName(), mPackage.getMapDataItem().getFileFullTempName());
            mFreeThread.setOnDownloadChangedListener(mListener);
            mFreeThread.start();
        }
        
        if(mPackage.getNaviDataItem().getState() != 4 || mPackage.getNaviDataItem().isUpdate()){
            mIsPayDownload = true;
            String url = mPackage.getNaviDataItem().getUrlPath();
            String urlLast = mPackage.getNaviDataItem().getUrlPathLast();
            int size = (int) mPackage.getNaviDataItem().getFileSize();
            mPayThread = new DownloadThread(true, urlLast,url, size, mPackage.getNaviDataItem().getFileFullName(), mPackage.getNaviDataItem().getFileFullTempName());
            mPayThread.setOnDownloadChangedListener(mListener);
            mPayThread.start();
        }
        // Reached with both flags false only when no thread was started, e.g. map and navigation
        // items both in state 4 and neither an update; success is then reported at once.
        if (!mIsFreeDownload && !mIsPayDownload) {
            if (getOnDownloadChangedListener()  != null) {
                getOnDownloadChangedListener().onCompeletedDownLoad(this, true);
            }
        }
    }
    
    @Override
    public BaseDataPackage getPackage(){
        return this.mPackage;
    }
    
    /**
     * Nulls the thread fields after killing them, so later callbacks from those threads no longer
     * match mFreeThread or mPayThread and skip the per-item state updates, though they are still
     * forwarded.
     */
    public void stop(){
        if(mFreeThread != null){
            mFreeThread.kill();
            mFreeThread = null;
        }
        if(mPayThread != null){
            mPayThread.kill();
            mPayThread = null;
        }
    }
    
    private OnDownloadChangedListener mDownloadListener;
    public void setOnDownloadChangedListener(OnDownloadChangedListener listener){
        mDownloadListener = listener;
    }
    
    public OnDownloadChangedListener getOnDownloadChangedListener(){
        return mDownloadListener;
    }

    // 状态值：1 停止，2 下载中，4 完成
    private DownloadThread.OnDownloadChangedListener mListener = new DownloadThread.OnDownloadChangedListener() {

        // Marks only the item whose thread sent the event as stopped (1), then forwards the kill
        // to the outer listener.
        @Override
        public void onUserKillDownLoad(DownloadThread sender) {
            if (sender == mFreeThread) {
                mPackage.getMapDataItem().setState(1);
            } else if (sender == mPayThread) {
                mPackage.getNaviDataItem().setState(1);
            }
            if (getOnDownloadChangedListener() != null) {
                getOnDownloadChangedListener().onUserKillDownLoad(DownloadItem.this);
            }
        }
        @Override
        public void onStartDownLoad(DownloadThread sender) {
            if (sender == mFreeThread) {
                mPackage.getMapDataItem().setState(2);
            } else if (sender == mPayThread) {
                mPackage.getNaviDataItem().setState(2);
            }
            if (getOnDownloadChangedListener() != null) {
                getOnDownloadChangedListener().onStartDownLoad(DownloadItem.this);
            }
        }

        // Records the sending item as 4 on success or 1 on failure and clears that thread's
        // running flag, then decides what to forward. Example: the map thread succeeds while the
        // navigation thread still runs. mIsPayDownload stays true, so unless the package reports
        // state 4, only a progress event is forwarded.
        @Override
        public void onCompeletedDownLoad(DownloadThread sender, boolean isSuccess) {
            if (sender == mFreeThread && isSuccess) {
                mPackage.getMapDataItem().setState(4);
                mIsFreeDownload = false;
            } else if (sender == mPayThread && isSuccess) {
                mPackage.getNaviDataItem().setState(4);
                mIsPayDownload = false;
            } else if (sender == mFreeThread && !isSuccess) {
                mPackage.getMapDataItem().setState(1);
                mIsFreeDownload = false;
            } else if (sender == mPayThread && !isSuccess) {
                mPackage.getNaviDataItem().setState(1);
                mIsPayDownload = false;
            }
            // Any single failure kills both threads, so one failed item ends the whole package
            // download.
            if (!isSuccess) {
                DownloadItem.this.stop();
            }

            if (getOnDownloadChangedListener() != null) {
                if (getPackage().getState() == 4) {
                    mIsCompeleted = true;
                    mIsSucess = true;
                    getOnDownloadChangedListener().onCompeletedDownLoad(DownloadItem.this, true);
                } else if (!mIsFreeDownload && !mIsPayDownload) {
                    mIsCompeleted = true;
                    mIsSucess = false;
                    getOnDownloadChangedListener().onCompeletedDownLoad(DownloadItem.this, false);
                } else {
                    if (!isSuccess) {
                        mIsCompeleted = true;
                        mIsSucess = false;
                        getOnDownloadChangedListener().onCompeletedDownLoad(DownloadItem.this, false);
                    } else {
                        getOnDownloadChangedListener().onChangedDownLoad(DownloadItem.this);
                    }
                }

            }
        }

        // Marks the item as downloading and copies the bytes loaded so far from the thread. The
        // outer listener hears only when the whole-package percent changes. Example: two events
        // both giving 37 forward once, and the second increments mLostNumber.
        @Override
        public void onChangedDownLoad(DownloadThread sender) {
            if (sender == mFreeThread) {
                mPackage.getMapDataItem().setState(2);
                mPackage.getMapDataItem().setLocalFileSize(sender.getLoadFileSize());
            } else if (sender == mPayThread) {
                mPackage.getNaviDataItem().setState(2);
                mPackage.getNaviDataItem().setLocalFileSize(sender.getLoadFileSize());
            }
            if (getOnDownloadChangedListener() != null) {
                int cent = DownloadItem.this.getPercent();
                if (cent == mLastSenderPercent) {
                    mLostNumber++;
                } else {
                    mLastSenderPercent = cent;
                    getOnDownloadChangedListener().onChangedDownLoad(DownloadItem.this);
                }
            }
        }

        // Replaces the item's expected size with the size the thread reports from the network;
        // this is not forwarded, so the next progress event's percent uses the new size.
        @Override
        public void onUpdateFileSize(DownloadThread sender, long netFileSize) {
            if (sender == mFreeThread) {
                getPackage().getMapDataItem().setFileSize(netFileSize);
            }
            if (sender == mPayThread) {
                getPackage().getNaviDataItem().setFileSize(netFileSize);
            }
        }

    };
    
    /**
     * Outer callbacks, each receiving this DownloadItem as sender.
     */
    public static interface OnDownloadChangedListener{
        /**当用户操作强制停止下载时触发*/
        public void onUserKillDownLoad(DownloadItem sender);
        /**当下载开始时触发*/
        public void onStartDownLoad(DownloadItem sender);
        /**当下载进度更新时触发*/
        public void onChangedDownLoad(DownloadItem sender);
        /**当地图下载结束时触发*/
        public void onCompeletedDownLoad(DownloadItem sender, boolean isSuccess);
    }

    /**
     * Integer percent of the package's local size over its total size, 0 when the total is 0 so
     * there is no division by zero. Example: 512 of 2048 bytes gives 512*100/2048 = 25.
     */
    public int getPercent() {
    	int cent = 0;
    	if (getPackage().getFileSize() != 0) {
    		cent = (int) (getPackage().getLocalFileSize() * 100 / getPackage().getFileSize());
    	}
		return cent;
	}

	@Override
	public boolean isVerify() {
		return mIsVerify;
	}

	@Override
	public boolean isUpdate() {
		return mIsUpdate;
	}

    /**
     * True only after a completion callback found the package state to be 4.
     */
    @Override
    public boolean isSuccess(){
        return mIsSucess;
    }
    /**下载是否完成完成,成功或失败*/
    @Override
    public boolean isCompleted(){
        return mIsCompeleted;
    }



}
