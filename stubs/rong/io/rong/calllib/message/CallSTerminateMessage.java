// Stand-in for RongCloud CallLib's CallSTerminateMessage (RC:VCSTerminate); calls never happen here, so it only exists to be recognised.
package io.rong.calllib.message;

import io.rong.imlib.MessageTag;
import io.rong.message.JsonContent;

@MessageTag(value = "RC:VCSTerminate", flag = MessageTag.NONE)
public class CallSTerminateMessage extends JsonContent {
    public static final Creator<CallSTerminateMessage> CREATOR = creator(CallSTerminateMessage::new, CallSTerminateMessage.class);

    public CallSTerminateMessage(byte[] data) { super(data); }
}
