/*
 * Process-wide holder where host code registers an ExtensionPluginProvider and a
 * UserSelectProvider for other chat code to fetch later. Both getters return null until the
 * matching setter has run.
 */
package com.lorrizo.chat.message.provider.message;

public class ProviderRegistry {
    private static volatile ProviderRegistry instance;
    
    private ExtensionPluginProvider extensionProvider;
    
    private UserSelectProvider userSelectProvider;

    private ProviderRegistry() {}

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from each creating one.
     */
    public static ProviderRegistry getInstance() {
        if (instance == null) {
            synchronized (ProviderRegistry.class) {
                if (instance == null) {
                    instance = new ProviderRegistry();
                }
            }
        }
        return instance;
    }

    public void setExtensionProvider(ExtensionPluginProvider provider) {
        this.extensionProvider = provider;
    }

    public ExtensionPluginProvider getExtensionProvider() {
        return extensionProvider;
    }

    public void setUserSelectProvider(UserSelectProvider provider) {
        this.userSelectProvider = provider;
    }

    public UserSelectProvider getUserSelectProvider() {
        return userSelectProvider;
    }
}
