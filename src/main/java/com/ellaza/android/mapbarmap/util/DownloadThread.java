package com.ellaza.android.mapbarmap.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：把一个地址的内容下载到指定文件，结束时回调
 */
public class DownloadThread extends Thread {

	/**
	 * 下载结束的回调（在下载线程中调用）
	 */
	public interface OnDownloadOver {
		/**
		 * 下载完成
		 * @param save 保存的文件
		 */
		void onDownloadOver(File save);

		/**
		 * 下载失败
		 * @param reperrcode 服务器返回的响应码，连接或读写出错时为 -1
		 */
		void onDownloadError(int reperrcode);
	}

	private static final int TIMEOUT = 15 * 1000;

	private final String url;
	private final File save;
	private OnDownloadOver onDownloadOver;

	public DownloadThread(String url, File save) {
		this.url = url;
		this.save = save;
	}

	public void setOnDownloadOver(OnDownloadOver onDownloadOver) {
		this.onDownloadOver = onDownloadOver;
	}

	@Override
	public void run() {
		// 先写到临时文件，完整下载后再改名，避免留下半个文件
		File temp = new File(save.getPath() + ".tmp");
		HttpURLConnection connection = null;
		int code = -1;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				error(code);
				return;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
			if (save.exists()) {
				save.delete();
			}
			if (!temp.renameTo(save)) {
				temp.delete();
				error(-1);
				return;
			}
			if (onDownloadOver != null) {
				onDownloadOver.onDownloadOver(save);
			}
		} catch (Exception e) {
			temp.delete();
			error(-1);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void error(int code) {
		if (onDownloadOver != null) {
			onDownloadOver.onDownloadError(code);
		}
	}
}
