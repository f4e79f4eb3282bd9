/*
 * Base dialog that every constructor prepares the same way: no title bar, a transparent window
 * background, the context saved for subclasses, and window params holding an alpha, a match-parent
 * height and a gravity. The three Dialog-style constructors go through initWindow with alpha 1 and
 * centred gravity. The alpha/gravity constructor runs the same steps inline with the caller's
 * values. After construction, subclasses or callers use the size helpers, the overlay type or the
 * fullscreen flag to reshape the window.
 */
package com.lorrizo.chat.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.R;

public class BaseDialog extends Dialog {
    //构造函数
    public BaseDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    protected Context context;
    protected WindowManager.LayoutParams layoutParams;

    /**
     * @param context
     * @param alpha   透明度 取0f-1f;
     * @param gravity 重心
     */
    public BaseDialog(Context context, float alpha, int gravity) {
        super(context);
        // The no-title feature has to be requested before any content view is added. That is why
        // it runs first, ahead of the setContentView calls that subclasses make after super
        // returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        this.context = context;

        Window window = getWindow();
        // layoutParams keeps the window's attribute object, so subclasses and getLayoutParams can
        // reach the alpha, height and gravity written here.
        layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = gravity;
        }
    }

    //设置Dialog的宽、高
    private void initWindow(Context context) {
        // Private, so a subclass method also named initWindow does not override it. The base
        // constructors always run this version before the subclass body.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        this.context = context;

        Window window = getWindow();
        layoutParams = window.getAttributes();
        layoutParams.alpha = 1f;
        window.setAttributes(layoutParams);
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    /**
     * Returns the params object stored during construction, which carries the alpha, height and
     * gravity set there.
     */
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    //配置Dialog全宽高的、全宽的、全高的方法
    public void setFullWidthHeight() {
        Window window = getWindow();
        // Clearing the decor view's padding lets a MATCH_PARENT size reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        // Writing the attributes back with setAttributes is what applies the new width and height
        // to the window.
        window.setAttributes(layoutParams);
    }

    public void setWrapWidthFullHeight() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public void setFullWidthWrapHeight() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    //设置为系统提示窗口类型，可显示在其他应用之上
    public void setOverlayType() {
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    //全屏设置
    public void setFullScreenFlag() {
        //4.4+支持
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Passing the flag as both value and mask sets only FLAG_FULLSCREEN and leaves the
        // window's other flags as they were.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
