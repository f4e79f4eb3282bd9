// Stand-in for RongCloud IMKit 4.x RongExtension: the 5.x input bar plus the 4.x board and mode calls; its toggles report
// to the 4.x ConversationFragment.
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.CustomServiceMode;

public class RongExtension extends io.rong.imkit.conversation.extension.RongExtension {
    public RongExtension(Context context, final ConversationFragment fragment) {
        super(context);
        emojiToggle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                fragment.onEmoticonToggleClick(v, board);
            }
        });
        pluginToggle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                fragment.onPluginToggleClick(v, board);
                board.setVisibility(isExtensionExpanded() ? GONE : VISIBLE);
            }
        });
    }

    public boolean isExtensionExpanded() { return board.getVisibility() == VISIBLE; }

    public void collapseExtension() { board.setVisibility(GONE); }

    /** Robot service takes text only; human service gets the plugins too. */
    public void setExtensionBarMode(CustomServiceMode mode) {
        pluginToggle.setVisibility(mode == CustomServiceMode.CUSTOM_SERVICE_MODE_ROBOT ? GONE : VISIBLE);
    }

    public void setEmoticonTabBarEnable(boolean enable) { emojiToggle.setVisibility(enable ? VISIBLE : GONE); }
}
