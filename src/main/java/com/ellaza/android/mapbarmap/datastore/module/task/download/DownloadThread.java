/*
 * Downloads one URL into a temporary file on a worker thread, resuming from the temp file's
 * current length, and then renames the finished file to its final name. start() notifies the
 * listener and launches run(). run() calls initClass(), then downFileToTempFile(), then
 * moveTempFileToFile(), then dealLoadListener(), and stops between steps once isExit() is true.
 * Each attempt checks the server size, opens a ranged connection, copies chunks and then judges
 * the result. Up to three attempts fail before it switches to the previous URL. kill() and
 * dealLoadListener() share the object lock and mIsCompeleted, so the listener gets at most one of
 * the kill or completion callbacks.
 */
package com.ellaza.android.mapbarmap.datastore.module.task.download;

import android.net.Proxy;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.PathOperator;
import com.ellaza.android.mapbarmap.util.guid.CookieHelper;
import com.ellaza.android.mapbarmap.util.guid.GUIDHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DownloadThread extends Thread {
	// 下载线程运行
	public static final int STATE_RUNNING = 1001;
	// 下载线程运行完成
	public static final int STATE_COMPLETED = 1002;
	// 下载线程运行错误
	public static final int STATE_ERROR = 1003;

	// 超时设置为20秒
	private final static int TIME_OUT = 20000; // 单位毫秒
	// 重试次数设置为3次
	private final static int TIME_RETRY_TIMES = 3;
	// 重试前等待的时间。
	private final static int TIME_RETRY_DELAY = 5000;
	/**
	 * Receives start, progress, size, completion and kill callbacks; every call is null-checked,
	 * so a thread may run without one.
	 */
	private OnDownloadChangedListener mDownloadListener;
	// 下载状态
	private int mState = STATE_RUNNING;
	/**
	 * The URL currently requested; downFileToTempFile() may replace it with mDownloadUrl_Last.
	 */
	private String mDownloadUrl;
	private String mDownloadUrl_Last; // 上次下载的url
	/**
	 * True while a switch to mDownloadUrl_Last is still allowed; the constructor clears it when
	 * that URL is empty or equals mDownloadUrl, and the switch itself clears it.
	 */
	private boolean mLast;// 切换过url了,第二次重新给原url
	/**
	 * Expected total size; initFileResource() replaces it with the server's Content-Length
	 * whenever that is positive and different.
	 */
	private long mFileSize;
	// 本地已下载的文件长度
	private long mLoadedFileSize;
	/**
	 * Final destination path, which the temp file is renamed to on success.
	 */
	private String mFileFullName;
	/**
	 * Temp file that receives the bytes; its existing length is the resume point.
	 */
	private String mFileFullTempName;
	// conn数据流
	private InputStream mReadNetStream = null;
	// 文件输出流
	private RandomAccessFile mWriterLocalStream = null;
	// 下载到本地的，临时文件
	private File mDownFile = null;
	// 本地的文件路径
	private File mDownPath = null;
	/**
	 * Set once the temp file holds at least mFileSize bytes; it ends the retry loop.
	 */
	private boolean mIsSuccess = false;
	/**
	 * Attempts made against the current URL; it is reset to 0 when switching URLs.
	 */
	private int mRetryCount = 0;
	// 是否完成
	private boolean mIsCompeleted = false;
	// 是否错误
	private boolean mIsError = false;
	// 是否退出
	private boolean mExit = false;

	/**
	 * 下载文件线程的构造。
	 * 
	 * @param last 失败后是否可以改用上次下载的url
	 * @param urlLat 上次下载的url
	 * @param url 下载的url
	 * @param fileSize 文件大小
	 * @param fileFullName 本地文件名
	 * @param fileFullTempName 本地临时文件名
	 */
	public DownloadThread(boolean last, String urlLat, String url,
			long fileSize, String fileFullName, String fileFullTempName) {

		// Stored before the mLast check below, which compares against it.
		mDownloadUrl = url; // 完整的url
		this.mDownloadUrl_Last = urlLat; // 上次下载的url
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " -->> " + "下载的url为" + this.mDownloadUrl
					+ "上次下载的url为" + this.mDownloadUrl_Last);
		}
		this.mLast = last;
		// Example: last URL empty, or both URLs the same, leaves no alternative to fall back to,
		// so mLast becomes false whatever the caller passed.
		if (StringUtil.isNull(this.mDownloadUrl_Last) // 上次为空
				|| this.mDownloadUrl_Last.equals(this.mDownloadUrl)) {// 或者他们两相等
			this.mLast = false;
		}

		mFileSize = fileSize;
		mFileFullName = fileFullName;
		mFileFullTempName = fileFullTempName;
		// The thread is named after the file part of the URL.
		this.setName(PathOperator.getFileName(mDownloadUrl));
		mState = STATE_RUNNING;
		mIsSuccess = false;
	}

	/**
	 * Returns false only when the destination directory or temp name is empty. A failed temp-file
	 * creation sets mIsError but still returns true.
	 */
	private boolean initClass() {
		boolean ret = true;
		// 参数检测
		if (StringUtil.isNull(PathOperator.getPathName(mFileFullName))
				|| StringUtil.isNull(mFileFullTempName)) {
			ret = false;
		} else {
			// 本地文件名初始化
			mDownPath = new File(PathOperator.getPathName(mFileFullName));
			mDownFile = new File(mFileFullTempName);
			// 目录检测
			if (!mDownPath.exists()) {
				// The destination directory is created up front so the later rename into it has a
				// target folder.
				mDownPath.mkdirs();
			}
			// 临时文件检测，是否存在，如果不存在重新确定
			if (!mDownFile.exists()) {
				try {
					mDownFile.createNewFile();
				} catch (IOException e) {
					// 创建临时文件错误，返回。
					mIsError = true;
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " -->> 144" + mFileFullTempName
								+ "创建失败！");
					}
				}
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> 144" + "临时文件不存在,"
							+ "本地长度为0");
				}
				// A fresh temp file means no resume: the first request carries no Range header.
				mLoadedFileSize = 0;
			} else {
				// 获取已经下载到本地的文件的长度
				mLoadedFileSize = getFileSize(mFileFullTempName);
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> " + mFileFullName + "本地长度======="
							+ mLoadedFileSize);
				}
			}
		}

		return ret;
	}

	/**
	 * 重载父类的start方法，目的：在下载线程开始时，回调onStartDownLoad下载开始回调，
	 * 同时mIsError为true，则直接返回。否则执行线程。
	 */
	public synchronized void start() {
		// The start callback runs on the caller's thread, before the worker exists.
		if (this.getOnDownloadChangedListener() != null) {
			this.getOnDownloadChangedListener().onStartDownLoad(this);
		}

		if (mIsError && this.getOnDownloadChangedListener() != null) {
			dealLoadListener();
		}
		if (!mIsError) {
			// The worker thread only starts when no error was flagged.
			super.start();
		}
	}



	/**
	 * @see Thread#run()
	 */
	public void run() {
		// bInit stays true if exit was already requested, but each step below re-checks isExit()
		// itself.
		boolean bInit = true;
		if (!isExit()) {
			bInit = initClass();
		}
		if (bInit) {
			if (!isExit()) {
				downFileToTempFile(); // 第一步------------------将文件写入到临时文件中
			}
			if (!isExit()) {
				moveTempFileToFile(); // 第二步------------------将临时文件移动到本地指定文件中
			}

			if (!isExit()) {
				dealLoadListener();// 第三步-----------------加载监听
			}
		}
	}

	/**
	 * Sends the single final result. The check-and-set of mIsCompeleted under the lock stops a
	 * second report, whether that comes from here or from kill().
	 */
	private void dealLoadListener() {
		if (this.getOnDownloadChangedListener() != null && !isExit()) {
			synchronized (this) {
				if (mIsCompeleted) {
					return;
				}
				mIsCompeleted = true;
			}
			// STATE_COMPLETED is set only by a successful rename in moveTempFileToFile(); any
			// other state is reported as failure and recorded as STATE_ERROR.
			if (mState == STATE_COMPLETED) {
				this.getOnDownloadChangedListener().onCompeletedDownLoad(this,
						true);
			} else {
				mState = STATE_ERROR;
				this.getOnDownloadChangedListener().onCompeletedDownLoad(this,
						false);
			}

		}

	}

	/**
	 * 下载文件到临时文件中,若成功或失败,则跳出循环
	 */
	private void downFileToTempFile() {
		// Trace with mLast false: counts run 0→1, 1→2, 2→3, 3→4, and then 4 > 3 breaks. With mLast
		// true, the fourth pass switches URLs and resets the count to 0 before incrementing.
		while (!mIsSuccess && !isExit()) {
			// 失败三次,并且可以换servlet,则使用原来的地址。
			if ((mRetryCount == TIME_RETRY_TIMES) && (this.mLast)) {
				mDownloadUrl = this.mDownloadUrl_Last;
				this.mLast = false;
				mRetryCount = 0;
			}
			// 提前，放在重试测试的前面，防止三次后，还有尝试初始化的过程。
			if (mRetryCount > TIME_RETRY_TIMES) {
				break;
			}
			mRetryCount++;
			// A false result with mIsSuccess now true means the temp file was already complete;
			// the loop condition then ends the loop.
			boolean isOk = initFileResource();
			if (isOk) {
				if (createNetResource()) {
					downFileItem();
					// Streams are closed before the length check so every attempt releases its
					// connection, complete or not.
					destoryNetResource();
					updateCompeleted();
				}
			}
		}
	}

	/**
	 * Gets the server size, reconciles it with mFileSize and the temp file length, and decides
	 * whether a transfer is needed. It returns true only when bytes remain to fetch.
	 */
	private boolean initFileResource() {
		// 判断临时文件大小
		long tFileSize = 0;
		if (mFileSize <= 0) { // 有时会存在本地文件为空，但临时文件不空的情况
			tFileSize = getUriFileSize(mDownloadUrl);
		} else {
			tFileSize = getUriFileSize(mDownloadUrl);
		}
		// 如果文件大小不一致，以服务器大小为准
		boolean ret = false;
		// A positive server size wins over the stored one, and the listener learns of the change.
		// A server size of 0 (unknown) keeps the stored size if that is positive.
		if (mFileSize != tFileSize && tFileSize > 0) {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> " + 246 + "本地文件大小同服务器大小不一致FileName:"
						+ mFileFullTempName + " LocalFileSize:" + mFileSize
						+ " NetFileSize:" + tFileSize);
			}
			mFileSize = tFileSize;

			// 通知数据大小的更新
			if (this.getOnDownloadChangedListener() != null) {
				this.getOnDownloadChangedListener().onUpdateFileSize(this,
						mFileSize);
			}
		} else {
			// 如果未获取到文件大小，返回失败
			if (mFileSize <= 0) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> " + 246 + "本地文件大小同服务器大小不一致FileName:"
							+ mFileFullTempName + " LocalFileSize:" + mFileSize
							+ " NetFileSize:" + tFileSize);
				}
				return ret;
			}
		}
		// 已经下载完成，无需再次下载
		if (mLoadedFileSize == mFileSize) {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> " + 266 + "缓存文件大小一样");
			}
			mIsSuccess = true;
		} else {
			// 本地的字节大于服务器的文件大小，删除重来
			if (mLoadedFileSize > mFileSize) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> " + 270 + "缓存文件过大，删除重来");
				}
				synchronized (this) {
					mDownFile.delete();
					if (!mDownFile.exists()) {
						try {
							mDownFile.createNewFile();
						} catch (IOException e) {
							if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
								Log.d(LogTag.DATA, " -->> " + 277 + "创建文件出错："
										+ getExceptMsg(e));
							}
							return ret;
						}
						if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							Log.d(LogTag.DATA,
									" -->> " + mFileFullName + "删除缓存文件,"
											+ "重置本地长度为0");
						}
						mLoadedFileSize = 0;
					}
				}

			}
			ret = true;
		}
		return ret;

	}

	/**
	 * Opens the HTTP connection for the current URL and the local writer positioned at
	 * mLoadedFileSize. It returns true only when both streams are ready for downFileItem().
	 */
	private boolean createNetResource() {
		// 创建URL
		URL url;
		try {
			url = new URL(mDownloadUrl);
		} catch (MalformedURLException e1) {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA,
						" -->> " + 293 + "创建URL出错：" + getExceptMsg(e1));
			}
			return false;
		}
		// 创建长连接
		HttpURLConnection conn = getURLConnection(url);
		if (null == conn) {
			return false;
		}
		// 如果本地的字节大于0，则使用断点续传
		if (mLoadedFileSize > 0) {
			conn.setRequestProperty("User-Agent", "NetFox");
			conn.setRequestProperty("Range", "bytes=" + (mLoadedFileSize)
					+ "-");
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> " + 306 + "断点续传：");
			}

		} else {
			// 不是断点续传文件为空了
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> " + 312 + "重新下载：");
			}

		}
		conn.setRequestProperty("Keep-Alive", "300");
		conn.setRequestProperty("Connection", "keep-alive");
		appendGUID(conn);
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		try {
			conn.connect();
			// Cookies from the response are stored through CookieHelper, which appendGUID() reads
			// back on later requests.
			CookieHelper.getInstance().saveCookies(
					NaviApplication.getInstance(), conn);
		} catch (IOException e) {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA,
						" -->> " + 327 + "打开连接出错：" + getExceptMsg(e));
			}
			return false;
		}
		// 获取http返回值
		int responseCode = HttpURLConnection.HTTP_OK;
		try {
			responseCode = conn.getResponseCode();
		} catch (IOException e2) {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> " + 335 + "获取返回码出错："
						+ getExceptMsg(e2));
			}
			return false;
		}
		// A 200 response is accepted as well as a 206. A 200 carries the whole file, so writing
		// then starts again from offset 0.
		if (responseCode != HttpURLConnection.HTTP_OK
				&& responseCode != HttpURLConnection.HTTP_PARTIAL) {// OK
																	// 时206
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> " + 340 + "连接返回码出错：" + responseCode);
			}
			conn.disconnect();
			return false;
		}
		// 服务器返回完整内容时，从文件开头重新写入
		if (responseCode == HttpURLConnection.HTTP_OK) {
			mLoadedFileSize = 0;
		}
		// 获取打开的连接的文件数据流
		mReadNetStream = null;
		try {
			mReadNetStream = conn.getInputStream();
		} catch (IOException e) {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> " + 350 + "获取连接流出错："
						+ getExceptMsg(e));
			}
			conn.disconnect();
			return false;

		}
		// 打开本地文件流
		synchronized (this) {
			mWriterLocalStream = null;
			try {
				// 本地文件写入流
				mWriterLocalStream = new RandomAccessFile(mDownFile, "rw");
			} catch (FileNotFoundException e) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA,
							" -->> " + 361 + "创建文件写入流出错：" + getExceptMsg(e));
				}
				destoryNetResource();
				conn.disconnect();
				return false;
			}
			// 定位本地文件流
			try {
				// With a 206 the seek lands at the end of the stored bytes. After a 200 it is 0,
				// so the file is overwritten from the start.
				mWriterLocalStream.seek(mLoadedFileSize);
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA,
							" -->> " + 368 + "移植文件写位置出错：seek:"
									+ mLoadedFileSize);
				}
				if (mWriterLocalStream != null) {
					try {
						mWriterLocalStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					mWriterLocalStream = null;
				}
				destoryNetResource();
				conn.disconnect();
				return false;

			}
		}
		return true;
	}

	/**
	 * 如果有guid, add header
	 */
	private static void appendGUID(HttpURLConnection conn) {
		String m_guid = GUIDHelper.getInstance().getGUID(
				NaviApplication.getInstance());
		if (!TextUtils.isEmpty(m_guid)) {
			String cookie = CookieHelper.getInstance().getCookie(
					NaviApplication.getInstance(), conn);
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(cookie)) {
				sb.append(cookie);
				sb.append(";m_guid=").append(m_guid);
			} else {
				sb.append("m_guid=").append(m_guid);
			}
			conn.setRequestProperty("cookie", sb.toString());
			conn.setRequestProperty("mck", "m_guid=" + m_guid);

			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, "cookie and mck set");
			}
		}
	}

	/**
	 * Closes and clears both streams. Each field is checked for null first, so repeated calls are
	 * harmless.
	 */
	private void destoryNetResource() {
		// 关闭网络通信流
		if (mReadNetStream != null) {
			synchronized (this) {
				try {
					mReadNetStream.close();
				} catch (IOException e) {
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA,
								" -->> " + 390 + "关闭网络流出错：" + getExceptMsg(e));
					}
				}
				mReadNetStream = null;
			}
		}
		// 关闭本地文件流
		if (mWriterLocalStream != null) {
			synchronized (this) {
				try {
					mWriterLocalStream.close();
				} catch (IOException e) {
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA,
								" -->> " + 400 + "关闭写入流出错：" + getExceptMsg(e));
					}
				}
				mWriterLocalStream = null;
			}
		}
	}

	/**
	 * Judges the attempt by byte count: equal or larger counts as success, and
	 * moveTempFileToFile() later rejects the larger case. A shortfall waits TIME_RETRY_DELAY
	 * before the next attempt, e.g. 3000 of 5000 bytes, 5 s pause, then retry from 3000.
	 */
	private void updateCompeleted() {
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " -->> " + "mFileFullName" + "本地长度:"
					+ mLoadedFileSize + "服务器长度:" + mFileSize);

		}
		// 更新状态
		if (mLoadedFileSize == mFileSize) {
			mIsSuccess = true;
		} else {
			if (mLoadedFileSize > mFileSize) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> " + 413 + "下载文件超大：" + mFileFullName);
				}
				mIsSuccess = true;

			} else {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> " + 415 + "Name:"
							+ mFileFullTempName + "下载失败：");
				}
				mIsSuccess = false;
			}
		}
		// 在没有成功和退出状态下，将进程挂起，等待保持一定的时间。
		if (!mIsSuccess && !isExit()) {
			sleep(TIME_RETRY_DELAY);
		}
	}

	/**
	 * Copies the response in 1024-byte reads until end of stream, a read or write error, or exit.
	 * The listener is notified after each chunk.
	 */
	private void downFileItem() {
		// 开始读取文件数据
		while (!isExit()) {
			byte[] buf = new byte[1024];
			int numread = 0;
			try {
				numread = mReadNetStream.read(buf);
				if (numread <= 0) {
					break;
				}
			} catch (IOException e1) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA,
							" -->> " + 432 + "读取网络文件出错：" + getExceptMsg(e1));
				}
				break;
			}
			if (!isExit()) {
				// 得到本地文件读写锁，异常时释放锁
				synchronized (this) {
					// kill() may have closed and cleared the writer; the chunk is then dropped
					// while the loop continues until exit is seen.
					if (mWriterLocalStream != null) {
						try {
							// 将数据写入本地文件中
							mWriterLocalStream.write(buf, 0, numread);
							// mLoadedFileSize always tracks the bytes written, so it is also the
							// next resume offset.
							mLoadedFileSize += numread;
							if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
								Log.d(LogTag.DATA, " -->> " + mFileFullName
										+ "更新本地长度" + mLoadedFileSize);
							}
						} catch (IOException e) {
							if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
								Log.d(LogTag.DATA,
										" -->> " + 447 + "写入出错：" + getExceptMsg(e));
							}
							break;
						}
					} else {
						if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							Log.d(LogTag.DATA, " -->> " + "mWriterLocalStream "
									+ "为空");
						}
					}
				}
			}
			// 释放文件读写锁
			// 通知数据的更新
			if (this.getOnDownloadChangedListener() != null && !isExit()) {
				this.getOnDownloadChangedListener().onChangedDownLoad(this);
			}
		}
	}

	/**
	 * Renames the temp file only when it is marked successful and its length equals mFileSize
	 * exactly. Any thrown exception leaves mState unchanged, so dealLoadListener() still reports
	 * failure.
	 */
	private void moveTempFileToFile() {
		try {
			if (mIsSuccess && mDownFile != null
					&& mDownFile.length() == mFileSize) {
				File newFile = new File(mFileFullName);
				// 删除旧的文件
				if (newFile.exists()) {
					// The old destination file is deleted first so the rename has a free target
					// name.
					newFile.delete();
				}
				// 通过文件读写锁移动临时文件到普通文件。
				boolean renamed;
				synchronized (this) {
					renamed = mDownFile.renameTo(newFile);
				}
				mState = renamed ? STATE_COMPLETED : STATE_ERROR;
			} else {
				// An oversized temp file is deleted so the next download of this file starts from
				// zero.
				if (mIsSuccess && mDownFile != null
						&& mDownFile.length() > mFileSize) {
					// 重新下载,
					mDownFile.delete();
					mState = STATE_ERROR;
					mLoadedFileSize = 0;
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " -->> " + mFileFullName + "临时文件过大"
								+ ",删除,本地长度重置为0");
					}
				} else {
					mState = STATE_ERROR;
				}
			}
		} catch (Exception ex) {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA,
						" -->> " + 482 + "移动文件失败：" + getExceptMsg(ex));
			}
		}
	}

	/**
	 * 线程休眠，用于重试前的等待。
	 * 
	 * @param time时间
	 *            毫秒
	 */
	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户操作：下载线程中断。
	 */
	public void kill() {
		mExit = true;
		synchronized (this) {
			// 关闭本地文件流
			if (mWriterLocalStream != null) {
				try {
					mWriterLocalStream.close();
				} catch (IOException e) {
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA,
								" -->> " + 503 + "KILL 关闭流出错" + getExceptMsg(e));
					}
				}
				mWriterLocalStream = null;
			}
		}
		OnDownloadChangedListener killListener = null;
		synchronized (this) {
			// Reports the kill only if no completion was reported yet, and marks the thread
			// completed so dealLoadListener() then stays silent.
			if (this.getOnDownloadChangedListener() != null && !mIsCompeleted) { // 没有调用过监听
				killListener = this.getOnDownloadChangedListener();
				mIsCompeleted = true;
			}
		}
		if (killListener != null) {
			killListener.onUserKillDownLoad(this);
		}
	}

	/**
	 * 获取文件大小
	 * 
	 * @return mFileSize
	 */
	public long getFileSize() {
		return mFileSize;
	}

	/**
	 * 获取本地文件大小。
	 * 
	 * @return mLoadedFileSize
	 */
	public long getLoadFileSize() {
		return mLoadedFileSize;
	}

	/**
	 * One of the STATE_ constants; it stays STATE_RUNNING until moveTempFileToFile() or
	 * dealLoadListener() settles it.
	 */
	public int getLoadState() {
		return mState;
	}

	/**
	 * Exit is requested either by kill() on this thread or by the application-wide FrameHelper
	 * flag.
	 */
	private boolean isExit() {
		// 同时判断FrameHelper.getExit(),
		return mExit || FrameHelper.getExit();
	}

	/**
	 * 下载用的监听设置。
	 * 
	 * @param listener
	 */
	public void setOnDownloadChangedListener(OnDownloadChangedListener listener) {
		mDownloadListener = listener;
	}

	public OnDownloadChangedListener getOnDownloadChangedListener() {
		return mDownloadListener;
	}

	/**
	 * Callbacks fire on whichever thread triggers them: onStartDownLoad on the caller of start(),
	 * onUserKillDownLoad on the caller of kill(), and the rest on the download thread.
	 */
	public interface OnDownloadChangedListener {
		/**
		 * 下载发生改变触发该回调事件。
		 * 
		 * @param thread下载线程
		 */
		void onChangedDownLoad(DownloadThread thread);

		/**
		 * 下载线程完成。
		 * 
		 * @param thread下载线程。
		 */
		void onCompeletedDownLoad(DownloadThread thread, boolean isSuccess);

		/**
		 * 更新文件大小。
		 * 
		 * @param thread下载线程
		 * @param fileSize下载文件总大小
		 */
		void onUpdateFileSize(DownloadThread thread, long fileSize);

		/**
		 * 用户停止下载。
		 * 
		 * @param thread下载线程。
		 */
		void onUserKillDownLoad(DownloadThread thread);

		/**
		 * 用户开始下载
		 * 
		 * @param thread线程
		 */
		void onStartDownLoad(DownloadThread thread);
	}

	/**
	 * 获取缓存文件名
	 */
	public static String getLocalCacheFileName(String url, String localPath,
			String cacheExtName) {
		// Plain concatenation adds no separator, e.g. localPath "dir/", file "a.dat" and extension
		// ".tmp" give "dir/a.dat.tmp".
		String tempurl = PathOperator.getFileName(url);
		return localPath + tempurl + cacheExtName;
	}

	/**
	 * Returns Content-Length from a full request to fileUrl. It returns 0 for a non-200 response,
	 * a missing header, any exception, or a redirect to a different file name.
	 */
	public static long getUriFileSize(String fileUrl) {
		long fileSize = 0;
		HttpURLConnection conn = null;
		try {
			URL myURL = new URL(fileUrl);
			conn = getURLConnection(myURL);
			conn.setRequestProperty("Keep-Alive", "300");
			conn.setRequestProperty("Connection", "keep-alive");
			appendGUID(conn);
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.connect();
			CookieHelper.getInstance().saveCookies(
					NaviApplication.getInstance(), conn);
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> " + 651 + "响应码为" + responseCode);
				}
				fileSize = 0;
			} else {
				String tempUrl = conn.getURL().toString();
				String fileName = PathOperator.getFileName(fileUrl);
				String fileName2 = PathOperator.getFileName(tempUrl);
				// The file name after redirects must match the requested one, ignoring case and
				// surrounding spaces; e.g. map.dat and MAP.DAT match.
				if (fileName != null
						&& fileName2 != null
						&& fileName.toLowerCase().trim()
								.equals(fileName2.toLowerCase().trim())) {
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Map<String, List<String>> headMap = conn
								.getHeaderFields();
						StringBuffer sb = new StringBuffer(
								"header信息为:------header.size=-----"
										+ headMap.size());
						for (String key : headMap.keySet()) {
							sb.append(key + "="
									+ Arrays.toString(headMap.get(key)
											.toArray(new String[0])));
						}
						Log.d(LogTag.DATA, sb.toString());
					}
					String contentLength = conn
							.getHeaderField("Content-Length");
					if (!TextUtils.isEmpty(contentLength)) {
						fileSize = Long.parseLong(contentLength);
					}
					conn.disconnect();
				} else {
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " -->> " + 668 + "地址跳转文件不一致："
								+ fileName + "    " + fileName2);
					}
					fileSize = 0;
				}
			}

		} catch (Exception e) {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->>" + 677 + "异常： " + getExceptMsg(e));
			}

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return fileSize;
	}

	/**
	 * Length of the cached file for fileUrl, or 0 when it is absent. It also creates localPath as
	 * a side effect.
	 */
	public static long getUriLocalFileSize(String fileUrl, String localPath,
			String cacheExt) {
		File path = new File(localPath);
		if (!path.exists()) {
			path.mkdirs();
		}
		String filename = PathOperator.getFileName(fileUrl);
		File tempFile = new File(path, filename + cacheExt);
		long retSize = 0;
		if (tempFile.exists()) {
			retSize = tempFile.length();
		}
		return retSize;

	}

	/**
	 * 根据文件路径获取文件大小，文件不存在时返回0
	 */
	public static long getFileSize(String fileName) {

		File tempFile = new File(fileName);
		long retSize = 0;
		if (tempFile.exists()) {
			retSize = tempFile.length();
		}
		return retSize;

	}

	/**
	 * 获取长连接
	 * 
	 * @param url
	 * @return
	 */
	private static HttpURLConnection getURLConnection(URL url) {
		// Uses the Android default proxy only on a mobile connection, with port 80 when none is
		// set. It falls back to a direct connection and may return null if both fail.
		HttpURLConnection urlConn = null;
		String dfProxyHost = Proxy.getDefaultHost();
		if (dfProxyHost != null
				&& NetInfoUtil.getInstance().isMobileLinked()) {
			java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP,
					new InetSocketAddress(Proxy.getDefaultHost(),
							Proxy.getDefaultPort() == -1 ? 80 : Proxy
									.getDefaultPort()));
			try {
				urlConn = (HttpURLConnection) url.openConnection(p);
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->>" + 732 + "打开代理连接成功：" + p.toString());
				}

			} catch (IOException e) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->>" + 735 + "打开代理连接出错：" + getExceptMsg(e));
				}
			}
		}
		if (urlConn == null) {
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->>" + 743 + "打开连接成功：");
				}
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->>" + 746 + "打开连接出错：" + getExceptMsg(e));
				}
			}
		}
		return urlConn;
	}

	/**
	 * Null-tolerant exception message used for log lines.
	 */
	private static String getExceptMsg(Exception e) {
		return (e != null) ? e.getMessage() : "e is null";
	}

}
