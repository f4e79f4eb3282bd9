/*
 * Shows a card for one user record with avatar, nickname, gender tag, age and verified badge, plus
 * cancel and chat buttons that forward taps to a DriftListener. Only the constructor that takes a
 * NewerBean fills the card: it stores the user before initViews runs, while the other constructors
 * leave the views as the layout defines them. Neither button closes the dialog on its own.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.HomeNewerResponse;
import com.lorrizo.chat.wdiget.CircleImageView;

public class DriftDialog extends BaseDialog implements View.OnClickListener {
    private View rootView;
    private CircleImageView avatarView;
    private TextView nameView;
    private LinearLayout sexLayout;
    private ImageView sexIcon;
    private TextView ageView;
    private ImageView authIcon;
    private TextView cancelButton;
    private TextView chatButton;
    private DriftListener listener;
    private HomeNewerResponse.NewerBean user;

    public DriftDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public DriftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    protected DriftDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }

    public DriftDialog(Context dialogContext, int dialogGravity, HomeNewerResponse.NewerBean users) {
        // This constructor always passes 1.0F as the alpha argument; only the gravity comes from
        // the caller.
        super(dialogContext, 1.0F, dialogGravity);
        // This must be assigned before initViews, which stops filling the card when user is null.
        this.user = users;
        initViews(dialogContext);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_dirft,null);
        setContentView(rootView);
        // These lookups go through the Dialog, which works because setContentView has just
        // attached rootView.
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        ageView = (TextView) findViewById(R.id.tv_age);
        authIcon = (ImageView) findViewById(R.id.iv_auth);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        chatButton = (TextView) findViewById(R.id.tv_chat);
        cancelButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        // The button listeners are set before this check, so a dialog without user data still
        // responds to both buttons.
        if (user == null) {
            return;
        }
        Glide.with(context).load(user.getIcon()).into(avatarView);
        nameView.setText(user.getNickname());
        // A sex value of "1" selects the girl tag and icon; any other value selects the boy style.
        if (user.getSex().equals("1")){
            sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            sexIcon.setImageResource(R.drawable.icon_girl);
        }else {
            sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            sexIcon.setImageResource(R.drawable.icon_boy);
        }
        // Concatenating with an empty string turns the age into a String, so setText never takes
        // it as a resource id.
        ageView.setText(user.getAge()+"");
        // The badge is shown only when isauth is "1". It is set explicitly in both cases rather
        // than left at the layout default.
        if (user.getIsauth().equals("1")){
            authIcon.setVisibility(View.VISIBLE);
        }else {
            authIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                if (listener != null){
                    listener.cancel();
                }
                break;
            case R.id.tv_chat:
                if (listener != null){
                    listener.onChat();
                }
                break;
        }
    }

    public void setListener(DriftListener listener) {
        this.listener = listener;
    }

    public interface DriftListener {
        void onChat();
        void cancel();
    }
}
