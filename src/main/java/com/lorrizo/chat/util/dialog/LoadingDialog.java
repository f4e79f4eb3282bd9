/*
 * Shows one shared, dimmed loading dialog at a time through static helpers that keep the current
 * dialog in a static field. showLoading and showDefaultLoading both go through showLoadingDialog,
 * which skips finishing activities and does nothing while the shared dialog is already showing.
 * dismissLoading closes that dialog and clears the field, so the next show call builds a fresh
 * one.
 */
package com.lorrizo.chat.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.util.ToastUtils;

public class LoadingDialog extends Dialog {

	private String message;// 提示字符串
	/**
	 * When true, the back key shows the message as a toast and is consumed instead of closing the
	 * dialog; the static helpers always pass false.
	 */
	private boolean cancelable;
	private static LoadingDialog instance;
	private TextView messageView;

	public LoadingDialog(Context context, boolean cancelable,
						 String message) {
		super(context);
		this.cancelable = cancelable;
		this.message = message;
		getContext().setTheme(android.R.style.Theme_InputMethod);
		this.setContentView(R.layout.dialog_loading);
		// The message view is filled only for a non-empty message; otherwise the layout's own text
		// stays.
		if(!TextUtils.isEmpty(this.message)){
		 messageView = findViewById(R.id.show_message);
		 messageView.setText(this.message);
		}
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Assignment replaces every other window flag with the dim flag; with dimAmount 0.5 the
		// content behind is half dimmed.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;// dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗。
		window.setAttributes(lp);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	public static void showLoading(Context context,String message) {
		showLoadingDialog(context, message, false);
	}

	public static void showDefaultLoading(Context context) {
		showLoadingDialog(context, null, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
			ToastUtils.show(getContext(), message);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private static void showLoadingDialog(Context context,
										  String message, boolean cancelable) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}
		// A second call while the dialog is showing is ignored, so the first call's message stays
		// on screen.
		if (instance != null && instance.isShowing()) {
			return;
		} else {
			instance = new LoadingDialog(context, cancelable, message);
			instance.show();
		}
	}

	/**
	 * A finishing activity, whether passed in or owning the dialog, only clears the reference
	 * without calling dismiss. Any exception while dismissing is printed and the reference is
	 * still cleared, so a later show call can create a new dialog.
	 */
	public static void dismissLoading(Context context) {
		try {
			if (context instanceof Activity) {
				if (((Activity) context).isFinishing()) {
					instance = null;
					return;
				}
			}
			if (instance != null && instance.isShowing()) {
				Context dialogContext = instance.getContext();
				if (dialogContext != null && dialogContext instanceof Activity) {
					if (((Activity) dialogContext).isFinishing()) {
						instance = null;
						return;
					}
				}
				instance.dismiss();
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			instance = null;
		}
	}
}
