/*
 * An immutable pairing of a platform with the label and drawable id that its picker tile shows.
 */
package com.telvolio.webapp.modes;

/**
 * A tile of the share picker.
 */
public class PlatformBean {
    public final SHARE_MEDIA platform;
    public final String name;
    /**
     * A drawable resource id, drawn above the label.
     */
    public final int icon;

    public PlatformBean(SHARE_MEDIA platform, String name, int icon) {
        this.platform = platform;
        this.name = name;
        this.icon = icon;
    }
}
