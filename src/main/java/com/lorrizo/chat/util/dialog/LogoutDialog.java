/*
 * Shows a logout prompt from the dialog_logout layout with a logout text and a close button, both
 * routed to onClick by view id. Tapping close dismisses the dialog, while tapping logout only
 * calls the listener and leaves the dialog open for the caller to close.
 */
package com.lorrizo.chat.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.R;

public class LogoutDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    private View contentView;
    protected WindowManager.LayoutParams windowParams;
    private TextView logoutView;
    private ImageView closeButton;
    private OnLogoutListener listener;

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    /**
     * Only this constructor calls initView, so the views and click handlers exist only for dialogs
     * built through it.
     */
    public LogoutDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }
    public LogoutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    public LogoutDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener listener) {
        super(context, cancelable, listener);
    }
    @Override
    public void onClick(View v) {
       int id =v.getId();
       if(id==R.id.btn_close){
           dismiss();
       }
       else if(id==R.id.tv_logout){
           // The dialog is not dismissed here; closing after logout is left to the listener.
           if(listener!=null)
              listener.onLogout();
       }
    }
   /**
    * Keeps the context and inflates the layout without a parent before looking up the two views.
    */
   private void initView(Context context){
       this.context=context;
       setContentView(contentView= LayoutInflater.from(context).inflate(R.layout.dialog_logout,null));
       logoutView = contentView.findViewById(R.id.tv_logout);
       closeButton = contentView.findViewById(R.id.btn_close);
       logoutView.setOnClickListener(this);
       closeButton.setOnClickListener(this);
   }

    public void setOnLogoutListener(OnLogoutListener listener) {
        this.listener = listener;
    }

    public interface OnLogoutListener{
       void onLogout();
   }
}
