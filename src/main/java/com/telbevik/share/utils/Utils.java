/*
 * Image and byte loading for sharing. getImage fetches a URL on a new thread and reports either a
 * decoded bitmap or an exception to the listener. getContent reads a whole local file. Both copy
 * their stream into memory through readAll, 8 KB at a time.
 */
package com.telbevik.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享用的图片工具
 */
public class Utils {

    /**
     * 在子线程下载网络图片，结果也在该子线程回调
     */
    public static void getImage(final String url, final HttpCallBackListener listener) {
        // A new thread for each call, with no pooling. The listener is called on that thread, so
        // UI work must be posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // 8 s for connecting and another 8 s for each read wait. Exceeding either
                    // throws and goes to onError.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    // Any status other than 200, for example 404 or 500, becomes an IOException so
                    // the listener gets onError.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    byte[] bytes = readAll(connection.getInputStream());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // decodeByteArray returns null for bytes that are not an image, and this turns
                    // that into an error.
                    if (bitmap == null) {
                        throw new IOException("Not an image: " + url);
                    }
                    listener.onFinish(bitmap);
                } catch (Exception e) {
                    // Covers a malformed URL, a timeout, HTTP and decode failures. An exception
                    // thrown by onFinish itself would also end up here.
                    listener.onError(e);
                } finally {
                    // Runs on success and on failure, so the connection is always released.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 读取本地文件的字节；读不到时返回空数组，不返回 null
     */
    public static byte[] getContent(String path) {
        // try-with-resources closes the stream on both paths.
        try (InputStream in = new FileInputStream(new File(path))) {
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            // An empty array instead of null. A missing file and a read error look the same to the
            // caller.
            return new byte[0];
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream. Only the n bytes actually read are
        // copied, so a short read adds no stale buffer data.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
