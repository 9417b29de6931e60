/*
 * Wraps one list item's root view so convert code can find child views by id and set text in a
 * chained style.
 */
package com.telvolio.webapp.adapterhelper;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one list item.
 */
public class BaseAdapterHelper {
    private final View convertView;

    public BaseAdapterHelper(View convertView) {
        this.convertView = convertView;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return (T) convertView.findViewById(viewId);
    }
}
