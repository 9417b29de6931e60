/*
 * The share and sign-in targets. OverrideUrlUtils.share passes all of them to the picker, in this
 * order.
 */
package com.telvolio.webapp.modes;

/**
 * 分享平台
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_TIMELINE, QQ, QZONE, COPY, SINA
}
