// Stand-in for RongCloud CallLib's CallHangupMessage (RC:VCHangup); calls never happen here, so it only exists to be recognised.
package io.rong.calllib.message;

import io.rong.imlib.MessageTag;
import io.rong.message.JsonContent;

@MessageTag(value = "RC:VCHangup", flag = MessageTag.NONE)
public class CallHangupMessage extends JsonContent {
    public static final Creator<CallHangupMessage> CREATOR = creator(CallHangupMessage::new, CallHangupMessage.class);

    public CallHangupMessage(byte[] data) { super(data); }
}
