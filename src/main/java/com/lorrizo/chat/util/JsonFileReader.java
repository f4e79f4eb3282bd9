package com.lorrizo.chat.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a UTF-8 text file from the app's assets.
 */
public class JsonFileReader {

    /**
     * Returns "" when the asset is missing or cannot be read.
     */
    public String read(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(StringUtils.toByteArray(in), "UTF-8");
        } catch (IOException e) {
            LogUtil.e("JsonFileReader", e.getMessage());
            return "";
        }
    }
}
