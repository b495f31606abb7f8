/*
 * Exposes a flat set of static helpers that let the game reach Android services and third-party
 * SDKs. Every method reaches the app through the static GameActivity.instance or GameApp.instance,
 * so those must be set before any call. Many helpers wrap their work in runOnUiThread and return
 * before it runs, so callers cannot rely on the effect having happened. The helpers cover store
 * and web links, installed-package version checks, ads and billing passed to GameSecretLib, Umeng
 * analytics events, and carrier-specific "more games" screens chosen from the SIM's IMSI. They
 * also set up timers and dialogs, and declare native methods for calls between Java and native
 * code.
 */
package com.valberia.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.play.dserv.CheckTool;

import com.valberia.ext.utils.GameSecretLib;
import com.valberia.icecrushchina.qihu.GameApp;
import com.valberia.qiHoo.Pay360SdkManagement;
import com.valberia.render.GameActivity;
import com.valberia.service.GameService;
import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;

import java.io.IOException;
import java.util.List;

public class EzAppUtils {
    /**
     * Package name of the Google Play Store; used to find the store among the apps that can open a
     * URL and to check whether it is installed.
     */
    private static final String PACKAGE_GOOGLE_MARKET = "com.android.vending";

    // the package doesn't exist
    public static final int PACKAGE_NOT_EXISTED = -1;
	public static String getCachePath() {
		String cachePath = GameActivity.instance.getCacheDir().getAbsolutePath();
		// Guarantees a trailing slash so callers can append a file name directly, e.g.
		// "/data/.../cache" becomes "/data/.../cache/".
		if (!cachePath.endsWith("/")) {
			cachePath += "/";
		}
		return cachePath;
	}
	
