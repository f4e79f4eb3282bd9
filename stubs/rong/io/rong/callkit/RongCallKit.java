// Stand-in for RongCloud CallKit's RongCallKit: audio/video calls need a call service and media device that do not
// exist here, so starting a call only says it is not available.
package io.rong.callkit;

import android.content.Context;
import android.widget.Toast;

public class RongCallKit {
    public enum CallMediaType { CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        Toast.makeText(context, "通话功能不可用", Toast.LENGTH_SHORT).show();
    }
}
