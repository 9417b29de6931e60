/*
 * Holds third-party login setup for QQ, WeChat and Weibo and starts a login on the chosen
 * platform. Callers obtain the shared instance, register each platform with its keys, set the
 * forward and callback strings, then call login, which hands these strings to the platform
 * component. jsonToMap turns a JSON result into a flat map.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvolio.webapp.component.LoginListener;
import com.telvolio.webapp.component.WeiboComponent;
import com.telvolio.webapp.component.qq.TencentComponent;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.modes.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManage {

    private static final String TAG = "qqlogindemo";
    private static LoginManage mInstance;
    private String sina_app_key;
    private final Context mContext;
    /**
     * These strings persist on the shared instance and go into every later login until they are
     * replaced.
     */
    private String callback;
    private String forword;
    TencentComponent tencentComponent;
    WechatComponent wechatComponent;

    public LoginManage(Context context) {
        this.mContext = context;
    }

    /**
     * Lazy singleton without synchronization. It keeps the host activity, the LoginListener that
     * login casts it to, and another host, such as the activity recreated on rotation, replaces
     * it. Other contexts are ignored.
     */
    public static LoginManage getInstance(Context mContext) {
        if (mInstance == null || mContext instanceof LoginListener && mContext != mInstance.mContext) {
            mInstance = new LoginManage(mContext);
        }
        return mInstance;
    }

    public void setCallback(String jscallbackfun) {
        callback = jscallbackfun;
    }


    public void setForword(String forword) {
        this.forword = forword;
    }


    public LoginManage addQQPlatform(String QQ_APP_ID, String QQ_AppSecret) {
        // Returns null without touching the existing component when either value is the empty
        // string, and a null argument throws NullPointerException from equals. Otherwise it
        // returns the shared instance, so calls can be chained.
        if (QQ_APP_ID.equals("") || QQ_AppSecret.equals("")) {
            return null;
        }

        tencentComponent = new TencentComponent(mContext, QQ_APP_ID);
        return mInstance;
    }

    /**
     * 微信设置
     *
     * @param wx_appid     appid
     * @param wx_appsecret appsecret
     * @return
     */
    public LoginManage addWXPlatform(String wx_appid, String wx_appsecret) {

        wechatComponent = new WechatComponent(mContext, wx_appid, wx_appsecret);
        return mInstance;
    }

    /**
     * 微博设置
     *
     * @param app_key
     * @return app_key 为空时返回 null
     */
    public LoginManage addSinaPlatform(String app_key) {

        // The key is stored before the check, so an empty key is still kept and later passed to
        // Weibo login even though this returns null.
        sina_app_key = app_key;
        if (TextUtils.isEmpty(app_key)) {
            return null;
        }

        return mInstance;
    }

    public void login(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                Toast.makeText(mContext, "qq登录...", Toast.LENGTH_SHORT).show();
                // QQ needs addQQPlatform to have run first, since tencentComponent is used without
                // a null check, and the context must implement LoginListener. WeChat is skipped
                // silently when it was not added.
                tencentComponent.qqLogin(mContext, forword, callback, (LoginListener) mContext);
                break;
            case WEIXIN:
                if (wechatComponent != null) {
                    wechatComponent.login(forword, callback);
                }
                break;
            case SINA:
                // Weibo login needs the context to be an Activity.
                WeiboComponent.login((Activity) mContext, sina_app_key, forword, callback);
            default:
                break;
        }
    }


    public Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
            String key = iter.next();
            try {
                // Each value is stored as its toString() text, so numbers, booleans and nested
                // objects or arrays all come out as Strings. The HashMap keeps no key order.
                map.put(key, json.get(key).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * 第三方登录授权
     */
    public interface onLoginListener {
        //成功
        void loginSuccess(int code, SHARE_MEDIA platform_type, String openid, Map<String, Object> map);

        //失败
        void loginError(String msg);
    }

}
