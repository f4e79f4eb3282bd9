/*
 * Menu dialog for a chat partner with profile, clear, follow/unfollow, report and cancel items,
 * each a RadioButton routed through one onClick. Only the constructor taking followState and
 * userId stores them before inflating, so only that constructor can show the follow item. The
 * other constructors leave followState null, which hides the profile, follow and report items.
 * Clear, follow and report go to the ChatMoreListener; every handled item dismisses the dialog
 * afterwards.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.R;
import com.lorrizo.chat.ui.person.PersonActivity;

// 更多选项对话框
public class ChatMoreDialog extends BaseDialog implements View.OnClickListener {

    public ChatMoreDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    public ChatMoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected ChatMoreDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    public ChatMoreDialog(Context context, float alpha, int gravity, String followState, String userId) {
        super(context, alpha, gravity);
        // These fields are assigned before initWindow because initWindow reads followState to
        // label or hide the follow item.
        this.followState = followState;
        this.userId = userId;
        initWindow(context);
    }
    public interface ChatMoreListener {
        void onClear();
        void onFollow();
        void onUnfollow();
        void onReport();
    }
    private View view;
    private String userId;
    private String followState;
    private RadioButton personRadio;
    private RadioButton clearRadio;
    private RadioButton reportRadio;
    private RadioButton followRadio;
    private RadioButton cancelRadio;
    private ChatMoreListener listener;

    /**
     * Runs after BaseDialog's own private initWindow. It inflates dialog_chat_more and points all
     * five items at this dialog's onClick.
     */
    private void initWindow(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_chat_more, null);
        setContentView(view);
        personRadio = (RadioButton) view.findViewById(R.id.rb_person);
        clearRadio = (RadioButton) view.findViewById(R.id.rb_clear);
        followRadio = (RadioButton) view.findViewById(R.id.rb_follow);
        reportRadio = (RadioButton) view.findViewById(R.id.rb_report);
        cancelRadio = (RadioButton) view.findViewById(R.id.rb_cancel);
        personRadio.setOnClickListener(this);
        followRadio.setOnClickListener(this);
        clearRadio.setOnClickListener(this);
        reportRadio.setOnClickListener(this);
        cancelRadio.setOnClickListener(this);

        // 初始化关注按钮
        if ("1".equals(followState)) {
            followRadio.setText("取消关注");
        } else if ("0".equals(followState)) {
            followRadio.setText("关注");
        } else {
            personRadio.setVisibility(View.GONE);
            followRadio.setVisibility(View.GONE);
            reportRadio.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, this stores the listener. It must be set before clear, follow or report is
     * tapped, because onClick calls it directly.
     */
    public void getItemClickListener(ChatMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_person:
                // context is the field BaseDialog saved. userId is null unless the five-argument
                // constructor supplied it.
                PersonActivity.start(context, userId);
                dismiss();
                break;
            case R.id.rb_clear:
                listener.onClear();
                dismiss();
                break;
            case R.id.rb_follow:
                // "1" means the user is currently followed, so the tap asks to unfollow; any other
                // value asks to follow.
                if (followState.equals("1")) {
                    listener.onUnfollow();
                } else {
                    listener.onFollow();
                }
                dismiss();
                break;
            case R.id.rb_report:
                listener.onReport();
                dismiss();
                break;
            case R.id.rb_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Updates the stored state so the next tap picks the matching callback, then relabels the
     * item. The argument must be non-null, and any value other than "1" shows the follow label.
     * Visibility is left unchanged, so an item hidden at construction stays hidden.
     */
    public void setFollowState(String followState) {
        this.followState = followState;
        if (followState.equals("1")) {
            followRadio.setText("取消关注");
        } else {
            followRadio.setText("关注");
        }
    }

}
