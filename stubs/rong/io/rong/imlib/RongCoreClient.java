// Stand-in for RongCloud IMLib 5.x RongCoreClient: adds receive listeners to the in-process IM (see RongIMClient).
package io.rong.imlib;

import io.rong.imlib.listener.OnReceiveMessageWrapperListener;

public class RongCoreClient {
    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        RongIMClient.addReceiveListener(listener);
    }
}
