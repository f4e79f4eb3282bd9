/*
 * Renders image messages in a conversation list as private photos and decides whether a received
 * one is locked. When binding a received photo, it chooses between a blurred thumbnail with a lock
 * icon and the plain thumbnail. The choice rests on stored preferences (sex, Isauth, anchor,
 * vip_gold), the message extra read as a price, and a local record of thumbnail paths already
 * unlocked. Clicking a locked photo opens a certification or VIP dialog whose listener can pay to
 * unlock. The subscriber then saves the record and opens ShowPhotoActivity. The disposables field
 * is shared with those subscribers.
 */
package com.lorrizo.chat.message.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.person.ShowPhotoActivity;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.dialog.CommonDialog;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.MessageItemProviderConfig;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.List;

public class ImageMessageItemProvider2
        extends BaseMessageItemProvider<ImageMessage> {
    /**
     * Static, so one value serves every instance; starts at 240 and 100, and each constructor may
     * overwrite both from integer resources.
     */
    private static int thumbCompressSize;
    private static int thumbCompressMinSize;
    private Context context;
    /**
     * Null until measureLayoutParams first runs, which then copies the static compress sizes into
     * minSize and maxSize.
     */
    private Integer minSize;
    private Integer maxSize;
    private static final String TAG = "ImageMessageItemProvide";
    private final String messageTypeId = "RC:ImgMsg";


    /**
     * 图片显示框的最小宽度
     */
    private static final int IMAGE_DEFAULT_LIMITSIZE = 100;
    private static final int IMAGE_LARGE_LIMITSIZE = 240;

    /**
     * Owned jointly with the dialog subscribers, which create it lazily and clear it after each
     * request.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;
    static {
        thumbCompressSize = IMAGE_LARGE_LIMITSIZE;
        thumbCompressMinSize = IMAGE_DEFAULT_LIMITSIZE;
    }

    public ImageMessageItemProvider2() {

        this.minSize = null;
        this.maxSize = null;
        // Image items draw without a bubble or progress bar but still show read state.
        MessageItemProviderConfig config = mConfig;
        config.showContentBubble = false;
        config.showProgress = false;
        config.showReadState = true;
        Context context = IMCenter.getInstance().getContext();
        if (context != null) {
            Resources resources = context.getResources();
            // getIdentifier yields 0 for a missing name and getInteger then throws
            // NotFoundException; if the first lookup fails, neither value changes, and if only the
            // second fails, the first is kept.
            try {
                int resId = resources.getIdentifier("rc_thumb_compress_size", "integer", context.getPackageName());
                thumbCompressSize = resources.getInteger(resId);
                int minResId = resources.getIdentifier("rc_thumb_compress_min_size", "integer", context.getPackageName());
                thumbCompressMinSize = resources.getInteger(minResId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sizes the view first, then loads the thumbnail through Glide with a blur, so the locked
     * photo shows only a blurred preview.
     */
    private void loadImage(Context context, Uri thumUri, ImageView imageView) {

        // With no local thumbnail file, the view is given the size ImageViewAware reports for it.
        if (!new File(thumUri.getPath()).exists()) {
            ImageViewAware imageViewAware = new ImageViewAware(imageView);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = imageViewAware.getHeight();
            params.width = imageViewAware.getWidth();
            imageView.setLayoutParams(params);
        } else {

            // A bitmap that fails to decode leaves the view size as it was.
            Bitmap bitmap = ImageUtils.getBitmap(thumUri);
            if (bitmap != null) {
                adjustViewSize(bitmap, imageView);
            }
        }

        if (context != null && imageView != null) {
            // Built once per provider and reused for every locked thumbnail: placeholder
            // user_default, blur radius 25.
            if (requestOptions == null) {
                requestOptions = new com.bumptech.glide.request.RequestOptions();
                requestOptions.placeholder(R.drawable.user_default);
                requestOptions.transform(new jp.wasabeef.glide.transformations.BlurTransformation(25));
            }
            com.bumptech.glide.Glide.with(context).load(thumUri).apply(requestOptions).into(imageView);


        }


    }
    private com.bumptech.glide.request.RequestOptions requestOptions;

    @Override
    protected boolean isMessageViewType(MessageContent content) {
        return content instanceof ImageMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rc_item_image_message1, parent);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ImageMessage content, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        int i = message.getProgress();
        // Progress shows only while sending and below 100, e.g. progress 37 displays "37%"; at 100
        // or after sending the label is hidden.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING)&& i < 100) {
            holder.setText(R.id.rc_msg, i+"%");
            holder.getView(R.id.rc_msg).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.rc_msg).setVisibility(View.GONE);
        }
        if (this.context == null) {
            this.context = holder.getContext();
        }

        View view = holder.itemView;
        // Recycled rows may still have a Glide blur load pending; clearing it stops that load from
        // landing on a row that now shows another message.
        com.bumptech.glide.Glide.with(view.getContext()).clear((View) holder.getView(R.id.rc_img));
        // Sent photos are never locked; INVISIBLE keeps the lock icon's space in the layout.
        if(message.getMessageDirection()== Message.MessageDirection.SEND) {
            ((ImageView) holder.getView(R.id.rc_img)).setImageURI((content.getThumUri()));
            holder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
        }else {
            LogUtil.info("img extra: " + content.getExtra());
            // When sex is "1", the photo is locked unless the user is certified (Isauth "1"), the
            // thumbnail path is already recorded, or anchor is "1".
            if (PrefHelper.getString("sex").equals("1")) {
                if (!PrefHelper.getString("Isauth").equals("1")&&!AppDatabase.getInstance().hasRecord(content.getThumUri().getPath())&&!PrefHelper.getString("anchor").equals("1")) {
                    loadImage(view.getContext(), content.getThumUri(), (ImageView) holder.getView(R.id.rc_img));
                    holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
                }else{
                    ((ImageView) holder.getView(R.id.rc_img)).setImageURI((content.getThumUri()));
                    holder.getView(R.id.iv_lock).setVisibility(View.GONE);
                }
            } else {
                // Otherwise the price in extra decides: null, "0" or "" mean free, and any other
                // value locks unless the path is already recorded.
                if(content.getExtra()!=null&&!content.getExtra().equals("0")&&!content.getExtra().equals("")&&!AppDatabase.getInstance().hasRecord(content.getThumUri().getPath())){
                    loadImage(view.getContext(), content.getThumUri(), (ImageView) holder.getView(R.id.rc_img));
                    holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
                }else{
                    ((ImageView) holder.getView(R.id.rc_img)).setImageURI((content.getThumUri()));
                    holder.getView(R.id.iv_lock).setVisibility(View.GONE);
                }

            }

        }

    }

    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage content) {
        // Every image message gets the same fixed summary, whatever the picture holds.
        SpannableString spannableString = new SpannableString("[私密照片]");
        return spannableString;
    }

    @Override
    protected boolean onItemClick(ViewHolder parentHolder,  ImageMessage content,final UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        context = parentHolder.itemView.getContext();;

            // For sent photos the local URI is preferred, then the remote one; base64 data goes
            // under a different extra key, and with none of them the activity opens with no image
            // extra.
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                Intent intent1 = new Intent(parentHolder.itemView.getContext(), ShowPhotoActivity.class);
                if (content.getLocalUri() != null)
                    intent1.putExtra("message", content.getLocalUri().toString());
                else if (content.getRemoteUri() != null)
                    intent1.putExtra("message", content.getRemoteUri().toString());
                else if (content.getBase64() != null)
                    intent1.putExtra("base64", content.getBase64());
                parentHolder.itemView.getContext().startActivity(intent1);
            }else{

                // A missing extra is read as price "0", which counts as free in the VIP branch
                // below.
                String cost = content.getExtra() == null ? "0" : content.getExtra();
                if (cost == null){
                    return false;
                }

                //需要认证且未认证
                if (PrefHelper.getString("sex").equals("1")) {
                    // Unlike the bind logic, this click check does not consider anchor; a
                    // certified user or an already-unlocked photo opens directly.
                    if (!PrefHelper.getString("Isauth").equals("1")&&!AppDatabase.getInstance().hasRecord(content.getThumUri().getPath())) {
                        showAuthDialog(parentHolder.itemView, content,cost,message);
                    }else
                        openPhoto(parentHolder.itemView, content);
                } else {

                    // Gold VIP, a free price or an existing record opens the photo; otherwise the
                    // VIP dialog offers paying the price or upgrading.
                    if (!PrefHelper.getBoolean("vip_gold",false)&&!cost.equals("0")&&!cost.equals("")&&!AppDatabase.getInstance().hasRecord(content.getThumUri().getPath())) {
                        showVipDialog(parentHolder.itemView, content,cost,message);
                    }else
                        openPhoto(parentHolder.itemView, content);
                }
            }




        // Every branch reports the click as not consumed.
        return false;
    }


    /**
     * Sizes the view in pixels from the bitmap. If both sides exceed 120dp, the raw size is used.
     * Otherwise the longer side becomes 120dp and the shorter side scales, with a 100dp floor. At
     * density 2 (120dp = 240px, 100dp = 200px), a 300x150 bitmap has ratio 2. Its height becomes
     * 240/2 = 120, raised to 200, and its width 240. A square bitmap takes the else branch.
     */
    private void adjustViewSize(Bitmap bitmap, ImageView imageView) {
        float originalWidth = bitmap.getWidth();
        float originalHeight = bitmap.getHeight();
        int targetHeight = ImageUtils.dp2px(100.0F); // 最小尺寸

        if (originalWidth > ImageUtils.dp2px(120.0F) && originalHeight > ImageUtils.dp2px(120.0F)) {
            // 图片超过120dp，则使用原始图片大小
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = (int) originalHeight;
            params.width = (int) originalWidth;
            imageView.setLayoutParams(params);
            return;
        }

        float aspectRatio = originalWidth / originalHeight;
        int finalWidth;
        int finalHeight;

        if (aspectRatio > 1) {
            // 宽大于高，宽度最大到120dp，高度按比例调整
            finalHeight = (int) (ImageUtils.dp2px(120.0F) / aspectRatio);
            finalHeight = finalHeight >= targetHeight ? finalHeight : targetHeight;
            finalWidth = ImageUtils.dp2px(120.0F);
        } else {
            // 高大于宽，高度最大到120dp，宽度按比例调整
            finalHeight = ImageUtils.dp2px(120.0F);
            finalWidth = (int) (ImageUtils.dp2px(120.0F) * aspectRatio);
            finalWidth = finalWidth >= targetHeight ? finalWidth : targetHeight;
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = finalHeight;
        params.width = finalWidth;
        imageView.setLayoutParams(params);
    }
    /**
     * Always uses the remote URI, even when a local copy exists.
     */
    private void openPhoto(View view,ImageMessage content) {
                Intent intent1 = new Intent(view.getContext(), ShowPhotoActivity.class);
                intent1.putExtra("message", content.getRemoteUri().toString());
                view.getContext().startActivity(intent1);
    }
    /**
     * Fits a drawable's intrinsic size between minSize and maxSize, then applies half of it as dp.
     * With min 100 and max 240, a 480x200 drawable has ratio 2.4, which is within 240/100. So it
     * scales to 240x100 and is set to 120x50 dp. A 60x30 drawable is below the minimum and becomes
     * min(200, 240) x 100, giving 100x50 dp.
     */
    private void measureLayoutParams(View view,Drawable drawable){

        int width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
        if (minSize == null) {
            minSize = thumbCompressMinSize;
        }
        if (maxSize == null) {
            maxSize = thumbCompressSize;
        }
        // 1. 宽,高 >= 最小值
        if (width >= minSize && height >= minSize) {
            // 2. 宽,高 < 最大值
            if (width < maxSize && height < maxSize) {
                // Nothing to do
            }
            // 3. 超出最大值
            else {
                // Reached when either side is at or above maxSize. Within the max/min ratio, the
                // longer side goes to maxSize and the aspect is kept. Beyond it, the box is fixed
                // at maxSize by minSize.
                if (width > height) {
                    if (((float) width / height) <= ((float) maxSize / minSize)) {
                        height = (int) ((float) maxSize / width * height);
                        width = maxSize;
                    } else {
                        width = maxSize;
                        height = minSize;
                    }
                } else {
                    if (((float) height / width) <= ((float) maxSize / minSize)) {
                        width = (int) ((float) maxSize / height * width);
                        height = maxSize;
                    } else {
                        height = maxSize;
                        width = minSize;
                    }
                }
            }
        }
        // 宽或高 < 最小值
        else {
            // Raises the shorter side to minSize and scales the longer side to match, capped at
            // maxSize.
            if (width >= height) {
                width = Math.min((int) ((float) minSize / height * width), maxSize);
                height = minSize;
            } else {
                height = Math.min((int) ((float) minSize / width * height), maxSize);
                width = minSize;
            }
        }

        ViewGroup.LayoutParams imageLayoutParams = view.getLayoutParams();
        // Halving happens after clamping, so the displayed dp range runs from minSize/2 to
        // maxSize/2.
        imageLayoutParams.height = ScreenUtils.dip2px(view.getContext(), height / 2);
        imageLayoutParams.width = ScreenUtils.dip2px(view.getContext(), width / 2);
        view.setLayoutParams(imageLayoutParams);

    }
    //认证后查看私密照片
    private void showAuthDialog(View view, ImageMessage content, String cost, UiMessage message) {
        // OK pays the cost shown in the tip text, and cancel leads to certification; both are
        // handled by AuthDialogListener.
        CommonDialog dialog = new CommonDialog(view.getContext(), 1.0f, 17);
        dialog.setTitleIcon(R.drawable.prompt_icon2);
        dialog.setTipsText("抱歉，需要认证才能查看TA发给您的私密照片，未通过认证用户查看私密照片将收取"+cost+"聊币哦");
        dialog.setOkText("聊币查看");
        dialog.setCancelText("去认证");
        dialog.setListener(new AuthDialogListener(this, view, dialog, content, message, cost));
        dialog.show();
    }
    /**
     * Same dialog shape as showAuthDialog, but cancel leads to VIP purchase and a paid unlock also
     * lowers the stored balance.
     */
    private void showVipDialog(View view, ImageMessage content,String cost, UiMessage message) {
        CommonDialog dialog = new CommonDialog(view.getContext(), 1.0f, 17);
        dialog.setTitleIcon(R.drawable.prompt_icon_1);
        dialog.setTipsText("抱歉，需要开通金钻VIP才能查看TA发给您的私密照片，非VIP用户查看私密照片将收取"+cost+"聊币哦");
        dialog.setOkText("聊币查看");
        dialog.setCancelText("开通VIP");
        dialog.setListener(new VipUpgradeListener(this, view, dialog, content, message, cost));
        dialog.show();
    }
}
