/*
 * The Gson target for the left menu: a text colour and the entries. items is null when the JSON
 * has no items key.
 */
package com.telvolio.webapp.uiconfig;

import java.util.List;

/**
 * 左侧菜单配置
 */
public class LeftConfig {
    private String textNormalColor;
    private List<LayoutItem> items;

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public List<LayoutItem> getItems() {
        return items;
    }
}
