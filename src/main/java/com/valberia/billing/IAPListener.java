/*
 * Relays the SMS purchase SDK's init and billing callbacks to an IAPHandler as INIT_FINISH or
 * BILL_FINISH messages, with the result code in arg1, so the handler acts on the main looper.
 */
package com.valberia.billing;

import android.content.Context;

import mm.sms.purchasesdk.OnSMSPurchaseListener;

public class IAPListener implements OnSMSPurchaseListener {

	private final IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	@Override
	public void onInitFinish(int code) {
		iapHandler.obtainMessage(IAPHandler.INIT_FINISH, code, 0).sendToTarget();
	}

	@Override
	public void onBillingFinish(int code) {
		iapHandler.obtainMessage(IAPHandler.BILL_FINISH, code, 0).sendToTarget();
	}
}
