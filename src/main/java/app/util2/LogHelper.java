package app.util2;

import android.text.TextUtils;

public class LogHelper {
	public static String tag = "MCSDK";
	public static final String TAG = "MCSDK";
	public  static boolean debugEnabled;


	/**
	 * Returns without output unless debugEnabled is set and message is non-empty.
	 */
	public static void log(String message, String detail) {
		logWarning(message, detail);
	}

	public  static void logWarning(String message, String detail) {
		if (!debugEnabled) {
			return;
		}
		if (TextUtils.isEmpty(message)) return;
		if (TextUtils.isEmpty(detail)) {

		} else {
		}
	}
}
