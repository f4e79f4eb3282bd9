/*
 * Wraps a text child and an optional toggle button found by id among its children. setText and
 * onClick both remove the line limit first, so getLineCount reports every line. Then, after a
 * post, update decides whether the text is too long and applies an 8-line limit while collapsed.
 */
package com.lorrizo.chat.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrizo.chat.R;

// 可折叠文字：子控件 expandable_text 显示文字，超过 MAX_LINES 行时 expand_collapse 按钮切换展开/收起
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_LINES = 8;
    private TextView textView;
    private ImageButton toggleButton;
    /**
     * New text always starts collapsed; only onClick changes this flag.
     */
    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        textView = findViewById(R.id.expandable_text);
        toggleButton = findViewById(R.id.expand_collapse);
        // The button is optional; without it, long text stays limited to MAX_LINES.
        if (toggleButton != null) toggleButton.setOnClickListener(this);
    }

    public void setText(CharSequence text) {
        // Lets setText work even if it runs before onFinishInflate; a child with id
        // expandable_text is still required.
        if (textView == null) findChildren();
        collapsed = true;
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setText(text);
        // Null or empty text hides the whole layout.
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        // Line count is only valid after the text view is laid out, hence the post.
        textView.post(this::update);
    }

    private void update() {
        // Example: 12 lines while collapsed shows the button with the "more" icon and cuts the
        // text to 8 lines; a 6-line text hides the button.
        boolean tooLong = textView.getLineCount() > MAX_LINES;
        if (toggleButton != null) {
            toggleButton.setVisibility(tooLong ? VISIBLE : GONE);
            toggleButton.setImageResource(collapsed ? R.drawable.ic_expand_more_black_12dp : R.drawable.ic_expand_less_black_12dp);
        }
        textView.setMaxLines(tooLong && collapsed ? MAX_LINES : Integer.MAX_VALUE);
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        // Lifts the limit so update sees the full line count rather than the 8 lines shown.
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.post(this::update);
    }
}
