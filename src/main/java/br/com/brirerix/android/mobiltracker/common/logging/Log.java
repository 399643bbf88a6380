package br.com.brirerix.android.mobiltracker.common.logging;

import org.apache.log4j.Logger;

/**
 * The library's log: each line goes to the log4j logger named by its tag, so that
 * LogConfigurator decides where it lands (the rolling file, and logcat when configured).
 */
public class Log {

	private Log() {
	}

	public static void v(String tag, String msg) {
		Logger.getLogger(tag).trace(msg);
	}

	public static void d(String tag, String msg) {
		Logger.getLogger(tag).debug(msg);
	}

	public static void i(String tag, String msg) {
		Logger.getLogger(tag).info(msg);
	}

	public static void w(String tag, String msg) {
		Logger.getLogger(tag).warn(msg);
	}

	public static void w(String tag, String msg, Throwable t) {
		Logger.getLogger(tag).warn(msg, t);
	}

	public static void e(String tag, String msg) {
		Logger.getLogger(tag).error(msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Logger.getLogger(tag).error(msg, t);
	}
}
