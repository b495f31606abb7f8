/* Stand-in for China Unicom's game SDK (not served by any registry): a log line a call, the
 * more-games page among them. */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {

	private static final String TAG = "dcLoader";
	private static final Utils instance = new Utils();

	public static Utils getInstances() {
		return instance;
	}

	public void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public void MoreGame(Context context) {
		Log.i(TAG, "more games page");
	}
}
