/* Stand-in for the 360 game SDK (not served by any registry): the callback its screens answer through. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {

	void onFinished(String data);
}
