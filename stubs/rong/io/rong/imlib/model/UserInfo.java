// Stand-in for RongCloud IMLib's UserInfo: id, name and portrait of an IM user.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Nothing can be changed after construction here, unlike RongCloud's UserInfo, which has setters
 * for the name and the portrait.
 */
public class UserInfo implements Parcelable {
    private String id;
    private String name;
    private Uri portraitUri;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() { return id; }
    public String getName() { return name; }
    public Uri getPortraitUri() { return portraitUri; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(portraitUri, 0);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in.readString(), in.readString(), in.readParcelable(Uri.class.getClassLoader()));
        }

        public UserInfo[] newArray(int size) { return new UserInfo[size]; }
    };
}
