/*
 * Downloads a URL to a file on its own thread: a non-200 response reports its HTTP code, otherwise
 * the body streams into save plus ".tmp" and is renamed onto save, so save only receives a
 * finished download. Any exception deletes the temp file and reports -1, as does a failed rename;
 * callbacks run on the download thread.
 */
package com.ellaza.android.mapbarmap.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个地址下载为文件：先写临时文件，成功后改名，结果由 {@link OnDownloadOver} 通知（在下载线程上）。
 */
public class DownloadThread extends Thread {

	private final String url;
	private final File save;
	private OnDownloadOver onDownloadOver;

	public DownloadThread(String url, File save) {
		this.url = url;
		this.save = save;
	}

	/**
	 * Set this before start(); Thread.start makes earlier writes visible to the new thread, while
	 * later ones are unsynchronised.
	 */
	public void setOnDownloadOver(OnDownloadOver onDownloadOver) {
		this.onDownloadOver = onDownloadOver;
	}

	@Override
	public void run() {
		File temp = new File(save.getAbsolutePath() + ".tmp");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				notifyError(code);
				return;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Closing the output before the rename puts every written byte in temp first.
				out.close();
				in.close();
			}
			if (!temp.renameTo(save)) {
				notifyError(-1);
				return;
			}
			if (onDownloadOver != null) {
				onDownloadOver.onDownloadOver(save);
			}
		} catch (Exception e) {
			temp.delete();
			notifyError(-1);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void notifyError(int code) {
		if (onDownloadOver != null) {
			onDownloadOver.onDownloadError(code);
		}
	}

	public interface OnDownloadOver {
		void onDownloadOver(File save);

		void onDownloadError(int reperrcode);
	}
}
