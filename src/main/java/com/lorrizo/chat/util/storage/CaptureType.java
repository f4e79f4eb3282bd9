/*
 * Plain int constants passed as the type argument to CameraPermissionHelper.
 */
package com.lorrizo.chat.util.storage;

// 拍摄文件的存放类别
public class CaptureType {
    public static final int TYPE_TEMP = 0;
    public static final int TYPE_VIDEO = 1;
}
