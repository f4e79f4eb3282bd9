// Stand-in for RongCloud IMKit's Event: the refresh-finished event of the conversation list.
package io.rong.imkit.event;

import io.rong.imkit.widget.refresh.constant.RefreshState;

public class Event {
    public static class RefreshEvent {
        public RefreshState state;

        public RefreshEvent(RefreshState state) { this.state = state; }
    }
}
