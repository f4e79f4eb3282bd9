// Stand-in for RongCloud Sight's SightMessage (RC:SightMsg): a short video with its thumbnail, name and duration.
package io.rong.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import io.rong.imkit.IMCenter;
import io.rong.imlib.MessageTag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends JsonContent {
    public static final Creator<SightMessage> CREATOR = creator(SightMessage::new, SightMessage.class);

    public SightMessage(byte[] data) { super(data); }

    private SightMessage() { }

    /** The thumbnail is the video's first frame saved in the cache (the video itself when no frame can be read). */
    public static SightMessage obtain(Uri localUri, int duration) {
        SightMessage m = new SightMessage();
        m.put("localPath", localUri);
        m.put("thumbUri", thumbnail(localUri));
        m.put("duration", duration);
        m.put("name", localUri == null ? null : localUri.getLastPathSegment());
        return m;
    }

    private static Uri thumbnail(Uri video) {
        Context c = IMCenter.getInstance().getContext();
        Bitmap frame = c == null || video == null || video.getPath() == null ? null
                : ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (frame == null) return video;
        File file = new File(c.getCacheDir(), "sight_" + video.getPath().hashCode() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return video;
        }
    }

    public Uri getLocalPath() { return uri("localPath"); }
    public Uri getMediaUrl() { return uri("sightUrl"); }
    public void setMediaUrl(Uri uri) { put("sightUrl", uri); }
    public Uri getThumbUri() { return uri("thumbUri"); }
    public int getDuration() { return json.optInt("duration"); }
    public String getName() { return get("name"); }
    public void setName(String name) { put("name", name); }
}
