/*
 * Provides the photo button of the chat input bar. Tapping it either asks the user to set a
 * viewing fee for private photos first, or requests storage and camera permissions and then opens
 * a one-image gallery picker. The picker's result comes back through onActivityResult, which sends
 * each chosen image or video to the current conversation. onClick must run before the picker
 * opens, because it sets requestCode, conversationType and targetId, which openGallery2 and
 * onActivityResult then read.
 */
package com.lorrizo.chat.message.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.person.EditInfoActivity;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.dialog.CommonDialog;
import com.lorrizo.chat.util.permission.PermissionCallback;
import com.lorrizo.chat.util.permission.PermissionGrantor;
import com.tencent.mm.opensdk.utils.Log;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.manager.SendMediaManager;
import io.rong.imkit.picture.PictureSelector;
import io.rong.imkit.picture.config.PictureMimeType;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class ImagePlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    /**
     * Stays -1 until the first click; onClick sets it from the button position before the gallery
     * is opened with it.
     */
    private int requestCode = -1;
    Conversation.ConversationType conversationType;
    String targetId;

    public ImagePlugin(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_selector1);
    }

    @Override
    public String obtainTitle(Context context) {
        // Private conversations of users whose stored sex is "1" get the private-photo title,
        // unless the app channel is yingyongbao. All other cases get the plain send-photo title.
        if (PrefHelper.getString("sex").equals("1") && conversationType == Conversation.ConversationType.PRIVATE && MyApplication.channelName != "yingyongbao") {
            return "发私密照片";
        } else {
            return "发照片";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                // The original-size choice of the first item is applied to every item in the
                // batch.
                boolean isSelectOriginal = selectList.get(0).isOriginal();
                for (LocalMedia entity : selectList) {
                    String mimeType = entity.getMimeType();
                    // Images go through SendImageManager and videos through SendMediaManager; any
                    // other MIME type is skipped. In private chats each send is followed by a
                    // typing status naming the matching message type.
                    if (mimeType.startsWith("image")) {
                        Log.e("mimeType", conversationType + "");
                        Log.e("mimeType", targetId + "");
                        SendImageManager.getInstance().sendImage(conversationType, targetId, entity, isSelectOriginal);
                        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                            RongIMClient.getInstance().sendTypingStatus(conversationType, targetId, "RC:ImgMsg");
                        }
                    } else if (mimeType.startsWith("video")) {
                        Uri uri = Uri.parse(entity.getPath());
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            uri = Uri.parse("file://" + entity.getPath());
                        }
                        Log.e("mimeType", uri + "");
                        Log.e("mimeType", conversationType + "");
                        Log.e("mimeType", targetId + "");
                        SendMediaManager.getInstance().sendMedia(IMCenter.getInstance().getContext(), conversationType, targetId, uri, entity.getDuration());

                        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                            RongIMClient.getInstance().sendTypingStatus(conversationType, targetId, "RC:SightMsg");
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onClick(final Fragment currentFragment, RongExtension extension, int index) {

        // Packs index+1 above the low eight bits and 188 below them. The first button (index 0)
        // gives 256 + 188 = 444, and the third (index 2) gives 768 + 188 = 956.
        requestCode = ((index + 1) << 8) + 188;
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        //未设置私照查看资费时提示去设置
        if (!PrefHelper.getBoolean(PrefHelper.IS_SET_SE_PHOTO + PrefHelper.getString(PrefHelper.USER_ID), false) && PrefHelper.getString("sex").equals("1") && !PrefHelper.getString("kucool").equals("1") && conversationType == Conversation.ConversationType.PRIVATE) {
            // The fee prompt appears only in private chats, and only for users whose stored sex is
            // "1", whose kucool value is not "1", and whose per-user flag (keyed by
            // IS_SET_SE_PHOTO plus the user id) is still false. Confirming opens EditInfoActivity
            // with down set to true.
            final CommonDialog dialog = new CommonDialog(currentFragment.getContext(), 1.0f, Gravity.CENTER);
            dialog.setTitleIcon(R.drawable.prompt_icon4);
            dialog.setTipsText("还没设置对方查看私照的资费哦");
            dialog.setCancelText("取消");
            dialog.setOkText("去设置");
            dialog.setListener(new CommonDialog.OnCommonListener() {
                @Override
                public void cancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    Intent intent = new Intent(currentFragment.getContext(), EditInfoActivity.class);
                    intent.putExtra("down", true);
                    currentFragment.getActivity().startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Storage and camera permissions are requested together. The tip names the app and
            // explains that camera access is used for taking photos and the album.
            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

            String appName = AppUtils.getAppName(currentFragment.getActivity());
            Log.e("appName", "appName" + appName);
            PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip("相机权限", "提示", appName + "需要使用相机权限，以正常使用拍照、相册等功能。", "取消", "设置");

            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void onGranted(@NonNull String[] grantedPermissions) {
                    Log.e("appName", "appName:" + new Gson().toJson(grantedPermissions));
                    openGallery2(currentFragment);
                }

                @Override
                public void onDenied(@NonNull String[] deniedPermissions) {
                    // A denial still opens the gallery, so the picker is shown whether or not
                    // permissions were granted.
                    openGallery2(currentFragment);
                }
            };
            PermissionGrantor.requestPermissions(currentFragment.getActivity()
                    , permissionCallback, permission, true, tip);
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment currentFragment, RongExtension extension, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            // This requestCode is the callback parameter, not the field. The gallery opens only
            // when every listed permission checks out.
            if (requestCode != -1) {
                openGallery2(currentFragment);
            }
        } else {
            if (currentFragment.getActivity() != null) {
                PermissionCheckUtil.showRequestPermissionFailedAlter(currentFragment.getContext(), permissions, grantResults);
            }

        }
        // Always reports the permission result as handled.
        return true;
    }

    private void openGallery2(Fragment currentFragment) {

        // Opens an image-only picker in portrait with at most one selection, three columns and no
        // GIFs. The result returns under the requestCode field set in onClick.
        PictureSelector.create(currentFragment)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(RongConfigCenter.featureConfig().getKitImageEngine())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .videoDurationLimit(RongIMClient.getInstance().getVideoLimitTime())
                // 设置最大视频时长
                .maxSelectNum(1)
                .imageSpanCount(3)
                .isGif(false)
                .forResult(requestCode); //结果回调

    }
}
