// Stand-in for RongCloud's TextMessage (RC:TxtMsg).
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends JsonContent {
    public static final Creator<TextMessage> CREATOR = creator(TextMessage::new, TextMessage.class);

    public TextMessage(byte[] data) { super(data); }

    private TextMessage() { }

    /**
     * The library class also offers setContent; this stub has no setter.
     */
    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.put("content", text);
        return m;
    }

    public String getContent() { return get("content"); }
}
