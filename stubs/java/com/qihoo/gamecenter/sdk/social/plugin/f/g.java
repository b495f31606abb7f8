/* Stand-in for a helper of the 360 SDK's social plug-in (not served by any registry), named as
 * GetRankFriendListTask names it: logging through android.util.Log. */
package com.qihoo.gamecenter.sdk.social.plugin.f;

import android.util.Log;

public class g {

	public static void a(String tag, Object... messages) {
		for (Object message : messages) {
			Log.d(tag, String.valueOf(message));
		}
	}

	public static void a(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}

	public static void b(String tag, String message) {
		Log.e(tag, message);
	}
}
