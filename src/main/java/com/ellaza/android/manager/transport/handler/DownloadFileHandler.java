/*
 * Serves a file below the app's base directory as a raw byte stream to a client with an open
 * download mission. The URL-decoded source parameter is appended to the base path. The result is
 * refused with NOT_FOUND if it resolves outside the base or does not exist. Otherwise the matching
 * FileListBean is found through the mission named by the app_token and mission_token headers. The
 * file is wrapped in a DownloadFileStream, which counts bytes as the response body is read. When
 * the whole file has gone out, the stream marks the bean OVER and resets the app manager's
 * download state. The app manager is told a download started just before the streamed response is
 * built.
 */
package com.ellaza.android.manager.transport.handler;

import android.support.annotation.NonNull;

import com.ellaza.android.bean.transport.DownloadCommand;
import com.ellaza.android.bean.transport.FileListBean;
import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.manager.transport.server.session.TransportSessions;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.android.util.json.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * Title: DownloadFileHandler
 * Description
 * <服务器与客户端建立连接以后进行数据传输>
 */
public class DownloadFileHandler implements RequestHandler<IRequest, IResponse> {
    /**
     * These two header names identify the session and the mission that findFileBean looks up in
     * TransportSessions.
     */
    private static final String KEY_APP_TOKEN = "app_token";
    private static final String KEY_MISSION_TOKEN = "mission_token";

