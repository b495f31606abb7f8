/*
 * Hosts the game as an Android activity built on GameActivity. onCreate wires the layout's GL view
 * and text field, starts a background request for a billing flag, sets up the secret lib, SMS
 * purchasing and EgamePay, and starts a loading animation. The static instance field is set in the
 * constructor, and the request thread and SDK exit callbacks use it to reach the activity and
 * switch to the UI or render thread. Two values persist in default shared preferences: a day
 * timestamp and the billing flag fetched at startup, whose getters fall back to 0 and 1.
 * clearLoading hides the loading images, and order relies on initMM having set mPurchase and
 * mListener during onCreate.
 */
package com.valberia.icecrushchina.qihu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.valberia.billing.IAPHandler;
import com.valberia.billing.IAPListener;
import com.valberia.ext.utils.GameSecretLib;
import com.valberia.helper.EzAppUtils;
import com.valberia.render.GameActivity;
import com.valberia.render.GameGLSurfaceView;
import com.unicom.dcLoader.Utils;

import java.util.Locale;

import mm.sms.purchasesdk.SMSPurchase;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GameApp extends GameActivity {

	/**
	 * Holds the most recently constructed activity; the network thread and exit callbacks reach
	 * the activity through this field.
	 */
	public static GameApp instance = null;

	public GameApp() {
		super();
		instance = this;
	}

	static {
		// load library
		System.loadLibrary("ezjoygame");
	}

	/**
	 * Dialog ids handled by onCreateDialog; any other id yields a null dialog.
	 */
	public final static int DIALOG_CANNOT_CONNECT_ID = 1;
	public final static int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	private ImageView loadingImage = null;
	private ImageView textImage = null;
	private static final String URI = "http://api.upay360.cn/function/ice_crush/config.jsp?iccid=";
	private SMSPurchase mPurchase = null;
	private IAPListener mListener = null;
	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";
	/**
	 * Keys in the default shared preferences, read and written by the getter and setter pairs
	 * below.
	 */
	private static final String PREFERENCE_DAYS_TIMESTAMP_KEY = "DaysTimeStamp";
	private static final String PREFERENCE_CMCC_STAMP_KEY = "CMCCStamp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// call parent onCreate
		super.onCreate(savedInstanceState);

		String packageName = this.getApplication().getPackageName();
		super.setPackageName(packageName);

		// get the root layout
		setContentView(R.layout.main);

		// make gl view
		GameGLSurfaceView gameView = (GameGLSurfaceView) findViewById(R.id.game_view);

		// get text field and send it to gl view
		gameView.setTextField((EditText) this.findViewById(R.id.textField));

		// set gl view
		this.setGLView(gameView);

		// The request runs on its own thread, so onCreate does not wait for the network; the flag
		// is stored later, or never if the request fails.
		cmccJsonPost();
		// init secret lib
		GameSecretLib.instance = new GameSecretLib(this);

		// init MM sms purchase
		initMM();

		EgamePay.init(this);

		// If setting up either view throws, loadingImage is nulled so clearLoading skips it, while
		// textImage may already be set and will still be hidden.
		try {
			textImage = (ImageView) findViewById(R.id.loadingTextView);
			textImage.setImageResource(R.drawable.loading_text);

			loadingImage = (ImageView) findViewById(R.id.loadingImageView);

			loadingImage.setBackgroundResource(R.drawable.loading);
			// The animation is started from a posted runnable so it runs after the view is
			// attached, not directly inside onCreate.
			loadingImage.post(new Runnable() {
				public void run() {
					AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage
							.getBackground();
					animationDrawable.start();
				}
			});
		} catch (Exception e) {
			loadingImage = null;
			e.printStackTrace();
		}
	}

	/*
	 * GAME LIFE CYCLE
	 */

	@Override
	protected Dialog onCreateDialog(int dialogId) {

		// Stays null for unknown ids, which the platform treats as no dialog to show.
		Dialog dialog = null;

		switch (dialogId) {
		case DIALOG_CANNOT_CONNECT_ID:
			dialog = createDialog(R.string.cannot_connect_title,
					R.string.cannot_connect_message);
			break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			dialog = createDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message);
			break;
		}

		return dialog;
	}

	@Override
	public void onResume() {

		// call parent's onResume
		super.onResume();
		Utils.getInstances().onResume(this);
		EgameAgent.onResume(this);
	}

	@Override
	public void onPause() {

		// call parent
		super.onPause();
		Utils.getInstances().onPause(this);
		EgameAgent.onPause(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * setAppInfo and smsInit each catch their own exception, so a failing setAppInfo still lets
	 * smsInit run; mListener reports purchase results through the IAPHandler bound to this
	 * activity.
	 */
	private void initMM() {
		// init IAPListener
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);

		mPurchase = SMSPurchase.getInstance();
		try {
			mPurchase.setAppInfo(APPID, APPKEY, 1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			mPurchase.smsInit(this, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the SIM serial as a query parameter and reads the integer cmcc_billing from the JSON
	 * reply. For example, a reply of {"cmcc_billing": 0} stores 0, which getCMCCStamp then returns
	 * instead of its default of 1. A missing serial, or one shorter than 16 characters, is sent as
	 * an empty parameter. Any failure, such as no network, a missing permission, bad JSON or a
	 * missing key, is printed and nothing is stored.
	 */
	private void cmccJsonPost() {
		new Thread() {
			@Override
			public void run() {
				try {
					final int cmccStamp;

					TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

					String iccid = manager.getSimSerialNumber();

					if (iccid == null || iccid.length() < 16) {
						iccid = "";
					}
					HttpPost httpRequest = new HttpPost(URI + iccid);

					httpRequest.addHeader("Content-Type", "application/json");

					HttpClient httpClient = new DefaultHttpClient();

					HttpResponse httpResponse = httpClient.execute(httpRequest);

					String retSrc = EntityUtils
							.toString(httpResponse.getEntity());

					JSONObject jsonData = new JSONObject(retSrc);
					cmccStamp = jsonData.getInt("cmcc_billing");

					// The preference write is handed back to the UI thread rather than done on
					// this worker thread.
					instance.runOnUiThread(new Runnable() {
						public void run() {
							instance.setCMCCStamp(cmccStamp);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Results arrive on mListener, not as a return value; if initMM left mPurchase null, the
	 * exception is caught and printed.
	 */
	public void order(String paycode) {
		try {
			mPurchase.smsOrder(this, paycode, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirming quits through EzAppUtils.onQuitGame on the render thread; cancelling only shows a
	 * short toast.
	 */
	public void cmExitGame() {
		GameInterface.exit(this, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				instance.runOnRenderThread(new Runnable() {
					public void run() {
						EzAppUtils.onQuitGame();
					}
				});
			};

			@Override
			public void onCancelExit() {
				Toast.makeText(instance, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Same exit flow through CheckTool, except that cancelling does nothing.
	 */
	public void egameExitGame() {
		CheckTool.exit(this, new ExitCallBack() {
			@Override
			public void exit() {
				instance.runOnRenderThread(new Runnable() {
					public void run() {
						EzAppUtils.onQuitGame();
					}
				});
			}

			@Override
			public void cancel() {
			}
		});
	}

	/**
	 * Nulling both fields makes any later call a no-op.
	 */
	public void clearLoading() {
		if (loadingImage != null) {
			loadingImage.clearAnimation();
			loadingImage.setVisibility(View.GONE);
			loadingImage = null;
		}

		if (textImage != null) {
			textImage.setVisibility(View.GONE);
			textImage = null;
		}
	}

	public void setDaysTimeStamp(final long currentTimeStamp) {
		final SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(this);

		final SharedPreferences.Editor editor = setting.edit();
		editor.putLong(PREFERENCE_DAYS_TIMESTAMP_KEY, currentTimeStamp);

		// commit writes synchronously and blocks the calling thread until the value is stored.
		editor.commit();
	}

	public long getDaysTimeStamp() {
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		return pref.getLong(PREFERENCE_DAYS_TIMESTAMP_KEY, 0);
	}

	public void setCMCCStamp(final int cmccStamp) {
		final SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(this);

		final SharedPreferences.Editor editor = setting.edit();
		editor.putInt(PREFERENCE_CMCC_STAMP_KEY, cmccStamp);

		editor.commit();
	}

	public int getCMCCStamp() {
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Returns 1 until the startup request has stored a value.
		return pref.getInt(PREFERENCE_CMCC_STAMP_KEY, 1);
	}

	/*
	 * COMMON UTILITIES
	 */

	private Dialog createDialog(int titleId, int messageId) {
		// Both dialogs share this builder: OK only dismisses, learn-more opens the help URL in a
		// viewer, and setCancelable(false) keeps the back key from dismissing it.
		String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
		final Uri helpUri = Uri.parse(helpUrl);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(titleId)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId).setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(R.string.learn_more,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent(
										Intent.ACTION_VIEW, helpUri);
								startActivity(intent);
							}
						});

		return builder.create();
	}

	/**
	 * Replaces %lang% and %region% with the default locale's lower-cased language and country. For
	 * example, under an en_US locale "help/%lang%_%region%" becomes "help/en_us". Strings without
	 * either token are returned unchanged.
	 */
	private String replaceLanguageAndRegion(String str) {
		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%")) {
			Locale locale = Locale.getDefault();
			str = str.replace("%lang%", locale.getLanguage().toLowerCase());
			str = str.replace("%region%", locale.getCountry().toLowerCase());
		}
		return str;
	}
}
