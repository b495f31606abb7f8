/* Stand-in for the 360 game SDK's entry point (not served by any registry; a sign-in and billing
 * service is not rebuilt). By the intent's function_code: 257 login and 1025 pay start the SDK's
 * container screen and answer on the UI thread, cancelled and unpaid unless a test's own call to
 * setResult gives the next answer; 2050 quit is a plain confirm dialog. */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;

public class Matrix {

	private static final String TAG = "Matrix";
	private static final Map<Integer, String> nextResults = new HashMap<Integer, String>();

	/** The next answer for a function code; only a test's own call sets it. */
	public static void setResult(int functionCode, String data) {
		nextResults.put(functionCode, data);
	}

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity.getPackageName() + " app key " + getAppKey(activity));
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		Log.i(TAG, "function " + functionCode);
		if (functionCode == 2050) {
			DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.onFinished("{\"which\":" + (which == DialogInterface.BUTTON_POSITIVE ? 2 : 0) + "}");
				}
			};
			new AlertDialog.Builder(context).setMessage("退出游戏？")
					.setPositiveButton("退出", answer).setNegativeButton("取消", answer).show();
			return;
		}
		context.startActivity(intent);
		String result = nextResults.remove(functionCode);
		if (result == null) {
			result = functionCode == 257 ? "{\"errno\":-1,\"errmsg\":\"用户取消登录\"}"
					: "{\"error_code\":1,\"error_msg\":\"未支付\"}";
		}
		final String data = result;
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onFinished(data);
			}
		});
	}

	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
