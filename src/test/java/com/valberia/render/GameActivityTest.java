/*
 * Robolectric tests of the game activity's service start-up and gift-code dialog on the shared
 * GameTest fixture: each test drives EzAppUtils, calls idle() between steps, and checks the
 * preloaded sound maps, logs and toasts.
 */
package com.valberia.render;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.valberia.GameTest;
import com.valberia.helper.EzAppUtils;
import com.valberia.icecrushchina.qihu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class GameActivityTest extends GameTest {

	@Test
	public void initServiceStartsBillingAndPreloadsTheAudio() {
		// Gives every data source media info, which ShadowMediaPlayer needs before it can prepare
		// a player for the audio preload.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		EzAppUtils.initService();
		idle();
		assertEquals("[music/background.mp3]", GameActivity.backgroundMusic.keySet().toString());
		assertEquals("[sounds/click.ogg]", GameActivity.effects.keySet().toString());
		// Exactly one Matrix log means Matrix.init ran and no SDK function was invoked, since
		// invokeActivity logs each call too.
		assertEquals(1, ShadowLog.getLogsForTag("Matrix").size());
	}

	private String enterGiftCode(String code) throws Exception {
		EzAppUtils.showGiftDialog();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.text_password)).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		render();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void giftCodeGoesToTheGameOnce() throws Exception {
		// A code of only a space counts as empty.
		assertEquals(app.getString(R.string.gift_id_empty), enterGiftCode(" "));
		// nanoTime makes a code no earlier entry has used, so the first entry succeeds and the
		// repeat below fails as a duplicate.
		String code = "GIFT" + System.nanoTime();
		assertEquals(app.getString(R.string.gift_successful), enterGiftCode(code));
		assertEquals(code, engine("onGetGiftCode"));
		assertEquals(app.getString(R.string.gift_failed), enterGiftCode(code));
	}
}
