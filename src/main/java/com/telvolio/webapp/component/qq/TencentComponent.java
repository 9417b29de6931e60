/*
 * Holds one Tencent instance for an app id and sends QQ sign-in and QQ or Qzone shares through it.
 * Sign-in answers go to the given listener and the page through LoginListener.answer. Every share
 * uses one shared listener that calls the page function stored in OverrideUrlUtils.qqShareCB,
 * which OverrideUrlUtils.share sets before the picker opens. MainActivity.onActivityResult hands
 * the SDK its results with Tencent.onActivityResultData.
 */
package com.telvolio.webapp.component.qq;

import android.app.Activity;
import android.content.Context;

import com.telvolio.klhmwpr.R;
import com.telvolio.webapp.component.LoginListener;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * QQ 登录与分享
 */
public class TencentComponent {
    private final Tencent tencent;

    /** Hands a share's answer, or its error, to the page's function named by qqShareCB. */
    private final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(JSONObject response) {
            // qqShareCB is read when the answer arrives, so a later share's callback replaces that
            // of one still waiting. When it is empty, callPage posts nothing, since forword is
            // null.
            OverrideUrlUtils.callPage(OverrideUrlUtils.qqShareCB, null, response.toString());
        }

        @Override
        public void onError(String message) {
            // quote turns the message into a JavaScript string literal, e.g. net error becomes
            // "net error", so the call stays valid JavaScript.
            OverrideUrlUtils.callPage(OverrideUrlUtils.qqShareCB, null, JSONObject.quote(message));
        }
    };

    public TencentComponent(Context context, String appId) {
        tencent = Tencent.createInstance(appId, context);
    }

    public void qqLogin(final Context context, final String forword, final String callback, final LoginListener listener) {
        // The context must be an Activity; otherwise this cast throws.
        tencent.login((Activity) context, new IUiListener() {
            @Override
            public void onComplete(JSONObject response) {
                LoginListener.answer(context, listener, SHARE_MEDIA.QQ, response, callback, forword);
            }

            @Override
            public void onError(String message) {
                listener.loginError(message);
            }
        });
    }

    public void qqShare(Activity activity, String imageUrl, String targetUrl, String title, String content, int flag) {
        // When imageUrl is empty, the bundle carries the launcher icon as the default image.
        tencent.shareToQQ(activity, Utils.shareBundle(title, content, targetUrl, imageUrl, R.mipmap.ic_launcher, flag), shareListener);
    }

    public void qqShareTOZone(Activity activity, String imageUrl, String targetUrl, String title, String content, int flag) {
        // Built the same way as the QQ share; only the SDK call differs.
        tencent.shareToQzone(activity, Utils.shareBundle(title, content, targetUrl, imageUrl, R.mipmap.ic_launcher, flag), shareListener);
    }
}
