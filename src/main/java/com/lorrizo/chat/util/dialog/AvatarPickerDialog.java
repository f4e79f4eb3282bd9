/*
 * Lets the user pick a square avatar from the camera or the gallery and passes the resulting Uri
 * to a PhotoListener. A tap on either button asks for the matching permission through
 * PermissionGrantor, then opens PictureSelector with 1:1 cropping and compression. The picker
 * result comes back to the host Activity, which must hand its Intent to onPictureResult. An
 * ImageCropper callback is a second route that also reports a Uri and closes the dialog. Each
 * dismissal first plays an exit animation, and the dismissing flag makes any dismiss call during
 * that animation return without effect.
 */
package com.lorrizo.chat.util.dialog;

import com.lorrizo.chat.util.GlideEngine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.util.AnimationUtils2;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.crop.ImageCropper;
import com.lorrizo.chat.util.permission.PermissionCallback;
import com.lorrizo.chat.util.permission.PermissionGrantor;

import java.util.List;

public class AvatarPickerDialog extends BaseDialog implements View.OnClickListener {
    private View rootView;
    private Context hostContext;
    private PhotoListener listener;
    /**
     * True while the exit animation runs. dismiss returns early while it is set, and the animation
     * callback clears it just before the real dismissal.
     */
    private boolean dismissing = false;
    private TextView takePhotoButton;
    private TextView chooseLocalButton;
    /**
     * Holds the last picked Uri. onCropped and onPictureResult write it before they notify the
     * listener.
     */
    private Uri imageUri;
    private int requestCode = 101;
    public ImageCropper cropper;

    public AvatarPickerDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initCropper() {
        // onCropped reports only a Uri with a non-empty path; a null Uri or an empty path leaves
        // the dialog open. onCancel always closes the dialog.
        cropper = new ImageCropper(new ImageCropper.CropCallback() {
            @Override
            public void onCropped(Uri uri) {
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    imageUri = uri;
                    listener.onPhotoPicked(imageUri);
                    dismiss();
                }
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        if (dismissing){
            return;
        }
        dismissing = true;
        // The real Dialog.dismiss waits until the animation ends, so the view stays on screen
        // while the animation plays. Calling super rather than this.dismiss keeps the call from
        // running into the dismissing guard again.
        AnimationUtils2.playExitAnimation(rootView, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onFinish() {
                dismissing = false;
                AvatarPickerDialog.super.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch clears this extra hint unless its channel and flag condition passes.
        // Whatever is left is appended to the permission tip message.
        String hintText = "如您禁止相关权限也是可以正常继续往下注册流程直到完成正常注册。";
        switch (v.getId()){
            case R.id.tv_takephoto:
                String takePhoto[] = {Manifest.permission.CAMERA};
                String appName2 = AppUtils.getAppName(getContext());

                // The hint is only shown on the huawei channel with the "kucool" flag set
                if (MyApplication.channelName != "huawei" || !PrefHelper.getString("kucool").equals("1")) {
                    hintText = "";
                }
                PermissionGrantor.PermissionTip tip3 = new PermissionGrantor.PermissionTip("拍摄权限", "提示", appName2 + "需要使用相机拍摄访问权限，以便访问使用相机拍照功能。" + hintText, "取消", "设置");
                // Both callbacks open the same camera picker, so refusing the permission does not
                // block the flow. hostContext is cast to Activity here, so the dialog must be
                // built with an Activity context.
                PermissionGrantor.requestPermissions(getContext(), new PermissionCallback() {

                    @Override
                    public void onGranted(@NonNull String[] grantedPermissions) {
                        PrefHelper.getString("kucool").equals("1");
                        // The result goes to the host Activity under request code 188. The crop is
                        // fixed at a 1:1 ratio with free-style adjustment and the output is
                        // compressed.
                        PictureSelector.create((Activity) hostContext).openCamera(PictureMimeType.ofImage()).imageEngine(GlideEngine.getInstance()).enableCrop(true).withAspectRatio(1, 1).freeStyleCropEnabled(true).showCropFrame(false).showCropGrid(false).compress(true).forResult(188);
                    }

                    @Override
                    public void onDenied(@NonNull String[] deniedPermissions) {
                        PictureSelector.create((Activity) hostContext).openCamera(PictureMimeType.ofImage()).imageEngine(GlideEngine.getInstance()).enableCrop(true).withAspectRatio(1, 1).freeStyleCropEnabled(true).showCropFrame(false).showCropGrid(false).compress(true).forResult(188);
                    }
                }, takePhoto, true, tip3);
                break;
                
            case R.id.tv_choose_local:
                String[] photo = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                String appName = AppUtils.getAppName(getContext());

                if (MyApplication.channelName != "huawei" || !PrefHelper.getString("kucool").equals("1")) {
                    hintText = "";
                }

                PermissionGrantor.PermissionTip tip2 = new PermissionGrantor.PermissionTip("相机权限", "提示", appName + "需要使用相册访问权限，以便访问使用相册图片访问功能。" + hintText, "取消", "设置");
                // Like the camera branch, a refusal still opens the gallery, so the flow continues
                // either way.
                PermissionGrantor.requestPermissions(getContext(), new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull String[] grantedPermissions) {
                        PrefHelper.getString("kucool").equals("1");
                        // The gallery allows one image with preview off. It uses the same crop and
                        // compress settings and the same request code 188 as the camera path, so
                        // onPictureResult handles both.
                        PictureSelector.create((Activity) hostContext).openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.getInstance()).maxSelectNum(1).previewImage(false).enableCrop(true).withAspectRatio(1, 1).freeStyleCropEnabled(true).showCropFrame(false).showCropGrid(false).compress(true).forResult(188);
                    }

                    @Override
                    public void onDenied(@NonNull String[] deniedPermissions) {
                        PictureSelector.create((Activity) hostContext).openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.getInstance()).maxSelectNum(1).previewImage(false).enableCrop(true).withAspectRatio(1, 1).freeStyleCropEnabled(true).showCropFrame(false).showCropGrid(false).compress(true).forResult(188);
                    }
                }, photo, true, tip2);
                break;
        }
    }


