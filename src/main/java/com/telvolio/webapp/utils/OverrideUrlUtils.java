/*
 * Carries native results back to the page and starts shares. share records the page's callback
 * name in a static field before opening the picker, and callPage posts a URL string on the default
 * EventBus, which WebFragment loads.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;

import de.greenrobot.event.EventBus;

public class OverrideUrlUtils {
    /** The page's function that gets the result of a share. */
    public static String qqShareCB;

    /**
     * Sets the item as ShareManage's content and opens the share picker with every platform.
     */
    public static void share(Context context, ShareItem item, int flag) {
        // This is set before the picker opens, so the QQ share listener reads this item's
        // callback; it stays until the next share.
        qqShareCB = item.callbackMethod;
        ShareManage shareManage = ShareManage.getInstance(context);
        shareManage.setShareContent(item.title, item.content, item.imageurl, item.targetUrl, flag);
        shareManage.show(SHARE_MEDIA.values());
    }

    /**
     * Hands data to the page's function, or else opens forword, on WebFragment's URL channel.
     */
    public static void callPage(String function, String forword, String data) {
        if (!TextUtils.isEmpty(function)) {
            // data is inserted as it is, so it must already be valid JavaScript, e.g. function
            // onShare with {"ret":0} posts javascript:onShare({"ret":0}).
            EventBus.getDefault().post("javascript:" + function + "(" + data + ")");
        } else if (!TextUtils.isEmpty(forword)) {
            // With no function, the forword address itself is posted; with neither, nothing is
            // posted.
            EventBus.getDefault().post(forword);
        }
    }
}
