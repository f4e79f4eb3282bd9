/*
 * Extension-panel plugin that lets the user pick any openable file and sends it as a FileMessage.
 * onClick stores the conversation type and target id and starts the picker. onActivityResult sends
 * to that stored target, so onClick must run before a result arrives.
 */
package com.lorrizo.chat.message.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

/**
 * Panel plugin that picks one file from the system picker and sends it into the current
 * conversation.
 */
public class FilePlugin implements IPluginModule {
    /**
     * Fits below 256, so it stays clear of the shifted panel index.
     */
    private static final int REQUEST_FILE = 100;
    Conversation.ConversationType conversationType;
    String targetId;

    /**
     * The type given here is replaced in onClick by the extension's own type.
     */
    public FilePlugin(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_upload);
    }

    @Override
    public String obtainTitle(Context context) {
        // Fixed literal title, not read from string resources, so it does not follow the device
        // language.
        return "文件";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // For panel index 2, the request code below is (3 << 8) + 100 = 868.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Same request-code layout as ImagePlugin: the panel position above the low 8 bits.
        currentFragment.startActivityForResult(intent, ((index + 1) << 8) + REQUEST_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or an empty result sends nothing.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        FileMessage fileMessage = FileMessage.obtain(IMCenter.getInstance().getContext(), uri);
        if (fileMessage == null) {
            return;
        }
        Message message = Message.obtain(targetId, conversationType, fileMessage);
        // No push content, push data or callback is given, so progress and send failures are not
        // reported here.
        IMCenter.getInstance().sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
    }
}
