/*
 * Full-screen photo viewer with two modes, chosen in initData2. When the intent carries a
 * "message" URL or a "base64" image, it shows only that image and hides the title, like and
 * message controls. Otherwise it waits for a sticky PhotoResponse.PhotolistBean on EventBus;
 * getItem fills in the like count and state, sets the title, loads the large image and removes the
 * sticky event. A like tap goes through OtherPhotoPresenter.likePhoto and onPhotoDone flips the
 * local state. The message button opens a gift dialog whose reward, when it succeeds, sends a tip
 * message and opens a private chat.
 */
package com.lorrizo.chat.ui.person;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.PhotoResponse;
import com.lorrizo.chat.message.CallTipsMessage;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.presenter.OtherPhotoPresenter;
import com.lorrizo.chat.ui.person.view.PhotoListView;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.RewardDialog.GiftDialog;
import com.lorrizo.chat.util.dialog.PayDialog2;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;

public class ShowPhotoActivity extends BaseActivity<OtherPhotoPresenter> implements
        View.OnClickListener, PhotoListView {

    private ImageView backButton;
    private TextView titleText;
    private PhotoView photoView;
    private ProgressBar progressBar;
    private TextView likeCountText;
    private ImageView likeIcon;
    private LinearLayout likeLayout;
    private LinearLayout sendMessageLayout;

    /**
     * Set by getItem; the like click does nothing while it is null.
     */
    private PhotoResponse.PhotolistBean photo;
    /**
     * Taken from the "userid" extra. getItem compares it with the current user to spot the user's
     * own album, and showPhotoCount uses it to address the chat.
     */
    private String targetUserId;
    private String nickname;
    /**
     * Starts from the bean's isIslike value and changes only in onPhotoDone, after the presenter
     * reports back.
     */
    private boolean liked = false;

    private GiftDialog giftDialog;
    private PayDialog2 rewardDialog;

    /**
     * The placeholder shows while the image loads. Both listener callbacks hide the progress bar
     * and return false, so Glide still places the result or the failure into the PhotoView by
     * itself.
     */
    private void loadImageUrl(String imageUrl) {
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.placeholder(R.drawable.user_default);
        Glide.with(this)
                .load(imageUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                               Target<Drawable> target,
                                               boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtils.show(ShowPhotoActivity.this, "加载失败");
                        return false;
                    }
                })
                .into(photoView);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        photoView = findViewById(R.id.pv);
        progressBar = findViewById(R.id.pb);
        likeCountText = findViewById(R.id.tv_fabulous);
        likeIcon = findViewById(R.id.iv_fabulous);
        likeLayout = findViewById(R.id.ll_fabulous);
        sendMessageLayout = findViewById(R.id.ll_send_msg);

        // The bar stays visible from this point until one of the Glide listeners hides it.
        progressBar.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        sendMessageLayout.setOnClickListener(this);
    }

    /**
     * Being sticky, the event is delivered during register in initData2 even if it was posted
     * before this activity started. ThreadMode.MAIN lets the handler touch views. initViews runs
     * before register, so the view fields are already set.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getItem(PhotoResponse.PhotolistBean photolistBean) {
        if (photolistBean != null) {
            photo = photolistBean;
        }

        // When the photo belongs to the current user, the message button is hidden and liking is
        // disabled. A null targetUserId is treated as another user's photo.
        if (targetUserId != null && targetUserId.equals(UserInfo2.getInstance().getUserId())) {
            sendMessageLayout.setVisibility(View.GONE);
            likeLayout.setEnabled(false);
            titleText.setText("我的相册");
        } else {
            sendMessageLayout.setVisibility(View.VISIBLE);
            titleText.setText("相册");
        }

        // The like row is hidden when the bean carries no like count.
        if (StringUtils.isEmpty(photolistBean.getLike())) {
            likeLayout.setVisibility(View.GONE);
        } else {
            likeLayout.setVisibility(View.VISIBLE);
        }

        likeCountText.setText("" + photolistBean.getLike());
        loadImageUrl(photolistBean.getLarge());
        liked = photolistBean.isIslike();
        // Removing the event stops later subscribers from receiving this photo again.
        EventBus.getDefault().removeStickyEvent(photolistBean);
    }

    @Override
    public void onPhotoDone() {
        // The state is flipped first and the count is moved to match. A like of "5" with liked
        // false becomes liked true and "6". If the stored count is not a number, the text shows 1
        // or 0 and the bean keeps its value.
        liked = !liked;

        if (liked) {
            int likeCount = 1;
            try {
                likeCount = Integer.parseInt(photo.getLike()) + 1;
                photo.setLike(likeCount + "");
            } catch (NumberFormatException e) {
            }
            likeCountText.setText(likeCount + "");
        } else {
            int likeCount = 0;
            try {
                likeCount = Integer.parseInt(photo.getLike()) - 1;
                photo.setLike(likeCount + "");
            } catch (NumberFormatException e) {
            }
            likeCountText.setText(likeCount + "");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_fabulous:
                if (photo != null && targetUserId != null) {
                    // Sends the wanted new state (!liked); the local state changes only when
                    // onPhotoDone runs.
                    presenter.likePhoto(photo.getPicid(), targetUserId, !liked);
                }
                break;
            case R.id.ll_send_msg:
                // A new dialog is made on each tap and replaces the field, which onDestroy,
                // showMessage and showPhotoCount later dismiss.
                giftDialog = new GiftDialog(this, 1.0F, 17);
                giftDialog.initView();

                giftDialog.setItemClickListener(new GiftDialog.GiftItemClickListener() {
                    @Override
                    public void onItemClick(int coins) {
                        // If the balance cannot be parsed it stays 0, so any positive amount goes
                        // to the top-up dialog.
                        float userMoney = 0;
                        try {
                            userMoney = Float.parseFloat(UserInfo2.getInstance().getMoney());
                        } catch (NumberFormatException e) {
                        }

                        // With a balance of "30", choosing 50 coins opens the payment dialog,
                        // while 20 coins goes to presenter.reward.
                        if (coins > userMoney) {
                            giftDialog.dismiss();
                            showRewardDialog(coins);
                        } else {
                            presenter.reward(targetUserId, coins);
                        }
                    }
                });

                giftDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Closes any dialog still showing before the activity is destroyed, so no dialog window
     * outlives it.
     */
    @Override
    protected void onDestroy() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        giftDialog = null;

        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
        rewardDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Pairs with the register call in initData2.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected OtherPhotoPresenter createPresenter() {
        return new OtherPhotoPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_photo;
    }

    @Override
    protected void initData2() {
        // Extras are read before initViews, and initViews runs before register, so a sticky event
        // delivered during register finds its views ready.
        targetUserId = getIntent().getStringExtra("userid");
        nickname = getIntent().getStringExtra("nickname");
        initViews();

        EventBus.getDefault().register(this);

        String imageUrl = getIntent().getStringExtra("message");
        String base64Image = getIntent().getStringExtra("base64");
        // With neither extra, the like and message controls stay as they are and the screen relies
        // on the sticky event.
        if (StringUtils.isEmpty(imageUrl) && StringUtils.isEmpty(base64Image)) {
            return;
        }

        titleText.setVisibility(View.INVISIBLE);
        likeLayout.setVisibility(View.GONE);
        sendMessageLayout.setVisibility(View.GONE);

        // A URL takes precedence over Base64 when both are present.
        if (!StringUtils.isEmpty(imageUrl)) {
            loadImageUrl(imageUrl);
        } else if (!StringUtils.isEmpty(base64Image)) {
            Bitmap bitmap = ImageUtils.base64ToBitmap(base64Image);
            loadBitmap(bitmap);
        }
    }

    /**
     * The listener callbacks are empty, so this screen takes no action after the dialog's buttons
     * are used.
     */
    private void showRewardDialog(int coins) {
        rewardDialog = new PayDialog2(this, 1.0F, 17, coins, "聊币不足哦，无法打赏");
        rewardDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void paySuccess() {
            }

            @Override
            public void payFail(String error) {
            }

            @Override
            public void more() {
            }
        });
        rewardDialog.show();
    }

    /**
     * These PhotoListView callbacks are left empty; this screen uses only showMessage,
     * showPhotoCount and onPhotoDone.
     */
    @Override
    public void showPhoto(PhotoResponse.PhotolistBean photolistBean) {
    }

    @Override
    public void showPhotoData(PhotoResponse photoResponse) {
    }

    @Override
    public void showPhotoListWithTag(List<PhotoResponse.PhotolistBean> list, String tag) {
    }

    @Override
    public void showPhotoResponse(PhotoResponse photoResponse) {
    }

    /**
     * Error path from the presenter: closes the gift dialog if it is open and shows the message,
     * or "null" when it is null.
     */
    @Override
    public void showMessage(String error) {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        ToastUtils.show(this, "" + error);
    }

    /**
     * Called after a successful reward. It sends a CallTipsMessage built from "4#" plus the count
     * to the prefixed target id with empty callbacks, then opens a private chat with that same id,
     * titled with the nickname from the intent.
     */
    @Override
    public void showPhotoCount(int count) {
        ToastUtils.show(this, "成功打赏" + count);
        giftDialog.dismiss();

        CallTipsMessage tipsMessage = CallTipsMessage.obtain("4#" + count);
        RongIMClient.getInstance().sendMessage(
                Conversation.ConversationType.PRIVATE,
                "heihei" + targetUserId,
                tipsMessage,
                null,
                null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });

        RongIM.getInstance().startPrivateChat(this, "heihei" + targetUserId, nickname);
    }

    @Override
    public void showPhotoItems(List<PhotoResponse.PhotolistBean> list) {
    }

    /**
     * Same as loadImageUrl, but for a Bitmap decoded from the "base64" extra.
     */
    private void loadBitmap(Bitmap bitmap) {
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.placeholder(R.drawable.user_default);
        Glide.with(this)
                .load(bitmap)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                               Target<Drawable> target,
                                               boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtils.show(ShowPhotoActivity.this, "加载失败");
                        return false;
                    }
                })
                .into(photoView);
    }
}
