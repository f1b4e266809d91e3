/*
 * Callable that downloads a zip into the material folder, unpacks it there and records success
 * through WQADMaterialManager. A later call for the same folder then returns at once. Each normal
 * return gives back downloadUrl, whether or not the work succeeded.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.datastore.util.ZipUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * 下载素材压缩包并解压到素材目录，成功后留下解压标记。已解压的素材不再下载。
 * 返回素材的下载地址。
 */
public class MaterialDownloadAndUnzip implements Callable<String> {
	private String downloadUrl;
	private String materialSavePath;

	public MaterialDownloadAndUnzip(String downloadUrl, String materialSavePath) {
		this.downloadUrl = downloadUrl;
		this.materialSavePath = materialSavePath;
	}

	@Override
	public String call() throws Exception {
		if (WQADMaterialManager.isUnzipOk(materialSavePath)) {
			return downloadUrl;
		}
		// The flag is saved before any download is tried, so it stays true even if the attempt
		// fails.
		InitPreferenceUtil.saveSharedBoolean(NaviApplication.getInstance(), "haveDownloadStuffKey", true);
		File dir = new File(materialSavePath);
		// If the folder can't be created there is nowhere to write, so the call gives up.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return downloadUrl;
		}
		File zip = new File(dir, "material.zip");
		if (download(zip)) {
			try {
				// The mark is written only when the unzip reports success; an exception from it is
				// printed and swallowed.
				if (ZipUtil.upZipFile(zip, materialSavePath, null)) {
					WQADMaterialManager.markUnzipOk(materialSavePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The archive is removed either way, so an unzip that fails leaves no mark and the
			// next call downloads again.
			zip.delete();
		}
		return downloadUrl;
	}

	private boolean download(File zip) {
		// Writing to a side file means material.zip appears only after a full copy and a
		// successful rename.
		File temp = new File(zip.getPath() + ".temp");
		HttpURLConnection conn = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			in = new BufferedInputStream(conn.getInputStream());
			out = new BufferedOutputStream(new FileOutputStream(temp));
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			// Clearing the reference after close stops the finally block from closing the stream a
			// second time.
			out = null;
			return temp.renameTo(zip);
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
				Log.d(LogTag.WEIQIAN, " -->> download failed, url=" + downloadUrl, e);
			}
			// A partial temp file is removed so the next attempt starts clean.
			temp.delete();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
