/* Stand-in for a helper of the 360 SDK's social plug-in (not served by any registry), named as
 * GetRankFriendListTask names it: a request parameter's name and value. */
package com.qihoo.gamecenter.sdk.login.plugin.h.f;

public class a_2 {

	public final String a;
	public final String b;

	public a_2(String name, String value) {
		this.a = name;
		this.b = value;
	}
}
