// Stand-in for RongCloud IMKit's MessageItemProviderConfig: how the kit frames a provider's item.
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    public boolean showPortrait = true;
    public boolean showContentBubble = true;
    public boolean showSummaryWithName = true;
    public boolean showProgress = true;
    public boolean showReadState = false;
}
