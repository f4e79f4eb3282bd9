/*
 * Pops up an in-app notice for an incoming Rong IM message, showing the sender's portrait, name
 * and a text preview, with a close icon and a chat icon. setMessage fills the views and keeps the
 * message, and a tap on the chat icon opens a private chat with the message's target id through
 * RongIM before dismissing. Every constructor runs initView, so setMessage can be called as soon
 * as construction returns.
 */
package com.lorrizo.chat.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lorrizo.chat.R;
import com.lorrizo.chat.wdiget.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class MessageNoticeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View contentView;
    private ImageView closeView;
    private ImageView chatView;
    private TextView nicknameView;
    private TextView messageView;
    private CircleImageView headerView;
    private Message message;

    public MessageNoticeDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }
    private void initView(Context context){
        this.context=context;
        View view=LayoutInflater.from(context).inflate(R.layout.notice_message,null);
        setContentView(contentView=view);
        headerView = view.findViewById(R.id.iv_message_header);
        nicknameView = view.findViewById(R.id.tv_message_nickname);
        messageView = view.findViewById(R.id.tv_message_content);
        closeView = view.findViewById(R.id.iv_close);
        chatView = view.findViewById(R.id.iv_chat);
        closeView.setOnClickListener(this);
        chatView.setOnClickListener(this);
    }

    public MessageNoticeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected MessageNoticeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener listener) {
        super(context, cancelable, listener);
        initView(context);
    }
    /**
     * Uses the messagedialog style with no title bar and a transparent, unpadded window that spans
     * the full width and sits where the gravity places it, e.g. Gravity.TOP for a top banner. The
     * title feature must be requested before content is set, which is why initView runs last.
     */
    public MessageNoticeDialog(Context context, float alpha, int gravity){
        super(context, R.style.messagedialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        Window window = getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        //设置大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//匹配父布局的宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度包裹内容

        //设置位置
        lp.gravity=gravity;
        window.setAttributes(lp);

        initView(context);
    }
    /**
     * A message without content or sender info is ignored, leaving the views and the stored
     * message as they were. The portrait loads only when a URI exists, with user_default as both
     * placeholder and error image, and the shown name falls back to the target id when the sender
     * has no name.
     */
    public void setMessage(Message message){
          if(message==null)
              return;
       if(message.getContent()==null)
           return;
        if(message.getContent().getUserInfo()==null)
              return;
        this.message=message;
        Uri uri = message.getContent().getUserInfo().getPortraitUri();
        if(uri!=null){
            Glide.with(context).load(uri)
                    .error(R.drawable.user_default)
                    .placeholder(R.drawable.user_default).into(headerView);
        }
        String name = message.getContent().getUserInfo().getName();
        if(name==null)
            name=message.getTargetId();
        nicknameView.setText(name);

        // Non-text messages show this fixed placeholder text instead of a preview.
        String messageContent="[新消息]";
        if(message.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message.getContent();
             messageContent = textMessage.getContent();
        }
        messageView.setText(messageContent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.iv_close){
            dismiss();
        }
        else if(id==R.id.iv_chat){
            // A message is stored only after setMessage has checked its content and sender info,
            // so those lookups find values here; without a stored message the tap only dismisses.
            if(message!=null) {
                String name = message.getContent().getUserInfo().getName();
                if (name == null)
                    name = message.getTargetId();
                RongIM.getInstance().startPrivateChat(getContext(), message.getTargetId(), name);
            }
          dismiss();
        }
    }
}
