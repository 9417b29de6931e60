/*
 * Gives the sign-in components one listener type and one static path, answer, that every
 * platform's successful sign-in goes through.
 */
package com.telvolio.webapp.component;

import android.content.Context;

import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.OverrideUrlUtils;

import org.json.JSONObject;

/**
 * 第三方登录结果：LoginManage.onLoginListener under the name that the components use.
 */
public interface LoginListener extends LoginManage.onLoginListener {

    /**
     * Hands a platform's sign-in answer to the listener, then to the page: to its callback
     * function, or else opens forword.
     */
    static void answer(Context context, LoginListener listener, SHARE_MEDIA platform, JSONObject answer,
                       String callback, String forword) {
        // The success code is always 0. openid is "" when the answer has no such key, as with
        // WeChat's code-only answer, and the whole answer is also passed on as a map.
        listener.loginSuccess(0, platform, answer.optString("openid"), LoginManage.getInstance(context).jsonToMap(answer));
        // The whole JSON text goes into the page call, e.g. callback cb and answer {"code":"x"}
        // give javascript:cb({"code":"x"}).
        OverrideUrlUtils.callPage(callback, forword, answer.toString());
    }
}
