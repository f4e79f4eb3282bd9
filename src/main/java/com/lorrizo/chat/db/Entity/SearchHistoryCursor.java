/*
 * Writes SearchHistory objects into the store within a transaction. The Factory, reached through
 * SearchHistory_.__CURSOR_FACTORY, creates the cursor for a given transaction and handle. put
 * reads the entity's history text and ID, hands them to collect313311 and stores the returned ID
 * back on the entity.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class SearchHistoryCursor extends Cursor<SearchHistory> {
    private final static SearchHistory_.SearchHistoryIdGetter ID_GETTER = SearchHistory_.__ID_GETTER;

    /**
     * History's property id, which is 2 in SearchHistory_, is cached once and reused by every put.
     */
    private final static int __ID_history = SearchHistory_.history.id;

    @Internal
    static final class Factory implements CursorFactory<SearchHistory> {
        @Override
        public Cursor<SearchHistory> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SearchHistoryCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public SearchHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchHistory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SearchHistory entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(SearchHistory entity) {
        String history = entity.history;
        // A null history is sent with property id 0 in place of the history property id, so only
        // non-null text is tied to that property.
        int __id2 = history != null ? __ID_history : 0;

        long __assignedId = collect313311(cursor, entity.id, 3,
                __id2, history,
                0, null, 0, null,
                0, null, 0, 0L,
                0, 0L, 0, 0L,
                0, 0, 0, 0,
                0, 0, 0, 0.0F,
                0, 0.0);
        // Writing the returned ID back lets callers read it from the object as well as from the
        // return value.
        entity.id = __assignedId;

        return __assignedId;
    }
}
