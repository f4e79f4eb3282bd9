// Stand-in for RongCloud IMKit's RongRefreshHeader: the pull indicator (the container draws its own spinner).
package io.rong.imkit.widget.refresh.wrapper;

import android.content.Context;
import android.view.View;

public class RongRefreshHeader extends View {
    public RongRefreshHeader(Context context) {
        super(context);
    }
}
