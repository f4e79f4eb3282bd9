// Stand-in for RongCloud CallLib's CallSummaryMessage (RC:VCSummary); calls never happen here, so it only exists to be recognised.
package io.rong.calllib.message;

import io.rong.imlib.MessageTag;
import io.rong.message.JsonContent;

@MessageTag(value = "RC:VCSummary", flag = MessageTag.NONE)
public class CallSummaryMessage extends JsonContent {
    public static final Creator<CallSummaryMessage> CREATOR = creator(CallSummaryMessage::new, CallSummaryMessage.class);

    public CallSummaryMessage(byte[] data) { super(data); }
}
