/* Stand-in for a helper of the 360 SDK's social plug-in (not served by any registry), named as
 * GetRankFriendListTask names it: nonce, request key, error JSON, the signed request URL
 * and the response check. */
package com.qihoo.gamecenter.sdk.social.plugin.f;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.h.n;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class h {

	private static final SecureRandom random = new SecureRandom();

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte x : bytes) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private static String randomHex(int size) {
		byte[] bytes = new byte[size];
		random.nextBytes(bytes);
		return hex(bytes);
	}

	/** A nonce. */
	public static String k() {
		return randomHex(8);
	}

	/** A request key. */
	public static String i() {
		return randomHex(16);
	}

	/** The error answer. */
	public static String b(int errno, String errmsg) {
		try {
			return new JSONObject().put("errno", errno).put("errmsg", errmsg).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/** The request URL: the parameters and the post data that have a value as the query, signed with the key. */
	public static String a(String url, List params, List postDatas, List signDatas, String key) {
		List all = new ArrayList(params);
		all.addAll(postDatas);
		StringBuilder query = new StringBuilder();
		for (Object o : all) {
			com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2 pair = (com.qihoo.gamecenter.sdk.login.plugin.h.f.a_2) o;
			if (pair.b != null) {
				query.append(query.length() == 0 ? "" : "&").append(pair.a).append('=').append(Uri.encode(pair.b));
			}
		}
		try {
			byte[] sign = MessageDigest.getInstance("MD5").digest((query + key).getBytes("UTF-8"));
			return url + query + "&sign=" + hex(sign);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The checked answer: null unless it is a JSON object with an errno. */
	public static n b(String tag, Context context, String result, String key, String url) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("errno")) {
				return new n(result, json);
			}
		} catch (JSONException e) {
			g.a(tag, "bad answer from " + url, e);
		}
		return null;
	}
}
