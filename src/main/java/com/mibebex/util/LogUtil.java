/*
 * Level-gated wrappers over android.util.Log that tag each message with the calling class or a
 * given tag. Each message is prefixed with the thread id and the caller's class, method and line.
 * Each level has a static flag; the static block assigns them twice, and the second pass leaves
 * every flag false, so as written no method here writes to the log.
 */
package com.mibebex.util;

import android.util.Log;

import java.util.Locale;

/**
 * 日志工具
 *
 */
public class LogUtil {

	private static boolean verboseEnabled;
	private static boolean debugEnabled;
	private static boolean infoEnabled;
	private static boolean warnEnabled;
	private static boolean errorEnabled;

	static {
			verboseEnabled = false;
			debugEnabled = false;
			infoEnabled = false;
			warnEnabled = false;
			errorEnabled = true;
			verboseEnabled = false;
			debugEnabled = false;
			infoEnabled = false;
			warnEnabled = false;
			errorEnabled = false;
	}

	public static void verbose(String msg) {
		// The check comes first so the stack walks in getCallerClassName and formatMessage are
		// skipped for disabled levels.
		if (verboseEnabled) { // 防止 format string 耗时
			Log.v(getCallerClassName(), formatMessage(msg));
		}
	}

	public static void debug(String msg) {
		if (debugEnabled) {
			Log.d(getCallerClassName(), formatMessage(msg));
		}
	}

	public static void info(String msg) {
		if (infoEnabled) {
			Log.i(getCallerClassName(), formatMessage(msg));
		}
	}

	public static void warn(String msg) {
		if (warnEnabled) {
			Log.w(getCallerClassName(), formatMessage(msg));
		}
	}

	public static void error(String msg) {
		if (errorEnabled) {
			Log.e(getCallerClassName(), formatMessage(msg));
		}
	}

	public static void verboseWithTag(String tag, String msg) {
		if (verboseEnabled) {
			Log.v(tag, formatMessage(msg));
		}
	}

	public static void debugWithTag(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, formatMessage(msg));
		}
	}

	public static void infoWithTag(String tag, String msg) {
		if (infoEnabled) {
			Log.i(tag, formatMessage(msg));
		}
	}

	public static void warnWithTag(String tag, String msg) {
		if (warnEnabled) {
			Log.w(tag, formatMessage(msg));
		}
	}

	public static void errorWithTag(String tag, String msg) {
		if (errorEnabled) {
			Log.e(tag, formatMessage(msg));
		}
	}

	/**
	 * 获取调用者所在类名
	 */
	private static String getCallerClassName() {
		StackTraceElement[] stackTraces = new Throwable().fillInStackTrace().getStackTrace();
		// Starts at frame 2: frame 0 is this method and frame 1 the LogUtil logging method, so
		// frame 2 is the code that called it, and only the simple name after the last dot is kept.
		for (int i = 2; i < stackTraces.length; i++) {
			if (!stackTraces[i].getClass().equals(LogUtil.class)) {
				String callingClass = stackTraces[i].getClassName();
				callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
				return callingClass;
			}
		}
		return "";
	}

	/**
	 * 获取方法、行号、线程
	 */
	private static String formatMessage(String msg) {
		StackTraceElement[] stackTraces = new Throwable().fillInStackTrace().getStackTrace();
		int l = 0;
		String methodName = "";
		String className = "";
		for (int i = 2; i < stackTraces.length; i++) {
			if (stackTraces[i].getClass().equals(LogUtil.class)) {
				continue;
			}
			methodName = stackTraces[i].getMethodName();
			l = stackTraces[i].getLineNumber();
			className = stackTraces[i].getClassName();
			break;
		}
		return String.format(Locale.US, "[ThreadId:%d %s.%s line:%d] %s", Thread.currentThread().getId(), className,
				methodName, l, msg);
	}
}
