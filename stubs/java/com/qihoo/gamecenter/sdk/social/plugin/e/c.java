/* Stand-in for a helper of the 360 SDK's social plug-in (not served by any registry), named as
 * GetRankFriendListTask names it: the plug-in host that runs the task and holds its context
 * (a) and request key (b_3). */
package com.qihoo.gamecenter.sdk.social.plugin.e;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.social.plugin.f.g;

import org.json.JSONException;
import org.json.JSONObject;

public class c {

	private static final String TAG = "Plugin.host";

	public final Context a;
	public String b_3;

	public c(Context context) {
		this.a = context;
	}

	/** The rank data of a checked answer. */
	public JSONObject a(String result) throws JSONException {
		return new JSONObject(result).getJSONObject("data");
	}

	/** Takes note of a checked answer's status. */
	public static void a(Context context, JSONObject response) {
		g.a(TAG, "errno=" + response.optInt("errno", -1));
	}

	public static class a_2 {

		/** The cache key of a rank request. */
		public static String a(Intent intent) {
			return "rank_" + intent.getBooleanExtra("fetch_platform_friends", false) + "_"
					+ intent.getStringExtra("topnid") + "_" + intent.getStringExtra("start") + "_"
					+ intent.getStringExtra("count") + "_" + intent.getStringExtra("orderby");
		}
	}
}
