/*
 * A generic two-button confirmation dialog with an optional title icon, a tip message, and cancel
 * and OK buttons that forward taps to an OnCommonListener. Every constructor inflates the layout
 * and binds the views, so the setters can be called right after construction. Neither button
 * closes the dialog on its own, so the listener must call dismiss when it wants the dialog gone.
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

import com.lorrizo.chat.R;
import com.lorrizo.chat.util.UrlRouter;

public class CommonDialog extends BaseDialog implements View.OnClickListener {
    private View rootView;
    private OnCommonListener listener;
    private ImageView titleIcon;
    private TextView tipsText;
    private TextView cancelButton;
    private TextView okButton;

    public CommonDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    protected CommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }

    public CommonDialog(Context dialogContext, float alphaDarkNess, int dialogGravity) {
        super(dialogContext, alphaDarkNess, dialogGravity);
        initViews(dialogContext);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_common,null);
        setContentView(rootView);
        titleIcon = rootView.findViewById(R.id.iv_title);
        tipsText = rootView.findViewById(R.id.tv_tips);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        okButton = rootView.findViewById(R.id.tv_ok);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * A resId of 0 hides the icon and moves the tip text down with a 40dp top margin, converted by
     * UrlRouter.dpToPx; any other value is shown as the icon. Neither change is undone later, so
     * calling this with 0 and then with a real id leaves the icon hidden.
     */
    public void setTitleIcon(int resId){
        if (resId == 0) {
            titleIcon.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipsText.getLayoutParams();
            layoutParams.topMargin = UrlRouter.dpToPx(context,40.0F);
            tipsText.setLayoutParams(layoutParams);
        } else {
            titleIcon.setImageResource(resId);
        }
    }

    @Override
    public void onClick(View v) {
        // If no listener is set, a tap does nothing, and the dialog stays open in every case.
        switch (v.getId()){
            case R.id.tv_cancel:
                if (listener != null){
                    listener.cancel();
                }
                break;
            case R.id.tv_ok:
                if (listener != null){
                    listener.onConfirm();
                }
                break;
        }
    }

    /**
     * These setters write straight to views bound in initViews, so they work before show is
     * called.
     */
    public void setCancelText(String cancel) {
        cancelButton.setText(cancel);
    }

    public void setOkText(String ok) {
        okButton.setText(ok);
    }

    public void setTipsText(String tips) {
        tipsText.setText(tips);
    }

    public void setListener(OnCommonListener listener) {
        this.listener = listener;
    }

    public interface OnCommonListener {
        void onConfirm();
        void cancel();
    }
}
