/*
 * Tests GameApp's carrier billing and platform flows: SMS order results and init failure, the two
 * exit dialogs, more-games routing by the SIM's subscriber id, the music setting, lifecycle
 * forwarding to the carrier SDKs, and the billing dialogs' help link. Engine calls are observed
 * through system properties named ezjoygame plus the call name.
 */
package com.valberia.icecrushchina.qihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.valberia.GameTest;
import com.valberia.billing.IAPHandler;
import com.valberia.billing.IAPListener;
import com.valberia.helper.EzAppUtils;

import java.util.Locale;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameAppTest extends GameTest {

	@Test
	public void smsOrderIsShownAndAFailureToldToTheGame() {
		// The first order is unpaid, so the toast shows the order-result text with code 401 and
		// onIAPFailed is set; after setNextOrderPaid, the toast shows success and onIAPFailed
		// stays unset.
		app.order("30000883");
		idle();
		assertEquals("订购结果：401", ShadowToast.getTextOfLatestToast());
		assertEquals("", engine("onIAPFailed"));
		// Cleared so that the second order's check sees only what that order caused.
		System.clearProperty("ezjoygame.onIAPFailed");
		SMSPurchase.setNextOrderPaid(true);
		app.order("30000883");
		idle();
		assertEquals("订购结果：订购成功", ShadowToast.getTextOfLatestToast());
		assertNull(engine("onIAPFailed"));
	}

	@Test
	public void failedSmsInitOpensBillingNotSupported() {
		// Code 0 is not INIT_OK, so IAPHandler toasts the init result and opens the
		// billing-not-supported dialog.
		new IAPListener(app, new IAPHandler(app)).onInitFinish(0);
		idle();
		assertEquals("初始化结果：0", ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.billing_not_supported_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void chinaMobileExit() throws Exception {
		app.cmExitGame();
		// The negative button toasts a cancel message and must not quit; render() waits for
		// anything queued on the render thread before the check.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		render();
		assertNull(engine("onQuitGame"));
		app.cmExitGame();
		answer(DialogInterface.BUTTON_POSITIVE);
		render();
		assertEquals("", engine("onQuitGame"));
	}

	@Test
	public void telecomExit() throws Exception {
		// The telecom exit shows no toast on cancel, which is checked by comparing the toast count
		// before and after.
		int toasts = ShadowToast.shownToastCount();
		app.egameExitGame();
		answer(DialogInterface.BUTTON_NEGATIVE);
		render();
		assertNull(engine("onQuitGame"));
		assertEquals(toasts, ShadowToast.shownToastCount());
		app.egameExitGame();
		answer(DialogInterface.BUTTON_POSITIVE);
		render();
		assertEquals("", engine("onQuitGame"));
	}

	@Test
	public void moreGamesFollowsTheCarrierOfTheSim() {
		// Each row pairs a subscriber id with the SDK expected to log exactly once: prefixes
		// 46000, 46002 and 46007 go to GameInterface, 46001 to dcLoader, 46003 to CheckTool, and
		// an unknown prefix or no SIM to none.
		String[][] cases = { { "460001234", "GameInterface" }, { "460021234", "GameInterface" },
				{ "460071234", "GameInterface" }, { "460011234", "dcLoader" }, { "460031234", "CheckTool" },
				{ "460991234", null }, { null, null } };
		for (String[] sim : cases) {
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(sim[0]);
			ShadowLog.clear();
			EzAppUtils.moreGames();
			idle();
			for (String sdk : new String[] { "GameInterface", "dcLoader", "CheckTool" }) {
				assertEquals(sim[0] + " " + sdk, sdk.equals(sim[1]) ? 1 : 0, ShadowLog.getLogsForTag(sdk).size());
			}
		}
	}

	@Test
	public void musicFollowsChinaMobileSetting() {
		assertTrue(EzAppUtils.isMusicEnable());
	}

	@Test
	public void pauseAndResumeReachTheCarrierSdks() {
		ShadowLog.clear();
		// Pause and then resume must reach both SDKs in that order, seen as the first two log
		// lines of each.
		controller.pause().resume();
		for (String sdk : new String[] { "dcLoader", "EgameAgent" }) {
			assertEquals("onPause", ShadowLog.getLogsForTag(sdk).get(0).msg);
			assertEquals("onResume", ShadowLog.getLogsForTag(sdk).get(1).msg);
		}
	}

	@SuppressWarnings("deprecation")
	@Test
	public void dialogsLearnMoreOpensTheLocalHelpPage() {
		Locale before = Locale.getDefault();
		// The locale is forced to China so that the help URL carries lang=zh and region=cn; the
		// finally block restores it for other tests.
		Locale.setDefault(Locale.CHINA);
		try {
			app.showDialog(GameApp.DIALOG_BILLING_NOT_SUPPORTED_ID);
			idle();
			assertEquals(app.getString(R.string.billing_not_supported_title),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			app.showDialog(GameApp.DIALOG_CANNOT_CONNECT_ID);
			AlertDialog dialog = answer(DialogInterface.BUTTON_NEGATIVE);
			assertEquals(app.getString(R.string.cannot_connect_message), shadowOf(dialog).getMessage());
			assertEquals("http://help.example/billing?lang=zh&region=cn",
					shadowOf(app).getNextStartedActivity().getDataString());
		} finally {
			Locale.setDefault(before);
		}
	}
}
