/* Stand-in for a helper of the 360 SDK's social plug-in (not served by any registry), named as
 * GetRankFriendListTask names it: the HTTP GET; the body of a 200 answer, else null. */
package com.qihoo.gamecenter.sdk.login.plugin.d;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class b {

	public static String a(Context context, String url, String key) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			String body = EntityUtils.toString(response.getEntity());
			return response.getStatusLine().getStatusCode() == 200 ? body : null;
		} catch (Exception e) {
			Log.e("Plugin.http", "GET " + url + " failed", e);
			return null;
		}
	}
}
