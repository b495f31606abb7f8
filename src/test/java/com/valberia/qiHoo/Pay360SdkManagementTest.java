/*
 * Tests the 360 login and pay flow through EzAppUtils, with Matrix results preset through
 * Matrix.setResult. Login fetches the user from the app server, and purchases are checked for the
 * paid amount, the game callback, and the handling of unpaid, malformed and expired-credential
 * answers. The @Before method resets the static login state that these tests share.
 */
package com.valberia.qiHoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.valberia.GameTest;
import com.valberia.helper.EzAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class Pay360SdkManagementTest extends GameTest {

	@Before
	public void loggedOut() {
		Pay360SdkManagement.mQihooUserInfo = null;
		Pay360SdkManagement.isAccessTokenValid = true;
		Pay360SdkManagement.isQTValid = true;
	}

	private void signIn(String token) {
		// Presets the result the next login receives: a JSON object carrying the token and a
		// nested user id.
		Matrix.setResult(257, "{\"errno\":0,\"data\":{\"access_token\":\"" + token + "\",\"user_login_res\":"
				+ "{\"data\":{\"accessinfo\":{\"user_me\":{\"id\":\"360\"}}}}}}");
		EzAppUtils.onButtonLogin();
		idle();
	}

	private void login() throws Exception {
		signIn("token-7");
		// The user info comes from a background request to the app server, so the test polls until
		// it is set and then waits for the render thread.
		waitFor(() -> Pay360SdkManagement.mQihooUserInfo != null);
		render();
	}

	private Intent buy(int item, int slot, String answer) {
		// Drains intents started earlier so that the return value is only what this purchase
		// started.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		if (answer != null) {
			Matrix.setResult(1025, answer);
		}
		EzAppUtils.onIAP(item, slot);
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void cancelledLoginOnlyToasts() throws Exception {
		EzAppUtils.onButtonLogin();
		idle();
		render();
		// With no preset result the login does not succeed, and the toast shows the raw JSON with
		// errno -1.
		assertEquals(-1, new org.json.JSONObject(ShadowToast.getTextOfLatestToast()).getInt("errno"));
		assertNull(engine("onLoginSuccess"));
	}

	@Test
	public void loginTakesTheUserFromTheAppServerAndTellsTheGame() throws Exception {
		login();
		assertEquals(StandInServer.userIdOf("token-7"), Pay360SdkManagement.mQihooUserInfo.getId());
		assertEquals("token-7", Pay360SdkManagement.mAccessToken);
		assertEquals("", engine("onLoginSuccess"));
	}

	@Test
	public void noUserWhenTheAppServerRefuses() throws Exception {
		// An empty token makes the app server refuse, so no user is stored and a failure toast
		// appears.
		signIn("");
		waitFor(() -> "从应用服务器获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("从应用服务器获取用户信息失败", ShadowToast.getTextOfLatestToast());
		assertNull(Pay360SdkManagement.mQihooUserInfo);
	}

	@Test
	public void purchaseBeforeLoginAsksToLogIn() {
		// Without a user, no pay activity is started and the toast asks the user to log in.
		assertNull(buy(1, 0, null));
		assertEquals("需要登录才能执行此操作", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidPurchaseReachesTheGame() throws Exception {
		login();
		// Item 2 in slot 3 puts an amount of 600 in the started pay intent, and success reaches
		// the game as "2,3".
		assertEquals("600", buy(2, 3, "{\"error_code\":0}").getStringExtra("amount"));
		assertEquals("2,3", engine("onIAPSuccess"));
	}

	@Test
	public void unpaidOrMalformedAnswersGrantNothing() throws Exception {
		login();
		buy(1, 0, null);
		assertEquals("支付结果：1，未支付", ShadowToast.getTextOfLatestToast());
		buy(1, 0, "not json");
		assertEquals("数据格式错误", ShadowToast.getTextOfLatestToast());
		assertNull(engine("onIAPSuccess"));
	}

	@Test
	public void invalidQtOrTokenRefusesTheNextPurchase() throws Exception {
		login();
		// Error code 4009911 marks the QT invalid and 4010201 marks the token invalid; either way
		// the next purchase is refused, even with a paid answer, until the flag is reset.
		buy(0, 0, "{\"error_code\":4009911}");
		assertNull(buy(0, 0, "{\"error_code\":0}"));
		assertEquals("QT已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// Reset here so that the token case is tested on its own.
		Pay360SdkManagement.isQTValid = true;
		buy(0, 0, "{\"error_code\":4010201}");
		assertNull(buy(0, 0, "{\"error_code\":0}"));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(engine("onIAPSuccess"));
	}

	@Test
	public void exitQuitsOnlyWhenConfirmed() throws Exception {
		// The exit dialog quits only on the positive button; the quit runs on the render thread,
		// so render() waits before each check.
		EzAppUtils.exitGame();
		answer(DialogInterface.BUTTON_NEGATIVE);
		render();
		assertNull(engine("onQuitGame"));
		EzAppUtils.exitGame();
		answer(DialogInterface.BUTTON_POSITIVE);
		render();
		assertEquals("", engine("onQuitGame"));
	}
}
