// Stand-in for RongCloud CallLib's CallRingingMessage (RC:VCRinging); calls never happen here, so it only exists to be recognised.
package io.rong.calllib.message;

import io.rong.imlib.MessageTag;
import io.rong.message.JsonContent;

@MessageTag(value = "RC:VCRinging", flag = MessageTag.NONE)
public class CallRingingMessage extends JsonContent {
    public static final Creator<CallRingingMessage> CREATOR = creator(CallRingingMessage::new, CallRingingMessage.class);

    public CallRingingMessage(byte[] data) { super(data); }
}
