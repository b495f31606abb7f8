/*
 * Runs a rank list request off the main thread and hands the response string to an
 * IDispatcherCallback. doInBackground goes through runRequest, which passes buildRequest as a
 * Callable to f.e.a, and onPostExecute passes the returned string to deliverResult. buildRequest
 * reads every input from the Intent extras and turns a count below 20 into a 400 error string.
 * Otherwise it passes the parameters to h.a and b.a, keeping one h.i() value in owner.b_3 for all
 * calls of that request. A response that h.b accepts is rewritten, passed to a_2.a and cached
 * under a key derived from the Intent.
 */
package com.qihoo.gamecenter.sdk.social.plugin.e;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.h.d;
import com.qihoo.gamecenter.sdk.login.plugin.h.n;
import com.qihoo.gamecenter.sdk.social.plugin.f.g;
import com.qihoo.gamecenter.sdk.social.plugin.f.h;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

class GetRankFriendListTask extends AsyncTask {

	private static final String TAG = "Plugin.GetRankFriendListTask";

	private final c owner;
	private final IDispatcherCallback callback;
	private final Intent intent;

	GetRankFriendListTask(final c owner, final Intent intent,
			final IDispatcherCallback callback) {
		this.owner = owner;
		this.intent = intent;
		this.callback = callback;
	}

	/**
	 * Returns the 400 error string for a too-small count, or else the string from b.a, replaced by
	 * res.a() when h.b yields a result whose b is not null.
	 */
	private String buildRequest(final Intent intent) {
		String uri_path;
		boolean fetchplatform = intent.getBooleanExtra("fetch_platform_friends", false);
		// The extra defaults to false, so without it the request uses the getapp path.
		if(fetchplatform)
			uri_path = "/rank/get?";
		else
			uri_path = "/rank/getapp?";

		String url = "http://relation.gamebox.360.cn" + "/" + "10" + uri_path;
		List params = new ArrayList();
		String appid = com.qihoo.gamecenter.sdk.social.plugin.f.b.a(this.owner.a, intent);
		String nonce = h.k();
		String topnid = intent.getStringExtra("topnid");
		String orderby = intent.getStringExtra("orderby");
		String start = intent.getStringExtra("start");
		String count = intent.getStringExtra("count");
		String access_token = d.h();
		boolean is_error = false;
		String result = null;

		params.add(new com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2("appid", appid));
		params.add(new com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2("nonce", nonce));
		params.add(new com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2("topnid", topnid));
		params.add(new com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2("start", start));
		params.add(new com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2("count", count));
		// Count is checked only when present: "15", or an unparsable "abc" read as 0, fails with
		// 400, while "20" passes; an empty or missing count skips the check.
		if (!TextUtils.isEmpty(count)) {
			int resultcount = 0;
			try {
				resultcount = Integer.parseInt(count);
			} catch (Exception e) {
				resultcount = 0;
			}
			if (20 > resultcount) {
				result = h.b(400,
						"params count data is too small");
				is_error = true;
			} else if ((TextUtils.isEmpty(orderby))
					|| (!"0".equals(orderby))) {
				params.add(new com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2("orderby", "desc"));
			} else {
				params.add(new com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2("orderby", "asc"));
			}
		} else if ((TextUtils.isEmpty(orderby))
				|| (!"0".equals(orderby))) {
			params.add(new com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2("orderby", "desc"));
		} else {
			params.add(new com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2("orderby", "asc"));
		}

		// On the error path no request is made and nothing is cached; the error string is returned
		// unchanged.
		if (!is_error) {
			List postDatas = new ArrayList();
			postDatas.add(new com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2("access_token", access_token));
			// A new h.i() value is stored on owner, and that same value is passed to h.a, b.a and
			// h.b for this request.
			this.owner.b_3 = h.i();
			String signResult = h.a(url, params, postDatas, postDatas, this.owner.b_3);
			result = com.qihoo.gamecenter.sdk.login.plugin.d.b.a(this.owner.a, signResult, this.owner.b_3);
			g.a(TAG, "appid=" + appid);
			g.a(TAG, "nonce=" + nonce);
			g.a(TAG, "topnid=" + topnid);
			g.a(TAG, "start=" + start);
			g.a(TAG, "count=" + count);
			g.a(TAG, "orderby=" + orderby);
			g.a(TAG, "url=" + signResult);
			g.a(TAG, "result=" + result);

			n res = h.b(TAG,
					this.owner.a, result, this.owner.b_3, signResult);
			// When h.b returns null or a result with a null b, the unchanged b.a string is
			// returned and nothing is cached.
			if ((res != null) && (res.b != null)) {
				c.a(this.owner.a, res.b);
				result = res.a();
				// A failure in a_2.a is ignored, so the cache step below still runs.
				try {
					a_2.a(this.owner.a, this.owner.a(result), appid);
				} catch (Exception e) {
				}

				cacheRankList(this.owner.a, intent, result);
			}
		}

		return result;
	}

	// 排行榜缓存
	private void cacheRankList(Context context, Intent intent, String result) {
		// Caching happens only when d.e() is true.
		if (!d.e())
			return;

		String key = c.a_2.a(intent);
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing errno reads as -1, so only an explicit errno of 0 is cached; b.b runs
			// before b.a with the same key.
			int errno = jsonObject.optInt("errno", -1);
			if (errno == 0) {
				com.qihoo.gamecenter.sdk.social.plugin.a.b.b(context, key);
				com.qihoo.gamecenter.sdk.social.plugin.a.b.a(context, key, result);
			}

		} catch (JSONException e) {
			// A response that is not valid JSON is only logged, and buildRequest still returns it
			// to the caller.
			g.b(TAG, "GetRankListTask " + "setCache error is " + e.getLocalizedMessage());
			g.a(TAG, "", e);
		}
	}

	protected String runRequest(final Void[] params) {
		return com.qihoo.gamecenter.sdk.social.plugin.f.e.a(this.owner.a, new Callable() {
			@Override
			public Object call() throws Exception {
				return buildRequest(intent);
			}
		});
	}

	/**
	 * Nothing happens without a callback; a null or empty result is replaced by a 400 error string
	 * before delivery.
	 */
	protected void deliverResult(final String result) {
		if (this.callback != null) {
			if (TextUtils.isEmpty(result)) {
				g.a(TAG, "GetRankFriendListTask result is " + result);
				this.callback.onFinished(h.b(400, "http request exception"));
			} else {
				g.a(TAG, "GetRankFriendListTask result is " + result);
				this.callback.onFinished(result);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// runRequest ignores these params; the Intent given to the constructor supplies every
		// input.
		return runRequest((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// AsyncTask calls this on the main thread, so the callback runs there.
		deliverResult((String) result);
	}
}
