/*
 * Loads appconfig.json with Gson into one process-wide instance on the first request, then
 * resolves the left menu's background name to a mipmap id. Later calls return the cached object,
 * whatever context they pass.
 */
package com.telvolio.webapp.uiconfig;

import android.content.Context;

import com.google.gson.Gson;
import com.telvolio.webapp.utils.ResourcesUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The app's configuration, read once from the settings file assets/appconfig.json.
 */
public class AppConfig {
    private static AppConfig mInstance;

    public String url;
    public boolean isLeftMenuTopImage;
    public boolean isLeftMenuTopImageCircle;
    public String leftMenuType;
    public String leftMenuBg;
    /** The mipmap that leftMenuBg names, found when the file is read. */
    public transient int leftMenuBgImage;
    public LayoutConfig layoutConfig;

    public static AppConfig getInstance(Context context) {
        if (mInstance == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("appconfig.json"), "UTF-8")) {
                mInstance = new Gson().fromJson(reader, AppConfig.class);
            } catch (IOException e) {
                // A missing or unreadable file is fatal: the IOException is rethrown as an
                // unchecked IllegalStateException.
                throw new IllegalStateException(e);
            }
            // leftMenuBgImage is transient, so Gson never fills it; it is set only here, after a
            // successful parse, and is -1 when no mipmap has that name.
            mInstance.leftMenuBgImage = ResourcesUtil.getMipmapId(context, mInstance.leftMenuBg);
        }
        return mInstance;
    }
}
