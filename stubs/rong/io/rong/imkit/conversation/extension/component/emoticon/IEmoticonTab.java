// Stand-in for RongCloud IMKit's IEmoticonTab: an emoticon page of an extension module (none are drawn here).
package io.rong.imkit.conversation.extension.component.emoticon;

public interface IEmoticonTab {
}
