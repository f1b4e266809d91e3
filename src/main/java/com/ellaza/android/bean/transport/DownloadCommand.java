/*
 * Wraps a list of data groups, each holding files, as a transport download command that is
 * serialized to JSON under the command path "/datastore/download" together with the inherited
 * mission token. Besides serialization, it tracks progress across the same file objects:
 * getAllAndDownloadedDataSize totals sizes from each file's download state, and getTargetBean
 * writes those states by marking every file before a given path as finished. The list is held by
 * reference, so state set through getTargetBean is seen by later size totals and by anyone holding
 * the list.
 */
package com.ellaza.android.bean.transport;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.json.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class DownloadCommand extends AMissionCommand implements Serializable {

    /**
     * Array positions in the result of getAllAndDownloadedDataSize.
     */
    public static final int INDEX_ALL_DATA_SIZE = 0;
    public static final int INDEX_DOWNLOAD_DATA_SIZE = 1;
    private List<DataListBean> mDatas;

    /**
     * Walks every file in every group, skipping null groups, null or empty file lists and null
     * files. Each file's size goes into the total, and it also goes into the downloaded slot when
     * its state is OVER. Example: files of 100 (OVER), 50 (DOADLOADING) and 30 (no state) give
     * {180, 100}. A null or empty list gives {0, 0}.
     */
    public long[] getAllAndDownloadedDataSize() {
        if (mDatas == null || mDatas.size() == 0) {
            return new long[]{0, 0};
        }
        long[] result = new long[2];    //index:0=all;index:1=download
        for (DataListBean dataListBean : mDatas) {
            if (dataListBean == null) {
                continue;
            }
            List<FileListBean> fileList = dataListBean.getFileList();
            if (fileList == null || fileList.size() == 0) {
                continue;
            }
            for (FileListBean fileListBean : fileList) {
                if (fileListBean == null) {
                    continue;
                }
                result[INDEX_ALL_DATA_SIZE] += fileListBean.getSize();
                if (fileListBean.getDownloadState() == DownloadEventInfo.DownloadState.OVER) {
                    result[INDEX_DOWNLOAD_DATA_SIZE] += fileListBean.getSize();
                }
            }
        }
        return result;
    }

    /**
     * Marks every file before the target as OVER and the target as DOADLOADING, then returns the
     * target; files after it keep their state. For files A, B, C with target B, A becomes OVER, B
     * becomes DOADLOADING and C is untouched. With duplicate paths the first match wins. The
     * containsPath check must come first: without it, a missing path would mark every file OVER
     * and still return null.
     */
    @Nullable
    public FileListBean getTargetBean(@Nullable String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return null;
        }
        if (mDatas == null || mDatas.size() == 0) {
            return null;
        }
        if (!containsPath(targetPath)) {
            return null;
        }
        for (DataListBean dataListBean : mDatas) {
            if (dataListBean == null) {
                continue;
            }
            List<FileListBean> fileList = dataListBean.getFileList();
            if (fileList == null || fileList.size() == 0) {
                continue;
            }
            for (FileListBean fileListBean : fileList) {
                if (fileListBean == null) {
                    continue;
                }
                fileListBean.setDownloadState(DownloadEventInfo.DownloadState.OVER);//目标之前的文件标记为已完成;
                if (TextUtils.equals(fileListBean.getFilePath(), targetPath)) {
                    fileListBean.setDownloadState(DownloadEventInfo.DownloadState.DOADLOADING);//这个是正在下载的文件;
                    return fileListBean;
                }
            }
        }
        return null;
    }

    /**
     * Relies on mDatas being non-null, which getTargetBean checks before calling this.
     */
    private boolean containsPath(String targetPath) {
        for (DataListBean dataListBean : mDatas) {
            if (dataListBean == null || dataListBean.getFileList() == null) {
                continue;
            }
            for (FileListBean fileListBean : dataListBean.getFileList()) {
                if (fileListBean != null && TextUtils.equals(fileListBean.getFilePath(), targetPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the caller's list itself, not a copy; the mission token is assigned by the base
     * constructor.
     */
    public DownloadCommand(List<DataListBean> datas) {
        mDatas = datas;
    }

    public List<DataListBean> getmDatas() {
        return mDatas;
    }

    /**
     * 解析为json;
     */
    @Override
    public JSONObject parseToJson() {
        // The JSON object is built a second time only for the verbose log; the returned object is
        // built separately below.
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + this
                    + ",  DownloadCommand---" +
                    JsonObjectBuilder.create().put("command", "/datastore/download")
                            .put("missionToken", missionToken).put("param", pack(mDatas)).build());
        }
        return JsonObjectBuilder.create().put("command", "/datastore/download")
                .put("missionToken", missionToken).put("param", pack(mDatas)).build();
    }

    /**
     * Wraps the serialized groups under the single key "dataList", which becomes the command's
     * "param" value.
     */
    private JSONObject pack(List<DataListBean> datas) {
        return JsonObjectBuilder.create()
                .put("dataList", JsonUtils.toJsonArray(datas))
                .build();
    }

}
