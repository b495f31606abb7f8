/*
 * Fetches the user record from the app server on a background thread with a GET whose URL carries
 * the app key and access token, then hands the response back on the context's main looper. There
 * the listener gets the parsed QihooUserInfo, or null when the request or the JSON parse failed.
 * If doCancel was called first, only a log line is written instead.
 */
package com.valberia.qiHoo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 从应用服务器获取360用户信息。
 */
public class QihooUserInfoTask {

    private static final String TAG = "QihooUserInfoTask";

    /**
     * Declared volatile because doCancel may run on one thread while the posted Runnable reads the
     * flag on the main thread.
     */
    private volatile boolean mCancelled = false;

    public static QihooUserInfoTask newInstance() {
        return new QihooUserInfoTask();
    }

    public void doRequest(Context context, String accessToken, String appKey,
            final QihooUserInfoListener listener) {
        // Both values are URI-encoded so that characters such as & or = in the token cannot split
        // the query.
        final String url = Constants.DEMO_APP_SERVER_URL_GET_USER + Uri.encode(appKey)
                + "&token=" + Uri.encode(accessToken);
        final SdkHttpListener httpListener = new SdkHttpListener() {

            @Override
            public void onCancelled() {
                Log.d(TAG, "request cancelled: " + url);
            }

            @Override
            public void onResponse(String response) {
                QihooUserInfo userInfo = null;
                try {
                    userInfo = QihooUserInfo.parseUserInfo(new JSONObject(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onGotUserInfo(userInfo);
            }
        };
        final Handler handler = new Handler(context.getMainLooper());

        new Thread() {
            @Override
            public void run() {
                // Stays null on any network or read error; new JSONObject(null) then throws in
                // onResponse, so the listener receives null.
                String response = null;
                try {
                    response = EntityUtils.toString(new DefaultHttpClient()
                            .execute(new HttpGet(url)).getEntity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = response;
                handler.post(new Runnable() {
                    public void run() {
                        // The flag is read only when the result is delivered, so a cancel does not
                        // stop the HTTP request itself; it only replaces the listener call with a
                        // log line.
                        if (mCancelled) {
                            httpListener.onCancelled();
                        } else {
                            httpListener.onResponse(result);
                        }
                    }
                });
            }
        }.start();
    }

    public void doCancel() {
        mCancelled = true;
    }
}
