/* Stand-in for a helper of the 360 SDK's social plug-in (not served by any registry), named as
 * GetRankFriendListTask names it: a checked response. */
package com.qihoo.gamecenter.sdk.login.plugin.h;

import org.json.JSONObject;

public class n {

	private final String result;
	public final JSONObject b;

	public n(String result, JSONObject json) {
		this.result = result;
		this.b = json;
	}

	public String a() {
		return result;
	}
}
