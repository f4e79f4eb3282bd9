/*
 * Writes BlackList objects into the ObjectBox store. The Factory builds the cursor for a
 * transaction, put flattens the entity's fields into one collect313311 call, and getId reads the
 * id through the shared getter in BlackList_. Property ids are read once from BlackList_ when the
 * class loads and are passed with every write.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class BlackListCursor extends Cursor<BlackList> {
    private static final BlackList_.BlackListIdGetter ID_GETTER = BlackList_.__ID_GETTER;

    private static final int __ID_userId = BlackList_.userId.id;
    private static final int __ID_status = BlackList_.status.id;
    private static final int __ID_timestamp = BlackList_.timestamp.id;
    private static final int __ID_userToOneId = BlackList_.userToOneId.id;

    @Internal
    static final class Factory implements CursorFactory<BlackList> {
        @Override
        public Cursor<BlackList> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BlackListCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public BlackListCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BlackList_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BlackList entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(BlackList entity) {
        ToOne<User> toOne = entity.userToOne;
        // The User target is put first when it still needs storing, so getTargetId below yields
        // its stored id. The finally closes the extra cursor even if that put throws.
        if (toOne != null && toOne.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(User.class);
            try {
                toOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String userId = entity.getUserId();
        // A null field gets property id 0, which leaves its slot unset instead of writing an empty
        // value.
        int __id1 = userId != null ? __ID_userId : 0;
        String status = entity.getStatus();
        int __id2 = status != null ? __ID_status : 0;

        Long timestamp = entity.getTimestamp();
        int __id3 = timestamp != null ? __ID_timestamp : 0;

        // Flag 3 makes this single call both open and finish the put. A null timestamp goes in as
        // 0 under property id 0, so nothing is stored for it.
        long id = collect313311(cursor, entity.getId(), 3, __id1, userId, __id2, status, 0, null, 0, null, __id3, timestamp != null ? timestamp : 0, __ID_userToOneId, entity.userToOne.getTargetId(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(id);
        attachEntity(entity);
        return id;
    }

    private void attachEntity(BlackList entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
