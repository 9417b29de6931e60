/*
 * Stand-in for SystemBarHelper of the flyco system bar library, which no registry serves: only
 * the member that the app calls.
 */
package com.flyco.systembar;

import android.content.Context;

public class SystemBarHelper {

    /** The height of the status bar, from the platform's status_bar_height dimension. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
