/*
 * Callback pair for an HTTP request: cancellation, or the response text.
 */
package com.valberia.qiHoo;

public interface SdkHttpListener {

    void onCancelled();
    void onResponse(String response);
}
