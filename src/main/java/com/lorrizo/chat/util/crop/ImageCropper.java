/*
 * Runs a two-step avatar pick: a camera or album result is handed to the system crop activity, and
 * the later crop result is reported through CropCallback. The crop output file goes in the
 * external cache directory, or the internal cache when that is null. Its file Uri is kept in
 * outputUri for the later crop result, while the crop activity receives a FileProvider content Uri
 * to write into.
 */
package com.lorrizo.chat.util.crop;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 头像裁剪：宿主把请求码 2（拍照）、3（相册）、4（裁剪）的结果转给 onActivityResult。
 * 拍照/相册返回的图片交给系统裁剪（1:1，裁剪程序经 FileProvider 授权写到缓存目录），裁剪完成回调 onCropped（文件 Uri），取消回调 onCancel。
 */
public class ImageCropper {
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_ALBUM = 3;
    public static final int REQUEST_CROP = 4;
    private final CropCallback callback;
    private Uri outputUri;

    public interface CropCallback {
        void onCropped(Uri uri);

        void onCancel();
    }

    public ImageCropper(CropCallback callback) {
        this.callback = callback;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any result that is not OK reports onCancel, whatever the request code, so a cancelled
        // camera or album step also cancels.
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        if (requestCode == REQUEST_CROP) {
            // Prefers the file Uri saved when the crop was launched; the Uri in the returned data
            // is used only when none was saved.
            Uri result = outputUri != null ? outputUri : (data != null ? data.getData() : null);
            callback.onCropped(result);
        } else if ((requestCode == REQUEST_CAMERA || requestCode == REQUEST_ALBUM) && data != null && data.getData() != null) {
            File out = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                    "crop_" + System.currentTimeMillis() + ".jpg");
            outputUri = Uri.fromFile(out);
            // The authority is the package name plus ".fileprovider", so getUriForFile only
            // succeeds if a provider with that authority is declared.
            Uri target = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", out);
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(data.getData(), "image/*");
            // Setting the output Uri as ClipData lets the read/write grant flags cover it as well
            // as the data Uri.
            crop.setClipData(ClipData.newRawUri("output", target));
            crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            crop.putExtra("crop", "true");
            crop.putExtra("aspectX", 1);
            crop.putExtra("aspectY", 1);
            crop.putExtra("outputX", 400);
            crop.putExtra("outputY", 400);
            crop.putExtra("return-data", false);
            crop.putExtra("output", target);
            try {
                activity.startActivityForResult(crop, REQUEST_CROP);
            } catch (android.content.ActivityNotFoundException e) {
                // 没有裁剪程序时直接用原图
                callback.onCropped(data.getData());
            }
        }
    }
}
