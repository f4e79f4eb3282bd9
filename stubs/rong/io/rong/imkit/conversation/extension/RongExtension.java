// Stand-in for RongCloud IMKit 5.x RongExtension: the input bar (text box, emoji and "+" buttons, send) and the plugin
// board, where each plugin of the extension config is offered.
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    protected final LinearLayout inputPanel;
    protected final EditText input;
    protected final ImageView emojiToggle, pluginToggle;
    protected final GridLayout board;
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private List<IPluginModule> plugins = new ArrayList<>();

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inputPanel = new LinearLayout(context);
        input = new EditText(context);
        // The emoji button gets no click listener in this stub, so tapping it does nothing, unlike
        // IMKit, which opens its emoticon board from it.
        emojiToggle = new ImageView(context);
        emojiToggle.setImageResource(android.R.drawable.btn_star);
        emojiToggle.setId(context.getResources().getIdentifier("input_panel_emoji_btn", "id", context.getPackageName()));
        pluginToggle = new ImageView(context);
        pluginToggle.setImageResource(android.R.drawable.ic_input_add);
        Button send = new Button(context);
        send.setText("发送");
        inputPanel.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputPanel.addView(emojiToggle);
        inputPanel.addView(pluginToggle);
        inputPanel.addView(send);
        board = new GridLayout(context);
        board.setColumnCount(4);
        board.setVisibility(GONE);
        addView(inputPanel);
        addView(board);
        send.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().isEmpty()) return;
                input.setText("");
                IMCenter.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
            }
        });
        pluginToggle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                board.setVisibility(board.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    /** Called by the conversation screen: fills the plugin board for this conversation. */
    public void bind(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        plugins = RongExtensionManager.getInstance().getExtensionConfig().getPluginModules(type, targetId);
        board.removeAllViews();
        Context c = getContext();
        for (int i = 0; i < plugins.size(); i++) {
            final IPluginModule plugin = plugins.get(i);
            final int index = i;
            TextView item = new TextView(c);
            item.setText(plugin.obtainTitle(c));
            item.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(c), null, null);
            item.setPadding(16, 16, 16, 16);
            item.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    plugin.onClick(RongExtension.this.fragment, RongExtension.this, index);
                }
            });
            board.addView(item);
        }
        for (IExtensionModule m : RongExtensionManager.getInstance().getExtensionModules()) m.onAttachedToExtension(fragment, this);
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public EditText getInputEditText() { return input; }

    public View getInputPanel() { return inputPanel; }

    /** Plugins start activities with request code ((index + 1) << 8) + code; the result goes back to that plugin. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < plugins.size()) plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
    }

    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= plugins.size() || !(plugins.get(index) instanceof IPluginRequestPermissionResultCallback)) return false;
        return ((IPluginRequestPermissionResultCallback) plugins.get(index))
                .onRequestPermissionResult(fragment, this, requestCode & 0xff, permissions, grantResults);
    }

    public void onDestroy() {
        for (IExtensionModule m : RongExtensionManager.getInstance().getExtensionModules()) m.onDetachedFromExtension();
    }
}
