/*
 * Wraps ad and billing calls for the game. Two banner views in the activity layout are toggled so
 * that at most one is visible, and a full-screen dialog is shown only while it is not already
 * showing. Purchases go to Pay360SdkManagement and billing init to the Qihoo Matrix SDK. View
 * changes are posted with runOnUiThread so that callers on other threads can use them.
 */
package com.valberia.ext.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.valberia.icecrushchina.qihu.GameApp;
import com.valberia.icecrushchina.qihu.R;
import com.valberia.qiHoo.Pay360SdkManagement;

public class GameSecretLib {

	public static GameSecretLib instance = null;

	private final Activity mActivity;

	// placeholder full-screen ad, standing in for the ad network's
	private final Dialog mFullAd;

	public GameSecretLib(Activity activity) {
		mActivity = activity;
		mFullAd = new AlertDialog.Builder(activity).setMessage("AD")
				.setPositiveButton(android.R.string.ok, null).create();
	}

	public void showAdTop() {
		showBanners(View.VISIBLE, View.GONE);
	}

	public void showAdBottom() {
		showBanners(View.GONE, View.VISIBLE);
	}

	public void hideAd() {
		showBanners(View.GONE, View.GONE);
	}

	/**
	 * Both visibilities are set in one posted Runnable, so top and bottom change together;
	 * isAdShown reads the views directly and sees the new state only after the UI thread has run
	 * it.
	 */
	private void showBanners(final int top, final int bottom) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity.findViewById(R.id.ad_layout_top).setVisibility(top);
				mActivity.findViewById(R.id.ad_layout_bottom).setVisibility(bottom);
			}
		});
	}

	public boolean isAdShown() {
		return mActivity.findViewById(R.id.ad_layout_top).getVisibility() == View.VISIBLE
				|| mActivity.findViewById(R.id.ad_layout_bottom).getVisibility() == View.VISIBLE;
	}

	/**
	 * Ready means only that the dialog is not currently showing; once showFullAd has shown it,
	 * both this and a further showFullAd report false.
	 */
	public boolean isFullAdReady() {
		return !mFullAd.isShowing();
	}

	public boolean showFullAd() {
		if (!isFullAdReady()) {
			return false;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mFullAd.show();
			}
		});
		return true;
	}

	public void requestPurchaseItem(int itemId, int slotId) {
		Pay360SdkManagement.doSdkPay(mActivity, itemId, slotId);
	}

	public void initBillingService(GameApp app) {
		Matrix.init(app);
	}
}
