/*
 * Downloads a URL on a background thread, copying it 1024 bytes at a time into the target file,
 * and reports back with exactly one listener call.
 */
package com.telvolio.webapp.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * 图片下载
 */
public class DownPicUtil {

    /**
     * Downloads url into savePath/fileName on a worker thread, then hands the file's path, or ""
     * when the download failed, to the listener's getDownPath on that thread.
     */
    public static void downPic(final String url, final String savePath, final String fileName, final DownFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = "";
                File file = new File(savePath, fileName);
                // Creates any missing parent folders. The result is not checked, so if creation
                // fails, the error surfaces when the file is opened.
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // path is set only after the copy loop finishes without an exception.
                    path = file.getPath();
                } catch (Exception e) {
                    L.e("downPic: " + e);
                }
                // This always runs on the worker thread, so a listener that touches views must
                // post to the main thread, e.g. with ThreadManager.getMainHandler().
                listener.getDownPath(path);
            }
        }).start();
    }

    public interface DownFinishListener {
        void getDownPath(String s);

        void onDownPath(List<String> filesPath);
    }
}
