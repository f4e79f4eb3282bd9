package com.lorrizo.chat.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Base64 (NO_WRAP) of the file's bytes; "" when it cannot be read.
     */
    public static String imageToBase64(String path) {
        if (path == null) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            return Base64.encodeToString(StringUtils.toByteArray(in), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtil.e("ImageUtils", "imageToBase64: " + e.getMessage());
            return "";
        }
    }

    /**
     * Null when the text is not a Base64 image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Decodes the file behind a file uri (or a plain path); null when it cannot be decoded.
     */
    public static Bitmap getBitmap(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        return BitmapFactory.decodeFile(uri.getPath());
    }
}
