/*
 * Static logging front end. Every output method ends in a print overload, which checks the level
 * against LogManager's threshold and then hands the text to android.util.Log.println. Tag-object
 * calls pass their message through String.format, and the s variants add the caller's file and
 * line. filePrint also appends a timestamped line to LogManager's log file under a class-wide
 * lock. Two register methods install process-wide hooks: one logs uncaught exceptions and then
 * chains to the earlier handler, and a daemon watchdog reports a blocked main thread.
 */
package com.ellaza.android.mapbarmap.log;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用日志：按标签和级别过滤后输出到 android.util.Log，可另写日志文件。
 * 级别与 android.util.Log 相同（VERBOSE=2 ... ERROR=6）。
 * ds/is/vs 等带 s 的方法在消息后附上调用位置。
 */
public class Log {

	public static final int VERBOSE = android.util.Log.VERBOSE;
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int INFO = android.util.Log.INFO;
	public static final int WARN = android.util.Log.WARN;
	public static final int ERROR = android.util.Log.ERROR;

	/** ANR 判定时长 */
	private static final long ANR_TIMEOUT = 5000;

	public interface ANRListener {
		/**
		 * @param messageString 主线程当时的调用栈
		 */
		void goBack(String messageString);
	}

	/**
	 * Passes when the level is at or above the tag's configured level. For example, with INFO (4)
	 * set for a tag, DEBUG (3) is dropped and WARN (5) is printed.
	 */
	public static boolean isLoggable(LogTagInterface tag, int level) {
		return level >= LogManager.getInstance().getLevel(tag);
	}

	/**
	 * 以字符串为标签：按全局级别判断
	 */
	public static boolean isLoggable(String tag, int level) {
		// The tag string is ignored; LogManager's level for null applies to every string tag.
		return level >= LogManager.getInstance().getLevel(null);
	}

	public static boolean isFileLoggable(LogTagInterface tag, int level) {
		// Both LogManager's file switch and the tag's level must allow the message.
		return LogManager.getInstance().isLogFile() && isLoggable(tag, level);
	}

	// ---------------- 以标签对象输出 ----------------

	public static void v(LogTagInterface tag, String msg, Object... args) {
		print(VERBOSE, tag, format(msg, args), null);
	}

	public static void d(LogTagInterface tag, String msg, Object... args) {
		print(DEBUG, tag, format(msg, args), null);
	}

	public static void i(LogTagInterface tag, String msg, Object... args) {
		print(INFO, tag, format(msg, args), null);
	}

	public static void w(LogTagInterface tag, String msg, Object... args) {
		print(WARN, tag, format(msg, args), null);
	}

	/**
	 * Java picks this overload over the varargs one when the last argument is a Throwable, so the
	 * message skips format and the trace is printed.
	 */
	public static void e(LogTagInterface tag, String msg, Throwable tr) {
		print(ERROR, tag, msg, tr);
	}

	public static void e(LogTagInterface tag, String msg, Object... args) {
		print(ERROR, tag, format(msg, args), null);
	}

	public static void vs(LogTagInterface tag, String msg, Object... args) {
		// caller() is called directly from here, so stack index 2 is the code that called vs;
		// calling it through another helper would shift the frame.
		print(VERBOSE, tag, format(msg, args) + caller(), null);
	}

	public static void ds(LogTagInterface tag, String msg, Object... args) {
		print(DEBUG, tag, format(msg, args) + caller(), null);
	}

	public static void is(LogTagInterface tag, String msg, Object... args) {
		print(INFO, tag, format(msg, args) + caller(), null);
	}

	// ---------------- 以字符串标签输出 ----------------

	public static void v(String tag, String msg) {
		print(VERBOSE, tag, msg, null);
	}

	public static void d(String tag, String msg) {
		print(DEBUG, tag, msg, null);
	}

	public static void i(String tag, String msg) {
		print(INFO, tag, msg, null);
	}

	public static void w(String tag, String msg) {
		print(WARN, tag, msg, null);
	}

