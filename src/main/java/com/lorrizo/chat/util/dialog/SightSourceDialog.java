/*
 * Two-option picker for record or album. Each option calls the matching SightSourceListener method
 * and then dismisses the dialog. The listener must be set through getItemClickListener before
 * either option is tapped, because onClick calls it directly.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.R;

public class SightSourceDialog extends BaseDialog implements View.OnClickListener {

    public SightSourceDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    public SightSourceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected SightSourceDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    public SightSourceDialog(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
        initWindow(context);
    }
    public interface SightSourceListener {
        void record();
        void onAlbumSelected();
    }

    private View view;
    private RadioButton recordRadio;
    private RadioButton albumRadio;
    private SightSourceListener listener;

    /**
     * Runs after BaseDialog's private initWindow. It inflates dialog_sight and routes both buttons
     * to this dialog's onClick.
     */
    private void initWindow(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_sight, null);
        setContentView(view);
        recordRadio = (RadioButton) view.findViewById(R.id.rb_record);
        albumRadio = (RadioButton) view.findViewById(R.id.rb_album);
        recordRadio.setOnClickListener(this);
        albumRadio.setOnClickListener(this);
    }

    // 设置点击事件监听器
    public void getItemClickListener(SightSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_album:
                // The callback runs before dismiss, so it sees the dialog still showing.
                listener.onAlbumSelected();
                dismiss();
                break;
            case R.id.rb_record:
                listener.record();
                dismiss();
                break;
        }
    }
}
