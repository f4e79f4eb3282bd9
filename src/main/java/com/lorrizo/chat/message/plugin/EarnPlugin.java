/*
 * Supplies an input-bar plugin button that, when tapped, broadcasts the current conversation's
 * target id under the action name earn for other app code to handle.
 */
package com.lorrizo.chat.message.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.BroadcastManager;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class EarnPlugin implements IPluginModule {
    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.news_icon_earn);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_earn);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // targetId is read from the extension on each click, so the broadcast always names the
        // conversation currently shown.
        BroadcastManager.getInstance(currentFragment.getContext()).sendString("earn", targetId);
    }

    /**
     * No activity is started for a result here, so there is nothing to handle.
     */
    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
