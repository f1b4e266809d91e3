/*
 * Writes a download response's body to a fixed file path. The constructor makes the parent
 * directories up front. onResponse copies the stream and calls onDownloaded after a full copy; on
 * an IOException it calls onError and deletes the partial file.
 */
package com.ellaza.android.net;

import android.support.annotation.NonNull;

import com.ellaza.android.http.DownloadResponse;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.FileDownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存下载文件的Handler
 */
public abstract class FileDownloadHandler extends FileDownloadCallback {

    /**
     * 下载的文件路径
     */
    private String filePath;


    /**
     * @param filePath 下载的文件路径
     */
    public FileDownloadHandler(@NonNull String filePath) {
        this.filePath = filePath;
        //创建文件夹
        File file = new File(filePath);
        // The path must name a parent directory, because a bare file name gives a null parent
        // here.
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
    }

    @Override
    protected void onResponse(DownloadResponse response) {
        int count;
        byte data[] = new byte[8192];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);//file目标文件
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((count = response.getInputStream().read(data)) > 0) {//取出下载文件
                fos.write(data, 0, count);//数据写入file文件
            }
            onDownloaded(filePath);
        } catch (IOException e) {
            //下载过程中出现异常，回调错误方法
            onError(new HttpError(response.getRequest(), e));
            //下载失败删除已下载的文件
            new File(filePath).delete();
        } finally {
            if (fos != null) {
                try {
                    // Flush or close failures are only printed and never reach onError.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载完成
     *
     * @param filePath
     */
    public abstract void onDownloaded(String filePath);
}
