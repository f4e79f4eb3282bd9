/*
 * Contract through which host code attaches plugins to a RongExtension for a given conversation
 * type and fragment.
 */
package com.lorrizo.chat.message.provider.message;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public interface ExtensionPluginProvider {


    void attachPlugins(int yourConversationType, Fragment fragment, RongExtension extension, IPluginModule superPluginModule);
}
