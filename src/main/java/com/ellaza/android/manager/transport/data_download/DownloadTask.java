/*
 * Downloads the files named in a download command from the phone-side HTTP service. start flattens
 * the command into a list of file items on the caller's thread, then runs download on a new
 * thread. Each file goes to a temp file under the data path and is then renamed into place under
 * the root. After the last file of each key the data is installed and free space is reported to
 * the phone. Progress, completion and failure go to the event listener. cancel sets a flag and
 * disconnects the open connection.
 */
package com.ellaza.android.manager.transport.data_download;

import com.ellaza.android.AppConstants;
import com.ellaza.android.manager.transport.DatastoreManager;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.ServerInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次从手机端下载数据的任务：依次下载命令中每项数据的文件，先写到临时文件，完成后移到保存路径；
 * 每项数据下载完后安装并向手机端报告剩余空间。
 */
public class DownloadTask {

	/**
	 * Called on the download thread, never on the thread that called start.
	 */
	public interface RemainingTimeListener {
		/**
		 * @param surplusTime
		 *            预计剩余时间，毫秒
		 */
		void onRemainingTime(long surplusTime);
	}

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * 两次进度事件的最小间隔，毫秒；长于 DownloadManager 报告进度的间隔（1000），每次进度都能报告给手机端
	 */
	private static final long PROGRESS_INTERVAL = 1500;

	private RemainingTimeListener remainingTimeListener;
	private Listener.GenericListener<DownloadEventInfo> eventListener;
	private String appToken;
	private String missionToken;
	/**
	 * Volatile because cancel runs on another thread than the download; connection holds the
	 * current file's connection and is null between files.
	 */
	private volatile boolean canceled = false;
	private volatile HttpURLConnection connection;

	/** 一个要下载的文件 */
	private static final class FileItem {
		String savePath;
		String downloadUrl;
		/**
		 * Files that share a keyId belong to one data item and are installed together.
		 */
		String keyId;
		/**
		 * Declared size from the command, 0 when absent; it is used only for totals and progress,
		 * not to check the bytes received.
		 */
		long size;
	}

	public void setRemainingTimeListener(RemainingTimeListener listener) {
		this.remainingTimeListener = listener;
	}

	public void setEventListener(Listener.GenericListener listener) {
		this.eventListener = listener;
	}

	public String getAppToken() {
		return appToken;
	}

	public String getMissionToken() {
		return missionToken;
	}

