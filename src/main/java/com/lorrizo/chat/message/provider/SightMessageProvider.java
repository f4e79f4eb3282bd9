/*
 * Shows short-video messages and gates playback of received videos behind authentication, VIP
 * status or a per-video payment. Binding chooses a clear thumbnail or a blurred one with a lock
 * icon, using stored preferences and the local record of paid thumbnails, then shows either a
 * progress ring or a play tag. Tapping a sent video plays it. On a received one, similar checks
 * using the price in the message extra either play it or open one of two pay dialogs; their
 * listeners and callbacks call back into playVideo and share the disposables field. playVideo
 * needs media and storage permission before the player starts.
 */
package com.lorrizo.chat.message.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.dynamic.VideoPlayerActivity;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.dialog.CommonDialog;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import io.reactivex.disposables.CompositeDisposable;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imkit.widget.CircleProgressView;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.SightMessage;

import java.io.File;
import java.util.List;

/**
 * 小视频 Provider
 */
public class SightMessageProvider extends BaseMessageItemProvider<SightMessage> {

    private Context context;
    /**
     * Built once on the first blurred load and reused for every row after that.
     */
    private RequestOptions requestOptions;
    /**
     * Shared with the two pay callbacks in this package: created when a request starts and cleared
     * when one finishes.
     */
    protected CompositeDisposable disposables;


    public SightMessageProvider() {
        // The bubble is turned off here because bind sets its own background for each direction.
        mConfig.showContentBubble = false;
    }

    /**
     * Shown when the user's "sex" is not "1", gold VIP is off, and the video is priced and unpaid;
     * confirm charges the price, and cancel opens the VIP screen.
     */
    private void showVipRequiredDialog(final View view, final SightMessage message, final UiMessage uiMessage, final String Secretvideo) {
        CommonDialog dialog = new CommonDialog(view.getContext(), 1f, Gravity.CENTER);
        dialog.setTitleIcon(R.drawable.prompt_icon_1);
        dialog.setTipsText("抱歉，需要开通金钻VIP才能查看TA发给您的私密视频，非VIP用户查看私密视频将收取" + Secretvideo + "聊币哦");
        dialog.setOkText("聊币查看");
        dialog.setCancelText("开通VIP");
        dialog.setListener(new VipDialogListener(this, view, dialog, message, uiMessage, Secretvideo));
        dialog.show();
    }


    /**
     * Formats seconds as mm:ss under an hour and as hh:mm:ss otherwise; for example 75 gives
     * "01:15", and 3725 gives minute 62, so hour 1, minute 2, second 5, which is "01:02:05". Zero
     * or a negative value gives "00:00".
     */
    public String getSightDuration(int duration) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (duration <= 0)
            return "00:00";
        else {
            minute = duration / 60;
            if (minute < 60) {
                second = duration % 60;
                return unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // More than 99 hours, which is 360000 seconds or more, is capped at a fixed
                // string.
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = duration - hour * 3600 - minute * 60;
                return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof SightMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(viewGroup.getContext(), LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rc_item_sight_message, viewGroup));
    }

