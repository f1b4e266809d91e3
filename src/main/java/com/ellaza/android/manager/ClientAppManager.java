/*
 * Keeps process-wide state for syncing map data packages with a client: the data ids and file
 * paths sent by the peer, a province/city grouping built from those ids, storage sizes, and
 * download progress counters. Callers feed JSON through updateDataInfo and updateCompareData, and
 * report download steps through the on-Download methods. Most of these push a DataSyncListStatus
 * event to the registered listeners, which then read the getters; updateCompareData does so only
 * when it yields at least one id. The id list, path map and province list are rebuilt together
 * under the instance lock, while progress, byte count and duration are volatile fields written
 * without locking.
 */
package com.ellaza.android.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.ellaza.android.bean.transport.DataInfo;
import com.ellaza.android.bean.transport.DataListBean;
import com.ellaza.android.bean.transport.FileListBean;
import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.util.GsonUtil;
import com.ellaza.android.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance; the private constructor together with the holder class
 * leaves one instance per class loader, created on first use.
 */
public class ClientAppManager {

    private static final String ENGINE_VERSION_KEY = "engineVersion";
    private static final String JSON_FORMAT_VERSION_KEY = "jsonFormatVersion";
    private static final String MAIN_PATH_KEY = "mainPath";
    private static final String REMAIN_SIZE_KEY = "remainSize";
    private static final String TOTAL_SIZE_KEY = "totalSize";
    private static final String DATA_LIST_KEY = "dataList";
    private static final String NAME_KEY = "name";
    private static final String DATA_ID_KEY = "dataId";
    private static final String VERSION_KEY = "version";
    private static final String DESCRIPTION_KEY = "description";
    private static final String RELEASE_NOTES_KEY = "releaseNotes";
    private static final String RELEASE_DATE_KEY = "releaseDate";
    private static final String FILE_LIST_KEY = "fileList";
    private static final String SIZE_KEY = "size";
    private static final String FILE_PATH_KEY = "filePath";

    /**
     * Matched case-insensitively by isCnBase and isCnCmr, so "CN.BASE" also counts as the base
     * package.
     */
    private static final String CN_BASE_KEY = "cn.base";
    private static final String CN_CMR_KEY = "cn.cmr";
    // base和cmr都写死

    private DataInfo dataInfo;// 同步数据列表,相当于同步列表
    /**
     * Ids in the order the peer sent them; buildProvinceList depends on that order, and a repeated
     * id is kept twice.
     */
    private ArrayList<String> dataIds = new ArrayList<String>();// sever传过了来，保存cn.xx的数据Id
    /**
     * Maps each id to its file path list from the same message; a repeated id keeps only the last
     * list sent for it.
     */
    private HashMap<String, ArrayList<String>> filePathsMap = new HashMap<String, ArrayList<String>>();
    private List<ProvinceBean> provinceList = null;// 同步数据列表,相当于已同步列表

    /**
     * Receivers of the DataSyncListStatus events fired below, registered through addListener.
     */
    private WeakSimpleListeners<DataSyncListStatus> listeners = new WeakSimpleListeners<DataSyncListStatus>();
    /**
     * Only stored and read back through setProgress and getProgress; nothing in this class
     * computes it.
     */
    private volatile double progress;// 下载进度(多线程)
    /**
     * Set to 0 by reset, cancel and error; after finish it holds the total file length passed in.
     */
    private volatile long downloadedBytes;// 下载的字节数(多线程)

    /**
     * Written through setDuration and read only by getDurationText.
     */
    private volatile long durationMillis;// 时间:毫秒

    public static ClientAppManager getInstance() {
        return ClientAppHolder.INSTANCE;
    }

    private ClientAppManager() {
    }

    /**
     * Parses the full payload but keeps only total and remaining size in the stored DataInfo, so
     * getDataInfo does not expose this message's engine version, path or data list. Listeners get
     * FETCHDATA after the field is replaced.
     */
    public void updateDataInfo(JSONObject json) {
        dataInfo = copySizeInfo(parseDataInfo(json));
        listeners.conveyEvent(DataSyncListStatus.FETCHDATA);
    }

