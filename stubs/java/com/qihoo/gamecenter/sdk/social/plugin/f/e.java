/* Stand-in for a helper of the 360 SDK's social plug-in (not served by any registry), named as
 * GetRankFriendListTask names it: runs a request, its failure logged and answered with null. */
package com.qihoo.gamecenter.sdk.social.plugin.f;

import android.content.Context;

import java.util.concurrent.Callable;

public class e {

	public static String a(Context context, Callable call) {
		try {
			return (String) call.call();
		} catch (Exception ex) {
			g.a("Plugin.run", "request failed in " + context.getPackageName(), ex);
			return null;
		}
	}
}
