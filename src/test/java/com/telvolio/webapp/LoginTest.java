/*
 * Drives LoginManage through the QQ, Weibo and WeChat logins and checks what reaches the page. QQ
 * and Weibo are answered by returning a result for the intent the login started, and WeChat by
 * calling onResp on a WXEntryActivity. A successful answer loads javascript:callback(json) into
 * the WebView, or loads the forward URL when no callback is set; failed answers only show a toast.
 */
package com.telvolio.webapp;

import android.content.Intent;

import com.telvolio.klhmwpr.R;
import com.telvolio.klhmwpr.wxapi.WXEntryActivity;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppCase {
    /**
     * The JSON text put in the response extra; the QQ test expects it to be passed unchanged into
     * the callback.
     */
    private static final String ANSWER = "{\"openid\":\"id-1\"}";

    private LoginManage login() {
        // This is the singleton that AppCase clears before each test, so platforms added here do
        // not carry over to the next test.
        LoginManage login = LoginManage.getInstance(activity);
        login.setCallback("onLogin");
        return login;
    }

    private Intent started() {
        // Takes the oldest intent that was started for a result; if none was started, the field
        // access throws.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void qqAnswerReachesTheListenerAndThePage() throws Exception {
        login().addQQPlatform(activity.getString(R.string.QQ_APP_ID), "secret").login(SHARE_MEDIA.QQ);
        Intent qq = started();
        assertEquals("com.tencent.mobileqq.action.LOGIN", qq.getAction());
        assertEquals(activity.getString(R.string.QQ_APP_ID), qq.getStringExtra("app_id"));
        // receiveResult calls the activity's onActivityResult with the request code that this
        // intent was started with.
        shadowOf(activity).receiveResult(qq, RESULT_OK, new Intent().putExtra("response", ANSWER));
        assertEquals("javascript:onLogin(" + ANSWER + ")", web().getLastLoadedUrl());
        assertEquals("登录成功", toast());

        // login() hands the new activity to getInstance, and the assertion checks that the stored
        // context was replaced rather than kept from the first call.
        recreate();
        assertSame(activity, field(LoginManage.class, "mContext").get(login()));
    }

    @Test
    public void weiboAnswerOpensForwordWhenThereIsNoCallback() {
        LoginManage login = login().addSinaPlatform("key-1");
        login.setCallback(null);
        login.setForword("http://localhost:8080/welcome");
        login.login(SHARE_MEDIA.SINA);
        Intent weibo = started();
        assertEquals("com.sina.weibo.action.AUTHORIZE", weibo.getAction());
        assertEquals("key-1", weibo.getStringExtra("app_key"));
        shadowOf(activity).receiveResult(weibo, RESULT_OK, new Intent().putExtra("response", ANSWER));
        assertEquals("http://localhost:8080/welcome", web().getLastLoadedUrl());
        assertEquals("登录成功", toast());
    }

    @Test
    public void wechatSendsAnAuthRequestAndItsAnswerReachesThePage() throws Exception {
        LoginManage login = login().addWXPlatform("wx-1", "secret");
        login.login(SHARE_MEDIA.WEIXIN);
        // The real SDK is still in place at this point, so WeChat is not found and only the toast
        // appears.
        assertEquals("您还未安装微信客户端", toast());

        List<BaseReq> sent = fakeWechat((WechatComponent) field(LoginManage.class, "wechatComponent").get(login));
        login.login(SHARE_MEDIA.WEIXIN);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        // The auth code reaches the callback wrapped as {"code": ...}.
        assertEquals("javascript:onLogin({\"code\":\"code-1\"})", web().getLastLoadedUrl());
        assertEquals("登录成功", toast());
    }

    @Test
    public void failedOrCancelledAnswersShowTheirToast() {
        String page = web().getLastLoadedUrl();
        login().addQQPlatform("100", "secret").login(SHARE_MEDIA.QQ);
        shadowOf(activity).receiveResult(started(), RESULT_CANCELED, null);
        assertEquals("登录失败：cancelled", toast());
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = -4;
        login().addWXPlatform("wx-1", "secret");
        // Set by hand, because this test started no WeChat login that would leave a listener
        // waiting for the answer.
        WechatComponent.listener = activity;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(refused);
        assertEquals("登录失败：errCode -4", toast());
        // Neither failed answer may change the page that was loaded before the logins.
        assertEquals(page, web().getLastLoadedUrl());
    }
}
