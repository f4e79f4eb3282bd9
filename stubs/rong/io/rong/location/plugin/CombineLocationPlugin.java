// Stand-in for RongCloud Location's CombineLocationPlugin: the "位置" button; without a map service it says so.
package io.rong.location.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class CombineLocationPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) { return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_mylocation); }

    @Override
    public String obtainTitle(Context context) { return "位置"; }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        // This only shows a toast, while RongCloud's plugin opens a location picker and sends the
        // chosen place.
        Toast.makeText(currentFragment.getContext(), "位置功能不可用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
