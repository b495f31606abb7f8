/*
 * Holds the option key and the payment parameters (notify and user-info server addresses, amounts,
 * rate, product and user ids) that the 360 SDK payment code reads.
 */
package com.valberia.qiHoo;

public interface Constants {

    // 横竖屏选项的键。
    public static final String IS_LANDSCAPE 
        = "is_landscape";

    // 调起360SDK支付模块时的传入参数。

    // 应用服务器接收支付结果通知的地址。
	public static String DEMO_APP_SERVER_NOTIFY_URI
		= "http://pay.example:8998/PayCallback";

    // 应用服务器获取用户信息的地址。
	public static String DEMO_APP_SERVER_URL_GET_USER
		= "http://pay.example:8998/UserInfo?app_key=";
    
    // 是否固定支付金额。
    // “0”不固定支付金额，即支付界面上用户需手动输入。
	public static String DEMO_NOT_FIXED_PAY_MONEY_AMOUNT
		= "0";	
	/**
	 * Amount for a fixed-amount payment, paired with the "0" not-fixed setting above.
	 */
	public static String DEMO_FIXED_PAY_MONEY_AMOUNT 
		= "100";

	// 虚拟货币与人民币的兑换比例。
    public static String DEMO_PAY_EXCHANGE_RATE
		= "1";

    // 游戏中商品ID。
	public static String DEMO_PAY_PRODUCT_ID
		= "100";

    // 应用内用户ID，仅供参考。
	public String DEMO_PAY_APP_USER_ID
		= "1888";

}
