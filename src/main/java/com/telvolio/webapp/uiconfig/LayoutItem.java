/*
 * One left menu entry as Gson reads it from appconfig.json: a label, icons and text style as
 * strings, a numeric style, and the functionFlag and url the entry carries. There are no setters,
 * so values come only from the JSON. A missing key leaves its string null and style 0.
 */
package com.telvolio.webapp.uiconfig;

/**
 * 菜单项
 */
public class LayoutItem {
    private String name;
    private String rightIcon;
    private String divider;
    private String textSize;
    private String textLocation;
    private int style;
    private String iconNormal;
    private String functionFlag;
    private String url;

    public String getName() {
        return name;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public String getDivider() {
        return divider;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getTextLocation() {
        return textLocation;
    }

    public int getStyle() {
        return style;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public String getFunctionFlag() {
        return functionFlag;
    }

    public String getUrl() {
        return url;
    }
}
