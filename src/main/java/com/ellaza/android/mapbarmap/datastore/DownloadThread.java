/*
 * Runnable that downloads one NaviDataDownload into its tempPath over HTTP, with resume support.
 * run only resolves the URL: when DataUsagePrefs supplies a flow host, it keeps the path of
 * download.url, swaps the host part for the flow host and remembers the original in
 * mainDownloadUrl. download drives a retry loop of createNetResource, downFileItem and
 * destoryNetResource, falling back to the original URL after three failed attempts. The byte
 * counters and the two streams are shared across these steps, stream access is guarded by the
 * instance lock, and isLive lets another thread stop the loops through kill or setIsLive.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.net.Proxy;
import android.os.Process;

import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.prefs.DataUsagePrefs;
import com.ellaza.mapdal.NaviDataEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThread implements Runnable  {

	private DatastoreController controller;
	private NaviDataEntity.NaviDataDownload download;

	/** 要下载文件的URL */
	private String mDownloadUrl;
	/** 原始下载地址 */
	private String mainDownloadUrl;

	/** 下载文件 */
	private File mDownFile;
	/** 需要下载文件的大小 */
	private volatile long mFileSize;
	/** 本地文件的大小. */
	private volatile long mLocalSize;

	/** 打开网络文件流 */
	private InputStream mReadNetStream;
	/** 写入本地文件流 */
	private RandomAccessFile mWriterLocalStream;
	/** 已经下载的长度 */
	private volatile long mLoadedFileSize ;

	// 是否成功下载
	private boolean mIsSuccess = false;

	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds (20 s).
	 */
	private static final int TIME_OUT = 20 * 1000;

	/**
	 * Attempts per URL before download switches to the original URL; the loop condition lets the
	 * count reach this value so the switch check can run.
	 */
	private static final int TIME_RETRY_TIMES = 3;
	// 出错次数
	private volatile int mRetryCount = 0;

	// 是否存活
	private volatile boolean isLive = true;

	public DownloadThread( DatastoreController controller, NaviDataEntity.NaviDataDownload download) {

		this.controller = controller;
		this.download = download;

	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		if (download != null) {
			mDownloadUrl = download.url;
			URL url = null;
			try {
				url = new URL(mDownloadUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if (url != null) {
				String host = url.getHost();
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> host = " + host);
				}
				int position = mDownloadUrl.indexOf(host);
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> position = " + position);
				}
				String otherUrl = mDownloadUrl.substring(position + host.length(), mDownloadUrl.length());
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> otherUrl" + otherUrl);
				}
				String fastUrl = DataUsagePrefs.getFlowHost();
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> fastHost" + fastUrl);
				}
				// mainDownloadUrl is set only here, so it stays null when no flow host is
				// configured, and download then has no fallback URL.
				if (!StringUtil.isEmpty(fastUrl)) {
					mainDownloadUrl = mDownloadUrl;
					mDownloadUrl = fastUrl + otherUrl;
				}
			}
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> url==" + mDownloadUrl);
			}
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> url==" + mainDownloadUrl);
			}
		}
	}

	private void download(){
		// Attempt count trace: counts 1 to 3 use the current URL. When the count reaches 3, the
		// URL switches to mainDownloadUrl and restarts at 0 for up to three more attempts. The
		// next time it reaches 3 the URLs are equal and the method returns.
		while (isLive && !mIsSuccess && mRetryCount <= TIME_RETRY_TIMES) {
			// 如果下载3次不成功，使用原始连接重新下载
			if (mRetryCount == TIME_RETRY_TIMES) {
				if(StringUtil.isEmpty(mainDownloadUrl)){
					return ;
				}
				if(mainDownloadUrl.equals(mDownloadUrl)){
					return ;
				}
				mDownloadUrl = mainDownloadUrl;
				mRetryCount = 0;
			}

			mRetryCount++;
			if (createNetResource()) {
				downFileItem();
			}
			// Streams are released after every attempt, successful or not, so the next
			// createNetResource starts from fresh streams at the current mLoadedFileSize.
			destoryNetResource();
		}
	}

	private void downFileItem() {
		// Copies in 1 KB chunks until end of stream, a read or write error, a null writer, or
		// isLive turning false; each of these just returns and leaves the retry decision to
		// download.
		byte[] buffer = new byte[1024];
		while (isLive) {
			int numread = 0;

			try {
				if ((numread = mReadNetStream.read(buffer)) <= 0) {
					return;
				}
			} catch (IOException e2) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> 432读取网络文件出错：" + e2.getMessage());
				}
				return;
			}
			// Writing under the instance lock stops destoryNetResource from closing and nulling
			// the writer mid-write. Both counters grow by the bytes written, so a later attempt
			// resumes at the right offset.
			synchronized (this) {
				if (mWriterLocalStream != null) {
					try {

						mWriterLocalStream.write(buffer, 0, numread);
						mLoadedFileSize += numread;
						mLocalSize += numread;
					} catch (IOException e) {
						if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							Log.d(LogTag.DATA, " -->> 447写入出错：" + e.getMessage());
						}
						return;
					}
				}else{
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " -->> mWriterLocalStream 为空");
					}
					return;
				}
			}
		}
	}

	/**
	 * 创建网络连接
	 * 
	 * @return 是否创建成功
	 */
	private boolean createNetResource() {
		boolean result = false;
		// 判断是否需要下载.
		if (mFileSize == mLoadedFileSize || mFileSize < 0) {
			return result;
		}
		// 创建网络资源，获取下载文件流。
		URL netUrl = null;
		try {
			netUrl = new URL(mDownloadUrl);
		} catch (MalformedURLException e) {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> 293创建URL出错：" + e.getMessage());
			}
			return result;
		}
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " netUrl-->> " + mDownloadUrl);
		}

		HttpURLConnection myURLConnection = null;
		myURLConnection = getURLConnection(netUrl);
		if (myURLConnection != null) {

			// A resumed attempt asks only for the remaining bytes, e.g. 5000 bytes already written
			// gives "bytes=5000-"; a fresh attempt sends no Range header.
			if (mLoadedFileSize > 0) {

				myURLConnection.setRequestProperty("User-Agent", "NetFox");
				String sProperty = "bytes=" + mLoadedFileSize + "-";
				myURLConnection.setRequestProperty("Range", sProperty);
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> 306断点续传：");
				}
			} else {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> 312重新下载：");
				}
			}
			// 保持连接
			myURLConnection.setRequestProperty("Keep-Alive", "300");
			myURLConnection.setRequestProperty("Connection", "keep-alive");

			myURLConnection.setConnectTimeout(TIME_OUT);
			myURLConnection.setReadTimeout(TIME_OUT);
			try {
				myURLConnection.connect();
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> 327打开连接出错：" + e.getMessage());
				}
				return result;
			}
			// get status code
			int responseCode;
			try {
				responseCode = myURLConnection.getResponseCode();
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> 335获取返回码出错：" + e.getMessage());
				}
				return result;
			}

			// Both 200 and 206 are accepted; any other code disconnects and counts as a failed
			// attempt.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
				// Get file stream.
				mReadNetStream = null;
				try {
					mReadNetStream = myURLConnection.getInputStream();
				} catch (IOException e) {
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " -->> 350获取连接流出错：" + e.getMessage());
					}
					return result;
				}

				// 移动本地文件写入位置.
				synchronized (this) {
					mWriterLocalStream = null;
					try {
						// The temp file is opened read-write without truncation and the write
						// position is moved to mLoadedFileSize, so new bytes land right after
						// those already on disk. If the seek fails, the file is closed and the
						// attempt fails.
						mWriterLocalStream = new RandomAccessFile(download.tempPath, "rw");
						mWriterLocalStream.seek(mLoadedFileSize);
					} catch (IOException e) {
						if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							Log.d(LogTag.DATA, " -->> 368移植文件写位置出错：seek:" + mLoadedFileSize);
						}
						if (mWriterLocalStream != null) {
							try {
								mWriterLocalStream.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
							mWriterLocalStream = null;

						}
						return result;
					}
				}
				result = true;
			} else {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> 340连接返回码出错：" + responseCode);
				}
				myURLConnection.disconnect();
			}
		}

		return result;
	}

	/**
	 * @param netUrl 下载地址
	 * @return 打开的连接，失败时为null
	 */
	private HttpURLConnection getURLConnection(URL netUrl) {
		HttpURLConnection myURLConnection = null;
		// 若存在默认代理且满足网络条件，则创建带代理的连接
		if (android.net.Proxy.getDefaultHost() != null && NetStatusManager.getInstance().isMobile2()) {
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
					new InetSocketAddress(android.net.Proxy.getDefaultHost(),
							android.net.Proxy.getDefaultPort() == -1 ? 80 : android.net.Proxy.getDefaultPort()));
			try {
				myURLConnection = (HttpURLConnection) netUrl.openConnection(proxy);
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->>732打开代理连接成功：" + proxy.toString());
				}
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->>735打开代理连接出错：" + e.getMessage());
				}
			}
		}
		
		// Falls back to a direct connection when no proxy applies or opening through the proxy
		// failed; null is returned only if this also throws.
		if (null == myURLConnection) {
			try {
				myURLConnection = (HttpURLConnection) netUrl.openConnection();
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->>743打开连接成功：");
				}
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->>746打开连接出错：" + e.getMessage());
				}
			}

		}
		return myURLConnection;
	}

	/**
	 * 立即停止下载。
	 */
	public void kill(){
		// Only clears the volatile flag; the loops see it at their next check, so a chunk read
		// already in progress finishes first.
		isLive = false;
	}
	/**
	 * 关闭网络流和本地写入流
	 */
	private void destoryNetResource() {
		// Each stream is closed and nulled under the instance lock, the same lock downFileItem and
		// createNetResource hold while using the writer.
		if (mReadNetStream != null) {
			synchronized (this) {
				try {
					mReadNetStream.close();
				} catch (IOException e) {
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " -->> 390关闭网络流出错：" + e.getMessage());
					}
				}
				mReadNetStream = null;
			}
		}
		if (mWriterLocalStream != null) {
			synchronized (this) {
				try {
					mWriterLocalStream.close();
				} catch (IOException e) {
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " -->> 400关闭写入流出错：" + e.getMessage());
					}
				}
				mWriterLocalStream = null;
			}
		}
	}

	/**
	 * 检查下载是否完成并释放资源。
	 */
	private void updateCompeleted() {
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " -->> mFileFullName本地长度:" + mLoadedFileSize + "服务器长度:" + mFileSize);
		}
		// Success requires the byte count to equal the expected size exactly; fewer or more bytes
		// both leave mIsSuccess false, which keeps the retry loop in download running.
		if (mLoadedFileSize == mFileSize) {
			mIsSuccess = true;
		} else if (mLoadedFileSize > mFileSize) {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			}
			mIsSuccess = false;
		} else {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			}
			mIsSuccess = false;
		}
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, "DownloadThread -->> 下载结束 "+ download.tempPath);
			Log.d(LogTag.DATA, "DownloadThread -->> 下载成功 "+ mIsSuccess);
		}
		destoryNetResource();
	}

	/**
	 * Sets the same flag as kill, but can also set it back to true.
	 */
	public void setIsLive(boolean bLive) {
		isLive = bLive;
	}
}
