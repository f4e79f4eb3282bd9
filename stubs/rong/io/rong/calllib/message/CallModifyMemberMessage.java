// Stand-in for RongCloud CallLib's CallModifyMemberMessage (RC:VCModifyMem); calls never happen here, so it only exists to be recognised.
package io.rong.calllib.message;

import io.rong.imlib.MessageTag;
import io.rong.message.JsonContent;

@MessageTag(value = "RC:VCModifyMem", flag = MessageTag.NONE)
public class CallModifyMemberMessage extends JsonContent {
    public static final Creator<CallModifyMemberMessage> CREATOR = creator(CallModifyMemberMessage::new, CallModifyMemberMessage.class);

    public CallModifyMemberMessage(byte[] data) { super(data); }
}
