// Stand-in for RongCloud CallLib's CallAcceptMessage (RC:VCAccept); calls never happen here, so it only exists to be recognised.
package io.rong.calllib.message;

import io.rong.imlib.MessageTag;
import io.rong.message.JsonContent;

@MessageTag(value = "RC:VCAccept", flag = MessageTag.NONE)
public class CallAcceptMessage extends JsonContent {
    public static final Creator<CallAcceptMessage> CREATOR = creator(CallAcceptMessage::new, CallAcceptMessage.class);

    public CallAcceptMessage(byte[] data) { super(data); }
}
