/*
 * Plain fields filled from the page's JSON. WebFragment's own share fills only title and
 * targetUrl, and callbackMethod becomes OverrideUrlUtils.qqShareCB.
 */
package com.telvolio.webapp.modes;

/**
 * 分享内容，由页面的 JSON 读入
 */
public class ShareItem {
    public String title;
    public String content;
    public String imageurl;
    public String targetUrl;
    public String platform;
    public String callbackMethod;
}
