/* Stand-in for China Mobile's MM SMS purchase SDK (not served by any registry): its result codes. */
package mm.sms.purchasesdk;

public class PurchaseCode {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;
}