	public static void invokeURLOnMarket(final String url) {
		GameActivity.instance.runOnUiThread(new Runnable() {
					public void run() {
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setData(Uri.parse(url));
						// Lists every installed activity that can view the URL; if the list is
						// empty, nothing is launched at all.
						List<ResolveInfo> list = GameActivity.instance
								.getPackageManager().queryIntentActivities(it, 0);
						if (list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								ResolveInfo info = list.get(i);
								ActivityInfo activityInfo = info.activityInfo;
								// The first handler belonging to the Play Store wins and is
								// launched explicitly by component, so the user skips the app
								// chooser.
								if (activityInfo.packageName
										.equals(PACKAGE_GOOGLE_MARKET)) {
									Intent startMarket = new Intent(
											Intent.ACTION_VIEW);
									startMarket
											.addCategory(Intent.CATEGORY_LAUNCHER);
									ComponentName comp = new ComponentName(
											activityInfo.applicationInfo.packageName,
											activityInfo.name);
									startMarket.setComponent(comp);
									startMarket.setData(Uri.parse(url));
									GameApp.instance.startActivity(startMarket);
                                    return;
								}
							}
                            // Reached only when no Play Store handler was found; the plain
                            // implicit intent lets Android pick among the other handlers.
                            GameActivity.instance.startActivity(it);
						}
					}
				});
	}
	
	public static void invokeURLOnWeb(final String url) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse(url));
				GameActivity.instance.startActivity(it);
			}
		});
	}
	
	/**
	 * Get application's local version code
	 */
	public static int getLocalPackageVerCode(String packageName) {
		// Starts at the sentinel so that an uninstalled package, which throws
		// NameNotFoundException, falls through and returns -1.
		int versionCode = PACKAGE_NOT_EXISTED;
		PackageManager packageManager = GameActivity.instance.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			// the application of the "packageName" is not installed, we return
			// -1
		}
		return versionCode;
	}
	
	
	/**
	 * Do we have Google Market installed?
	 */
	public static boolean isGoogleMarketExisted() {
		return getLocalPackageVerCode(PACKAGE_GOOGLE_MARKET)
				!= PACKAGE_NOT_EXISTED;
	}

    public static int getGameVersion() {
    	// Looks up this app's own package, so the result is the running game's versionCode.
    	String packageName = GameActivity.instance.getApplication().getPackageName();
    	
        return getLocalPackageVerCode(packageName);
    }

	public static void showAdTop() {
		GameSecretLib.instance.showAdTop();
	}

	public static void showAdBottom() {
		GameSecretLib.instance.showAdBottom();
	}

	public static void hideAd() {
		GameSecretLib.instance.hideAd();
	}

	public static boolean showFullAd() {
		return GameSecretLib.instance.showFullAd();
	}

	public static boolean isFullAdReady() {
		return GameSecretLib.instance.isFullAdReady();
	}
	
	public static boolean isAdShown() {
		return GameSecretLib.instance.isAdShown();
	}

	public static boolean hasBannerAvailable(String venderName){
		return false;
	}
	
	public static void showBannerAtTop(String venderName){
		
	}
	
	public static void showBannerAtBottom(String venderName){
		
	}
	
	public static void hideAllBanners(){

	}
	
	public static boolean hasBannerShown() {
		return false;
	}
	
	public static boolean hasInterstitialAvailable(String venderName){
		return false;
	}
	
	public static void showInterstitial(String venderName){
		
	}
	
	public static void initAdVender(String venderName, String id1, String id2){
	}

	public static void rate(final String url) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				// invokeURLOnMarket posts its own UI-thread task, so the store opens after this
				// event has been logged.
				invokeURLOnMarket(url);
				UMGameAgent.onEvent(GameActivity.instance, "app_rate");
			}
		});
	}

	public static void freeCoins() {}
	
	public static void share(String gameName, String url) {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");

		// Add data to the intent, the receiving app will decide what to do
		// with it.
		share.putExtra(Intent.EXTRA_SUBJECT, "I Love This Game: " + gameName);
		share.putExtra(Intent.EXTRA_TEXT, url);

		// The chooser is started asynchronously, so the "app_share" event below is logged whether
		// or not the user actually shares.
		GameActivity.instance.startActivity(Intent.createChooser(share, "Share This Game!"));
		
		UMGameAgent.onEvent(GameActivity.instance, "app_share");
	}

	/**
	 * Is the game with a bundle id packageName Installed?
	 * @param packageName: Package name of the game
	 */
	public static boolean isGameInstalled(String packageName) {
		// Any value other than -1 counts as installed, including a versionCode of 0.
		int version = getLocalPackageVerCode(packageName);
		if (version != PACKAGE_NOT_EXISTED) {
			return true;
		}
		return false;
	}

	public static void umengMsg(final String msgTag) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				UMGameAgent.onEvent(GameActivity.instance, msgTag);
			}
		});
	}

	public static void umengMsg(final String msgTag, final String key) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				// The generic event is always sent; the three level tags below, matched
				// case-insensitively, also drive Umeng's level tracking with key as the level id.
				UMGameAgent.onEvent(GameActivity.instance, msgTag, key);
				if (msgTag.equalsIgnoreCase("level_start")) {
					UMGameAgent.startLevel(key);
				} else if (msgTag.equalsIgnoreCase("level_pass")) {
					UMGameAgent.finishLevel(key);
				} else if (msgTag.equalsIgnoreCase("level_fail")) {
					UMGameAgent.failLevel(key);
				}
			}
		});
	}

	public static void umengPay(final double money, final double coin,
			final int source) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				UMGameAgent.pay(money, coin, source);
			}
		});
	}

	public static void umengBuy(final String item, final int amount, final double price) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				UMGameAgent.buy(item, amount, price);
			}
		});
	}
	
	public static void umengUse(final String item, final int amount, final double price) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				UMGameAgent.use(item, amount, price);
			}
		});
	}

	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) GameActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may return null, for example on devices without telephony; the fallback
		// below then returns the ANDROID_ID setting instead.
		String deviceId = tm.getDeviceId();
		if (deviceId == null) {
			ContentResolver cr = GameActivity.instance.getContentResolver();  
	        deviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
	        
		}
		return deviceId;
	}
	
	public static void onIAP(final int itemID, final int slotID) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				// Runs on the UI thread, so the purchase request starts after onIAP returns; the
				// result presumably comes back through the native onIAPSuccess or onIAPFailed
				// callbacks.
				GameSecretLib.instance.requestPurchaseItem(itemID, slotID);
			}
		});
	}

	public static void initService() {
		// Billing init is posted to the UI thread, while the asset preloading below runs
		// immediately on the calling thread, so preloading may begin before billing is ready.
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				GameSecretLib.instance.initBillingService(GameApp.instance);
			}
		});
		
		
        AssetManager assetManager = GameActivity.instance.getAssets();  
        
        String musicPath;
		try {
			musicPath = "music";
			// Asset names are relative to the folder and are prefixed, e.g. "theme.mp3" becomes
			// "music/theme.mp3"; only .mp3 files are preloaded as music.
			for (String music : assetManager.list(musicPath)) {
				music = musicPath + "/" + music;
				if (music.endsWith(".mp3")) {
					GameActivity.preloadBackgroundMusic(music);
				}
			}

			String soundsPath = "sounds";
			// Only .ogg files under "sounds" are preloaded as effects. An IOException from either
			// list call skips all remaining preloading, so a failed "music" listing also leaves
			// sounds unloaded.
			for (String sound : assetManager.list(soundsPath)) {
				sound = soundsPath + "/" + sound;
				if (sound.endsWith(".ogg")) {
					GameActivity.preloadEffect(sound);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * These methods are declared native, so a library that provides them must be loaded before any
	 * is called; otherwise Java throws UnsatisfiedLinkError.
	 */
	public static native boolean onGetGiftCode(String code);
	public static native boolean onIAPFailed();
	public static native boolean onIAPSuccess(int itemID, int slotID);
	public static native void onLoginSuccess();
	public static native void onQuitGame();
	public static native void nativeSetGameSignCode(String signCode);
	public static void clearLoading() {
		GameApp.instance.runOnUiThread(new Runnable() {
			public void run() {
				GameApp.instance.clearLoading();
			}
		});
	}
	
	/**
	 * 0 - China Mobile, 1 - China Unicom, 2 - China Telecom
	 */
	public static int getMobileType() {
		// Stays -1 when the IMSI matches none of the listed prefixes. It also stays -1 when
		// getSubscriberId returns null, because startsWith then throws and the catch swallows it.
		int type = -1;
		try {
        TelephonyManager tm = (TelephonyManager) GameActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        // An IMSI begins with the country and network codes, so prefix tests identify the carrier;
        // for example, "46001…" yields 1.
        if (imsi.startsWith("46000") || imsi.startsWith("46002")
                || imsi.startsWith("46007")) {
        	type = 0; // China Mobile
        } else if (imsi.startsWith("46001")) {
        	type = 1; // China Unicom
        } else if (imsi.startsWith("46003")) {
        	type = 2; // China Telecom
        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		return type;
	}

	public static boolean isMusicEnable() {
		return GameInterface.isMusicEnabled();
	}

	public static void onButtonLogin() {
		GameApp.instance.runOnUiThread(new Runnable() {
			public void run() {
				Pay360SdkManagement.doSdkLogin(GameApp.instance);
			}
		});
	}

	public static void exitGame() {
		GameApp.instance.runOnUiThread(new Runnable() {
			public void run() {
				Pay360SdkManagement.doSdkQuit();
			}
		});
	}

	public static void registerLifeTimer(int modtimes) {
		GameService.registerLifeTimer(GameApp.instance, modtimes);
	}

	public static void registerDaysTimer() {
		// Records the registration time in milliseconds before the timers are set. The delays are
		// counts of seconds: 60 * 60 * 24 = 86400 for one day, 172800 for two, 259200 for three
		// and 604800 for seven.
		GameApp.instance.setDaysTimeStamp(System.currentTimeMillis());
		GameService.registerOneDayTimer(GameApp.instance, 60 * 60 * 24);
		GameService.registerTwoDayTimer(GameApp.instance, 60 * 60 * 24 * 2);
		GameService.registerThreeDayTimer(GameApp.instance, 60 * 60 * 24 * 3);
		GameService.registerSevenDayTimer(GameApp.instance, 60 * 60 * 24 * 7);
	}

	public static void moreGames() {
		// Shows the "more games" screen of the carrier SDK matching getMobileType. A result of -1
		// matches no case, so nothing is shown.
		switch (getMobileType()) {
			case 0:
				GameApp.instance.runOnUiThread(new Runnable() {
					public void run() {
						GameInterface.viewMoreGames(GameApp.instance);
					}
				});
				break;
			case 1:
				// Unlike the other two branches, this call is not posted to the UI thread and runs
				// on whichever thread called moreGames.
				Utils.getInstances().MoreGame(GameApp.instance);
				break;
			case 2:
				GameApp.instance.runOnUiThread(new Runnable() {
					public void run() {
						CheckTool.more(GameApp.instance);
					}
				});
				break;
		}
	}
	
	public static void showGiftDialog() {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				GameActivity.instance.showGiftDialog();
			}
		});
	}

	public static void showUpdateDialog(final String url,
			final boolean isMarketUpdate) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				// Builds a two-button dialog; only OK acts, opening the store or a browser
				// depending on isMarketUpdate and logging "app_update", while Cancel just
				// dismisses.
				Dialog dialog = new AlertDialog.Builder(GameActivity.instance)
						.setTitle("Game Update")
						.setMessage(
								"A new version of this game is available, please update!")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// invokeURLOnMarket falls back to any other viewer when
										// the Play Store is absent, and does nothing if no app can
										// open the URL.
										if (isMarketUpdate)
											invokeURLOnMarket(url);
										else
											invokeURLOnWeb(url);
										UMGameAgent.onEvent(GameActivity.instance, "app_update");
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Nothing.
									}
								}).create();
				dialog.show();
			}
		});
	}
	
	public static native String getGameLocalID(String imsi);
	
    private static String getFileNameFromURL(String url) {
        int pos1 = url.lastIndexOf('/') + 1;
        int pos2 = url.indexOf('.', pos1);
        if (pos2 != -1) {
            return url.substring(pos1, pos2);
        }
        return url.substring(pos1);
    }
}
