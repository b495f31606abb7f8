/* Stand-in for China Mobile's MM SMS purchase SDK (not served by any registry; billing is not
 * rebuilt): the listener that its init and order results reach. */
package mm.sms.purchasesdk;

public interface OnSMSPurchaseListener {

	void onInitFinish(int code);

	void onBillingFinish(int code);
}
