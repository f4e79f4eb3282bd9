/*
 * Builds a confirm dialog from the dialog_hint layout with a title, a body and one or two buttons,
 * configured through chained setters that each return the dialog. Every constructor inflates the
 * views before returning, so the setters can be called right after construction. A tap on either
 * button notifies the optional listener first and then dismisses the dialog.
 */
package com.lorrizo.chat.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.R;

public class HintDialog extends Dialog implements View.OnClickListener {

    private View contentView;
    private TextView titleView;
    private TextView contentTextView;
    private TextView okButton;
    private TextView cancelButton;
    private View dividerLine;
    private OnHintClickListener listener;

    /**
     * Uses the MyDialog style as the default theme.
     */
    public HintDialog(@NonNull Context context) {
        super(context,R.style.MyDialog);
        initView(context);
    }
    public HintDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected HintDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener listener) {
        super(context, cancelable, listener);
        initView(context);
    }
    /**
     * Inflates without a parent view and keeps a reference to each child; both buttons route to
     * this dialog's onClick.
     */
    private void initView(Context context){
       setContentView(contentView = LayoutInflater.from(context).inflate(R.layout.dialog_hint,null));
       titleView = contentView.findViewById(R.id.tv_title);
       contentTextView = contentView.findViewById(R.id.tv_content);
       okButton = contentView.findViewById(R.id.tv_ok);
       dividerLine = contentView.findViewById(R.id.line);
       cancelButton = contentView.findViewById(R.id.tv_cancel);
       okButton.setOnClickListener(this);
       cancelButton.setOnClickListener(this);
    }
    public HintDialog setTitle(String title){
        titleView.setText(title);
        return this;
    }
    public HintDialog setContent(String content){
        contentTextView.setText(content);
        return this;
    }
    /**
     * Also makes the dialog non-cancelable, so the back key and outside taps no longer close it
     * and only the buttons do. One label hides the cancel button and divider and goes on OK; two
     * labels go to cancel and OK in that order, e.g. ("No", "Yes") puts "Yes" on OK. Any other
     * count keeps the layout's own labels.
     */
    public HintDialog setButtons(String...buttons){
        setCancelable(false);
        if(buttons.length==1){
            cancelButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            okButton.setText(buttons[0]);
        }
        else if(buttons.length==2){
            cancelButton.setText(buttons[0]);
            okButton.setText(buttons[1]);
        }
        return this;
    }

    public HintDialog setOnHintClickListener(OnHintClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {

        // The buttons are told apart by view id, and the listener runs before dismiss in both
        // branches.
        int id=v.getId();
        if(id==R.id.tv_cancel){
            if(listener!=null){
                listener.cancel();
            }
            dismiss();
        }
        else if(id==R.id.tv_ok){
            if(listener!=null)
                listener.onConfirm();
            dismiss();
        }
    }

    public interface OnHintClickListener{
        void onConfirm();
        void cancel();
    }

}
