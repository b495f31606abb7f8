/*
 * Tests the static helper facade that the game engine calls, against the launched GameApp under
 * Robolectric: loading views, the device id fallback, market and web links, sharing, package
 * lookups, Umeng analytics and ad banners. Shadow package manager setup decides which apps are
 * installed and which activities handle market links, and started() reads the next activity the
 * helpers launched.
 */
package com.valberia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.umeng.commonsdk.UMConfigure;
import com.valberia.GameTest;
import com.valberia.icecrushchina.qihu.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

public class EzAppUtilsTest extends GameTest {

	private static final String URL = "market://details?id=com.example.game";

	/**
	 * Registers a package with the shadow package manager so that lookups by name find it with the
	 * given version code.
	 */
	private void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Adds an activity in the given package that handles ACTION_VIEW for the market scheme, so
	 * intents for market URLs resolve to it.
	 */
	private void handleMarketLinks(String packageName) {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName handler = new ComponentName(packageName, packageName + ".Viewer");
		pm.addActivityIfNotPresent(handler);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		pm.addIntentFilterForActivity(handler, filter);
	}

	/**
	 * idle() first runs whatever the helper posted to the main looper, so the started intent is
	 * recorded before it is read.
	 */
	private Intent started() {
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void clearLoadingHidesTheLoadingViews() {
		EzAppUtils.clearLoading();
		idle();
		assertEquals(View.GONE, app.findViewById(R.id.loadingImageView).getVisibility());
		assertEquals(View.GONE, app.findViewById(R.id.loadingTextView).getVisibility());
	}

	@Test
	public void deviceIdFallsBackToAndroidId() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		assertEquals("860000000000001", EzAppUtils.getIMEI());
		// With no telephony device id, getIMEI falls back to the ANDROID_ID from secure settings.
		shadowOf(tm).setDeviceId(null);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", EzAppUtils.getIMEI());
		assertEquals(app.getCacheDir().getAbsolutePath() + "/", EzAppUtils.getCachePath());
	}

	@Test
	public void marketLinksPreferGooglePlay() {
		// With no handler for market links nothing starts; with only another store, a plain intent
		// with no component is used; once the Google Play package handles them, the intent is
		// pinned to that package.
		EzAppUtils.invokeURLOnMarket(URL);
		assertNull(started());
		handleMarketLinks("com.example.store");
		EzAppUtils.invokeURLOnMarket(URL);
		Intent plain = started();
		assertNull(plain.getComponent());
		assertEquals(URL, plain.getDataString());
		handleMarketLinks("com.android.vending");
		EzAppUtils.rate(URL);
		Intent play = started();
		assertEquals("com.android.vending", play.getComponent().getPackageName());
		assertEquals(URL, play.getDataString());
	}

	@Test
	public void updateDialogOpensTheMarketOrTheWeb() {
		handleMarketLinks("com.android.vending");
		EzAppUtils.showUpdateDialog(URL, true);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("com.android.vending", started().getComponent().getPackageName());
		// With false, the URL opens as a plain web intent with no component instead of going
		// through the market.
		EzAppUtils.showUpdateDialog("http://example.com/game.apk", false);
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent web = started();
		assertNull(web.getComponent());
		assertEquals("http://example.com/game.apk", web.getDataString());
	}

	@Test
	public void shareOffersTheGameLink() {
		EzAppUtils.share("Puzzle", "http://example.com/game");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The SEND intent is wrapped in a chooser, so its subject and text are read from the
		// chooser's EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I Love This Game: Puzzle", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void packagesAreFoundByName() {
		// Before install, the version lookup returns PACKAGE_NOT_EXISTED and both installed checks
		// are false; after install, version code 42 is returned and the Play package counts as the
		// market.
		assertEquals(EzAppUtils.PACKAGE_NOT_EXISTED, EzAppUtils.getLocalPackageVerCode("com.example.other"));
		assertFalse(EzAppUtils.isGameInstalled("com.example.other"));
		assertFalse(EzAppUtils.isGoogleMarketExisted());
		install("com.example.other", 42);
		install("com.android.vending", 80);
		assertEquals(42, EzAppUtils.getLocalPackageVerCode("com.example.other"));
		assertTrue(EzAppUtils.isGameInstalled("com.example.other"));
		assertTrue(EzAppUtils.isGoogleMarketExisted());
		assertEquals(1, EzAppUtils.getGameVersion());
	}

	@Test
	public void analyticsReachUmeng() throws Exception {
		// Umeng logging must be on so that the SDK's refusals appear in ShadowLog under the
		// MobclickAgent tag.
		UMConfigure.setLogEnabled(true);
		ShadowLog.clear();
		EzAppUtils.umengMsg("menu");
		EzAppUtils.umengMsg("shop", "open");
		EzAppUtils.umengPay(6, 60, 1);
		EzAppUtils.umengBuy("hammer", 1, 30);
		EzAppUtils.umengUse("hammer", 1, 30);
		EzAppUtils.umengMsg("level_start", "1");
		EzAppUtils.umengMsg("LEVEL_PASS", "1");
		// the SDK takes all of the above; a level failed before it starts is the one it refuses
		EzAppUtils.umengMsg("level_fail", "2");
		idle();
		// The refusal may not be logged at once, so the test polls for it before comparing the
		// whole list.
		waitFor(() -> umengSaid().contains("before startLevel"));
		assertEquals("[finishLevel(or failLevel) called before startLevel]", umengSaid());
	}

	/**
	 * Collects MobclickAgent log messages as one string so that the whole sequence can be compared
	 * in a single assertion.
	 */
	private static String umengSaid() {
		List<String> said = new ArrayList<String>();
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MobclickAgent")) {
			if (!log.msg.startsWith("level duration")) { // a note on timing, not a refusal
				said.add(log.msg);
			}
		}
		return said.toString();
	}

	@Test
	public void adsShowOneBannerOrTheFullScreenAd() {
		View top = app.findViewById(R.id.ad_layout_top);
		View bottom = app.findViewById(R.id.ad_layout_bottom);
		// Banner changes are posted to the UI thread, so idle() is needed before each visibility
		// check.
		EzAppUtils.showAdTop();
		idle();
		assertTrue(EzAppUtils.isAdShown());
		assertEquals(View.GONE, bottom.getVisibility());
		EzAppUtils.showAdBottom();
		idle();
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		EzAppUtils.hideAd();
		idle();
		assertFalse(EzAppUtils.isAdShown());
		// The full-screen ad is ready only while it is not showing, so once it shows, both
		// isFullAdReady and a second showFullAd return false.
		assertTrue(EzAppUtils.isFullAdReady());
		assertTrue(EzAppUtils.showFullAd());
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(EzAppUtils.isFullAdReady());
		assertFalse(EzAppUtils.showFullAd());
	}
}
