// Stand-in for RongCloud's VoiceMessage (RC:VcMsg); only its tag is used.
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends JsonContent {
    public static final Creator<VoiceMessage> CREATOR = creator(VoiceMessage::new, VoiceMessage.class);

    public VoiceMessage(byte[] data) { super(data); }
}
