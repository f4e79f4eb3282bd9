/*
 * Builds its view tree in code: a white panel holding a hidden icon, a title, a NumberPicker and a
 * two-button row, framed at the dialog's gravity. The static panel, framed and button helpers are
 * reused by other dialogs built the same way. setOptions fills the picker's labels, and
 * getSelectedOption reads the picker value back as an index into that same list.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * 选一个选项的对话框：图标、标题、滚轮选项，以及取消/确定两个按钮。
 * 按钮只回调 OptionPickerListener，由调用方关闭对话框。
 */
public class OptionDialog extends BaseDialog {
    private ImageView iconView;
    private TextView titleView;
    private NumberPicker picker;
    private List<String> options;
    private OptionPickerListener listener;

    public interface OptionPickerListener {
        void onConfirm();

        void cancel();
    }

    public OptionDialog(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
        LinearLayout panel = panel(context);

        iconView = new ImageView(context);
        // The icon stays hidden until setIcon gives it an image.
        iconView.setVisibility(android.view.View.GONE);
        panel.addView(iconView);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        panel.addView(titleView);
        picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's text field from taking focus and bringing
        // up the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        panel.addView(picker);

        LinearLayout buttons = new LinearLayout(context);
        TextView cancelButton = button(context, "取消", Color.GRAY);
        TextView okButton = button(context, "确定", Color.parseColor("#FF5C8D"));
        // Width 0 with weight 1 gives each button half of the row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, -2, 1));
        panel.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        cancelButton.setOnClickListener(v -> {
            if (listener != null) listener.cancel();
        });
        okButton.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
        });

        setContentView(framed(panel, gravity));
    }

    /** The white rounded panel the dialogs built in code stack their views in. */
    public static LinearLayout panel(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16dp padding and a 10dp corner radius, turned into pixels by the display density.
        int pad = (int) (16 * density);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        panel.setBackground(bg);
        return panel;
    }

    /** The panel placed at the gravity, 40dp from the sides. */
    static FrameLayout framed(LinearLayout panel, int gravity) {
        float density = panel.getResources().getDisplayMetrics().density;
        FrameLayout frame = new FrameLayout(panel.getContext());
        // Full width minus 40dp on each side, wrap-content height, placed inside the frame by the
        // given gravity.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, gravity);
        lp.leftMargin = lp.rightMargin = (int) (40 * density);
        frame.addView(panel, lp);
        return frame;
    }

    static TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    /** selected 为默认选中的下标 */
    public void setOptions(List<String> options, int selected) {
        this.options = options;
        // Labels are cleared before the range changes, so the new min and max are never matched
        // against the old, differently sized array, for example when growing from 2 options to 5.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Clamped at 0, so an empty list gives the single value 0 with no labels.
        picker.setMaxValue(Math.max(0, options.size() - 1));
        picker.setDisplayedValues(options.isEmpty() ? null : options.toArray(new String[0]));
        // Clamps the default into 0..size-1: selected 7 with 3 options picks index 2, and -1 picks
        // 0.
        picker.setValue(Math.max(0, Math.min(selected, options.size() - 1)));
    }

    public String getSelectedOption() {
        // Returns "" when no options were set or the list is empty; otherwise the picker value is
        // the list index.
        return options == null || options.isEmpty() ? "" : options.get(picker.getValue());
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(android.view.View.VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOptionPickerListener(OptionPickerListener listener) {
        this.listener = listener;
    }
}
