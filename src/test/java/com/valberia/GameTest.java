package com.valberia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.valberia.icecrushchina.qihu.GameApp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Launches GameApp as Android does, through the manifest's launcher intent, with the stand-in servers up. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	/**
	 * The flag the config server starts with; StartTest expects the app to take this value.
	 */
	public static final int CMCC_BILLING = 0;

	protected GameApp app;
	protected ActivityController<? extends Activity> controller;

	@Before
	public void launch() throws Exception {
		StandInServer.start(CMCC_BILLING);
		// Engine calls record into these properties. Clearing them makes engine() return null
		// until a call happens in this test.
		for (String call : new String[] { "onIAPSuccess", "onIAPFailed", "onLoginSuccess", "onQuitGame", "onGetGiftCode" }) {
			System.clearProperty("ezjoygame." + call);
		}
		// Starting through the manifest's launcher intent tests the activity Android would
		// actually open.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		controller = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup();
		app = (GameApp) controller.get();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the UI thread until the condition holds, bounded. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s. It does not fail on timeout, so callers assert
		// afterwards.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Answers the latest dialog with one of its buttons. */
	protected static AlertDialog answer(int button) {
		// Idle first so a dialog requested by posted work exists; idle afterwards for what the
		// click posts.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	/** Waits for what was queued on the render thread, then for what it posted to the UI thread. */
	protected void render() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// Render events run in order, so the latch trips only after everything queued before it.
		app.runOnRenderThread(done::countDown);
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("render thread stuck");
		}
		idle();
	}

	/** What the engine stand-in was told by a call, or null. */
	protected static String engine(String call) {
		return System.getProperty("ezjoygame." + call);
	}
}
