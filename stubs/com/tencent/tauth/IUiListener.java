package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Part of the QQ SDK stand-in (see Tencent): the answer of a login or share.
 */
public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(String message);
}
