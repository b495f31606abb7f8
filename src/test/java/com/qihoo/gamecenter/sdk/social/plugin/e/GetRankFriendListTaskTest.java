/*
 * Tests the rank-list task by running it with an intent of paging and order extras, waiting for
 * its callback, and checking the returned JSON against what the task cached in shared preferences.
 * One test checks the signed request fields for the app and platform variants; the other checks
 * the error answers for a count that is too small and for a missing access token.
 */
package com.qihoo.gamecenter.sdk.social.plugin.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.h.d;
import com.valberia.GameTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Does the plug-in host's part: constructs the task with itself, the request and a callback, and runs it. */
public class GetRankFriendListTaskTest extends GameTest {

	private JSONObject run(boolean platform, String count, String orderby) throws Exception {
		Intent intent = new Intent().putExtra("fetch_platform_friends", platform).putExtra("topnid", "5")
				.putExtra("start", "0").putExtra("count", count).putExtra("orderby", orderby);
		// A one-element array lets the lambda store the callback's data; waitFor polls until that
		// slot is non-null.
		final String[] answer = new String[1];
		ShadowLog.clear();
		new GetRankFriendListTask(new c(app), intent, data -> answer[0] = data).execute((Object[]) new Void[0]);
		waitFor(() -> answer[0] != null);
		String cached = app.getSharedPreferences("social_plugin_cache", Context.MODE_PRIVATE).getString(c.a_2.a(intent), null);
		// Only a successful answer (errno 0) is expected in the cache under the intent's key; an
		// error answer must leave the entry empty.
		assertEquals(new JSONObject(answer[0]).optInt("errno") == 0 ? answer[0] : null, cached);
		return new JSONObject(answer[0]);
	}

	@Test
	public void rankListIsFetchedSignedAndCached() throws Exception {
		d.accessToken = "token-7";
		JSONObject app = run(false, "20", null).getJSONObject("data");
		assertEquals("/10/rank/getapp", app.getString("path"));
		assertEquals("YOUR_360_APP_ID", app.getString("appid"));
		assertEquals(16, app.getString("nonce").length());
		// Example: topnid 5, start 0, count 20 and no orderby give "5 0 20 desc token-7", so a
		// null orderby becomes desc.
		assertEquals("5 0 20 desc token-7", app.getString("topnid") + " " + app.getString("start") + " "
				+ app.getString("count") + " " + app.getString("orderby") + " " + app.getString("access_token"));
		assertFalse(app.getString("sign").isEmpty());
		JSONObject platform = run(true, "30", "0").getJSONObject("data");
		// With fetch_platform_friends true, the path loses its getapp suffix, and orderby "0"
		// becomes asc.
		assertEquals("/10/rank/get asc", platform.getString("path") + " " + platform.getString("orderby"));
	}

	@Test
	public void tooFewOrNoAnswerGiveError400() throws Exception {
		d.accessToken = "token-7";
		// A count of 19 is refused before any request is sent, which the loop confirms by finding
		// no url= log line.
		assertEquals("{\"errno\":400,\"errmsg\":\"params count data is too small\"}", run(false, "19", null).toString());
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Plugin.GetRankFriendListTask")) {
			assertFalse("no request", log.msg.startsWith("url="));
		}
		// With no access token the request fails, and the task answers errno 400 with an http
		// request exception message.
		d.accessToken = null;
		assertEquals("{\"errno\":400,\"errmsg\":\"http request exception\"}", run(false, "20", "1").toString());
	}
}
