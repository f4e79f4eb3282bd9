/*
 * Offers two canned replies to a call. Tapping either one passes its fixed text to the
 * MessageSender, if one is set, and then closes the dialog. Every constructor runs initWindow.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.R;

public class HangupDialog extends BaseDialog implements View.OnClickListener {

    private View view;
    private TextView waitView;
    private TextView busyView;
    /**
     * Optional; when null, either button only closes the dialog.
     */
    private MessageSender sender;

    public HangupDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    private void initWindow(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_hangup, null);
        setContentView(view);

        waitView = view.findViewById(R.id.tv1);
        busyView = view.findViewById(R.id.tv2);

        waitView.setOnClickListener(this);
        busyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each button sends a fixed text and then dismisses, so each tap sends at most one
            // message.
            case R.id.tv1://请稍等
                if(null!=sender){
                    sender.send("请稍等，一会儿给你打过去");
                }
                dismiss();
                break;
            case R.id.tv2://忙碌
                if(null!=sender){
                    sender.send("我现在有事，不方便开始聊天");
                }
                dismiss();
                break;
        }
    }

    public HangupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected HangupDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    public HangupDialog(Context context, float outsideWidth , int themeResId) {
        super(context, outsideWidth, themeResId);
        initWindow(context);
    }

    /**
     * Read at click time, so it can be set after construction.
     */
    public void setMessageSender(MessageSender sender){
        this.sender = sender;
    }

    public interface MessageSender{
        void send(String data);
    }
}
