/*
 * Registers the app with WeChat and sends it sign-in and share requests. login stores forword,
 * callback and the context as listener in static fields, because WeChat answers in
 * WXEntryActivity, which reads them back; a newer login overwrites them. Shares build a page or
 * image message on a new thread and send it from there. Both paths first check that WeChat is
 * installed, and stop with a toast if it is not.
 */
package com.telvolio.webapp.component.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvolio.webapp.component.LoginListener;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享，through the WeChat SDK. WeChat answers a login at WXEntryActivity, which reads
 * the login's callback, forword and listener kept here.
 */
public class WechatComponent {
    /**
     * These are static and public so WXEntryActivity can read them; with one set of fields, only
     * one login can be pending at a time.
     */
    public static String callback;
    public static String forword;
    public static LoginListener listener;

    private final Context mContext;
    IWXAPI api;

    public WechatComponent(Context context, String appId, String appSecret) {
        this.mContext = context;
        // The third argument is the SDK's checkSignature flag; WXEntryActivity creates its api
        // with false.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app is registered before any sendReq call.
        api.registerApp(appId);
    }

    public void login(String forword, String callback) {
        if (!isInstalled()) {
            // When WeChat is missing, the static fields keep their earlier values.
            return;
        }
        WechatComponent.forword = forword;
        WechatComponent.callback = callback;
        // Throws ClassCastException unless the context implements LoginListener, as MainActivity
        // does.
        listener = (LoginListener) mContext;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WXEntryActivity does not check this state value.
        req.state = "login";
        api.sendReq(req);
    }

    public void shareWX(String title, String content, String targetUrl, String imageUrl, int flag) {
        send(title, content, targetUrl, imageUrl, flag, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareWXTimeline(String title, String content, String targetUrl, String imageUrl, int flag) {
        send(title, content, targetUrl, imageUrl, flag, SendMessageToWX.Req.WXSceneTimeline);
    }

    private boolean isInstalled() {
        if (!api.isWXAppInstalled()) {
            Utils.showToast(mContext, "您还未安装微信客户端");
            return false;
        }
        return true;
    }

    /**
     * Flag 0 shares the page with a thumbnail of its image; flags 1 and 2 the local image at
     * imageUrl. The thumbnail is fetched on a worker thread, which then sends.
     */
    private void send(final String title, final String content, final String targetUrl, final String imageUrl,
                      final int flag, final int scene) {
        // The check runs on the calling thread, so the toast is shown from there and not from the
        // worker.
        if (!isInstalled()) {
            return;
        }
        // Each share gets its own thread, and api.sendReq is called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXMediaMessage msg = new WXMediaMessage();
                Bitmap thumb;
                // Any non-zero flag, not just 1 or 2, takes the image branch.
                if (flag == 0) {
                    msg.mediaObject = new WXWebpageObject(targetUrl);
                    thumb = ShareManage.getInstance(mContext).GetLocalOrNetBitmap(imageUrl);
                } else {
                    WXImageObject image = new WXImageObject();
                    image.setImagePath(imageUrl);
                    msg.mediaObject = image;
                    // decodeFile returns null for a missing or unreadable path, and the message
                    // then goes without a thumbnail.
                    thumb = BitmapFactory.decodeFile(imageUrl);
                }
                msg.title = title;
                msg.description = content;
                if (thumb != null) {
                    // The thumbnail is scaled to exactly 120 by 120, so a non-square image is
                    // stretched.
                    msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds is the transaction id, so two shares in the
                // same millisecond get the same one.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            }
        }).start();
    }
}
