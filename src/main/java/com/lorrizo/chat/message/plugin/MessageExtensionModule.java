/*
 * Supplies the plugin buttons shown in the chat input bar, chosen by conversation type and stored
 * user settings. Private chats get a list built from image, file, call, earn and location plugins.
 * Customer-service chats get only image and file, and every other type gets an empty list. The
 * remaining lifecycle callbacks do nothing.
 */
package com.lorrizo.chat.message.plugin;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.location.plugin.CombineLocationPlugin;

import java.util.ArrayList;
import java.util.List;

public class MessageExtensionModule implements IExtensionModule {
    @Override
    public void onInit(Context context, String s) {

    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {

            List<IPluginModule> newArrayList = new ArrayList<>();

            ImagePlugin imagePlugin = new ImagePlugin(conversationType);

            FilePlugin filePlugin = new FilePlugin(conversationType);

            AudioPlugin audioPlugin = new AudioPlugin();//语音通话

            VideoPlugin videoPlugin = new VideoPlugin();//视频通话

            EarnPlugin earnPlugin= new EarnPlugin();//赚钱

            CombineLocationPlugin locationPlugin = new CombineLocationPlugin();//位置插件

            newArrayList.add(imagePlugin);
            newArrayList.add(filePlugin);
            newArrayList.add(audioPlugin);

            // Audio is added first and then removed when kucool is "1" and the channel is chuizi.
            // With those values the list ends as image, file, location, since video and earn also
            // require kucool not to be "1".
            if (PrefHelper.getString("kucool").equals("1") &&MyApplication.channelName.equals("chuizi")){
                newArrayList.remove(audioPlugin);
            }

            if (!PrefHelper.getString("kucool").equals("1")){
                newArrayList.add(videoPlugin);
            }
            // Earn appears only for users whose sex is "1" and whose kucool is not "1". For
            // example, sex "1" with kucool "0" yields image, file, audio, video, earn, location.
            if (UserInfo2.getInstance().getSex().equals("1")&&!PrefHelper.getString("kucool").equals("1")) {
                newArrayList.add(earnPlugin);
            }
            // Location is always appended last, so it stays the final button in private chats.
            newArrayList.add(locationPlugin);
            return newArrayList;

        } else if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
            List<IPluginModule> newArrayList = new ArrayList<>();
            ImagePlugin imagePlugin = new ImagePlugin(conversationType);
            FilePlugin filePlugin = new FilePlugin(conversationType);
            newArrayList.add(imagePlugin);
            newArrayList.add(filePlugin);
            return newArrayList;
        } else {
            List<IPluginModule> newArrayList = new ArrayList<>();
            return newArrayList;
        }
    }


    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // Contributes no emoticon tabs.
        return null;
    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onAttachedToExtension(Fragment fragment, RongExtension rongExtension) {

    }

    @Override
    public void onDetachedFromExtension() {

    }

    @Override
    public void onReceivedMessage(Message message) {

    }

}
