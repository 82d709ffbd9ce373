/*
 * Sends log calls to android.util.Log only when one static threshold, loaded by init from
 * application meta-data, allows the call's level. logLevel starts off, so every level method
 * returns early until init has run. Each message that gets through is prefixed by getMethod with a
 * method name and line number taken from the current thread's stack.
 */
package brarolor.commons.utils;

import android.content.Context;

public class Log {
	/**
	 * init reads the integer stored under this key in the application's meta-data.
	 */
	public static final String LOG_LEVEL = "logLevel"; 
	static final int LOG_LEVEL_OFF = 0;
	static final int LOG_LEVEL_TRACE = 1;
	static final int LOG_LEVEL_DEBUG = 2;
	static final int LOG_LEVEL_INFO = 3;
	static final int LOG_LEVEL_WARNING = 4;
	static final int LOG_LEVEL_ERROR = 5;
	
	/**
	 * A call at level L writes only when 1 <= logLevel <= L, so 1 lets v through e all write and 3
	 * lets only i, w and e write. A value of 0, a negative value or anything above 5 silences
	 * every level method.
	 */
	private static int logLevel = LOG_LEVEL_OFF;
	public static void init(Context context){
		Integer level = AndroidUtils.getMetaDataInteger(context, LOG_LEVEL);
		// A missing entry gives null, which keeps logging off.
		logLevel = level == null ? LOG_LEVEL_OFF : level;
	}
	
	public static void v(String tag, String msg) {
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_TRACE) {
			return;
		}
		android.util.Log.v(tag, getMethod(1) + msg);
	}
	
	public static void v(String tag, String msg, Throwable tr) {
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_TRACE) {
			return;
		}
		android.util.Log.v(tag, getMethod(1) + msg, tr);
	}
	
	
	
	public static void d(String tag, String msg)	{
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_DEBUG) {
			return;
		}
		android.util.Log.d(tag, getMethod(1) + msg);
	}
	
	public static void d(String tag, String msg, Throwable tr) {
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_DEBUG) {
			return;
		}
		android.util.Log.d(tag, getMethod(1) + msg, tr);
	}
	
	public static void i(String tag, String msg) {
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_INFO) {
			return;
		}
		
		android.util.Log.i(tag, getMethod(1) + msg);
	}
	
	public static void i(String tag, String msg, Throwable tr) {
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_INFO) {
			return;
		}
		android.util.Log.i(tag, getMethod(1) + msg, tr);
	}
	
	
	public static void w(String tag, String msg) {
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_WARNING) {
			return;
		}
		 android.util.Log.w(tag, getMethod(1) + msg);
	}
	
	public static void w(String tag, String msg, Throwable tr) {
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_WARNING) {
			return;
		}
		android.util.Log.w(tag, getMethod(1) + msg, tr);
	}
	

	public static void e(String tag, String msg) {
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_ERROR) {
			return;
		}
		
		android.util.Log.e(tag, getMethod(1) + msg);
	}
	
	public static void e(String tag, String msg, Throwable tr) {
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_ERROR) {
			return;
		}
		android.util.Log.e(tag, getMethod(1) + msg, tr);
	}
	

	public static void wtf(String tag, String msg) {
		// wtf is checked against the trace threshold, so it writes only when logLevel is exactly
		// 1.
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_TRACE) {
			return;
		}
		android.util.Log.wtf(tag, getMethod(1) + msg);
	}
	
	public static void wtf(String tag, Throwable t) {
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_TRACE) {
			return;
		}
		// The Throwable is joined to the prefix through its toString, so only its text is logged,
		// with no stack trace.
		android.util.Log.wtf(tag, getMethod(1) + t);
	}
	
	public static void wtf(String tag, String msg, Throwable t) {
		if (logLevel <= LOG_LEVEL_OFF || logLevel > LOG_LEVEL_TRACE) {
			return;
		}
		android.util.Log.wtf(tag, getMethod(1) + msg, t);
	}

	/**
	 * Reads the frame at index deep + 3; every wrapper here passes 1, so index 4 is used. A
	 * shorter stack leaves the prefix as "[] - ".
	 */
	public static String getMethod(int deep) {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		String method = "";
		if (sts != null && sts.length > deep + 3) {
			StackTraceElement st = sts[deep + 3];
			method = st.getMethodName() + ":" + st.getLineNumber();
		}
		return "[" + method + "] - ";
	}

	/**
	 * Calls android.util.Log directly, so the trace is written at debug level under the tag
	 * Application even when logLevel is off.
	 */
	public static void printStackTrace(Throwable t) {
		String stackTrace = android.util.Log.getStackTraceString(t);
		android.util.Log.d("Application", "Stack trace: " + stackTrace);
	}
}
