/*
 * Shows five report-reason radio buttons, passes the tapped one as a number from 1 to 5 to a
 * listener, then closes. initWindow inflates the layout and routes every button to onClick.
 * getItemClickListener sets that listener and must be called before the user taps, since onClick
 * calls it directly.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.R;

/**
 * 举报选择弹出框
 */
public class ReportDialog extends BaseDialog implements View.OnClickListener {

    private View contentView;
    private OnReasonSelectedListener itemClickListener;
    //举报原因
    private RadioButton reason1, reason2, reason3, reason4, reason5;
    //是否提交
    private boolean submitted=false;
    //选择
    private int selectedReason=-1;


    /**
     * Receives the reason number, 1 to 5, of the tapped button.
     */
    public interface OnReasonSelectedListener{
        void onReasonSelected(int reason);
    }




    public ReportDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    public ReportDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected ReportDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    /**
     * Every constructor builds the view through initWindow.
     */
    public ReportDialog(Context context, float dimAmount, int gravity) {
        super(context, dimAmount, gravity);
        initWindow(context);
    }

    /**
     * 初始化
     */
    public void initWindow(Context context) {
        // Inflated without a parent; setContentView makes the dialog own the view.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_report, null);
        setContentView(contentView);
        reason1=contentView.findViewById(R.id.rb1);
        reason2=contentView.findViewById(R.id.rb2);
        reason3=contentView.findViewById(R.id.rb3);
        reason4=contentView.findViewById(R.id.rb4);
        reason5=contentView.findViewById(R.id.rb5);

        reason1.setOnClickListener(this);
        reason2.setOnClickListener(this);
        reason3.setOnClickListener(this);
        reason4.setOnClickListener(this);
        reason5.setOnClickListener(this);


    }

    /**
     * Stores the listener rather than returning it.
     */
    public void getItemClickListener(OnReasonSelectedListener listener) {
        itemClickListener = listener;

    }

    @Override
    public void onClick(View v) {
        // Maps each button id to reason 1 to 5; an unmatched id keeps the previous value, -1 if
        // none was chosen.
        switch (v.getId()){
            case R.id.rb1:
                selectedReason=1;
                break;
            case R.id.rb2:
                selectedReason=2;
                break;
            case R.id.rb3:
                selectedReason=3;
                break;
            case R.id.rb4:
                selectedReason=4;
                break;
            case R.id.rb5:
                selectedReason=5;
                break;
        }
        itemClickListener.onReasonSelected(selectedReason);
        // Closes right after the first tap, so one reason is reported each time the dialog is
        // shown.
        dismiss();
    }
}
