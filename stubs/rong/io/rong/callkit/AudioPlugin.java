// Stand-in for RongCloud CallKit's AudioPlugin: the "语音通话" button of the input bar (calls are not available here).
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class AudioPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) { return ContextCompat.getDrawable(context, android.R.drawable.ic_btn_speak_now); }

    @Override
    public String obtainTitle(Context context) { return "语音通话"; }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        RongCallKit.startSingleCall(currentFragment.getContext(), extension.getTargetId(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
