// Stand-in for AMap 3D map SDK com.amap.api.maps.model.BitmapDescriptorFactory: draws views and resources to bitmaps.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BitmapDescriptorFactory {
    private static Context context;

    /** Set by MapsInitializer and MapView; fromResource needs it. */
    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static BitmapDescriptor fromResource(int resId) {
        Drawable d = context == null ? null : context.getResources().getDrawable(resId, null);
        Bitmap b = Bitmap.createBitmap(d == null ? 1 : Math.max(1, d.getIntrinsicWidth()),
                d == null ? 1 : Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        if (d != null) {
            d.setBounds(0, 0, b.getWidth(), b.getHeight());
            d.draw(new Canvas(b));
        }
        return new BitmapDescriptor(b);
    }

    public static BitmapDescriptor fromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return new BitmapDescriptor(b);
    }
}
