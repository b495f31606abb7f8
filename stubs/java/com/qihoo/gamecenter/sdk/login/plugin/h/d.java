/* Stand-in for a helper of the 360 SDK's social plug-in (not served by any registry), named as
 * GetRankFriendListTask names it: the signed-in access token and the cache switch, which
 * the login plug-in sets. */
package com.qihoo.gamecenter.sdk.login.plugin.h;

public class d {

	public static String accessToken = null;
	public static boolean cacheEnabled = true;

	public static String h() {
		return accessToken;
	}

	public static boolean e() {
		return cacheEnabled;
	}
}
