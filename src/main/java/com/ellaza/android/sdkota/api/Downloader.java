/*
 * Downloads one task's URL into a temporary file named from a hash of the task name, using a
 * DownloadThread2 worker run on the supplied executor. It reports to named callbacks through a
 * main-looper Handler. start posts the start message and submits the worker. The worker sizes or
 * reopens the file, resumes with an HTTP Range header when a length is known, and streams 4 KB
 * chunks. It then moves the file into place with finalizeFile and posts complete or failed. When
 * resumable, progress is saved in DownloadStore so a later Downloader built from the stored task
 * continues at the saved offset. Failed attempts are retried up to maxRetries times. stop and
 * delete2 cancel the worker.
 */
package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class Downloader {
	/* 下载消息 */
	int msgCancel = 1;
	/**
	 * Handler message codes; 0 is the start message, and each code maps to one DownloadCallback
	 * method.
	 */
	int msgProgress = 2;
	int msgError = 3;
	int msgComplete = 4;
	int msgFailed = 5;
	int msgGiveUp = 6;

	private int state = 0;
	/* 下载回调 */
	HashMap<String, DownloadCallback> callbacks;
	private String directory;
	private String taskKey;
	/**
	 * Controls whether saveProgress writes anything, whether a cancel keeps the byte count, and
	 * whether a failed attempt is retried.
	 */
	boolean resumable = false;

	private ThreadPoolExecutor executor;
	private DownloadThread2 thread;
	/* 下载任务 */
	DownloadTask task;
	/**
	 * Taken from the task, or from Content-Length once allocateFile runs; a value below 1 means
	 * the size is unknown, which forces a fresh download.
	 */
	private long totalLength = 0;
	/**
	 * Written by the worker thread and read on the main thread through refreshInfo.
	 */
	long downloadedLength = 0;

	/* 下载监听器 */
	DownloadListener listener;
	/* 当前重试次数 */
	private int retryCount = 0;
	/* 允许重试的次数 */
	private int maxRetries = 3;
	/**
	 * True from start until stop, delete2, completion, an error or giving up.
	 */
	private boolean downloading = false;

	private DownloadStore store;

	/**
	 * Bound to the main looper, so every callback and listener call runs on the main thread, not
	 * on the worker.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Code 0 is posted by start before the worker is submitted.
			if (msg.what == 0) {
				if (!callbacks.isEmpty()) {
					for (DownloadCallback callback : callbacks.values()) {
						callback.onStart(refreshInfo());
					}
				} else {
					DebugLog.log();
				}

			} else if (msg.what == msgCancel) {
				// A non-resumable cancel resets the count, so callbacks see 0 bytes downloaded.
				if (!resumable) {
					downloadedLength = 0;
				}
				if (!callbacks.isEmpty()) {
					for (DownloadCallback callback : callbacks.values()) {
						callback.onCancel(refreshInfo());
					}
				}
			} else if (msg.what == msgProgress) {
				if (!callbacks.isEmpty()) {
					for (DownloadCallback callback : callbacks.values()) {
						callback.onProgress(refreshInfo());
					}
				}
			} else if (msg.what == msgError) {
				if (!callbacks.isEmpty()) {
					for (DownloadCallback callback : callbacks.values()) {
						callback.onError(refreshInfo());
					}
				}
			} else if (msg.what == msgComplete) {
				if (!callbacks.isEmpty()) {
					for (DownloadCallback callback : callbacks.values()) {
						callback.onComplete(refreshInfo());
					}
				}
				if (listener != null) {
					// The listener is told after all callbacks, with the task name as its tag.
					listener.onDownloaded(task.getName());
				}
			} else if (msg.what == msgFailed) {
				if (!callbacks.isEmpty()) {
					for (DownloadCallback callback : callbacks.values()) {
						callback.onFailed(refreshInfo());
					}
				}
			} else if (msg.what == msgGiveUp) {
				if (!callbacks.isEmpty()) {
					for (DownloadCallback callback : callbacks.values()) {
						callback.onGiveUp(refreshInfo());
					}
				}
			}
		}

	};

	/**
	 * 
	 * @param task
	 *            下载任务
	 * @param executor
	 *            执行下载的任务的Executor
	 * @param taskKey
	 *            下载资源key
	 * @param resumable
	 *            是否断点续传
	 * @param saveOnInit
	 *            初始化的时候保存下载任务
	 */
	public Downloader(Context context, DownloadTask task,
			ThreadPoolExecutor executor, String taskKey, boolean resumable,
			boolean saveOnInit) {
		this.resumable = resumable;
		this.executor = executor;
		this.taskKey = taskKey;
		// Lengths are copied from the task, so a task restored from the store resumes at its saved
		// offset.
		this.totalLength = task.getTotalLength();
		this.downloadedLength = task.getDownloadedLength();
		store = new DownloadStore(context);
		callbacks = new HashMap<String, DownloadCallback>();
		this.task = task;
		directory = HashUtil.getDownloadDir(context);
		// Has effect only when resumable, since saveProgress checks that flag.
		if (saveOnInit) {
			// 保存下载任务
			saveProgress();
		}

	}

	public final String getName() {
		return task.getName();
	}

	/**
	 * 开始下载
	 */
	public final void start() {
		// Prevents a second worker; thread is cleared by stop, delete2 or the worker itself, after
		// which start can run again with a fresh retry count.
		if (thread == null) {
			// 初始化下载重试次数
			retryCount = 0;
			downloading = true;
			handler.sendEmptyMessage(0);
			thread = new DownloadThread2();
			executor.execute(thread);
		}
	}

	/**
	 * 停止下载
	 */
	public final void stop() {
		// cancel stops the loop, saves progress and posts the cancel message; executor.remove
		// drops the worker if it is still queued.
		if (thread != null) {
			downloading = false;
			thread.cancel();
			executor.remove(thread);
			thread = null;
		}
	}

	/**
	 * 注册下载回调，callback为null时移除该名称的回调
	 */
	public final void putCallback(String name, DownloadCallback callback) {
		// Callbacks are keyed by name, so putting the same name again replaces the earlier
		// callback.
		if (callback == null) {
			DebugLog.log();
			if (callbacks.containsKey(name)) {
				callbacks.remove(name);
			}
		} else {
			DebugLog.log();
			callbacks.put(name, callback);
		}
	}

	public final void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * 停止下载并删除下载记录和临时文件
	 */
	public final void delete2() {
		// 停止下载
		if (thread != null) {
			downloading = false;
			thread.cancel();
			thread = null;
		}
		// 删除下载记录
		store.deleteTask(taskKey, task.getName());
		// 删除临时文件
		File file = new File(directory + "/(" + HashUtil.hash(task.getName()) + ")"
				+ task.getFileName());
		// This path must match the temp path built by the worker and by finalizeFile.
		if (file.exists()) {
			file.delete();
		}
	}

	public final boolean isDownloading() {
		return downloading;
	}

	/**
	 * 下载完成通知
	 * 
	 */
	public interface DownloadListener {
		void onDownloaded(String tag);
	}

	/**
	 * Copies the live counter into the task and returns that same task object to each callback.
	 */
	final DownloadTask refreshInfo() {
		task.setDownloadedLength(downloadedLength);
		return task;
	}

	/**
	 * True if the directory exists or was just created; false if creation failed or threw.
	 */
	private boolean ensureDirectory() {
		boolean r = false;
		try {
			File dir = new File(directory);
			if (!dir.exists()) {
				if (dir.mkdirs()) {
					r = true;
				}
			} else {
				r = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * 保存当前进度，下次下载时，就可以断点续传了
	 */
	private void saveProgress() {
		// Does nothing for non-resumable tasks, so nothing is stored for them.
		if (resumable) {
			task.setDownloadedLength(downloadedLength);
			store.saveTask(task);
		}
	}

	/**
	 * 下载线程
	 */
	class DownloadThread2 extends Thread {
		private HttpURLConnection connection;
		private URL url;
		private InputStream input;
		private RandomAccessFile file;
		/**
		 * Starts at -1 so the first chunk, even at 0 percent, posts a progress message.
		 */
		private int lastPercent = -1;
		private Downloader owner;
		/**
		 * Volatile because cancel runs on another thread while run polls the flag.
		 */
		private volatile boolean running = true;

		public DownloadThread2() {
			owner = Downloader.this;
		}

		@Override
		public void run() {
			// Each pass is one attempt; the loop ends on completion, on cancel, or once retryCount
			// reaches maxRetries.
			while (true) {
				if (running && owner.retryCount < maxRetries) {
					try {
						if (owner.downloadedLength == owner.totalLength
								&& owner.totalLength > 0) {
							owner.downloading = false;
							Message msg = new Message();
							msg.what = msgProgress;
							msg.arg1 = 100;
							owner.handler.sendMessage(msg);
							// 停止重试
							owner.retryCount = maxRetries;
							owner.thread = null;
							break;
						}

						url = new URL(owner.task.getUrl());
						connection = (HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(5 * 1000);
						connection.setReadTimeout(10 * 1000);
						// With the size unknown, allocateFile reads Content-Length and pre-sizes
						// the file.
						if (owner.totalLength < 1) {
							// 重头下载
							allocateFile();
						} else {
							// 断点续传
							final File f = new File(owner.directory + "/("
									+ HashUtil.hash(owner.task.getName()) + ")"
									+ owner.task.getFileName());
							if (f.exists()) {
								file = new RandomAccessFile(owner.directory
										+ "/(" + HashUtil.hash(owner.task.getName())
										+ ")" + owner.task.getFileName(), "rwd");
								// Writing resumes at the saved offset, and the server is asked for
								// the rest; e.g. an offset of 1000 sends bytes=1000-.
								file.seek(owner.downloadedLength);
								connection.setRequestProperty("Range", "bytes="
										+ owner.downloadedLength + "-");
								// Any other code, such as 206, keeps the resume offset.
								if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
									// The server sent the whole body, so writing starts over.
									owner.downloadedLength = 0L;
									file.seek(0L);
								}
							} else {
								// 重头下载
								owner.totalLength = 0L;
								// Without the temp file the saved offset is meaningless, so zeros
								// are stored before the file is allocated again.
								owner.downloadedLength = 0L;
								owner.saveProgress();
								allocateFile();
							}
						}
						input = connection.getInputStream();

						byte[] buffer = new byte[1024 * 4];
						while (true) {
							int count = input.read(buffer);
							if (count == -1 || !running) {
								break;
							}
							file.write(buffer, 0, count);
							owner.downloadedLength += count;
							// E.g. 2048 of 8192 bytes gives 25; a message is posted only when the
							// percent rises.
							int percent = (int) (owner.downloadedLength * 100 / owner.totalLength);
							if (percent > lastPercent) {
								lastPercent = percent;
								// 发送进度百分比
								owner.handler.sendEmptyMessage(msgProgress);
							}
						}
						// Success needs the byte count to equal the total exactly; a cancelled
						// read that stops short goes to the branch below.
						if (owner.downloadedLength == owner.totalLength) {
							// 下载完成
							// 最后一下字节写完后，文件大小刚好是totalLength，则任务下载完成
							if (owner.finalizeFile()) {
								owner.handler.sendEmptyMessage(msgComplete);
							} else {
								// 下载失败，删除临时文件
								File tempFile = new File(owner.directory + "/("
										+ HashUtil.hash(owner.task.getName()) + ")"
										+ owner.task.getFileName());
								tempFile.delete();
								owner.handler.sendEmptyMessage(msgFailed);
							}
							// 下载完成，删除下载记录
							owner.store.deleteTask(owner.taskKey, task.getName());
							owner.thread = null;
							owner.downloading = false;
						} else if (running) {
							// An early end while still running is thrown, so the catch block
							// counts it as a failed attempt.
							throw new IOException("Stream ended at " + owner.downloadedLength
									+ " of " + owner.totalLength + " bytes");
						}
						// 停止重试
						if (running) {
							// Reached only after a finished transfer; maxing the count ends the
							// outer loop for good.
							owner.retryCount = owner.maxRetries;
						}
						break;
					} catch (Exception e) {
						DebugLog.log();
						if (running) {
							// Each failure keeps downloadedLength, so the next pass resumes; on
							// the third failure, with maxRetries at 3, progress is saved and
							// give-up is posted.
							if (owner.resumable) {
								owner.retryCount++;
								if (owner.retryCount >= owner.maxRetries) {
									if (owner.totalLength > 0) {
										owner.saveProgress();
									}
									owner.executor.remove(owner.thread);
									owner.thread = null;
									owner.downloading = false;
									owner.handler.sendEmptyMessage(msgGiveUp);
								}

							} else {
								// Without resume, a single failure ends the download with an error
								// and a zero count.
								owner.downloadedLength = 0;
								owner.retryCount = owner.maxRetries;
								owner.downloading = false;
								owner.thread = null;
								owner.handler.sendEmptyMessage(msgError);
							}
						} else {
							// 停止重试
							break;
						}
						e.printStackTrace();
					} finally {
						// The connection, stream and file are closed after every attempt, so a
						// retry opens fresh ones.
						try {
							if (connection != null) {
								connection.disconnect();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (input != null) {
								input.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (file != null) {
								file.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					break;
				}
			}
		}

		public final void cancel() {
			running = false;
			// 停止重试
			owner.retryCount = owner.maxRetries;
			// Progress is saved only once a total is known; the cancel message is posted from the
			// calling thread.
			if (owner.totalLength > 0) {
				// 保存下载进度
				owner.saveProgress();
			}
			owner.handler.sendEmptyMessage(msgCancel);
		}

		private void allocateFile() throws Exception {
			// Read as a long: getContentLength gives -1 for a body above 2 GB.
			String contentLength = connection.getHeaderField("Content-Length");
			long length = contentLength != null ? Long.parseLong(contentLength) : -1L;
			// When no positive length is reported, no file is opened and totalLength keeps its old
			// value.
			if (length > 0L) {
				owner.ensureDirectory();
				file = new RandomAccessFile(owner.directory + "/("
						+ HashUtil.hash(owner.task.getName()) + ")" + owner.task.getFileName(),
						"rwd");
				file.setLength(length);
				owner.task.setTotalLength(length);
				owner.totalLength = length;
				// A worker cancelled while sizing the file does not write a record.
				if (running) {
					owner.saveProgress();
				}
			}
		}
	}

	/**
	 * 将临时文件移动到目标目录，目标文件已存在时先删除
	 * 
	 * @return 是否成功
	 */
	public final boolean finalizeFile() {
		// getFilePath holds the full destination including the name, e.g. a/b/c.bin; any file
		// already there is deleted, the parent a/b is created, and the temp file is moved into it.
		String dictionary = task.getFilePath();
		String file = task.getFileName();
		String oldName = directory + "/(" + HashUtil.hash(task.getName()) + ")"
				+ task.getFileName();

		File f = new File(dictionary);
		if (f.exists()) {
			// 重名则删除原文件
			f.delete();
		}
		dictionary = task.getFilePath();
		// 去掉文件名，只要目录。
		dictionary = dictionary.substring(0, dictionary.lastIndexOf("/"));
		File fw = new File(dictionary);
		if (!fw.exists()) {
			fw.mkdirs();
		}
		return FileUtil.moveFile(oldName, dictionary, file);
	}

	/**
	 * 设置是否支持断点续传。
	 */
	public final void setResumable(boolean resumable) {
		// The worker reads this field live, so a change also affects later saves and retries in a
		// running download.
		this.resumable = resumable;
	}

}
