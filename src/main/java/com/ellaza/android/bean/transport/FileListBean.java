/*
 * Describes one file in a download: where it is saved, its size, a key and a client-only download
 * state. When serialized, the save path also yields two derived fields, a download URL and an
 * "md5" value read through JsonUtils from a path built on the app directory. The download state is
 * set and read by the download command and is never written to JSON.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.json.JsonUtils;
import com.ellaza.android.util.path.AppPathUtil;

import org.json.JSONObject;

public class FileListBean implements Jsonable {

    //filePath:文件保存路径
    private String filePath;
    private String key_id;

    private long size;

    /**
     * Stays null until set by the command; getAllAndDownloadedDataSize counts only the OVER state
     * as downloaded.
     */
    private DownloadEventInfo.DownloadState downloadState;//客户端使用的字段,不写入json;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public DownloadEventInfo.DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadEventInfo.DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * The URL and "md5" fields are derived from filePath on every call, so each serialization
     * reads the file again.
     */
    @Override
    public JSONObject parseToJson() {
        return JsonObjectBuilder.create()
                .put("savePath", filePath)
                .put("size", size)
                .put("downloadUrl", generateUrl(filePath))
                .put("md5", generateMd5(filePath))
                .put("key_id",key_id)
                .build();
    }

    /**
     * Builds a relative URL whose source query is the save path, encoded by JsonUtils.urlEncode.
     */
    private String generateUrl(String url) {
        return "/datastore/download?source=" + JsonUtils.urlEncode(url);
    }

    /**
     * The app path and filePath are joined with no separator added, so filePath must start with
     * its own separator for the path to resolve.
     */
    private String generateMd5(String filePath) {
        return JsonUtils
                .readFile(AppPathUtil.getAppPath() + filePath);
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }
}