    /**
     * Zero-pads 0 to 9 to two digits; other values print as they are, so 7 gives "07" and 123
     * gives "123".
     */
    public String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * 秘密视频需要认证弹窗
     */
    private void showSecretAuthDialog(final View view, final SightMessage message, final UiMessage uiMessage, final String Secretvideo) {
        // The same price is passed as both the charged cost and the deducted amount.
        CommonDialog dialog = new CommonDialog(view.getContext(), 1f, Gravity.CENTER);
        dialog.setTitleIcon(R.drawable.prompt_icon_1);
        dialog.setTipsText("抱歉，需要认证才能查看TA发给您的私密视频，未通过认证用户查看私密视频将收取" + Secretvideo + "聊币哦");
        dialog.setOkText("聊币查看");
        dialog.setCancelText("去认证");
        dialog.setListener(new SecretAuthDialogListener(this, view, dialog, message, uiMessage, Secretvideo, Secretvideo));
        dialog.show();
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, SightMessage message, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        context = viewHolder.getContext();
        View view = viewHolder.itemView;
        // The default "0" means "no sender id". The parsed value is the text after the first "#"
        // in the file name, minus ".mp4"; for example "a#123.mp4" gives "123". A null name, or one
        // without "#", keeps "0".
        String sender_id = "0";
        try {
            sender_id = message.getName().split("#")[1].replace(".mp4", "");
        } catch (Exception e) {
        }
        // Sent videos always show the plain thumbnail without a lock.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.getView(R.id.rc_message).setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
            int padding_right = (int) view.getContext().getResources().getDimension(R.dimen.rc_dimen_size_12);
            viewHolder.getView(R.id.rc_sight_duration).setPadding(0, 0, padding_right, 0);
            ((ImageView) viewHolder.getView(R.id.rc_sight_thumb)).setImageURI(message.getThumbUri());
            viewHolder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.getView(R.id.rc_message).setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
            int padding_Left = (int) view.getContext().getResources().getDimension(R.dimen.rc_dimen_size_6);
            viewHolder.getView(R.id.rc_sight_duration).setPadding(0, 0, padding_Left, 0);
            // Users whose "sex" is "1" see the video unlocked when "Isauth" or "anchor" is "1", or
            // when its thumbnail is recorded as paid.
            if (PrefHelper.getString("sex").equals("1")) {
                if (PrefHelper.getString("Isauth").equals("1") || AppDatabase.getInstance().hasRecord(message.getThumbUri().getPath()) || PrefHelper.getString("anchor").equals("1")) {
                    ((ImageView) viewHolder.getView(R.id.rc_sight_thumb)).setImageURI(message.getThumbUri());
                    viewHolder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
                } else {//未缴费，未查看过的
                    loadThumb(view.getContext(), message.getThumbUri(), (ImageView) viewHolder.getView(R.id.rc_sight_thumb));
                    viewHolder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
                }
            } else {
                // Other users see a lock when the name carries a non-zero sender id and the
                // thumbnail is not recorded; the price is not consulted at this step.
                if (sender_id != null && !sender_id.equals("0") && !sender_id.equals("") && !AppDatabase.getInstance().hasRecord(message.getThumbUri().getPath())) {//需要付费的秘密视频
                    loadThumb(view.getContext(), message.getThumbUri(), (ImageView) viewHolder.getView(R.id.rc_sight_thumb));
                    viewHolder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
                } else {//非秘密视频，免费
                    ((ImageView) viewHolder.getView(R.id.rc_sight_thumb)).setImageURI(message.getThumbUri());
                    viewHolder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
                }
            }
        }
        //子视图初始宽高
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ImageUtils.dp2px(82), ImageUtils.dp2px(110));
        // This runs after the thumbnail branch, so every row ends at 82 by 110 dp whatever size
        // loadThumb set.
        viewHolder.getView(R.id.rc_sight_thumb).setLayoutParams(params);

        int sentProgress = uiMessage.getProgress();
        Message.SentStatus sentStatus = uiMessage.getSentStatus();
        viewHolder.setText(R.id.rc_sight_duration, getSightDuration(message.getDuration()));
        // The ring shows while sending, or while the transfer is between 0 and 100 with no local
        // file; for example progress 40 and no file shows the ring at 40.
        if (sentStatus.equals(Message.SentStatus.SENDING) || (!hasLocalFile(message) && sentProgress > 0 && sentProgress < 100)) {
            ((CircleProgressView) viewHolder.getView(R.id.rc_sight_progress)).setProgress(sentProgress, true);
            viewHolder.getView(R.id.rc_sight_tag).setVisibility(View.GONE);
            viewHolder.getView(R.id.rc_sight_progress).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.rc_sight_tag).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.rc_sight_progress).setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getSummarySpannable(Context context, SightMessage sightMessage) {
        // Every video gets the same fixed summary text.
        return new SpannableString("[私密视频]");
    }

    @Override
    protected boolean onItemClick(ViewHolder viewHolder, SightMessage message, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        View view = viewHolder.itemView;
        // Fills the context when a tap comes before any bind.
        if (context == null) context = view.getContext();
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {//谁发的秘密视频
            if (message != null) {
                playVideo(view, message, uiMessage);
            }
        } else {//谁接到的秘密视频
            try {
                message.getName().split("#")[1].replace(".mp4", "");
            } catch (Exception e) {
            }
            // The price comes from the message extra; a null extra counts as "0", which means
            // free.
            String Secretvideo = message.getExtra() == null ? "0" : message.getExtra();//秘密视频定价
            if (PrefHelper.getString("sex").equals("1")) {
                // For "sex" "1" users, any one of these plays the video: authentication, a price
                // of "0" or empty, or a recorded payment.
                if (PrefHelper.getString("Isauth").equals("1") || Secretvideo.equals("0") || Secretvideo.equals("") || AppDatabase.getInstance().hasRecord(message.getThumbUri().getPath())) {//已认证或未设置价格或已缴费查看
                    if (message != null) playVideo(view, message, uiMessage);
                } else {//未认证
                    showSecretAuthDialog(view, message, uiMessage, Secretvideo);
                }
            } else {
                // Other users get the VIP dialog only when all of these hold: they lack gold VIP,
                // the price is set and non-zero, and no payment is recorded.
                if (!PrefHelper.getBoolean("vip_gold", false) && Secretvideo != null && !Secretvideo.equals("0") && !Secretvideo.equals("") && !AppDatabase.getInstance().hasRecord(message.getThumbUri().getPath())) {//非金钻VIP用户，未缴费查看
                    showVipRequiredDialog(view, message, uiMessage, Secretvideo);
                } else {//金钻VIP或已缴费查看
                    if (message != null) playVideo(view, message, uiMessage);
                }
            }
        }
        return false;
    }

    /**
     * Called from taps and from both pay callbacks. It returns silently when media operations are
     * not permitted. When storage permission is missing, it requests it with code 100 and plays
     * nothing, so the user must tap again. The cast needs the row's context to be an Activity.
     */
    void playVideo(View view, SightMessage message, UiMessage uiMessage) {
        if (!RongOperationPermissionUtils.isMediaOperationPermit(view.getContext()))
            return;
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!PermissionCheckUtil.checkPermissions(view.getContext(), permissions)) {
            PermissionCheckUtil.requestPermissions((Activity) view.getContext(), permissions, 100);
        } else {
            //播放逻辑
            if (message.getMediaUrl() != null) {
                VideoPlayerActivity.start(view.getContext(), message.getMediaUrl().toString());
            } else if (message.getLocalPath() != null) {
                VideoPlayerActivity.start(view.getContext(), message.getLocalPath().toString());
            }
        }
    }

    /**
     * Loads the locked, blurred thumbnail. With no file at the path, the size comes from
     * ImageViewAware's view size. With a file, adjustImageSize sizes it from the bitmap. Glide
     * then loads the same uri with a placeholder and blur radius 25.
     */
    private void loadThumb(Context context, Uri path, ImageView imageView) {
        File file = new File(path.getPath());
        if (!file.exists()) {
            ImageViewAware imageViewAware = new ImageViewAware(imageView);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = imageViewAware.getHeight();
            layoutParams.width = imageViewAware.getWidth();
            imageView.setLayoutParams(layoutParams);
        } else {
            Bitmap bm = ImageUtils.getBitmap(path);
            if (bm != null) {
                adjustImageSize(bm, imageView);
            }
        }

        if (context != null && imageView != null) {
            // Options are built once, on the first call that gets this far.
            if (requestOptions == null) {
                requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.user_default);
                requestOptions.transform(new jp.wasabeef.glide.transformations.BlurTransformation(25));
            }
            Glide.with(context).load(path).apply(requestOptions).into(imageView);

        }
    }

    /**
     * Images larger than 120 dp on both sides keep their pixel size. Smaller ones are fitted: a
     * wide image gets width 120 dp with the height raised to at least 140 dp, and a tall one gets
     * height 120 dp with the width raised to at least 140 dp. For example, at one pixel per dp,
     * 200 by 100 has ratio 2, so width 120 and height 60, raised to 140.
     */
    private void adjustImageSize(Bitmap bitmap, ImageView imageView) {
        float picWidth = bitmap.getWidth();
        float picHeight = bitmap.getHeight();
        int maxWidth = 120;
        int maxHeight = 140;
        int newWidth;
        int newHeight;
        if (picWidth > ImageUtils.dp2px(maxWidth) && picHeight > ImageUtils.dp2px(maxWidth)) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = (int) picHeight;
            layoutParams.width = (int) picWidth;
            imageView.setLayoutParams(layoutParams);
        } else {
            float ratio = picWidth / picHeight;//宽高比
            if (ratio > 1) {//宽图
                newWidth = ImageUtils.dp2px(maxWidth);
                newHeight = (int) ((newWidth) / ratio);
                if (newHeight < ImageUtils.dp2px(maxHeight)) {//调整后的高(太扁)
                    newHeight = ImageUtils.dp2px(maxHeight);
                }
            } else {//长图
                newHeight = ImageUtils.dp2px(maxWidth);
                newWidth = (int) (ImageUtils.dp2px(maxWidth) * ratio);
                if (newWidth < ImageUtils.dp2px(maxHeight)) {//调整后的宽(太窄)
                    newWidth = ImageUtils.dp2px(maxHeight);
                }
            }
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = newHeight;
            layoutParams.width = newWidth;
            imageView.setLayoutParams(layoutParams);
        }
    }


    private boolean hasLocalFile(SightMessage sightMessage) {
        if (sightMessage.getLocalPath() == null) return false;
        if (sightMessage.getLocalPath() != null && !TextUtils.isEmpty(sightMessage.getLocalPath().toString())) {
            String path = sightMessage.getLocalPath().toString();
            if (path.startsWith("file://")) {
                path = path.substring(7);
                return new File(path).exists();
            } else {
                return new File(path).exists();
            }
        }
        return false;
    }
}
