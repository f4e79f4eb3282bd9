// Stand-in for RongCloud's ImageMessage (RC:ImgMsg): thumbnail, local and remote image.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends JsonContent {
    public static final Creator<ImageMessage> CREATOR = creator(ImageMessage::new, ImageMessage.class);

    public ImageMessage(byte[] data) { super(data); }

    private ImageMessage() { }

    /**
     * The library's full-image flag (isFull) is absent from this stub.
     */
    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.put("thumbUri", thumbUri);
        m.put("localUri", localUri);
        return m;
    }

    public Uri getThumUri() { return uri("thumbUri"); }
    public Uri getLocalUri() { return uri("localUri"); }
    public Uri getRemoteUri() { return uri("imageUri"); }
    public void setRemoteUri(Uri uri) { put("imageUri", uri); }
    public String getBase64() { return get("content"); }
}