    @Override
    public IResponse handle(Chain<IRequest, IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "是下载类型的处理器正在处理");
        }
        return handleDownloadRequest(chain.getRequest());
    }

    private IResponse handleDownloadRequest(IRequest request) {
        Map<String, String> params = request.getParams();
        Map<String, String> headers = request.getHeaders();
        TransportResponse response;
        // A request without source gets BAD_REQUEST before the file system is touched.
        if (params.containsKey("source")) {
            String sourcePat = JsonUtils.urlDecode(params.get("source"));
            DownloadFileStream inputStream = null;
            File requestFile;
            try {
                String basePath = AppPathUtil.getBasePath();
                // Plain concatenation inserts no separator, so source should start with one. With
                // base /sd/app, source /maps/a gives /sd/app/maps/a, but source maps/a gives
                // /sd/appmaps/a, which isInsideBase then rejects.
                String path = basePath + sourcePat;
                requestFile = new File(path);
                // The containment check comes before the existence check, so a path that climbs
                // out with "../" gets the same NOT_FOUND reply as a missing file. An IOException
                // from canonicalising the path is caught below.
                if (!isInsideBase(basePath, requestFile)) {
                    return TransportResponse.newJsonBuilder("未找到指定文件")
                            .status(StatusCode.NOT_FOUND.statusCode()).build();
                }
                if (!requestFile.exists()) {

                    if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_SERVER, "要下载的文件地址为: %s, 不存在此文件", path);
                    }
                    return TransportResponse.newJsonBuilder("未找到指定文件")
                            .status(StatusCode.NOT_FOUND.statusCode()).build();
                } else {
                    if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_SERVER, "要下载的文件地址为: %s,存在此文件", path);
                    }
                    // The bean is looked up before the stream is opened. The stream keeps it so it
                    // can record completion.
                    FileListBean fileBean = findFileBean(headers, sourcePat);
                    inputStream = new DownloadFileStream(fileBean, requestFile);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                response = TransportResponse.newJsonBuilder("未找到指定文件")
                        .status(StatusCode.NOT_FOUND.statusCode()).build();
                return response;
            } catch (IOException e) {
                e.printStackTrace();
                response = TransportResponse.newJsonBuilder("未找到指定文件")
                        .status(StatusCode.NOT_FOUND.statusCode()).build();
                return response;
            } catch (IllegalArgumentException iae) {
                response = TransportResponse.newJsonBuilder("跳过指定字节时失败")
                        .status(StatusCode.INTERNAL_ERROR.statusCode()).build();
                return response;
            }
            // This is reached only after the stream opened, so a failed lookup is never counted as
            // a started download.
            ClientAppManager.getInstance().onDownloadStart();
            // Content-Length is the full file length, which matches a stream read from its first
            // byte. The stream's byte count therefore reaches fileLength exactly when the body is
            // fully sent.
            response = TransportResponse.newBuilder()
                    .data(inputStream)
                    .addHeader("Content-Length", String.valueOf(requestFile.length() - 0))
                    .mimeType("application/octet-stream")
                    .build();
        } else {
            response = TransportResponse.newJsonBuilder("参数缺失")
                    .status(StatusCode.BAD_REQUEST.statusCode()).build();
        }
        return response;
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before the comparison. Appending a
     * separator to base stops a sibling such as /sd/app2 from matching base /sd/app. A target
     * equal to the base directory itself also passes.
     */
    private static boolean isInsideBase(String basePath, File file) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * 根据头信息寻找要下载的文件
     *
     * @param headers
     */
    private FileListBean findFileBean(@NonNull Map<String, String> headers, @NonNull String path) {
        String appToken = headers.get(KEY_APP_TOKEN);
        String missionToken = headers.get(KEY_MISSION_TOKEN);
        // The cast throws ClassCastException if the stored mission is not a DownloadCommand.
        // Either header may be absent and is then passed on as null.
        DownloadCommand mission = (DownloadCommand) TransportSessions.getMission(appToken, missionToken);
        return mission.getTargetBean(path);
    }

    /**
     * 看看Header中有没有Range属性.
     *
     * @param headers Header集合
     * @return 获取所请求range中的起始值. 如果没有, 返回0 ;
     * @throws IllegalArgumentException 当range中不是'从第一个字节到末尾的所有字节（如bytes=100-）'的请求时表示不支持此中请求
     */
    private long parseRangeStart(Map<String, String> headers) {
        long start = 0;
        if (headers.containsKey("range")) {
            String range = headers.get("range").replaceAll("bytes=", "");
            int index = range.indexOf('-');
            if (index != range.length() - 1) {
                throw new IllegalArgumentException("暂不支持'从某字节开始到某字节结束的下载（bytes=27000-39000）'");
            }
            String startStr = range.substring(0, index);
            start = Long.parseLong(startStr);
        }
        return start;
    }

    /**
     * A FileInputStream that counts the bytes handed out through its three-argument read. It uses
     * that count to mark the file's bean finished once the whole file has been read.
     */
    private static class DownloadFileStream extends FileInputStream {
        private long chunkBytes = 0;
        private long fileLength;
        private long bytesRead;
        private FileListBean fileBean;

        /**
         * @param fileBean 要下载的文件信息
         * @param file     文件
         * @throws FileNotFoundException    文件不存在
         */
        DownloadFileStream(@NonNull FileListBean fileBean, @NonNull File file) throws
                FileNotFoundException, IllegalArgumentException {
            super(file);
            // The length is captured when the stream opens. Completion is compared against this
            // value even if the file changes size later.
            this.fileLength = file.length();
            this.bytesRead = 0;
            this.fileBean = fileBean;
        }

        @Override
        public int read() throws IOException {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "read 方法");
            }
            return super.read();
        }

        @Override
        public int read(@NonNull byte[] buffer) throws IOException {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "read(@NonNull byte[] buffer) 方法");
            }
            return super.read(buffer);
        }

        @Override
        public int read(@NonNull byte[] buffer, int offset, int byteCount) throws IOException {
            int count = super.read(buffer, offset, byteCount);
            // The -1 returned at end of stream is clamped to 0, so it never lowers the total.
            bytesRead += Math.max(count, 0);
            chunkBytes = 0;
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            }
            // Requiring count > 0 makes completion fire on the read that delivers the last bytes,
            // and not again on later reads. For a 10-byte file read as 8 then 2, bytesRead reaches
            // 10 on the second read and the bean is marked OVER. The next read returns -1, adds 0
            // and does not pass the test.
            if (count > 0 && bytesRead == fileLength) {
                fileBean.setDownloadState(DownloadEventInfo.DownloadState.OVER);
                ClientAppManager.getInstance().resetDownload();
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "单个文件下载完成");
                }
            }
            return count;
        }
    }
}
