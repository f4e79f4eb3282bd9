// Stand-in for RongCloud CallLib's RongCallCommon: call settings values.
package io.rong.calllib;

public class RongCallCommon {
    public enum CallVideoProfile { VD_480x640_15f }
}
