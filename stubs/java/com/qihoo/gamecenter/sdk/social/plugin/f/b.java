/* Stand-in for a helper of the 360 SDK's social plug-in (not served by any registry), named as
 * GetRankFriendListTask names it: the app id, from the request or the manifest. */
package com.qihoo.gamecenter.sdk.social.plugin.f;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class b {

	public static String a(Context context, Intent intent) {
		String appid = intent.getStringExtra("appid");
		if (!TextUtils.isEmpty(appid)) {
			return appid;
		}
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPID");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
