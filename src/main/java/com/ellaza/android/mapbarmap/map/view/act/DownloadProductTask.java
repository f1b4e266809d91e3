/*
 * AsyncTask that runs the same fetch-and-unpack steps as DownloadProductCallable, taking the URL
 * as the first execute argument instead of a constructor argument. doInBackground derives path and
 * zipFile from that URL into fields, which downloadProduct and unzipProduct then read, so the
 * helpers depend on that assignment happening first. The task's result is always null, so callers
 * learn nothing of success from it.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import android.content.Context;
import android.os.AsyncTask;

import com.ellaza.android.mapbarmap.datastore.util.ZipUtil;
import com.ellaza.android.mapbarmap.util.DebugWrite;
import com.ellaza.android.mapbarmap.util.IOUtils;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.PathOperator;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipException;

/**
 * 下载广告商品任务
 */
public class DownloadProductTask extends AsyncTask<String, String, String> {
	private Context mContext;
	private String path = null;
	private String zipFile = null;

	public DownloadProductTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only params[0] is used; executing with no arguments throws
		// ArrayIndexOutOfBoundsException on the background thread.
		String downloadUrl = params[0];
		path = Utils.getDownLaodPath(downloadUrl);
		zipFile = PathOperator.getFileName(downloadUrl);

		// An archive already on disk is unzipped directly; otherwise it is downloaded and unzipped
		// only when the download succeeded.
		if (new File(path, zipFile).isFile()) {
			unzipProduct();
		} else {
			if (downloadProduct(downloadUrl)) {
				unzipProduct();
			}
		}

		return null;
	}

	/**
	 * 下载广告商品
	 */
	private boolean downloadProduct(String downloadUrl) {
		// Saved before any check, so the preference is true even when the download fails.
		InitPreferenceUtil.saveSharedBoolean(mContext, "haveDownloadStuffKey", true);

		File fileAct = new File(SdcardExtendUtil.getSdcardMapbarPath()
				+ "/act/");
		if (fileAct.isFile()) {
			fileAct.delete();
		}
		// 如果同名文件存在，则删除
		File descFile = new File(path);
		if (descFile.isFile()) {
			descFile.delete();
		}

		if (!descFile.isDirectory()) {// 路径不存在
			boolean created = descFile.mkdirs();// 创建路径
			// When the folder cannot be created, the task logs and gives up without touching the
			// network.
			if (!created) {
				DebugWrite.writeLog(DebugWrite.MODE.WQAD, "------创建文件夹失败------");
				return false;
			}
		}

		// Writing to name.temp and renaming only after the full copy keeps a partial transfer from
		// passing the isFile check in doInBackground as a complete archive.
		File fileTemp = new File(descFile, zipFile + ".temp");
		if (fileTemp.exists()) {
			fileTemp.delete();
		}

		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			URL url = new URL(downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			InputStream ins = conn.getInputStream();
			bis = new BufferedInputStream(ins);
			fos = new FileOutputStream(fileTemp);
			bos = new BufferedOutputStream(fos);

			byte[] buf = new byte[1024];
			int byteread = 0;
			while ((byteread = bis.read(buf)) != -1) {
				bos.write(buf, 0, byteread);
			}
			bos.flush();
			bos.close();
			bis.close();

			fileTemp.renameTo(new File(descFile, zipFile));
			
			DebugWrite.writeLog(DebugWrite.MODE.WQAD, "------物料已下载--------");

			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing here also releases the streams and connection on the exception paths, where
			// the closes inside the try are skipped.
			IOUtils.closeStream(bis);
			IOUtils.closeStream(bos);
			IOUtils.closeStream(fos);
			if (conn != null) {
				conn.disconnect();
			}
		}

		return false;
	}

	/**
	 * 解压广告商品
	 */
	private void unzipProduct() {
		File file = new File(path, zipFile);
		try {
			boolean result = ZipUtil.upZipFile(file, path, null);
			if (result) {
				DebugWrite.writeLog(DebugWrite.MODE.WQAD, "------物料已解压缩--------");
			} else {
				// Deleting the archive after a failed unzip forces a fresh download on the next
				// run.
				file.delete();
			}
		} catch (ZipException e) {
			e.printStackTrace();
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}
	}
}
