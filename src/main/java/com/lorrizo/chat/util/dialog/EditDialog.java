/*
 * Text input dialog with an optional title, hint and character counter, each hidden until its
 * setter is called. Every constructor runs initWindow, so the setters can be called straight after
 * construction. A TextWatcher sends each change to the listener, updates the counter and cuts the
 * text down to maxLength.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.R;
import com.lorrizo.chat.util.ToastUtils;

public class EditDialog extends BaseDialog {

    private View view;
    private TextView titleView;
    private TextView hintView;
    private EditText editText;
    private TextView numberView;
    private TextInputListener listener;
    /**
     * The limit is enforced even when the counter is never shown; the default of 100 applies until
     * setMaxLength changes it.
     */
    private int maxLength = 100;

    public EditDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    /**
     * The counter starts at "0/length" whatever text is already present. For example,
     * setMaxLength(20) shows "0/20" until the next edit refreshes it.
     */
    public void setMaxLength(int length){
        numberView.setVisibility(View.VISIBLE);
        numberView.setText("0/"+length);
        this.maxLength = length;
    }

    public void setOnDialogListener(TextInputListener listener){
        this.listener = listener;
    }

    public void setInputText(String text){
        if(null!=editText){
            editText.setText(text);
        }
    }

    public void setHintText(String text){
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(text);
    }

    public void setTitleText(String text){
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }

    private void initWindow(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
        titleView = view.findViewById(R.id.tv_title);
        hintView = view.findViewById(R.id.tv_hint);
        editText = view.findViewById(R.id.edit);
        numberView = view.findViewById(R.id.edit_number);
        titleView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        numberView.setVisibility(View.GONE);

        setContentView(view);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The listener gets the text before any truncation, so it can briefly see a value
                // longer than maxLength.
                String input = editText.getText().toString();
                if(null!=listener){
                    listener.onInputChanged(input);
                }
                // With maxLength 10 and 12 characters typed, the counter shows "12/10", a toast
                // appears and the text is cut to 10. That setText fires this watcher again, which
                // reports the 10-character text and shows "10/10".
                numberView.setText(input.length()+"/"+maxLength);
                if(input.length()>maxLength){
                    ToastUtils.show(getContext(),"已经超过最大长度了！");
                    editText.setText(input.substring(0,maxLength));
                }
            }
        });
    }

    public EditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    public EditDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    public EditDialog(Context context, float outsideWidth , int themeResId) {
        super(context, outsideWidth, themeResId);
        initWindow(context);
    }

    /**
     * 定义接口
     */
    public interface TextInputListener{
        void onInputChanged(String input);
    }
}
