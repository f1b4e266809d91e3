/*
 * Downloads a file over HTTP with resume support, reporting to a DownloadListener from OkHttp
 * callback threads. download first requests the URL only to read its content length, compares it
 * with the bytes already on disk and discards a longer local copy, then resumeDownload requests
 * the remaining range and writeToFile appends it while computing percentages. Each request is
 * tagged with its URL so a new request cancels running calls for that URL first.
 */
package com.ellaza.android.manager.download;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.ViewUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private final OkHttpClient client;

    public interface DownloadListener {
        void onStart();

        void onProgress(int percent);

        void onFinish();

        void onFailure();
    }

    public FileDownloader() {
        OkHttpClient.Builder  okHttpClientBuilder = new OkHttpClient.Builder();
        // The connect timeout is 1000 seconds; read and write timeouts keep OkHttp's defaults.
        okHttpClientBuilder.connectTimeout(1000, TimeUnit.SECONDS);
        okHttpClientBuilder.sslSocketFactory(SslHelper.getSslSocketFactory());
        client = okHttpClientBuilder.build();
    }

    public void download(final String url, final File file, final DownloadListener listener) {
        cancelByTag(url);
        Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long contentLength = response.body().contentLength();
                // Only the length is needed, so the body is closed unread; a server that reports
                // no length gives -1 here.
                response.close();
                if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG))
                    Log.i(LogTag.UPDATE_APK, "获取--contentLength--------->" + contentLength);
                long downloadedLength = getDownloadedLength(file);
                if (deleteInvalidFile(url, contentLength, downloadedLength)) {
                    // Starting from zero makes the following range request fetch the whole file.
                    downloadedLength = 0;
                }
                resumeDownload(url, file, downloadedLength, contentLength, listener);
            }
        });
    }

    /**
     * Returns true only when the server length is below the bytes on disk and the delete succeeds;
     * the deleted path is built from ApkUpdateManager's directory and the name it derives from
     * url. With a length of -1, any existing bytes trigger the attempt.
     */
    public boolean deleteInvalidFile(String url, long contentLength, long downloadedLength) {
        boolean isDeleted = false;
        if (contentLength < downloadedLength) {
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG))
                Log.i(LogTag.UPDATE_APK, "本身的长度小于已下载的长度--------->");
            String fileName = ApkUpdateManager.getFileName(url);
            String fileDirectory = ApkUpdateManager.getApkDirectory();
            File f = new File(fileDirectory, fileName);
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG))
                Log.i(LogTag.UPDATE_APK, "file是否存在--------->" + f.exists());
            isDeleted = f.delete();
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG))
                Log.i(LogTag.UPDATE_APK, "删除状况--------->" + isDeleted);
        }
        return isDeleted;
    }

    public void cancelByTag(Object tag) {
        // Only calls the dispatcher is running are checked, so a call still waiting in its queue
        // is not cancelled.
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void resumeDownload(final String url, final File file, final long start, final long end, final DownloadListener listener) {
        cancelByTag(url);
        // With 400 bytes on disk and a length of 1000, the header reads bytes=400-1000.
        Request request = new Request.Builder().url(url).tag(url).header("Range", "bytes=" + start + "-" + end).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 206 means the server honoured the range, so bytes are appended after the
                // existing ones and progress counts from start.
                if (response.code() == 206) {
                    writeToFile(response.body().byteStream(), file, start, end, listener);
                } else if (response.isSuccessful()) {
                    // Full content was sent, so the partial file is replaced from byte 0.
                    file.delete();
                    writeToFile(response.body().byteStream(), file, 0, end, listener);
                } else {
                    response.close();
                    listener.onFailure();
                }
            }

        });
    }

    public static long getDownloadedLength(File apkPath) {
        long downLoadLength = 0;
        if (apkPath != null && apkPath.exists()) {
            downLoadLength = apkPath.length();
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "apkPath--------->" + apkPath.getPath() + " downLoadLength----->" + downLoadLength);
            }
        }
        return downLoadLength;
    }

    private void writeToFile(InputStream in, File file, long start, long end, DownloadListener listener) {
        FileOutputStream out = null;
        try {
            // Opened in append mode, which is why the range branch keeps the old bytes and the
            // full-content branch deletes the file first.
            out = new FileOutputStream(file, true);
            listener.onStart();
            byte[] buffer = new byte[2048];
            int len;
            long current = start;
            long max = end;
            int progress = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                // Percent of end: 512 of 1024 bytes gives 50; with end -1 the value is negative,
                // so no progress is ever reported.
                int downloadedPercent = (int) (current * 1.0f / max * 100);
                // Reported only when the percent rises, so several buffers within one percent give
                // a single callback.
                if (downloadedPercent > progress) {
                    listener.onProgress(downloadedPercent);
                }
                progress = downloadedPercent;
            }
            out.flush();
            listener.onFinish();
        } catch (Exception e) {
            // Any read or write error reports failure, possibly after onStart, and onFinish is
            // then not called.
            listener.onFailure();
        } finally {
            ViewUtils2.closeQuietly(in);
            ViewUtils2.closeQuietly((Closeable) out);
        }
    }
    
}
