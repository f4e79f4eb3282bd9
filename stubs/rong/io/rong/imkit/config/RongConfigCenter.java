// Stand-in for RongCloud IMKit's RongConfigCenter: the message item providers and the kit's image engine.
package io.rong.imkit.config;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongConfigCenter {
    private static final FeatureConfig FEATURE = new FeatureConfig();
    private static final ConversationConfig CONVERSATION = new ConversationConfig();

    public static FeatureConfig featureConfig() { return FEATURE; }

    public static ConversationConfig conversationConfig() { return CONVERSATION; }

    public static class FeatureConfig {
        /** The kit draws images with Glide, which needs no engine object. */
        public Object getKitImageEngine() { return null; }
    }

    public static class ConversationConfig {
        private final List<BaseMessageItemProvider<?>> providers = new CopyOnWriteArrayList<>();

        /** A provider added later wins over earlier ones for the same content. */
        public void addMessageProvider(BaseMessageItemProvider<?> provider) { providers.add(0, provider); }

        /** The provider that draws this content, or null (the kit then draws a plain text line). */
        public BaseMessageItemProvider<?> findProvider(MessageContent content) {
            for (BaseMessageItemProvider<?> p : providers) if (p.isItemViewType(content)) return p;
            return null;
        }

        public List<BaseMessageItemProvider<?>> getMessageProviders() { return providers; }
    }
}
