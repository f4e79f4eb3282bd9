// Stand-in for RongCloud IMLib's ReceivedProfile: delivery facts handed with a received message.
package io.rong.imlib.model;

public class ReceivedProfile {
    private final int left;

    public ReceivedProfile(int left) { this.left = left; }

    public int getLeft() { return left; }
}
