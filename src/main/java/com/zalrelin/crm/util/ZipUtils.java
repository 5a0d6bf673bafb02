/*
 * Extracts every entry of a zip archive under a target folder, recreating its directories and
 * overwriting files that already exist. Returns the files it wrote, in archive order.
 */
package com.zalrelin.crm.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具
 */
public class ZipUtils {

    /**
     * 解压 zip 到 folderPath（覆盖同名文件），返回解压出的文件
     */
    public static List<File> upzipFile(File zipFile, String folderPath) throws IOException {
        // Only regular file entries are collected; directory entries are created but not returned.
        List<File> files = new ArrayList<>();
        File folder = new File(folderPath);
        // Creates the target folder, including any missing parents.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Closed by try-with-resources; an IOException part way through reaches the caller and
        // leaves the files already extracted on disk.
        try (ZipFile zf = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names resolve relative to the folder, so the entry "a/b.txt" lands at
                // folder/a/b.txt.
                File out = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An archive need not list a directory entry before the files inside it, so each
                // file's parent is created here.
                out.getParentFile().mkdirs();
                // FileOutputStream truncates an existing file, which is how files of the same name
                // get overwritten; both streams close after each entry.
                try (InputStream in = zf.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
                files.add(out);
            }
        }
        return files;
    }
}
