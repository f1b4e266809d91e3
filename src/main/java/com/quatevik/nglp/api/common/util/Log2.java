/*
 * Static logger with one flag per level and a printer interface. error, logError and debug derive
 * a tag from the calling code's class, method and line, prefixed with TAG. info uses the tag it is
 * given. The default printer writes errors to standard error and info lines to standard output.
 */
package com.quatevik.nglp.api.common.util;

import java.util.Locale;

/**
 * 工程内部使用。API SDK内部的日志。
 *
 */
public final class Log2 {
	/**
	 * 是否打印INFO信息;
	 */
	public static boolean enableInfo = true;
	/**
	 * 是否打印ERROR信息;
	 */
	public static boolean enableError = true;
	/**
	 * 是否打印DEBUG信息;
	 */
	public static boolean enableDebug = true;
	/**
	 * 是否打印WARN信息;
	 */
	public static boolean enableWarn = true;
	/**
	 * 是否打印VERBOSE信息;
	 */
	public static boolean enableVerbose = true;
	/**
	 * 是否打印TRACE信息;
	 */
	public static boolean enableTrace = true;
	/**
	 * 日志输出的Tag，默认为“NGLP”。
	 */
	public static String TAG = "NGLP";
	/**
	 * Default printer; printThrowable outputs only the throwable's message, not its stack trace.
	 */
	private static Log2.LogPrinter printer = new Log2.LogPrinter() {
		@Override
		public final void printError(String tag, String msg) {
			System.err.println(tag + "-->" + msg);
		}

		@Override
		public final void printThrowable(String tag, String msg, Throwable throwable) {
			System.err.println(tag + "-->" + msg + "\n" + throwable.getMessage());
		}

		@Override
		public final void printInfo(String tag, String msg) {
			System.out.println(tag + "-->" + msg);
		}
	};

	private static String formatLocation(StackTraceElement element) {
		String className = element.getClassName();
		int index = className.lastIndexOf(".") + 1;
		className = className.substring(index);
		String msg = String.format(Locale.getDefault(), "%s.%s(L:%d)", new Object[]{className, element.getMethodName(), Integer.valueOf(element.getLineNumber())});
		return TAG != null ? TAG + ":" + msg : msg;
	}

	/**
	 * Gated by enableDebug, and the tag is used as passed rather than derived from the stack.
	 */
	public static void info(String tag, String msg) {
		if (enableDebug && printer != null) {
			printer.printInfo(tag, msg);
		}

	}

	public static void error(String msg) {
		if (enableError) {
			String tag = formatLocation(getCallerElement());
			if (printer != null) {
				printer.printError(tag, msg);
			}
		}

	}

	public static void logError(String msg, Throwable throwable) {
		if (enableError) {
			String tag = formatLocation(getCallerElement());
			if (printer != null) {
				printer.printThrowable(tag, msg, throwable);
			}
		}

	}

	public static void debug(String msg) {
		if (enableDebug) {
			String tag = formatLocation(getCallerElement());
			if (printer != null) {
				printer.printInfo(tag, msg);
			}
		}

	}

	/**
	 * 取得调用日志方法的代码位置。
	 */
	private static StackTraceElement getCallerElement() {
		// The fixed index ties the result to call depth. Adding or removing a frame between the
		// logging call and this method changes which location is reported.
		StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
		return stackTraceElement[4];
	}

	public interface LogPrinter {
		void printInfo(String tag, String msg);

		void printError(String tag, String msg);

		void printThrowable(String tag, String msg, Throwable throwable);
	}
}
