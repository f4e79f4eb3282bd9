// Stand-in for Umeng share com.umeng.socialize.ShareAction: no share SDK here, so share() hands nothing to any platform.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private String url;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        url = image.toUrl();
        return this;
    }

    /**
     * Keeps only the URL; Umeng's real ShareAction also shares the UMWeb's title, thumb and
     * description.
     */
    public ShareAction withMedia(UMWeb web) {
        url = web.toUrl();
        return this;
    }

    public void share() {
        Log.i("ShareAction", "share to " + platform + " not available: " + url);
    }
}
