/*
 * Writes Friend objects, which carry ten strings, an optional timestamp and a User relation. put
 * first stores the User target if needed, then spreads the fields over three collect calls that
 * form one write. Only the last call carries the key and returns the id. Property ids come from
 * Friend_ once, when the class loads.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class FriendCursor extends Cursor<Friend> {
    private static final Friend_.FriendIdGetter ID_GETTER = Friend_.__ID_GETTER;

    private static final int __ID_id = Friend_.id.id;
    private static final int __ID_name = Friend_.name.id;
    private static final int __ID_portraitStr = Friend_.portraitStr.id;
    private static final int __ID_displayName = Friend_.displayName.id;
    private static final int __ID_region = Friend_.region.id;
    private static final int __ID_phoneNumber = Friend_.phoneNumber.id;
    private static final int __ID_status = Friend_.status.id;
    private static final int __ID_timestamp = Friend_.timestamp.id;
    private static final int __ID_letters = Friend_.letters.id;
    private static final int __ID_nameSpelling = Friend_.nameSpelling.id;
    private static final int __ID_displayNameSpelling = Friend_.displayNameSpelling.id;
    private static final int __ID_userToOneId = Friend_.userToOneId.id;

    @Internal
    static final class Factory implements CursorFactory<Friend> {
        @Override
        public Cursor<Friend> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new FriendCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public FriendCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Friend_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Friend entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Friend entity) {
        ToOne<User> toOne = entity.userToOne;
        // The target User must be stored first when it lacks an id; otherwise getTargetId in the
        // final call would have nothing to write. The finally closes the relation cursor on every
        // path.
        if (toOne != null && toOne.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(User.class);
            try {
                toOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // id is a String field of Friend and is unrelated to key, which is the stored id.
        String id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String portraitStr = entity.getPortraitStr();
        int __id3 = portraitStr != null ? __ID_portraitStr : 0;
        String displayName = entity.getDisplayName();
        int __id4 = displayName != null ? __ID_displayName : 0;
        // Flag 1 opens the write, and key 0 is passed because only the closing call supplies the
        // key. The four string slots take id, name, portraitStr and displayName.
        collect400000(cursor, 0, 1, __id1, id, __id2, name, __id3, portraitStr, __id4, displayName);

        String region = entity.getRegion();
        int __id5 = region != null ? __ID_region : 0;
        String phoneNumber = entity.getPhoneNumber();
        int __id6 = phoneNumber != null ? __ID_phoneNumber : 0;
        String status = entity.getStatus();
        int __id7 = status != null ? __ID_status : 0;
        String letters = entity.getLetters();
        int __id8 = letters != null ? __ID_letters : 0;
        // Flag 0 continues the same write with the next four strings. For example, a null region
        // has property id 0 and is skipped.
        collect400000(cursor, 0, 0, __id5, region, __id6, phoneNumber, __id7, status, __id8, letters);

        String nameSpelling = entity.getNameSpelling();
        int __id9 = nameSpelling != null ? __ID_nameSpelling : 0;
        String displayNameSpelling = entity.getDisplayNameSpelling();
        int __id10 = displayNameSpelling != null ? __ID_displayNameSpelling : 0;
        Long timestamp = entity.getTimestamp();
        int __id11 = timestamp != null ? __ID_timestamp : 0;

        // Flag 2 completes the write, and the returned id is assigned to key and returned. A null
        // timestamp is sent as 0 under property id 0, so no value is stored.
        long id0 = entity.key = collect313311(cursor, entity.key, 2, __id9, nameSpelling, __id10, displayNameSpelling, 0, null, 0, null, __id11, timestamp != null ? timestamp : 0, __ID_userToOneId, entity.userToOne.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        attachEntity(entity);
        return id0;
    }

    /**
     * Gives the entity the store so that its userToOne relation can resolve through it later.
     */
    private void attachEntity(Friend entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
