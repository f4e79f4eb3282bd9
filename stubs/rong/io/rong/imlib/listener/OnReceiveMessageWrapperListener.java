// Stand-in for RongCloud IMLib 5.x OnReceiveMessageWrapperListener: a receive listener that also gets a ReceivedProfile.
package io.rong.imlib.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReceivedProfile;

public abstract class OnReceiveMessageWrapperListener implements RongIMClient.OnReceiveMessageListener {
    public abstract void onReceivedMessage(Message message, ReceivedProfile profile);

    @Override
    public boolean onReceived(Message message, int left) {
        onReceivedMessage(message, new ReceivedProfile(left));
        return false;
    }
}
