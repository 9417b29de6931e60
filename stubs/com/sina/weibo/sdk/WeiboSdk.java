/*
 * Stand-in for the Weibo SDK, whose classes load native libraries that no JVM can (a sign-in
 * service): it starts the Weibo app's authorise screen for result, or its share screen, with the
 * request's fields, and hands an authorisation's answer that comes back through onActivityResult
 * to the waiting listener.
 * The answer: RESULT_OK with the JSON text "response", else an "error" message, or a cancel.
 */
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class WeiboSdk {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int REQUEST_CODE = 32973;
    private static AuthListener waiting;

    public static void authorize(Activity activity, String appKey, AuthListener listener) {
        waiting = listener;
        activity.startActivityForResult(intent("AUTHORIZE", appKey), REQUEST_CODE);
    }

    public static void share(Activity activity, String appKey, Bundle message) {
        activity.startActivity(intent("SHARE", appKey).putExtras(message));
    }

    private static Intent intent(String action, String appKey) {
        return new Intent(WEIBO_PACKAGE + ".action." + action).setPackage(WEIBO_PACKAGE).putExtra("app_key", appKey);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || waiting == null) {
            return;
        }
        AuthListener listener = waiting;
        waiting = null;
        String error = data == null ? null : data.getStringExtra("error");
        if (resultCode == Activity.RESULT_OK && error == null) {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra("response")));
                return;
            } catch (Exception e) {
                error = e.toString();
            }
        }
        listener.onError(error != null ? error : "cancelled");
    }

    public interface AuthListener {
        void onComplete(JSONObject response);

        void onError(String message);
    }
}
