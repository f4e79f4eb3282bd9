// Stand-in for RongCloud CallLib's CallInviteMessage (RC:VCInvite); calls never happen here, so it only exists to be recognised.
package io.rong.calllib.message;

import io.rong.imlib.MessageTag;
import io.rong.message.JsonContent;

@MessageTag(value = "RC:VCInvite", flag = MessageTag.NONE)
public class CallInviteMessage extends JsonContent {
    public static final Creator<CallInviteMessage> CREATOR = creator(CallInviteMessage::new, CallInviteMessage.class);

    public CallInviteMessage(byte[] data) { super(data); }
}
