/*
 * Installed by MobStat.init as the default uncaught-exception handler, chaining to whichever
 * handler was set before it. When crash reporting is enabled, a crash starts a new thread that
 * formats the stack trace, writes an "error" row straight to the database and refreshes the
 * current session's "terminate" row and its SharedPreferences times. The crashing thread waits on
 * a latch until that thread finishes, and only then calls the previous handler.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;

final class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * May be null; in that case the recording thread kills the process itself instead of handing
	 * the crash on.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final Context context;
	/**
	 * Last formatted stack trace, set by the recording thread; it stays null until a crash is
	 * handled.
	 */
	String stackTrace;


	CrashHandler(Thread.UncaughtExceptionHandler defaultHandler, Context context) {
		this.defaultHandler = defaultHandler;
		this.context = context;
		stackTrace = null;
	}

	/**
	 * 当有未处理的异常时，收集错误信息并保存到数据库。
	 */
	@Override
	public void uncaughtException(Thread cause, Throwable throwable) {
		final Context context = this.context;
		final Throwable finalThrowable = throwable;
		if (MobStat.crashReportEnabled) {
			// The latch is counted down in finally, so the crashing thread resumes even when
			// recording throws.
			final CountDownLatch done = new CountDownLatch(1);
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					try {
						StringWriter stringWriter = new StringWriter();
						PrintWriter printWriter = new PrintWriter(stringWriter);
						finalThrowable.printStackTrace(printWriter);
						stackTrace = stringWriter.toString();
						ErrorData errorData = new ErrorData();
						errorData.deviceTime = System.currentTimeMillis();
						errorData.ntpTime = NetworkClock.getInstance(context).currentTime();
						errorData.content = stackTrace;
						LogEntry log = new LogEntry();
						log.sid = MobStat.sessionId;
						log.type = "error";
						log.json = errorData.toJson();
						// 插入错误日志
						DebugSwitch.logDebug(log.json);
						// Written synchronously instead of through eventQueue, so the row exists
						// before the latch is released.
						StatHeader.insertRecord(log);
						SharedPreferences prefs = PrefsUtil.getPrefs(context);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong("event_time", errorData.deviceTime);
						if (MobStat.terminateInfo != null) {
							MobStat.terminateInfo.fillTimes(context);
							log.type = "terminate";
							log.json = MobStat.terminateInfo.toJson();
							// 生成并更新应用退出日志
							DebugSwitch.logDebug(log.json);
							// State 1 makes updateRecord rewrite the existing terminate row for
							// this session rather than insert a new one.
							log.state = 1;
							StatHeader.updateRecord(log);
							editor.putLong("ter_ntp_time", MobStat.terminateInfo.ntpTime);
							editor.putLong("ter_device_time",
									MobStat.terminateInfo.deviceTime);
						}
						editor.commit();

						finalThrowable.printStackTrace();
						// With no previous handler to end it, the process is killed once the records
						// are committed.
						if (defaultHandler == null) {
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						done.countDown();
					}
					// Looper.loop blocks until the Looper quits, so this thread stays alive after
					// signalling the latch.
					Looper.loop();
				}
			}).start();
			try {
				done.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag and falls through to the previous handler without
				// waiting any longer.
				Thread.currentThread().interrupt();
			}
		}
		// Runs only after the recording thread has finished writing its rows.
		if (defaultHandler != null) {
			// 交给原有的异常处理器处理
			defaultHandler.uncaughtException(cause, throwable);
		}
	}

}
