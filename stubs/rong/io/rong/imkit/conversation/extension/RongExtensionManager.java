// Stand-in for RongCloud IMKit's RongExtensionManager: the extension modules and the plugin configuration. Like IMKit
// it starts with its own module (the emoji page, which offers no plugins), which apps may unregister.
package io.rong.imkit.conversation.extension;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();
    private DefaultExtensionConfig config = new DefaultExtensionConfig();
    private Context context;
    private String appKey;

    private RongExtensionManager() {
        modules.add(new IExtensionModule() {
            public void onInit(Context context, String appKey) { }
            public void onAttachedToExtension(Fragment fragment, RongExtension extension) { }
            public void onDetachedFromExtension() { }
            public void onReceivedMessage(Message message) { }
            public List<IPluginModule> getPluginModules(Conversation.ConversationType type) { return new ArrayList<>(); }
            public List<IEmoticonTab> getEmoticonTabs() { return new ArrayList<>(); }
            public void onDisconnect() { }
        });
        RongIMClient.addReceiveListener(new RongIMClient.OnReceiveMessageListener() {
            public boolean onReceived(Message message, int left) {
                for (IExtensionModule m : modules) m.onReceivedMessage(message);
                return false;
            }
        });
    }

    public static RongExtensionManager getInstance() { return INSTANCE; }

    public void init(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        for (IExtensionModule m : modules) m.onInit(context, appKey);
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (modules.contains(module)) return;
        modules.add(module);
        if (context != null) module.onInit(context, appKey);
    }

    public void unregisterExtensionModule(IExtensionModule module) { modules.remove(module); }

    public List<IExtensionModule> getExtensionModules() { return modules; }

    public void setExtensionConfig(DefaultExtensionConfig config) { this.config = config; }

    public DefaultExtensionConfig getExtensionConfig() { return config; }
}