	/**
	 * @param transferObject
	 *            下载命令：missionToken 及 param.dataList[].fileList[]
	 * @param domain
	 *            手机端服务地址，如 http://host:port
	 * @param filePath
	 *            文件保存的根目录
	 */
	public void start(JSONObject transferObject, final String domain, final String filePath) throws JSONException {
		// A missing missionToken becomes an empty string, which is still sent as the mission_token
		// header.
		missionToken = transferObject.optString("missionToken");
		ServerInfo serverInfo = ServerAppManager.getInstance().getServerInfo();
		appToken = serverInfo == null ? null : (String) serverInfo.getExtra("token");
		final List<FileItem> files = new ArrayList<FileItem>();
		// Throws JSONException on the caller's thread when param or dataList is missing, so no
		// thread is started.
		JSONArray dataList = transferObject.getJSONObject("param").getJSONArray("dataList");
		for (int i = 0; i < dataList.length(); i++) {
			JSONObject data = dataList.getJSONObject(i);
			JSONArray fileList = data.optJSONArray("fileList");
			if (fileList == null) {
				continue;
			}
			for (int j = 0; j < fileList.length(); j++) {
				JSONObject file = fileList.getJSONObject(j);
				FileItem item = new FileItem();
				item.savePath = file.getString("savePath");
				item.downloadUrl = file.optString("downloadUrl", null);
				if (item.downloadUrl == null) {
					try {
						// Builds the default path from savePath: "a b/x.dat" becomes
						// "/datastore/download?source=a+b%2Fx.dat".
						item.downloadUrl = "/datastore/download?source=" + URLEncoder.encode(item.savePath, "UTF-8");
					} catch (IOException e) {
						throw new JSONException(e.toString());
					}
				}
				// Falls back to the data item's dataId, so the files of one item share a key
				// unless they set their own.
				item.keyId = file.optString("key_id", data.optString("dataId"));
				item.size = file.optLong("size", 0);
				files.add(item);
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(files, domain, filePath);
			}
		}, "transport-download").start();
	}

	public void cancel() {
		// The flag is checked after each read, and disconnect wakes a read that is blocked.
		canceled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private void download(List<FileItem> files, String domain, String rootPath) {
		// Total is the sum of the declared sizes and may be 0, which progress handling allows for.
		long total = 0;
		for (FileItem item : files) {
			total += item.size;
		}
		conveyEvent(DownloadEventInfo.DownloadState.START, 0, null);
		long downloaded = 0;
		long startTime = System.currentTimeMillis();
		try {
			for (int i = 0; i < files.size(); i++) {
				FileItem item = files.get(i);
				downloaded = downloadFile(item, domain, rootPath, downloaded, total, startTime);
				// A file ends its data item when it is last or the next file has another key: keys
				// A,A,B install A after index 1 and B after index 2. This needs each key's files
				// to be adjacent.
				boolean lastOfData = i == files.size() - 1 || !item.keyId.equals(files.get(i + 1).keyId);
				if (lastOfData) {
					// Install or report errors stop the remaining files and end as FAIL.
					DatastoreManager.getInstance().installFile(item.keyId);
					reportAvailableSize(domain, item.keyId);
				}
			}
			conveyEvent(DownloadEventInfo.DownloadState.OVER, 1, null);
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
				Log.d(LogTag.TRANSPORT_DOWNLOAD, " -->> download failed: " + e);
			}
			// A cancel sends neither FAIL nor OVER.
			if (!canceled) {
				// Only completed files count in downloaded: with 300 of 1000 bytes finished, a
				// failure mid-file reports 0.3.
				conveyEvent(DownloadEventInfo.DownloadState.FAIL, total == 0 ? 0 : (double) downloaded / total,
						String.valueOf(e.getMessage()));
			}
		}
	}

	/**
	 * @return 连同此文件在内已下载的字节数
	 */
	private long downloadFile(FileItem item, String domain, String rootPath, long downloaded, long total,
			long startTime) throws IOException {
		File target = new File(rootPath, item.savePath);
		// Appending the separator keeps root "/data/store" from accepting "/data/store2/x"; a
		// savePath such as "../x" fails here before any request.
		String rootCanonical = new File(rootPath).getCanonicalPath();
		String rootPrefix = rootCanonical.endsWith(File.separator) ? rootCanonical : rootCanonical + File.separator;
		if (!target.getCanonicalPath().startsWith(rootPrefix)) {
			throw new IOException("invalid save path: " + item.savePath);
		}
		// nanoTime in the temp name keeps repeated file names from colliding.
		File temp = new File(AppPathUtil.getDataPath(), target.getName() + ".sending_"
				+ AppConstants.ANDROID_TRINITY_KEY + "_" + System.nanoTime());
		HttpURLConnection conn = (HttpURLConnection) new URL(domain + item.downloadUrl).openConnection();
		// Published so cancel can disconnect this connection.
		connection = conn;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("app_token", appToken);
			conn.setRequestProperty("mission_token", missionToken);
			// getResponseCode sends the request; any status but 200 fails the whole task.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download refused: " + conn.getResponseCode() + " " + item.savePath);
			}
			File tempParent = temp.getParentFile();
			if (tempParent != null && !tempParent.exists()) {
				tempParent.mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[16 * 1024];
			// Starts at 0 so the first chunk reports progress at once.
			long lastProgressTime = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				if (canceled) {
					throw new IOException("canceled");
				}
				out.write(buffer, 0, count);
				downloaded += count;
				long now = System.currentTimeMillis();
				if (now - lastProgressTime >= PROGRESS_INTERVAL) {
					lastProgressTime = now;
					conveyProgress(downloaded, total, now - startTime);
				}
			}
			// Closes before the rename so all data is written; setting it to null stops finally
			// from deleting the temp file.
			out.close();
			out = null;
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// Removes an existing file first, since renameTo may fail when the target exists.
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("rename failed: " + target);
			}
			// Reports each finished file regardless of the interval.
			conveyProgress(downloaded, total, System.currentTimeMillis() - startTime);
			return downloaded;
		} finally {
			// A non-null stream here means the copy did not finish, so the partial temp file is
			// deleted.
			if (out != null) {
				out.close();
				temp.delete();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
			connection = null;
		}
	}

	private void conveyProgress(long downloaded, long total, long elapsed) {
		// Clamped to 1 when the declared sizes are too small, and 0 when the total is unknown.
		double progress = total <= 0 ? 0 : Math.min(1, (double) downloaded / total);
		if (remainingTimeListener != null && downloaded > 0) {
			// Remaining time is elapsed × bytes left / bytes done: 10000 ms for 250 of 1000 gives
			// 10000 × 750 / 250 = 30000 ms.
			remainingTimeListener.onRemainingTime(elapsed * Math.max(0, total - downloaded) / downloaded);
		}
		conveyEvent(DownloadEventInfo.DownloadState.DOADLOADING, progress, null);
	}

	/**
	 * 一项数据下载完后，向手机端报告本机剩余空间
	 */
	private void reportAvailableSize(String domain, String keyId) throws IOException {
		long availableSize = AppPathUtil.getStorage(true).getQuota().getFreeSpace();
		String url = domain + "/datastore/available_size?availableSize=" + availableSize + "&download_key="
				+ URLEncoder.encode(keyId, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("app_token", appToken);
			conn.setRequestProperty("mission_token", missionToken);
			// Only sends the request; the status and body are ignored, but an I/O error fails the
			// task.
			conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}

	private void conveyEvent(DownloadEventInfo.DownloadState state, double progress, String detail) {
		// Copied to a local first; with no listener the event is dropped.
		Listener.GenericListener<DownloadEventInfo> listener = eventListener;
		if (listener == null) {
			return;
		}
		DownloadEventInfo event = new DownloadEventInfo();
		event.setEvent(state);
		event.setProgress(progress);
		event.setDetail(detail);
		listener.onEvent(event);
	}
}
