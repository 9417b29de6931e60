/*
 * Part of the QQ SDK stand-in (see Tencent): the answer of a login or share.
 */
package com.tencent.tauth;

import org.json.JSONObject;

/**
 * The QQ SDK's IUiListener has onComplete(Object), onError(UiError) and onCancel; this one has no
 * cancel method.
 */
public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(String message);
}
