package com.valberia.qiHoo;

/**
 * 360账号信息获取的监听(从应用服务器获取用户信息结果)。
 */
public interface QihooUserInfoListener {

    /**
     * 获取到用户账号信息
     * @param user 360账号信息
     */
    void onGotUserInfo(QihooUserInfo user);
}
