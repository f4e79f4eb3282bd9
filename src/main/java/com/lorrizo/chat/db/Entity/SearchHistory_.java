/*
 * Describes the SearchHistory entity to ObjectBox through the EntityInfo methods: its two Property
 * constants, the id getter, the cursor factory, its names and entity id 5. MyObjectBox.builder()
 * registers it.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

/**
 * Properties for entity {@link SearchHistory}.
 */
public final class SearchHistory_ implements EntityInfo<SearchHistory> {
    /**
     * __INSTANCE must stay above the Property fields, which pass it to their constructors; static
     * fields initialise in order, so moving it lower would hand them null.
     */
    public final static SearchHistory_ __INSTANCE = new SearchHistory_();
/**
 * Ordinal 0 and property id 1 match this property's position in __ALL_PROPERTIES and its id in
 * MyObjectBox; true marks it as the ID property.
 */
public static final Property<SearchHistory> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,"id");
public static final Property<SearchHistory> history = new Property<>(__INSTANCE, 1, 2, String.class, "history");


    @SuppressWarnings("unchecked")
    public final static Property<SearchHistory>[] __ALL_PROPERTIES = new Property[]{
            id,
            history
    };
    public final static Property<SearchHistory> __ID_PROPERTY = id;

    public final static CursorFactory<SearchHistory> __CURSOR_FACTORY = new SearchHistoryCursor.Factory();
    @Internal
    final static SearchHistoryIdGetter __ID_GETTER = new SearchHistoryIdGetter();

    @Override
    public Property<SearchHistory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }    @Override
    public CursorFactory<SearchHistory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }    @Override
    public io.objectbox.internal.IdGetter<SearchHistory> getIdGetter() {
        return __ID_GETTER;
    }    @Override
    public String getDbName() {
        return "SearchHistory";
    }    @Override
    public Property<SearchHistory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 5, the same value as __ENTITY_ID and the entity id that MyObjectBox
        // assigns to SearchHistory.
        return 5;
    }

    @Override
    public String getEntityName() {
        return "SearchHistory";
    }

    @Override
    public Class<SearchHistory> getEntityClass() {
        return __ENTITY_CLASS;
    }    public static final String __DB_NAME = "SearchHistory";
    public static final Class<SearchHistory> __ENTITY_CLASS = SearchHistory.class;

    @Internal
    static final class SearchHistoryIdGetter implements io.objectbox.internal.IdGetter<SearchHistory> {
        @Override
        public long getId(SearchHistory object) {
            // Reads the field directly, so SearchHistoryCursor.getId sees 0 for an object whose id
            // was never set.
            return object.id;
        }
    }

    public static final String __ENTITY_NAME = "SearchHistory";
    public static final int __ENTITY_ID = 5;

}
