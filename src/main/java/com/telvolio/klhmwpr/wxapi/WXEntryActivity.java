/*
 * Receives WeChat's replies to this app's requests. It builds an IWXAPI from the app id, lets it
 * dispatch the launching intent to onReq or onResp, and then finishes. Only sign-in answers are
 * used. They read the listener, callback and forword that WechatComponent.login stored in static
 * fields, so a login must be started before its reply arrives.
 */
package com.telvolio.klhmwpr.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.telvolio.klhmwpr.R;
import com.telvolio.webapp.component.LoginListener;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Collections;

/**
 * WeChat's answers come here: a login's code goes to the listener and the page.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID), false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // A refusal or cancel reports errStr, or, when WeChat sent none, the text "errCode "
            // followed by the numeric code.
            WechatComponent.listener.loginError(resp.errStr != null ? resp.errStr : "errCode " + resp.errCode);
            return;
        }
        // The answer holds only {"code": …}, with no openid key, so LoginListener.answer passes an
        // empty openid from optString.
        JSONObject answer = new JSONObject(Collections.singletonMap("code", ((SendAuth.Resp) resp).code));
        LoginListener.answer(this, WechatComponent.listener, SHARE_MEDIA.WEIXIN, answer,
                WechatComponent.callback, WechatComponent.forword);
    }
}
