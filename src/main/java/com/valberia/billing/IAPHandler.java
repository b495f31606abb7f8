/*
 * Turns SMS purchase SDK results, delivered as messages whose arg1 holds the SDK code, into a
 * short toast on the activity's main looper. A failed init also opens the billing-not-supported
 * dialog, and a failed order tells the game through onIAPFailed.
 */
package com.valberia.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valberia.helper.EzAppUtils;
import com.valberia.icecrushchina.qihu.GameApp;
import com.valberia.icecrushchina.qihu.R;

import mm.sms.purchasesdk.PurchaseCode;

public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;
	public static final int BILL_FINISH = 10001;

	private final Activity context;

	public IAPHandler(Activity context) {
		super(context.getMainLooper());
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		int code = msg.arg1;
		String text;
		if (msg.what == INIT_FINISH) {
			text = context.getString(R.string.cn_int_result) + code;
			if (code != PurchaseCode.INIT_OK) {
				context.showDialog(GameApp.DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
		} else if (code == PurchaseCode.ORDER_OK) {
			text = context.getString(R.string.cn_order_result) + context.getString(R.string.cn_success);
		} else {
			text = context.getString(R.string.cn_order_result) + code;
			EzAppUtils.onIAPFailed();
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
