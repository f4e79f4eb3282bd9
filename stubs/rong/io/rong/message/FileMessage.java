// Stand-in for RongCloud's FileMessage (RC:FileMsg): a file sent from its local Uri.
package io.rong.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends JsonContent {
    public static final Creator<FileMessage> CREATOR = creator(FileMessage::new, FileMessage.class);

    public FileMessage(byte[] data) { super(data); }

    private FileMessage() { }

    /** Name and size come from the content provider when it knows them; null when there is no Uri. */
    public static FileMessage obtain(Context context, Uri uri) {
        if (uri == null) return null;
        FileMessage m = new FileMessage();
        m.put("localPath", uri);
        m.put("name", uri.getLastPathSegment());
        try (Cursor c = context == null ? null : context.getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int name = c.getColumnIndex(OpenableColumns.DISPLAY_NAME), size = c.getColumnIndex(OpenableColumns.SIZE);
                if (name >= 0) m.put("name", c.getString(name));
                if (size >= 0) m.put("size", c.getLong(size));
            }
        } catch (RuntimeException ignored) {
        }
        return m;
    }

}
