/*
 * An update prompt with a message, a go button that calls OnUpdateListener.onUpdate, and a close
 * icon that dismisses the dialog. setCloseable decides whether the user can leave: a forced update
 * hides the close icon and turns off cancelling by the back key and by touching outside, so the
 * dialog closes only when code dismisses it. The go button never closes the dialog on its own.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.R;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    public UpdateDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    protected UpdateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }

    public UpdateDialog(Context dialogContext, float alphaDarkNess, int dialogGravity) {
        super(dialogContext, alphaDarkNess, dialogGravity);
        initViews(dialogContext);
    }

    /**
     * These fields have no initializers, so the values initViews assigns during construction are
     * not reset afterwards even though they are declared below the constructors.
     */
    private View rootView;
    private OnUpdateListener listener;
    private ImageView titleIcon;
    private TextView messageText;
    private TextView goButton;
    private ImageView closeButton;

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_update,null);
        setContentView(rootView);

        titleIcon = rootView.findViewById(R.id.iv_title);
        messageText = rootView.findViewById(R.id.tv_message);
        goButton = rootView.findViewById(R.id.tv_go);
        closeButton = rootView.findViewById(R.id.iv_close);

        goButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            // The dialog stays open after onUpdate, and nothing happens when no listener is set.
            case R.id.tv_go:
                if (listener != null){
                    listener.onUpdate();
                }
                break;
        }
    }

    /**
     * An isForce of "1" locks the dialog; any other value restores the close icon and both ways of
     * cancelling. The argument must not be null, because equals is called on it.
     */
    public void setCloseable(String isForce){
        if (isForce.equals("1")){
            closeButton.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }else {
            closeButton.setVisibility(View.VISIBLE);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    }

    public void setMessage(String message){
        messageText.setText(message);
    }

    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    public interface OnUpdateListener{
        void onUpdate();
    }
}
