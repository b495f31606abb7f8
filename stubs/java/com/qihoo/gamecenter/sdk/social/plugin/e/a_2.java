/* Stand-in for a helper of the 360 SDK's social plug-in (not served by any registry), named as
 * GetRankFriendListTask names it: keeps the size of the last rank list of an app. */
package com.qihoo.gamecenter.sdk.social.plugin.e;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

	public static void a(Context context, JSONObject data, String appid) throws JSONException {
		context.getSharedPreferences("social_plugin_rank", Context.MODE_PRIVATE).edit()
				.putInt(appid, data.getInt("count")).apply();
	}
}
