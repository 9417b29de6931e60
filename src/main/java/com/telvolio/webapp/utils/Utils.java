/*
 * Small helpers used across the app: copying to the clipboard, saving a PNG snapshot of a view,
 * showing short toasts, and building the share bundle that the QQ and Weibo paths both send. None
 * of them keeps state between calls.
 */
package com.telvolio.webapp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * 复制到剪贴板
     */
    public static void clipboardManager(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is always "url", whatever the text is.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", text));
    }

    /**
     * Saves a picture of the view as a PNG on external storage.
     *
     * @return the file's path, or "" when the picture could not be made or saved
     */
    public static String saveCurrentImage(ViewGroup view, Context context) {
        try {
            // A view that has not been laid out has width or height 0, so createBitmap throws and
            // the catch returns "".
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The file name never changes, so each save replaces the previous one.
            File file = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/saveImage/cutImage.png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, and compress ignores the quality value 100 for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (Exception e) {
            L.e("saveCurrentImage: " + e);
            return "";
        }
    }

    public static void showToast(Context context, String text) {
        // Toasts need a thread with a looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The fields of a share, as the QQ and Weibo screens take them; with no image, the default one.
     */
    public static Bundle shareBundle(String title, String content, String targetUrl, String imageUrl, int defaultImageRes, int flag) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("summary", content);
        bundle.putString("targetUrl", targetUrl);
        // A null or empty imageUrl stores only imageRes; otherwise only imageUrl is stored, so a
        // bundle carries one of the two keys, never both.
        if (TextUtils.isEmpty(imageUrl)) {
            bundle.putInt("imageRes", defaultImageRes);
        } else {
            bundle.putString("imageUrl", imageUrl);
        }
        bundle.putInt("flag", flag);
        return bundle;
    }
}
