/* Stand-in for China Mobile's MM SMS purchase SDK (not served by any registry; billing is not
 * rebuilt): init succeeds, an order answers unpaid unless a test's own call to setNextOrderPaid
 * pays the next one. No SMS is sent. */
package mm.sms.purchasesdk;

import android.content.Context;
import android.util.Log;

public class SMSPurchase {

	private static final String TAG = "SMSPurchase";
	private static final SMSPurchase instance = new SMSPurchase();
	private static boolean nextOrderPaid = false;

	public static SMSPurchase getInstance() {
		return instance;
	}

	/** Only a test's own call pays the next order. */
	public static void setNextOrderPaid(boolean paid) {
		nextOrderPaid = paid;
	}

	public void setAppInfo(String appId, String appKey, int type) {
		Log.i(TAG, "app " + appId);
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(PurchaseCode.INIT_OK);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
		Log.i(TAG, "order " + paycode);
		int code = nextOrderPaid ? PurchaseCode.ORDER_OK : PurchaseCode.ORDER_UNPAID;
		nextOrderPaid = false;
		listener.onBillingFinish(code);
	}
}
