/*
 * Checks what launching the app shows: the GL game view with its loading animation running, an
 * engine library that answers a call, and an SMS init toast with result code 100. It also checks
 * that the CMCC billing flag fetched from the config server matches CMCC_BILLING.
 */
package com.valberia.icecrushchina.qihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.valberia.GameTest;
import com.valberia.helper.EzAppUtils;
import com.valberia.render.GameGLSurfaceView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends GameTest {

	@Test
	public void launchShowsTheGameAndTakesTheCmccFlag() throws Exception {
		assertTrue(app.findViewById(R.id.game_view) instanceof GameGLSurfaceView);
		AnimationDrawable loading = (AnimationDrawable) ((ImageView) app.findViewById(R.id.loadingImageView)).getBackground();
		assertTrue(loading.isRunning());
		assertTrue("engine library loaded", EzAppUtils.onIAPFailed());
		assertEquals("初始化结果：100", ShadowToast.getTextOfLatestToast());
		// The flag arrives asynchronously, so the test polls for it before asserting.
		waitFor(() -> app.getCMCCStamp() == CMCC_BILLING);
		assertEquals(CMCC_BILLING, app.getCMCCStamp());
		System.out.println("GameApp shows layout main: game view, loading animation running with "
				+ loading.getNumberOfFrames() + " frames; toast \"" + ShadowToast.getTextOfLatestToast()
				+ "\"; cmcc_billing from the config server: " + app.getCMCCStamp());
	}
}
