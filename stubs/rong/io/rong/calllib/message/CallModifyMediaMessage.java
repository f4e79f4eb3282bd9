// Stand-in for RongCloud CallLib's CallModifyMediaMessage (RC:VCModifyMedia); calls never happen here, so it only exists to be recognised.
package io.rong.calllib.message;

import io.rong.imlib.MessageTag;
import io.rong.message.JsonContent;

@MessageTag(value = "RC:VCModifyMedia", flag = MessageTag.NONE)
public class CallModifyMediaMessage extends JsonContent {
    public static final Creator<CallModifyMediaMessage> CREATOR = creator(CallModifyMediaMessage::new, CallModifyMediaMessage.class);

    public CallModifyMediaMessage(byte[] data) { super(data); }
}
