/*
 * File helpers: the MD5 of a file's contents in lowercase hex, produced by DigestUtil.toHex, and
 * the hotfix directory, which is created on demand.
 */
package com.zalrelin.crm.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 文件的 MD5（32 位小写十六进制），读取失败返回 null
     */
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so large files are never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return DigestUtil.toHex(digest.digest());
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * 热更新文件的可写目录（其中的 index.android.bundle 为热更新的 JS 包）
     */
    public static String getWritablePath(Context context) {
        File dir = context.getExternalFilesDir("Hotfix");
        // getExternalFilesDir returns null when shared storage is unavailable, so the code falls
        // back to a folder of the same name in internal storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Hotfix");
        }
        if (!dir.exists()) {
            // The path is returned whether the folder already existed or was just created.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
