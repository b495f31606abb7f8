/* Stand-in for a helper of the 360 SDK's social plug-in (not served by any registry), named as
 * GetRankFriendListTask names it: the rank cache, in SharedPreferences. */
package com.qihoo.gamecenter.sdk.social.plugin.a;

import android.content.Context;
import android.content.SharedPreferences;

public class b {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("social_plugin_cache", Context.MODE_PRIVATE);
	}

	public static void b(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}

	public static void a(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}
}
