/*
 * Short-lived dialog that shows a gift image loaded through the Universal Image Loader and closes
 * itself two seconds after show. Only the constructor taking imgUrl sets the URL before loading;
 * the other constructors load with a null URL. show posts a delayed message to dismissHandler,
 * which dismisses if the dialog is still showing. dismiss clears any pending message, so a manual
 * close leaves nothing queued.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.nostra13.universalimageloader.core.ImageLoader;

// 礼物赠送展示对话框
public class GiftDialog extends BaseDialog {
    private View contentView;
    private ImageView giftImage;
    private String imageUrl;
    public GiftDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    public GiftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected GiftDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    public GiftDialog(Context context, float alpha, int gravity, String imgUrl) {
        super(context, alpha, gravity);
        // Assigned before initWindow, which starts the image load with this URL.
        this.imageUrl = imgUrl;
        initWindow(context);
    }

    private void initWindow(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_show_gift, null);
        setContentView(contentView);
        giftImage = (ImageView) contentView.findViewById(R.id.iv_gift);
        // The load uses the application's avatar display options.
        ImageLoader.getInstance().displayImage(imageUrl, giftImage, MyApplication.getAvatarDisplayOptions());
    }

    @Override
    public void dismiss() {
        // Removing the pending auto-dismiss stops an old delay from cutting short a later showing.
        dismissHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // 2秒后隐藏
        dismissHandler.sendEmptyMessageDelayed(1, 2000);
    }
    //用Handler控制，显示2s后自动消失。
    private Handler dismissHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the dialog, and
        // the delayed message is handled on that thread.
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is acted on, and isShowing skips the dismiss when the dialog has
            // already closed.
            if (msg.what == 1) {
                if (isShowing()) {
                    dismiss();
                }
            }
        }
    };
}
