/*
 * Writes Dynamic objects. put sends dynamicid under its property id in one collect313311 call,
 * keyed by the caller's keyid, and stores the returned id back into keyid.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DynamicCursor extends Cursor<Dynamic> {
    private static final Dynamic_.DynamicIdGetter ID_GETTER = Dynamic_.__ID_GETTER;

    private static final int __ID_dynamicid = Dynamic_.dynamicid.id;

    @Internal
    static final class Factory implements CursorFactory<Dynamic> {
        @Override
        public Cursor<Dynamic> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DynamicCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public DynamicCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Dynamic_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Dynamic entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Dynamic entity) {
        String dynamicid = entity.dynamicid;
        // A null dynamicid maps to property id 0, so the string slot is skipped rather than
        // written.
        int __id1 = dynamicid != null ? __ID_dynamicid : 0;
        long id = collect313311(cursor, entity.keyid, 3, __id1, dynamicid, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Written back so that keyid reflects the id the store used, including one the store
        // assigned.
        entity.keyid = id;
        return id;
    }
}
