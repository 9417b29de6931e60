/*
 * Stand-in for the QQ open SDK, which no registry serves (a sign-in service): it starts the QQ
 * app's login or share screen for result with the request's fields, and hands the answer that
 * comes back through onActivityResultData to the waiting listener.
 * The answer: RESULT_OK with the JSON text "response", else an "error" message, or a cancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_CODE = 10100;
    private static IUiListener waiting;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The QQ SDK's login also takes a scope string; this one has none.
     */
    public void login(Activity activity, IUiListener listener) {
        start(activity, "LOGIN", new Bundle(), listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "SHARE_QQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "SHARE_QZONE", params, listener);
    }

    private void start(Activity activity, String action, Bundle params, IUiListener listener) {
        waiting = listener;
        Intent intent = new Intent(QQ_PACKAGE + ".action." + action).setPackage(QQ_PACKAGE)
                .putExtras(params).putExtra("app_id", appId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The QQ SDK's onActivityResultData takes the listener as a fourth argument; this one answers
     * the listener kept by the last start call.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || waiting == null) {
            return;
        }
        IUiListener listener = waiting;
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
}
