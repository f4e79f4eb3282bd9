/*
 * An action sheet with report, follow or unfollow, blacklist, share and cancel. Each action button
 * calls the matching ItemClickListener method and then dismisses the dialog, while cancel only
 * dismisses it. followState, where "1" means already followed, sets both the follow button's label
 * and whether a tap calls onFollow or onUnfollow. setFollowState keeps that label and that choice
 * in step after the dialog has been built.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.R;

public class MoreDialog  extends BaseDialog implements View.OnClickListener {
    private View rootView;
    private RadioButton reportButton;
    private RadioButton followButton;
    private RadioButton blacklistButton;
    private RadioButton shareButton;
    private RadioButton cancelButton;
    private String followState;
    private ItemClickListener listener;

    public MoreDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public MoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    protected MoreDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }

    /**
     * followState "1" means already followed. It must be set before initViews, which compares it;
     * null counts as not followed. Only this constructor supplies it.
     */
    public MoreDialog(Context dialogContext, float alphaDarkNess, int dialogGravity, String isFollow) {
        super(dialogContext, alphaDarkNess, dialogGravity);
        this.followState = isFollow;
        initViews(dialogContext);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_dynamic_more, null);
        setContentView(rootView);
        reportButton = rootView.findViewById(R.id.rb_jubao);
        followButton = rootView.findViewById(R.id.rb_follow);
        blacklistButton = rootView.findViewById(R.id.rb_heimingdan);
        shareButton = rootView.findViewById(R.id.rb_share);
        cancelButton = rootView.findViewById(R.id.rb_cancel);

        reportButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        blacklistButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        if ("1".equals(followState)){    //1=已关注
            followButton.setText("取消关注");
        }else {
            followButton.setText("关注");
        }
    }

    /**
     * This sets the listener. onClick calls the listener directly for every action except cancel,
     * so it must be set before the dialog is shown.
     */
    public void getItemClickListener(MoreDialog.ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_jubao:
                listener.onReport();
                dismiss();
                break;
            case R.id.rb_follow:
                // This reads the current followState. With "1" the button reads 取消关注 and a tap
                // calls onUnfollow; with "0" or null it reads 关注 and a tap calls onFollow.
                if ("1".equals(followState)){    //1=已关注
                    listener.onUnfollow();
                }else {
                    listener.onFollow();
                }
                // The dialog closes after either follow call, so a new state given to
                // setFollowState only shows the next time this dialog is shown.
                dismiss();
                break;
            case R.id.rb_heimingdan:
                listener.onBlacklist();
                dismiss();
                break;
            case R.id.rb_share:
                listener.onShare();
                dismiss();
                break;
            case R.id.rb_cancel:
                dismiss();
                break;
        }
    }

    public interface ItemClickListener {
        void onReport();  //举报
        void onFollow();    //关注
        void onUnfollow();  //取消关注
        void onBlacklist(); //加入黑名单
        void onShare();     //分享
    }

    /**
     * Unlike initViews, this calls equals on the argument, so it must not be passed null.
     */
    public void setFollowState(String followState) {
        this.followState = followState;
        if (followState.equals("1")){    //1=已关注
            followButton.setText("取消关注");
        }else {
            followButton.setText("关注");
        }
    }
}