    /**
     * Replaces the id list and path map with the contents of the "data" array, then regroups them
     * into provinces. Synchronized so two calls cannot interleave their clear and refill;
     * buildProvinceList takes the same lock again, which Java monitors allow because they are
     * reentrant.
     */
    public synchronized void updateCompareData(JSONObject json) {
        if (dataIds != null) {
            dataIds.clear();
            filePathsMap.clear();
        }

        // Each entry gives an "id" and a "filePaths" value that is read as text and handed to Gson
        // to get the list of paths.
        JSONArray jsonArray = json.optJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            String id = obj.optString("id");
            ArrayList<String> filePaths = GsonUtil.fromJson(obj.optString("filePaths"),
                    new TypeToken<List<String>>() {
                    }.getType());
            dataIds.add(id);
            filePathsMap.put(id, filePaths);
        }
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_SERVER, " -->> " + ", this = " + this
                    + ", showCompareData(); = " + dataIds.size());
        }
        // Grouping runs only after both collections are refilled, so it sees the whole new id
        // list.
        buildProvinceList();
    }

    /**
     * Builds a DataInfo from the message. A null message gives an object with an empty data list
     * and nothing else set. Missing top-level strings become empty strings and sizes become 0,
     * while missing per-entry strings stay null, a missing version becomes -1 and a missing file
     * size -1; array items that are not objects are skipped.
     */
    private DataInfo parseDataInfo(JSONObject json) {
        DataInfo dataInfo = new DataInfo();
        List<DataListBean> listBeans = new ArrayList<DataListBean>();
        if (json == null) {
            dataInfo.setDataList(listBeans);
            return dataInfo;
        }

        String engineVersion = json.optString(ENGINE_VERSION_KEY);// 引擎版本
        String jsonFormatVersion = json.optString(JSON_FORMAT_VERSION_KEY); // JSON版本
        String mainPath = json.optString(MAIN_PATH_KEY);// 文件路径
        long totalSize = json.optLong(TOTAL_SIZE_KEY);// 文件总大小
        long remainSize = json.optLong(REMAIN_SIZE_KEY);// 剩余空间总大小
        JSONArray dataListArray = json.optJSONArray(DATA_LIST_KEY);

        dataInfo.setEngineVersion(engineVersion);
        dataInfo.setJsonFormatVersion(jsonFormatVersion);
        dataInfo.setTotalSize(totalSize);
        dataInfo.setRemainSize(remainSize);
        dataInfo.setMainPath(mainPath);
        dataInfo.setDataList(listBeans);

        if (dataListArray != null) {
            int size = dataListArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jObj = dataListArray.optJSONObject(i);
                if (jObj != null) {
                    DataListBean dataListBean = new DataListBean();
                    String releaseNotes = jObj.optString(RELEASE_NOTES_KEY, null);// 备注
                    String releaseDate = jObj.optString(RELEASE_DATE_KEY, null);// 发布时间
                    String description = jObj.optString(DESCRIPTION_KEY, null);// 描述
                    String dataId = jObj.optString(DATA_ID_KEY, null); // id
                    String name = jObj.optString(NAME_KEY, null);// 名称
                    int version = jObj.optInt(VERSION_KEY, -1);
                    List<FileListBean> fileListBeans = new ArrayList<FileListBean>();

                    dataListBean.setReleaseNotes(releaseNotes);
                    dataListBean.setReleaseDate(releaseDate);
                    dataListBean.setDescription(description);
                    dataListBean.setDataId(dataId);
                    dataListBean.setName(name);
                    dataListBean.setVersion(version);
                    listBeans.add(dataListBean);

                    dataListBean.setFileList(fileListBeans);
                    JSONArray fileListArray = jObj.optJSONArray(FILE_LIST_KEY);
                    if (fileListArray != null) {
                        int length = fileListArray.length();
                        for (int j = 0; j < length; j++) {
                            JSONObject fileListObj = fileListArray
                                    .optJSONObject(j);
                            if (fileListObj != null) {
                                String filePath = fileListObj
                                        .optString(FILE_PATH_KEY);// 文件路径
                                long fileSize = fileListObj.optLong(SIZE_KEY, -1);

                                FileListBean fileListBean = new FileListBean();

                                fileListBean.setFilePath(filePath);
                                fileListBean.setSize(fileSize);

                                fileListBeans.add(fileListBean);
                            }
                        }
                    }
                }
            }
        }
        return dataInfo;
    }

    /**
     * Keeps only remainSize and totalSize from the parsed object; every other field of the
     * returned DataInfo stays at its default.
     */
    private DataInfo copySizeInfo(DataInfo dataInfo) {
        DataInfo info = new DataInfo();
        info.setRemainSize(dataInfo.getRemainSize());
        info.setTotalSize(dataInfo.getTotalSize());
        return info;
    }

    /**
     * Linear scan returning the first entry whose id equals dataId ignoring case, or null when
     * none does; dataId must be non-null because it is the receiver of equalsIgnoreCase.
     */
    private DataListBean findDataListBean(List<DataListBean> dataList,
            String dataId) {
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            DataListBean dataListBean = dataList.get(i);
            if (dataId.equalsIgnoreCase(dataListBean.getDataId())) {
                return dataListBean;
            }
        }
        return null;
    }

    /**
     * 判断program是不是cn.base
     * 
     */
    public boolean isCnBase(String program) {
        // A null program yields false, since String.equalsIgnoreCase(null) returns false.
        return CN_BASE_KEY.equalsIgnoreCase(program);
    }

    /**
     * 判断program是不是cn.cmr
     * 
     */
    public boolean isCnCmr(String program) {
        // Same case-insensitive rule as isCnBase, against the cmr id.
        return CN_CMR_KEY.equalsIgnoreCase(program);
    }

    public void addListener(Listener.SimpleListener<DataSyncListStatus> listener) {
        listeners.add(listener);
    }

    public void onDownloadStart() {
        listeners.conveyEvent(DataSyncListStatus.DOWNLOAD_START);
    }

    public void onDownloading() {
        listeners.conveyEvent(DataSyncListStatus.DOWNLOADING);
    }

    /**
     * Clears only the byte count; unlike the on-Download hooks it sends no event.
     */
    public void resetDownload() {
        resetDownloadedBytes();
    }

    /**
     * Leaves the finished file's full length as the byte count: a 52428800-byte file keeps
     * getDownloadedBytes at 52428800 until the next reset.
     */
    public void onDownloadFinish(long fileTotalLength) {
        resetDownloadedBytes();
        downloadedBytes = fileTotalLength;
        listeners.conveyEvent(DataSyncListStatus.DOWNLOAD_FINISH);
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Logged when DEBUG is enabled for the transport tag; the count is zeroed before listeners
     * hear DOWNLOAD_CANCEL, so they read 0.
     */
    public void onDownloadCancel(@NonNull String appToken,
            @Nullable String missionToken) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER,
                    "服务端收到客户端的取消下载请求, appToken:%s, missionToken:%s", appToken,
                    missionToken);
        }
        resetDownloadedBytes();
        listeners.conveyEvent(DataSyncListStatus.DOWNLOAD_CANCEL);

    }

    /**
     * Same order as cancel: the count is zeroed first, then DOWNLOAD_ERROR is sent.
     */
    public void onDownloadError() {
        resetDownloadedBytes();
        listeners.conveyEvent(DataSyncListStatus.DOWNLOAD_ERROR);
    }

    public String getDurationText() {
        // Integer division drops the sub-second part before formatting, so 125900 ms is shown as
        // 125 seconds.
        return TimeUtils.formatSeconds((int)(durationMillis / 1000L));
    }

    public void setDuration(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * Zeroes the counter without notifying listeners; resetDownload and the cancel, error and
     * finish hooks all go through it.
     */
    public void resetDownloadedBytes() {
        downloadedBytes = 0;
    }

    public DataInfo getDataInfo() {
        return dataInfo;
    }

    /**
     * Returns the field itself, so a later updateCompareData clears and refills the very list the
     * caller holds.
     */
    public List<String> getDataIds() {
        return dataIds;
    }

    /**
     * Also the live map, changed in place by updateCompareData.
     */
    public HashMap<String, ArrayList<String>> getFilePathsMap() {
        return filePathsMap;
    }

    // 按省、市层级把数据Id归组：每个省之后的城市都归到该省下
    private synchronized void buildProvinceList() {
        // Walks the ids in order and asks DatastoreController for each one's level: a Province
        // starts a new bean and hands the cities gathered so far to the previous one, a City joins
        // the current batch, any other level is ignored. Example: [P1, C1, C2, P2, C3] gives
        // P1{C1, C2} and P2{C3}. Cities before the first province end up under that first
        // province; with no province at all the cities are dropped and the result is empty.
        List<String> idsList = getDataIds();
        List<ProvinceBean> mProvinceList = new ArrayList<ProvinceBean>(
                idsList.size());
        // With no ids, provinceList keeps its previous value and no FETCHDATA is sent.
        if (idsList != null && idsList.size() > 0) {
            List<CitysBean> mCitysList = new ArrayList<CitysBean>();
            ProvinceBean wProvinceBean = null;
            for (String id : idsList) {
                switch (DatastoreController.getInstance().getItemHierarchy(id)) {
                case Province:
                    // 新的省出现时，把已收集的城市交给上一个省
                    if (wProvinceBean != null) {
                        wProvinceBean.setCitys(mCitysList);
                        mProvinceList.add(wProvinceBean);
                        // 从新生成City List
                        mCitysList = new ArrayList<CitysBean>();
                    }
                    wProvinceBean = new ProvinceBean();
                    wProvinceBean.setProvinceId(id);
                    break;

                case City:
                    CitysBean mCitysBean = new CitysBean();
                    mCitysBean.setCityId(id);
                    // 向新生成的List 保存该城市ID
                    mCitysList.add(mCitysBean);
                    break;
                }
            }
            // 增加最后一个province关联的city list
            if (wProvinceBean != null) {
                wProvinceBean.setCitys(mCitysList);
                mProvinceList.add(wProvinceBean);
            }
            // Assigned only once the new list is complete, so the old grouping is replaced whole
            // rather than edited in place.
            provinceList = mProvinceList;
            listeners.conveyEvent(DataSyncListStatus.FETCHDATA);
        }

    }

    /**
     * Null until the first updateCompareData that yields at least one id.
     */
    public List<ProvinceBean> getProvinceList() {
        return provinceList;
    }

    /**
     * FETCHDATA is sent both when sizes arrive and when the province list is rebuilt, so a
     * listener reads whichever getter it needs.
     */
    public static enum DataSyncListStatus {
        FETCHDATA, DOWNLOAD_START, DOWNLOADING, DOWNLOAD_CANCEL, DOWNLOAD_FINISH, DOWNLOAD_ERROR
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization runs that once.
     */
    private static final class ClientAppHolder {
        private static final ClientAppManager INSTANCE = new ClientAppManager();
    }

}
