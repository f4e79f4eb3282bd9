/*
 * Dialog with a close icon and a confirm button. Close only dismisses. Confirm opens VipActivity
 * with an "index" extra of 2 and then dismisses. Every constructor runs initWindow, so the buttons
 * are wired whichever constructor is used.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.R;
import com.lorrizo.chat.ui.mine.pay.VipActivity;

public class GoldDialog extends BaseDialog implements View.OnClickListener {

    private View view;
    private TextView okView;
    private ImageView closeView;

    public GoldDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    private void initWindow(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_gold, null);
        setContentView(view);

        closeView = view.findViewById(R.id.iv_close);
        okView = view.findViewById(R.id.tv_ok);

        closeView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_ok:
                // The activity is started from the dialog's own context before dismiss is called.
                Intent intent = new Intent(getContext(), VipActivity.class);
                intent.putExtra("index",2);
                getContext().startActivity(intent);
                dismiss();
                break;
        }
    }

    public GoldDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected GoldDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    public GoldDialog(Context context, float outsideWidth , int themeResId) {
        super(context, outsideWidth, themeResId);
        initWindow(context);
    }
}
