/*
 * Holds the id parsed from a user JSON object. Because optString has a null fallback, id stays
 * null when the key is missing, and isValid then rejects null or empty ids.
 */
package com.valberia.qiHoo;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 360账号信息。
 */
public class QihooUserInfo {

    private String id;

    public static QihooUserInfo parseUserInfo(JSONObject json) {
        QihooUserInfo info = new QihooUserInfo();
        info.setId(json.optString("id", null));
        return info;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