    public void initViews(Context context) {
        hostContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_uploadheader, null);
        setContentView(rootView);

        // Every constructor calls initViews, so the enter animation starts as soon as the dialog
        // is built.
        AnimationUtils2.playEnterAnimation(rootView);

        takePhotoButton = (TextView)rootView.findViewById(R.id.tv_takephoto);
        chooseLocalButton = (TextView)rootView.findViewById(R.id.tv_choose_local);
        takePhotoButton.setOnClickListener(this);
        chooseLocalButton.setOnClickListener(this);
        // On the vivo channel only the gallery option is shown.
        if(MyApplication.channelName.equals("vivo")){
            takePhotoButton.setVisibility(View.GONE);
        }
        initCropper();
    }

    public AvatarPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    public AvatarPickerDialog(Context dialogContext, float alphaDarkNess, int dialogGravity) {
        super(dialogContext, alphaDarkNess, dialogGravity);
        initViews(dialogContext);
    }

    /**
     * Only the first item is used. An empty or null list dismisses. A non-empty list whose first
     * item is null or not compressed leaves the dialog open.
     */
    public void onPictureResult(Intent data){
        List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
        if (list != null && list.size() > 0) {
            if (list.get(0) != null) {
                LocalMedia localMedia = list.get(0);
                // Only the compressed path is read, which depends on compress(true) being set in
                // both picker requests.
                if (localMedia.isCompressed()) {
                    imageUri = Uri.parse(localMedia.getCompressPath());
                    if (listener != null) {
                        listener.onPhotoPicked(imageUri);
                    }
                    // The dialog closes even when no listener is set, and in that case the picked
                    // image is dropped.
                    dismiss();
                }
            }
        } else {
            dismiss();
        }
    }

    public void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    public interface PhotoListener{
        void onPhotoPicked(Uri imageUri);
    }
}
