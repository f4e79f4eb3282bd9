// Stand-in for RongCloud IMKit's AndroidEmoji: emoji are left as the system font draws them.
package io.rong.imkit.conversation.extension.component.emoticon;

public class AndroidEmoji {
    public static CharSequence ensure(String input) {
        return input;
    }
}
