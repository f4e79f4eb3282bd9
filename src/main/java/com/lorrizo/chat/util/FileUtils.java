/*
 * File helpers for copying and for turning a Uri into a readable file path. copyFile streams in 8
 * KB chunks and overwrites any existing target. getPathFromUri tries, in order, a file uri's own
 * path, the MediaStore DATA column, and finally a copy of the stream into the cache folder.
 */
package com.lorrizo.chat.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies source over target, creating the target's folder.
     */
    public static void copyFile(File source, File target) throws IOException {
        // getParentFile is null for a bare file name, and then no folder is created.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // try-with-resources closes both streams even when the copy fails; an IOException
        // propagates to the caller.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of stream, and writing n bytes rather than the buffer
            // length keeps the last partial chunk exact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void copyFile(String sourcePath, String targetPath) throws IOException {
        copyFile(new File(sourcePath), new File(targetPath));
    }

    /**
     * File path for a file: or content: uri. A content uri without a DATA column is copied into
     * the cache folder and the copy's path is returned. Null when nothing can be resolved.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Any exception from the query is logged and falls through to copying the stream.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            LogUtil.e("FileUtils", "getPathFromUri: " + e.getMessage());
        }
        // The timestamp keeps successive copies apart; the copies are not deleted here.
        File copy = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            // openInputStream can return null, and then no path is returned.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            LogUtil.e("FileUtils", "getPathFromUri: " + e.getMessage());
            return null;
        }
    }
}
