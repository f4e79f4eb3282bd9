/*
 * Builds absolute paths for captured files and checks free space before capturing. Both methods
 * share baseDir, so the space check measures the same volume the files are written to. The type
 * argument picks both the subdirectory and the threshold: video goes to "video" and needs 50MB,
 * and every other value goes to "temp" and needs 5MB.
 */
package com.lorrizo.chat.util.storage;

import android.content.Context;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

// 拍摄文件的路径与空间检查：文件放在应用外部缓存目录（没有时用内部缓存）按类别分的子目录
public class CameraPermissionHelper {
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes; MIN_SPACE works out to 5,242,880.
     */
    private static final long MIN_VIDEO_SPACE = 50L * 1024 * 1024;
    private static final long MIN_SPACE = 5L * 1024 * 1024;

    public static String getWritePath(Context context, String fileName, int type) {
        File dir = new File(baseDir(context), type == CaptureType.TYPE_VIDEO ? "video" : "temp");
        // Creates the subdirectory before the path is handed out; its boolean result is not
        // checked.
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    /** 可用空间不够（视频 50MB，其他 5MB）时返回 false，showToast 时提示用户 */
    public static boolean hasEnoughSpace(Context context, int type, boolean showToast) {
        File dir = baseDir(context);
        // StatFs reports the bytes available to the app on the filesystem that holds this
        // directory.
        long available = new StatFs(dir.getAbsolutePath()).getAvailableBytes();
        boolean enough = available >= (type == CaptureType.TYPE_VIDEO ? MIN_VIDEO_SPACE : MIN_SPACE);
        if (!enough && showToast) {
            Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
        }
        return enough;
    }

    private static File baseDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
