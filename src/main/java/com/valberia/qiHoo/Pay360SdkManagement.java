/*
 * Wraps the 360 game center SDK for login, payment and quit, and keeps all session state in static
 * fields. Login starts at doSdkLogin. mLoginCallback pulls the access token and user data out of
 * the result JSON, getUserInfo asks the app server for the user id, and onGotUserInfo stores the
 * user and opens GameApp. doSdkPay runs only after checkLoginInfo passes and both token flags are
 * true. It builds the request from iapPrice and Constants and remembers item and slot so
 * mPayCallback can credit them. doSdkQuit shows the SDK exit screen, and mQuitCallback ends the
 * game on confirmation.
 */
package com.valberia.qiHoo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valberia.helper.EzAppUtils;
import com.valberia.icecrushchina.qihu.GameApp;
import com.valberia.icecrushchina.qihu.R;
import com.valberia.render.GameActivity;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay360SdkManagement {

    private static final String TAG = "SdkManagement";
    
    /**
     * Set by doSdkLogin before the SDK runs; isCancelLogin, getUserInfo and onGotUserInfo use it
     * for toasts, the progress dialog and starting GameApp.
     */
    private static Context mLoginContext; // login invoke context
    /**
     * Set by doSdkPay just before getQihooPayInfo, which reads product and app strings from it, so
     * it must be assigned before a pay request is built.
     */
    private static Context mPayContext;   // pay invoke context
    
    /**
     * Dismissed in onGotUserInfo; ProgressUtil.dismiss does nothing when given null.
     */
    private static ProgressDialog mProgress;

    /**
     * Non-null and valid once login and the app-server lookup both succeed; checkLoginInfo and
     * getQihooPayInfo read it.
     */
    public static QihooUserInfo mQihooUserInfo; // login success user info
    public static String mAccessToken = null;   // login out params

    /**
     * When true, checkLoginInfo passes without a logged-in user, and getQihooPayInfo then sends a
     * null Qihoo user id.
     */
    public static boolean mIsInOffline = false; 

    /**
     * Payment amounts indexed by item id: item 0 charges "1" and item 3 charges "2000". doSdkPay
     * passes iapPrice[itemId], so ids outside 0..3 throw ArrayIndexOutOfBoundsException.
     */
    private static String[] iapPrice = {"1", "100", "600", "2000"};

    /**
     * Item and slot of the latest pay request, kept for mPayCallback to pass to onIAPSuccess; -1
     * means no request yet, and each newer request overwrites them.
     */
    private static int mItemId = -1;
    private static int mSlotId = 0;
    
    /**
     * Cleared by pay error codes 4010201 and 4009911 respectively, and while either is false
     * doSdkPay only shows a toast. getUserInfo and the cancel/fail/pending branch of mPayCallback
     * set them back to true.
     */
    public static boolean isAccessTokenValid = true;
    public static boolean isQTValid = true;

    /**
     * Unless isCancelLogin reports a cancel, stores the access token, starts the user-info lookup
     * and posts onLoginSuccess to the render thread. That post happens whether or not parsing or
     * the lookup succeeds.
     */
    private static IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            if (!isCancelLogin(data) ) {
                mAccessToken = parseAccessTokenFromLoginResult(data);
                getUserInfo(parseUserInfoFromLoginResult(data));
            	GameApp.instance.runOnRenderThread(new Runnable() {			
    				@Override
    				public void run() {
    					EzAppUtils.onLoginSuccess();
    				}
    			});
            }
        }
    };
 


    /**
     * Empty data returns with no message. Data that fails to parse as JSON shows the format-error
     * toast, while any parsed result counts as handled.
     */
    private static IDispatcherCallback mPayCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            Log.d(TAG, "mPayCallback, data is " + data);

            if (TextUtils.isEmpty(data)) {
                return;
            }
            
            boolean isCallbackParseOk = false;
            JSONObject jsonRes;
            try {
                jsonRes = new JSONObject(data);
                // error_code 状态码：
                // 0 支付成功， -1 支付取消， 1 支付失败， -2 支付进行中
                int errorCode = jsonRes.optInt("error_code");
                System.out.println("errorCode:"+errorCode);
                isCallbackParseOk = true;
                String errorMsg = null;
                // A missing or non-numeric error_code reads as 0 and takes the success branch;
                // codes with no case produce no message.
                switch (errorCode) {
                case 0:
                    // 支付成功
                    EzAppUtils.onIAPSuccess(mItemId, mSlotId);
                    break;
                // 4009911 and 4010201 mark the QT or the access token invalid, which stops later
                // doSdkPay calls until a flag is restored.
                case 4009911:
                    isQTValid=false;
                    Toast.makeText(GameActivity.instance, R.string.qt_invalid, Toast.LENGTH_SHORT).show();
                    break;
                case 4010201:
                    isAccessTokenValid=false;
                    Toast.makeText(GameActivity.instance, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                case -2:
                case 1:
                    // These three codes restore both flags to true, then toast the code and the
                    // result's error_msg.
                    isAccessTokenValid=true;
                    isQTValid=true;
                    // 支付取消、支付失败、支付进行中
                    errorMsg = jsonRes.optString("error_msg");
                    String text = GameActivity.instance.getString(R.string.pay_callback_toast, errorCode, errorMsg);
                    
                    Toast.makeText(GameActivity.instance, text, Toast.LENGTH_SHORT).show();
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            if (!isCallbackParseOk) {
                Toast.makeText(GameActivity.instance, GameActivity.instance.getString(R.string.data_format_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * A missing "which" defaults to -1 and counts as confirmation, so only 0 cancels; unparsable
     * data is logged and nothing else happens. On confirmation onQuitGame runs on the render
     * thread.
     */
    private static IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            try {
                JSONObject jsonRes = new JSONObject(data);
                // which = 0（退出取消），其他值（退出确认）；
                int which = jsonRes.optInt("which", -1);
                switch (which) {
                case 0:
                    // 退出取消
                    break;
                default:
                    // 退出确认
                	GameActivity.instance.runOnRenderThread(new Runnable() {			
        				@Override
        				public void run() {
        					EzAppUtils.onQuitGame();
        				}
        			});
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Launches SDK login with function code 257 in portrait; mLoginContext is stored before
     * Matrix.execute because every later login step reads it.
     */
    public static void doSdkLogin(Context loginContext) {
        Intent intent = new Intent(loginContext, ContainerActivity.class);
        intent.putExtra("screen_orientation", false);

        // Use ContainerActivity to login 
        intent.putExtra("function_code", 257);
        
        mLoginContext = loginContext; 
        Matrix.execute(loginContext, intent, mLoginCallback);
    }


    /**
     * Treats errno -1 or an absent errno as a cancel and toasts the raw data. Data that is not
     * JSON returns false, so the callback carries on and both parse helpers then return null.
     */
    static boolean isCancelLogin(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int errno = json.optInt("errno", -1);
            if (-1 == errno) {
                Toast.makeText(mLoginContext, data, Toast.LENGTH_LONG).show();
                    return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Final login step: a valid user becomes the session user and GameApp is started from the
     * login context. Otherwise only a failure toast appears, and mQihooUserInfo keeps its old
     * value.
     */
    public static void onGotUserInfo(QihooUserInfo userInfo) {
        ProgressUtil.dismiss(mProgress);

        if (userInfo != null && userInfo.isValid()) {
            mQihooUserInfo = userInfo;
            System.out.println("info id:"+mQihooUserInfo.getId());
            Intent intent = new Intent(mLoginContext, GameApp.class);
            mLoginContext.startActivity(intent);
        } else {
            Toast.makeText(mLoginContext, R.string.get_user_fail, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Resets both token flags and shows a cancellable progress dialog whose cancel calls doCancel
     * on the task. It then queries the app server with the stored access token and the SDK app
     * key. Only the id from the server reply is copied into the user parsed from the login result
     * before it goes to onGotUserInfo.
     */
    private static void getUserInfo(final QihooUserInfo info) {
    	isAccessTokenValid=true;
        isQTValid=true;
        final QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
        final ProgressDialog progress = ProgressUtil.show(mLoginContext, 
                R.string.get_user_title, R.string.get_user_message, 
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (userInfoTask != null) {
                            userInfoTask.doCancel();
                        }
                    }

                });
        
        userInfoTask.doRequest(mLoginContext, mAccessToken, Matrix.getAppKey(mLoginContext),
                new QihooUserInfoListener() {

                    @Override
                    public void onGotUserInfo(QihooUserInfo userInfo) {
                        progress.dismiss();

                        if (userInfo != null && userInfo.isValid()) {
                            info.setId(userInfo.getId());
                            System.out.println("info id:"+info.getId());
                            Pay360SdkManagement.onGotUserInfo(info);
                        } else {
                            Toast.makeText(mLoginContext, "从应用服务器获取用户信息失败", Toast.LENGTH_LONG).show();
                        }
                    }

                });
    }

    /**
     * Walks data.user_login_res.data.accessinfo.user_me; a missing level throws inside the try,
     * and the method returns null.
     */
    private static QihooUserInfo parseUserInfoFromLoginResult(String loginRes) {
        QihooUserInfo info = null;
        try {
            JSONObject joRes = new JSONObject(loginRes);
            JSONObject joData = joRes.getJSONObject("data");
            JSONObject joUserLR = joData.getJSONObject("user_login_res");
            JSONObject joUserLRData = joUserLR.getJSONObject("data");
            JSONObject joAccInfo  = joUserLRData.getJSONObject("accessinfo");
            JSONObject joUserMe = joAccInfo.getJSONObject("user_me");
            info = QihooUserInfo.parseUserInfo(joUserMe);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }
    
    /**
     * Reads data.access_token; a missing key or bad JSON gives null.
     */
    private static String parseAccessTokenFromLoginResult(String loginRes) {
        String access_token = null;
        try {
            JSONObject joRes = new JSONObject(loginRes);
            JSONObject joData = joRes.getJSONObject("data");
            access_token = joData.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return access_token;
    }
	
    /**
     * Needs mPayContext set for the resource strings. The Qihoo user id is null when nobody is
     * logged in, as in offline mode. Rate, product id, notify address and app user id come from
     * Constants, and the app order id is left empty.
     */
    public static QihooPayInfo getQihooPayInfo(String moneyAmount) {
        String userId = (mQihooUserInfo != null) ? mQihooUserInfo.getId() : null;
        QihooPayInfo qihooPay = new QihooPayInfo();
        
        qihooPay.setQihooUserId(userId);
        qihooPay.setMoneyAmount(moneyAmount);
        qihooPay.setExchangeRate(Constants.DEMO_PAY_EXCHANGE_RATE);
        qihooPay.setProductName(mPayContext.getString(R.string.demo_pay_product_name));
        qihooPay.setProductId(Constants.DEMO_PAY_PRODUCT_ID); 
        qihooPay.setNotifyUri(Constants.DEMO_APP_SERVER_NOTIFY_URI);
        // optional, cp info 
        qihooPay.setAppName(mPayContext.getString(R.string.demo_pay_app_name));
        qihooPay.setAppUserName(mPayContext.getString(R.string.demo_pay_app_user_name));
        qihooPay.setAppUserId(Constants.DEMO_PAY_APP_USER_ID);
        qihooPay.setAppExt1(mPayContext.getString(R.string.demo_pay_app_ext1));
        qihooPay.setAppExt2(mPayContext.getString(R.string.demo_pay_app_ext2));
        // empty order id
        qihooPay.setAppOrderId(""); 
        
        return qihooPay;
    }



    /**
     * Copies each QihooPayInfo field into the bundle key the SDK reads and adds pay function code
     * 1025 and portrait mode. The intent targets ContainerActivity from GameActivity.instance.
     */
    private static Intent getPayIntent(QihooPayInfo pay) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", false); // Disable landscape
        bundle.putString("qihoo_user_id", pay.getQihooUserId());
        bundle.putString("amount", pay.getMoneyAmount());
        bundle.putString("rate", pay.getExchangeRate());
        bundle.putString("product_name", pay.getProductName());
        bundle.putString("product_id", pay.getProductId());
        bundle.putString("notify_uri", pay.getNotifyUri());
        // optional、cp info
        bundle.putString("app_name", pay.getAppName());
        bundle.putString("app_user_name", pay.getAppUserName());
        bundle.putString("app_user_id", pay.getAppUserId());
        bundle.putString("app_ext_1", pay.getAppExt1());
        bundle.putString("app_ext_2", pay.getAppExt2());   
        bundle.putString("app_order_id", pay.getAppOrderId());
        
        bundle.putInt("function_code", 1025);
        
        Intent intent = new Intent(GameActivity.instance, ContainerActivity.class);
        intent.putExtras(bundle);
        
        return intent;
    }

    /**
     * Checks run in order: login, then the access-token flag, then the QT flag, and the request is
     * sent only when all pass. Example: doSdkPay(ctx, 2, 5) charges "600", and error code 0 in the
     * callback then calls onIAPSuccess(2, 5).
     */
    public static void doSdkPay(Context context, int itemId, int slotId) {

    	System.out.println("mQihooUserInfo:"+(mQihooUserInfo != null ? mQihooUserInfo.getId() : null));

    	if (checkLoginInfo()) {
	    	System.out.println("doSdkPay0");

	    	if (!isAccessTokenValid) {
	    		Toast.makeText(GameActivity.instance, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
	    	}
	    	else if (!isQTValid) {
	        	Toast.makeText(GameActivity.instance, R.string.qt_invalid, Toast.LENGTH_SHORT).show();
	        }
	    	else {
		        mPayContext = context;
		        System.out.println("doSdkPay1");
		        QihooPayInfo payInfo = getQihooPayInfo(iapPrice[itemId]);
		        Intent intent = getPayIntent(payInfo);
		        
		        mItemId = itemId;
		        mSlotId = slotId;
		        
		        intent.putExtra("function_code", 1025);
		        System.out.println("doSdkPay2");
		        Matrix.invokeActivity(mPayContext, intent, mPayCallback);
	        }
    	}
    }
    
    /**
     * Offline mode passes at once. Online it needs a non-null, valid user; otherwise it shows a
     * toast and returns false.
     */
    public static boolean checkLoginInfo() {
        if (!mIsInOffline) {
            System.out.println("mQihooUserInfo id:"+(mQihooUserInfo != null ? mQihooUserInfo.getId() : null));
            if (mQihooUserInfo == null || !mQihooUserInfo.isValid()) {
                Toast.makeText(GameActivity.instance, "需要登录才能执行此操作", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
    
    /**
     * Opens the SDK exit screen (function code 2050, portrait) from GameActivity.instance, and the
     * answer goes to mQuitCallback.
     */
    public static void doSdkQuit() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", false); // Disable landscape
        bundle.putInt("function_code", 2050);
        
        bundle.putString("ui_background_pictrue", "");
        
        Intent intent = new Intent(GameActivity.instance, ContainerActivity.class);
        intent.putExtras(bundle);

        Matrix.invokeActivity(GameActivity.instance, intent, mQuitCallback);
    }
}
