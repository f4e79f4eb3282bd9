// Stand-in for RongCloud CallLib's RongCallClient: keeps the video profile; no call engine runs here.
package io.rong.calllib;

public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();
    private RongCallCommon.CallVideoProfile videoProfile;

    public static RongCallClient getInstance() { return INSTANCE; }

    public void setVideoProfile(RongCallCommon.CallVideoProfile profile) { videoProfile = profile; }
}
