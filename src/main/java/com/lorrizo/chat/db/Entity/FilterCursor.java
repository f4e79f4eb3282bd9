/*
 * Writes Filter objects. put passes keyword with its property id in one collect313311 call keyed
 * by the entity's id, then stores the returned id on the entity.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FilterCursor extends Cursor<Filter> {
    private static final Filter_.FilterIdGetter ID_GETTER = Filter_.__ID_GETTER;

    private static final int __ID_keyword = Filter_.keyword.id;

    @Internal
    static final class Factory implements CursorFactory<Filter> {
        @Override
        public Cursor<Filter> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new FilterCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public FilterCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Filter_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Filter entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Filter entity) {
        String keyword = entity.keyword;
        // A null keyword turns into property id 0, leaving that slot empty instead of storing a
        // value.
        int __id1 = keyword != null ? __ID_keyword : 0;

        long id = collect313311(cursor, entity.id, 3, __id1, keyword, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Keeps the in-memory id in step with the store, so a later put of the same object updates
        // it.
        entity.id = id;
        return id;
    }
}