	public static void e(String tag, String msg) {
		print(ERROR, tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		print(ERROR, tag, msg, tr);
	}

	/**
	 * 写入日志文件（LogManager 设定的文件），并同时输出到 logcat。
	 */
	public static void filePrint(int level, LogTagInterface tag, String msg, Throwable tr) {
		// Logcat output is filtered by level first. The file line below is written whenever
		// LogManager returns a file.
		print(level, tag, msg, tr);
		File file = LogManager.getInstance().getLogFile();
		if (file == null) {
			return;
		}
		// The class-wide lock serialises appends from all threads, so lines from different threads
		// do not interleave.
		synchronized (Log.class) {
			FileWriter writer = null;
			try {
				// The file is opened in append mode on each call and closed in finally; I/O errors
				// are dropped.
				writer = new FileWriter(file, true);
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA)
						.format(new Date());
				writer.write(time + " " + tag.getTagName() + ": " + msg + "\n");
				if (tr != null) {
					writer.write(toString(tr));
				}
			} catch (IOException ignored) {
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	/**
	 * Returns the full printed trace, causes included; null gives an empty string.
	 */
	public static String toString(Throwable tr) {
		if (tr == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * 未捕获异常先记入日志，再交给原来的处理者。
	 */
	public static void registerUncaughtExceptionHandler() {
		// Captures the handler in place at registration. Registering twice chains two logging
		// steps, so each crash is logged twice.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				print(ERROR, LogTag.GLOBAL.getTagName(), "uncaught exception in " + thread.getName(), ex);
				if (previous != null) {
					// Forwarding leaves the crash to whatever the earlier handler does; without
					// one, the crash is only logged.
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}

	/**
	 * 看门狗线程：定时向主线程投递一个任务，超过 5 秒未执行即视为 ANR，
	 * 把主线程调用栈交给 listener（每次卡住只报一次）。
	 */
	public static void registerANRHandler(final Handler handler, final ANRListener listener) {
		if (handler == null || listener == null) {
			return;
		}
		Thread watchdog = new Thread("anr-watchdog") {
			// Incremented by the ticker on the handler's thread and read by the watchdog; volatile
			// makes each change visible across the two threads.
			private volatile long tick = 0;

			@Override
			public void run() {
				final Runnable ticker = new Runnable() {
					@Override
					public void run() {
						tick++;
					}
				};
				// Limits reports to one for each stall.
				boolean reported = false;
				// Each round posts the ticker, sleeps 5000 ms and compares counts. For example,
				// before=7 and still 7 after the sleep means the looper never ran the ticker. The
				// stall is reported once, and once tick moves again reported resets.
				while (!isInterrupted()) {
					long before = tick;
					handler.post(ticker);
					try {
						Thread.sleep(ANR_TIMEOUT);
					} catch (InterruptedException e) {
						return;
					}
					if (tick == before) {
						if (!reported) {
							reported = true;
							listener.goBack(stackOf(handler.getLooper()));
						}
					} else {
						reported = false;
					}
				}
			}
		};
		// Daemon, so the watchdog does not keep the process alive. No reference to the thread is
		// kept, so it runs until the process ends.
		watchdog.setDaemon(true);
		watchdog.start();
	}

	private static String stackOf(Looper looper) {
		// A null looper or thread yields an empty string.
		Thread t = looper == null ? null : looper.getThread();
		if (t == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(t.getName()).append('\n');
		for (StackTraceElement e : t.getStackTrace()) {
			sb.append("\tat ").append(e).append('\n');
		}
		return sb.toString();
	}

	private static String format(String msg, Object... args) {
		// Without arguments the message is returned untouched, so a literal % in it is not treated
		// as a format code.
		if (args == null || args.length == 0 || msg == null) {
			return msg;
		}
		try {
			// A bad pattern falls back to plain joining. For example, format("a=%d", "x") throws,
			// and the result becomes "a=%d x".
			return String.format(msg, args);
		} catch (RuntimeException e) {
			StringBuilder sb = new StringBuilder(msg);
			for (Object arg : args) {
				sb.append(' ').append(arg);
			}
			return sb.toString();
		}
	}

	/** 调用 Log.xs 的那一行 */
	private static String caller() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// [0]=caller() [1]=Log.xs [2]=调用者
		if (stack.length > 2) {
			StackTraceElement e = stack[2];
			// Produces text like " (Foo.java:42)" after the message.
			return " (" + e.getFileName() + ":" + e.getLineNumber() + ")";
		}
		return "";
	}

	private static void print(int level, LogTagInterface tag, String msg, Throwable tr) {
		if (isLoggable(tag, level)) {
			println(level, tag.getTagName(), msg, tr);
		}
	}

	private static void print(int level, String tag, String msg, Throwable tr) {
		if (isLoggable(tag, level)) {
			println(level, tag, msg, tr);
		}
	}

	private static void println(int level, String tag, String msg, Throwable tr) {
		// String.valueOf turns a null message into "null", so println never receives null.
		String text = String.valueOf(msg);
		if (tr != null) {
			// The trace text is added after a newline, so it shows as separate lines under the
			// message in logcat.
			text = text + '\n' + android.util.Log.getStackTraceString(tr);
		}
		android.util.Log.println(level, tag, text);
	}
}
