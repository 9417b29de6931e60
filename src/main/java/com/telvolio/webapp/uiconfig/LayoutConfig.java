/*
 * The Gson target for the layoutConfig section; it holds only the left menu's settings.
 */
package com.telvolio.webapp.uiconfig;

public class LayoutConfig {
    private LeftConfig leftConfig;

    public LeftConfig getLeftConfig() {
        return leftConfig;
    }
}
