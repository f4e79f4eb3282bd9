/*
 * Holds crop settings as public mutable fields, prefilled by the constructor with a 1:1 aspect,
 * 300 by 300 output, the JPEG format name and every flag false.
 */
package com.lorrizo.chat.util.crop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

public class CropOptions {
    /**
     * The enum constant's name, "JPEG", not a MIME type or file extension.
     */
    public static final String DEFAULT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public static final String CROP_FILE_NAME = "crop_file.jpg";
    public static final int DEFAULT_ASPECT = 1;
    public static final int DEFAULT_SIZE = 300;

    /**
     * Kept as the text "true" rather than as a boolean.
     */
    public String aspectLocked = "true";

    public Uri sourceUri;

    public Uri outputUri;

    public boolean saveToFile;

    public boolean returnData;

    public boolean freeStyle;

    public boolean showGrid;

    public String outputFormat;

    public int aspectX;

    public int aspectY;

    public int outputX;

    public int outputY;

    public CropOptions() {
        this.saveToFile = false;
        this.returnData = false;
        this.freeStyle = false;
        this.showGrid = false;
        // Source and output both start as the same file, crop_file.jpg at the root of external
        // storage.
        this.sourceUri = defaultOutputUri();
        this.outputUri = defaultOutputUri();
        this.outputFormat = DEFAULT_FORMAT;
        this.aspectX = DEFAULT_ASPECT;
        this.aspectY = DEFAULT_ASPECT;
        this.outputX = DEFAULT_SIZE;
        this.outputY = DEFAULT_SIZE;
    }

    private Uri defaultOutputUri() {
        return Uri.fromFile(Environment.getExternalStorageDirectory())
                .buildUpon()
                .appendPath(CROP_FILE_NAME)
                .build();
    }

}
