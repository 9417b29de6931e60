/*
 * Starts Weibo authorisation and sharing through WeiboSdk. The activity is both the host screen
 * and, for login, the listener.
 */
package com.telvolio.webapp.component;

import android.app.Activity;

import com.sina.weibo.sdk.WeiboSdk;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.Utils;

import org.json.JSONObject;

/**
 * 新浪微博登录与分享
 */
public class WeiboComponent {

    /**
     * Asks Weibo to authorise the app; the answer goes to the activity, a LoginListener, and to
     * the page.
     */
    public static void login(final Activity activity, String appKey, final String forword, final String callback) {
        // Throws ClassCastException unless the activity implements LoginListener, as MainActivity
        // does.
        final LoginListener listener = (LoginListener) activity;
        WeiboSdk.authorize(activity, appKey, new WeiboSdk.AuthListener() {
            @Override
            public void onComplete(JSONObject response) {
                // A completed authorisation's JSON goes to the listener and the page the same way
                // QQ's does, tagged SINA.
                LoginListener.answer(activity, listener, SHARE_MEDIA.SINA, response, callback, forword);
            }

            @Override
            public void onError(String message) {
                listener.loginError(message);
            }
        });
    }

    public static void shareSina(Activity activity, String appKey, String title, String content, String targetUrl,
                                 String imageUrl, int defaultImageRes, int flag) {
        // Weibo gets the same bundle QQ does; flag is passed through without being read here.
        WeiboSdk.share(activity, appKey, Utils.shareBundle(title, content, targetUrl, imageUrl, defaultImageRes, flag));
    }
}
