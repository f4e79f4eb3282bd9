/*
 * Share sheet with six buttons. Five share the stored URL as an image through Umeng's ShareAction
 * to a target platform, and one copies the URL to the clipboard. Each platform button first checks
 * that the matching app package is installed and otherwise shows a toast. Clicks need a URL from
 * setShareUrl; a value that StringUtils.isEmpty rejects makes them do nothing. The dialog stays
 * open after every action.
 */
package com.lorrizo.chat.util.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lorrizo.chat.R;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

// 分享对话框
public class ShareDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Holds the constructor's context for the install checks, the toasts and the Activity cast in
     * onClick.
     */
    private Context context2;
    private String shareUrl;
    private View contentView;

    public ShareDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    public ShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected ShareDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    public ShareDialog(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
        initWindow(context);
    }

    private LinearLayout wechatButton;
    private LinearLayout friendsButton;
    private LinearLayout weiboButton;
    private LinearLayout qqButton;
    private LinearLayout qqZoneButton;
    private LinearLayout linkButton;

    //初始化窗口
    private void initWindow(Context context) {
        this.context2 = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        setContentView(contentView);
        //初始化资源
        wechatButton = (LinearLayout) contentView.findViewById(R.id.ll_wechat);
        friendsButton = (LinearLayout) contentView.findViewById(R.id.ll_friends);
        weiboButton = (LinearLayout) contentView.findViewById(R.id.ll_weibo);
        qqButton = (LinearLayout) contentView.findViewById(R.id.ll_qq);
        qqZoneButton = (LinearLayout) contentView.findViewById(R.id.ll_qqzone);
        linkButton = (LinearLayout) contentView.findViewById(R.id.ll_link);
        //为资源设置监听器
        wechatButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
    }

    /**
     * Marks the use of ClipData and the android.content ClipboardManager, which require API 11.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_friends:
                // The install check comes before the URL check, so a missing app shows its toast
                // even when no URL is set. com.tencent.mm gates both this button and ll_wechat.
                if (AppUtils.isAppInstalled(context2, "com.tencent.mm")) {
                    if (StringUtils.isEmpty(shareUrl)) {
                        break;
                    }
                    // The URL is wrapped as a UMImage, so the target receives an image built from
                    // it. The cast means the context must be an Activity.
                    new ShareAction((Activity) context2).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(new UMImage(context2, shareUrl)).share();
                } else {
                    ToastUtils.show(context2, "您还没有安装微信");
                }
                break;
            case R.id.ll_link:
                // Copying needs no installed app, only a non-empty URL.
                if (StringUtils.isEmpty(shareUrl)) {
                    break;
                }
                ClipboardManager cmb = (ClipboardManager) context2.getSystemService(Context.CLIPBOARD_SERVICE);
                // "shareurl" is the clip's label; the clip's content is shareUrl itself.
                ClipData clipData = ClipData.newPlainText("shareurl", shareUrl);
                cmb.setPrimaryClip(clipData);
                ToastUtils.show(context2, "复制成功");
                break;
            case R.id.ll_qq:
                // com.tencent.mobileqq gates both ll_qq and ll_qqzone, which differ only in their
                // SHARE_MEDIA target.
                if (AppUtils.isAppInstalled(context2, "com.tencent.mobileqq")) {
                    if (StringUtils.isEmpty(shareUrl)) {
                        break;
                    }
                    new ShareAction((Activity) context2).setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(new UMImage(context2, shareUrl)).share();

                } else {
                    ToastUtils.show(context2, "您还没有安装QQ");
                }
                break;
            case R.id.ll_qqzone:
                if (AppUtils.isAppInstalled(context2, "com.tencent.mobileqq")) {
                    if (StringUtils.isEmpty(shareUrl)) {
                        break;
                    }
                    new ShareAction((Activity) context2).setPlatform(SHARE_MEDIA.QZONE)
                            .withMedia(new UMImage(context2, shareUrl)).share();

                } else {
                    ToastUtils.show(context2, "您还没有安装QQ");
                }
                break;
            case R.id.ll_weibo:
                // SHARE_MEDIA.SINA is offered only when com.sina.weibo is installed.
                if (AppUtils.isAppInstalled(context2, "com.sina.weibo")) {
                    if (StringUtils.isEmpty(shareUrl)) {
                        break;
                    }
                    new ShareAction((Activity) context2).setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(new UMImage(context2, shareUrl)).share();
                } else {
                    ToastUtils.show(context2, "您还没有安装新浪微博");
                }
                break;
            case R.id.ll_wechat:
                if (AppUtils.isAppInstalled(context2, "com.tencent.mm")) {
                    if (StringUtils.isEmpty(shareUrl)) {
                        break;
                    }
                    new ShareAction((Activity) context2).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(new UMImage(context2, shareUrl)).share();
                } else {
                    ToastUtils.show(context2, "您还没有安装微信");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the URL read by every later click; calling it again while the dialog is open replaces
     * the URL.
     */
    public void setShareUrl(String url) {
        shareUrl = url;
    }
}
