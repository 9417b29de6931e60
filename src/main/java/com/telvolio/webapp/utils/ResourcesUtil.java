/*
 * Looks up resource ids by name at run time.
 */
package com.telvolio.webapp.utils;

import android.content.Context;

public class ResourcesUtil {

    /**
     * @return the id of the mipmap with that name, or -1 when there is none
     */
    public static int getMipmapId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        // getIdentifier returns 0 when nothing matches; this maps that case to -1.
        return id == 0 ? -1 : id;
    }
}
