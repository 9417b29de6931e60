/*
 * A BottomSheetDialog that adds no behaviour of its own, so whoever shows it sets its content.
 */
package com.telvolio.webapp.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

/**
 * 分享面板
 */
public class ShareDialog extends BottomSheetDialog {

    public ShareDialog(Context context) {
        super(context);
    }
}
