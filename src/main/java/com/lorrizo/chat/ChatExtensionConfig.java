/*
 * Replaces the chat input's default plugin list with a set chosen per conversation type. It asks
 * the parent for the default modules, empties that returned list, and then builds and returns a
 * fresh list. Private chats get image, file, audio, video, earn and location plugins, with some
 * gated by the stored "kucool" value, the channel name and the current user's sex.
 * Customer-service chats get only image and file, and every other type gets an empty list.
 */
package com.lorrizo.chat;

import com.lorrizo.chat.message.plugin.EarnPlugin;
import com.lorrizo.chat.message.plugin.FilePlugin;
import com.lorrizo.chat.message.plugin.ImagePlugin;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.location.plugin.CombineLocationPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ChatExtensionConfig extends DefaultExtensionConfig {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String targetId) {
        List<IPluginModule> originModules = super.getPluginModules(conversationType, targetId);

        // 先删掉所有原始组件
        ListIterator<IPluginModule> it = originModules.listIterator();
        while (it.hasNext()){
            IPluginModule next = it.next();
            it.remove();
        }
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)){
            List<IPluginModule> pluginModules = new ArrayList<>();
            ImagePlugin imagePlugin = new ImagePlugin(conversationType);
            FilePlugin filePlugin = new FilePlugin(conversationType);
            AudioPlugin audioPlugin = new AudioPlugin();
            VideoPlugin videoPlugin = new VideoPlugin();
            EarnPlugin earnPlugin = new EarnPlugin();
            CombineLocationPlugin plugin = new CombineLocationPlugin();

            pluginModules.add(imagePlugin);
            pluginModules.add(filePlugin);
            pluginModules.add(audioPlugin);
            // The audio plugin is added first and then taken out again when "kucool" is "1" and
            // the channel name matches. Both getString and channelName must be non-null here, or
            // equals throws.
            if (PrefHelper.getString("kucool").equals("1") && MyApplication.channelName.equals("chuizi") ){
                pluginModules.remove(audioPlugin);
            }
            // Video is added only when "kucool" is anything other than "1"; the empty branch adds
            // nothing.
            if (PrefHelper.getString("kucool").equals("1") ){

            } else {
                pluginModules.add(videoPlugin);
            }

            // Earn needs sex "1" and "kucool" not "1". For example, sex "1" and "kucool" "0" give
            // image, file, audio, video, earn, location in that order.
            if (UserInfo2.getInstance().getSex().equals("1") ) {
                if (PrefHelper.getString("kucool").equals("1") ){

                } else {
                    pluginModules.add(earnPlugin);
                }
            }

            // Location is always the last private-chat plugin, whatever the flags above removed.
            pluginModules.add(plugin);
            return pluginModules;
        } else if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
            List<IPluginModule> pluginModules = new ArrayList<>();
            ImagePlugin imagePlugin = new ImagePlugin(conversationType);
            FilePlugin filePlugin = new FilePlugin(conversationType);
            pluginModules.add(imagePlugin);
            pluginModules.add(filePlugin);
            return pluginModules;
        } else {
            List<IPluginModule> pluginModules = new ArrayList<>();
            return pluginModules;
        }

    }
}
