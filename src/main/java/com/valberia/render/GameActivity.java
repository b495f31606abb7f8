/*
 * Base activity for the GL game. It starts Umeng game analytics on create, forwards pause and
 * resume to the GL view once one has been set, and runs work on the render thread through that
 * view's event queue. Its static methods preload music and sound effects from assets into maps
 * keyed by asset path. The gift-code dialog trims the entered code, checks it on the render thread
 * and posts the result toast back to the UI thread.
 */
package com.valberia.render;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.valberia.helper.EzAppUtils;
import com.valberia.icecrushchina.qihu.R;

import java.util.HashMap;
import java.util.Map;

public class GameActivity extends Activity {

	/**
	 * Set in onCreate; the static preload methods read assets through it, so they can run only
	 * after an activity has been created.
	 */
	public static GameActivity instance = null;

	// preloaded audio, kept by asset path
	static final Map<String, MediaPlayer> backgroundMusic = new HashMap<String, MediaPlayer>();
	static final Map<String, Integer> effects = new HashMap<String, Integer>();
	/**
	 * Created by the first preloadEffect call and shared by all effects, with at most 5 streams
	 * playing at once.
	 */
	private static SoundPool soundPool = null;

	private String packageName = null;
	private GameGLSurfaceView glView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		// start analytics, in the game scenario that the game calls need
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);
		UMGameAgent.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// glView stays null until setGLView is called, so lifecycle events before then are
		// ignored.
		if (glView != null) {
			glView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (glView != null) {
			glView.onPause();
		}
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setGLView(GameGLSurfaceView view) {
		glView = view;
		glView.setRenderer(new GameRenderer());
	}

	public void runOnRenderThread(Runnable runnable) {
		// Requires setGLView to have run first, since glView starts null.
		glView.queueEvent(runnable);
	}

	public static void preloadBackgroundMusic(String path) {
		try {
			AssetFileDescriptor fd = instance.getAssets().openFd(path);
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			// prepare() is synchronous, so a player is ready once it is in the map; on any failure
			// the error is printed and the path is left out of the map.
			player.prepare();
			backgroundMusic.put(path, player);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void preloadEffect(String path) {
		try {
			if (soundPool == null) {
				soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			}
			// The map holds the sound id that load returns, which SoundPool.play takes; loading is
			// asynchronous, so the sound may not be playable at once.
			effects.put(path, soundPool.load(instance.getAssets().openFd(path), 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showGiftDialog() {
		final EditText input = (EditText) getLayoutInflater()
				.inflate(R.layout.input_text, null).findViewById(R.id.text_password);

		new AlertDialog.Builder(this).setTitle(R.string.input_gift_id)
				.setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final String code = input.getText().toString().trim();
						// A blank code is refused with a toast and never reaches the engine,
						// because the code was trimmed first.
						if (code.length() == 0) {
							Toast.makeText(instance, R.string.gift_id_empty, Toast.LENGTH_SHORT).show();
							return;
						}
						runOnRenderThread(new Runnable() {
							public void run() {
								// The check runs on the render thread, and its result is carried
								// back to the UI thread because the toast must be shown there.
								final boolean accepted = EzAppUtils.onGetGiftCode(code);
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(instance, accepted ? R.string.gift_successful
												: R.string.gift_failed, Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
