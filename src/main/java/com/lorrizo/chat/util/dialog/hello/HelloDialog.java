/*
 * Builds a greeting dialog where the user picks recipients from a three-column grid of avatars,
 * chooses or keeps a greeting line, and then sends it. initWindow inflates the layout and builds
 * both lists from the stored HelloResponse, so the data must be stored before that call for the
 * adapters to exist. A foldable message list fills the greeting text when a line is tapped, and
 * the expanded flag tracks whether that list is open. Send collects the checked user ids, requires
 * at least one user and some text, and hands both to the action listener. The change button spins
 * its icon and notifies the listener, which can push fresh data through setHelloData.
 */
package com.lorrizo.chat.util.dialog.hello;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.HelloResponse;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HelloDialog extends BaseDialog implements View.OnClickListener {

    private View rootView;

    private RecyclerView personList;
    private RecyclerView helloList;
    private RelativeLayout helloToggle;
    private TextView messageText,sendButton;
    private ImageView arrowIcon,changeIcon,closeIcon;

    private LinearLayout changeButton;

    /**
     * Tracks whether the message list is open. Both the toggle and a message tap flip it, and the
     * arrow icon is updated alongside it.
     */
    private boolean expanded = false;

    private OnHelloActionListener actionListener;

    private HelloResponse helloData;

    private HelloUserAdapter userAdapter;

    private HelloMessageAdapter messageAdapter;

    public HelloDialog(@NonNull Context context) {
        super(context);
    }

    protected HelloDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    public HelloDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    public HelloDialog(Context context, float dimAmount, int themeResId,HelloResponse data) {
        super(context, dimAmount, themeResId);
        // Stored before initWindow because initWindow builds the adapters from helloData; the
        // other constructors that call initWindow leave it null, so no adapters are created there.
        this.helloData = data;
        initWindow(context);
    }

    private void initWindow(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_hello,null);
        setContentView(rootView);
        personList = (RecyclerView) rootView.findViewById(R.id.recyclerview_person);
        helloList = (RecyclerView) rootView.findViewById(R.id.recyclerview_hello);
        helloToggle = (RelativeLayout) rootView.findViewById(R.id.rl_hello);
        messageText = (TextView) rootView.findViewById(R.id.tv_hello);
        arrowIcon = (ImageView) rootView.findViewById(R.id.iv_arrow);
        sendButton = (TextView) rootView.findViewById(R.id.tv_send);
        changeButton = (LinearLayout) rootView.findViewById(R.id.tv_change);
        changeIcon = (ImageView) rootView.findViewById(R.id.iv_change);
        closeIcon = (ImageView) rootView.findViewById(R.id.iv_close);

        // 头像列表
        GridLayoutManager manager = new GridLayoutManager(context,3, GridLayoutManager.VERTICAL, false);
        personList.setLayoutManager(manager);

        // Without a user list no user adapter is made, and Send then reports that no one has been
        // chosen.
        if (helloData != null && helloData.getUserlist() != null) {
            userAdapter = new HelloUserAdapter(context,helloData.getUserlist());
            personList.setAdapter(userAdapter);
        }

        // message
        LinearLayoutManager messageManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        helloList.setLayoutManager(messageManager);
        List<String> messages = helloData != null ? helloData.getMessagelist() : null;
        if (helloData != null && messages != null) {
            // Shuffles the list returned by getMessagelist in place, so the greetings appear in a
            // new order each time the dialog is built.
            Collections.shuffle(messages);
            messageAdapter = new HelloMessageAdapter(context,messages);
            helloList.setAdapter(messageAdapter);

            messageAdapter.setListener(new HelloMessageAdapter.OnMessageClickListener() {
                @Override
                public void onMessageClick(String message) {
                    // Picking a line fills the greeting text, hides the list, flips the flag and
                    // sets the arrow, the same as the toggle's open branch.
                    messageText.setText(message);
                    helloList.setVisibility(View.GONE);
                    expanded = !expanded;
                    arrowIcon.setImageResource(R.drawable.ic_expand_less_black_12dp);
                }
            });
        }

        if (messages != null && !messages.isEmpty()) {
            // The first message after shuffling becomes the default greeting. An empty message
            // list leaves the greeting unset.
            messageText.setText(messages.get(0));
        }

        helloToggle.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_hello:
                if (expanded) {
                    helloList.setVisibility(View.GONE);
                    arrowIcon.setImageResource(R.drawable.ic_expand_less_black_12dp);
                } else {
                    helloList.setVisibility(View.VISIBLE);
                    arrowIcon.setImageResource(R.drawable.ic_expand_more_black_12dp);
                }
                // Flipped after the branch, so the branch reads the state from before this click;
                // for example, false shows the list and leaves the flag true.
                expanded = !expanded;
                break;
            case R.id.tv_change:
                // Spins the icon one full turn about its own centre over 500 ms, and fill-after
                // keeps it at its end position.
                RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,Animation.RELATIVE_TO_SELF, 0.5F);
                animation.setFillAfter(true);
                animation.setDuration(500);
                animation.setInterpolator(new AccelerateInterpolator());
                changeIcon.startAnimation(animation);
                if (actionListener != null) {
                    actionListener.onChangeClicked();
                }
                break;
            case R.id.iv_close:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.tv_send:
                // Entry i says whether user i of helloData's user list is picked; the array is
                // null when no user adapter exists.
                Boolean[] checked = userAdapter != null ? userAdapter.getChecked() : null;
                if (checked == null) {
                    ToastUtils.show(getContext(), "您还没有选择聊天对象！");
                    return;
                }
                List<String> users = new ArrayList<>();
                for (int i = 0 ; i < checked.length;i++) {
                    if (checked[i]) {
                        // Depends on checked and the user list having the same length, which the
                        // adapter keeps by rebuilding checked whenever its users are set.
                        users.add(helloData.getUserlist().get(i).getUserid());
                    }
                }
                if (users.size() == 0) {
                    ToastUtils.show(getContext(), "您还没有选择聊天对象！");
                    return;
                }
                // Trimmed so that a greeting made only of spaces counts as empty.
                String message = messageText.getText().toString().trim();
                if (StringUtils.isEmpty(message)) {
                    ToastUtils.show(getContext(), "您还没有输入打招呼内容！");
                    return;
                }
                if (actionListener != null) {
                    actionListener.onSendClicked(users,message);
                }
                break;
        }
    }

    public void setActionListener(OnHelloActionListener listener){
        this.actionListener = listener;
    }

    public void setHelloData(HelloResponse data){
        this.helloData = data;

        // Each adapter only exists if the dialog was first built with its list. Data for a
        // missing adapter is stored but not shown.
        if (userAdapter != null) {
            userAdapter.setUsers(this.helloData.getUserlist());
            userAdapter.notifyDataSetChanged();
        }
        if (messageAdapter != null) {
            List<String> messages = this.helloData.getMessagelist();
            if (messages != null && !messages.isEmpty()) {
                Collections.shuffle(messages);
                messageAdapter.setMessages(messages);
                messageText.setText(messages.get(0));
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    public interface OnHelloActionListener{
        void onChangeClicked();
        void onSendClicked(List<String> users,String message);
    }
}
