// Stand-in for RongCloud CallLib's MultiCallEndMessage (RC:VCMultiCallEnd); calls never happen here, so it only exists to be recognised.
package io.rong.calllib.message;

import io.rong.imlib.MessageTag;
import io.rong.message.JsonContent;

@MessageTag(value = "RC:VCMultiCallEnd", flag = MessageTag.NONE)
public class MultiCallEndMessage extends JsonContent {
    public static final Creator<MultiCallEndMessage> CREATOR = creator(MultiCallEndMessage::new, MultiCallEndMessage.class);

    public MultiCallEndMessage(byte[] data) { super(data); }
}
