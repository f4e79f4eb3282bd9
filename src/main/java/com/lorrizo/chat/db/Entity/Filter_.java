/*
 * Metadata for the Filter entity, id 3: an id property and a keyword string, the getter
 * FilterCursor uses to read the id, and the factory that creates FilterCursor. The store reads
 * these through the EntityInfo methods, while the cursor reads the static fields directly.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class Filter_ implements EntityInfo<Filter> {
    public static final Class<Filter> __ENTITY_CLASS = Filter.class;
    public static final String __DB_NAME = "Filter";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "Filter";
    public static final Filter_ __INSTANCE = new Filter_();
    /**
     * id has position 0 and property id 1, and keyword has position 1 and property id 2.
     * FilterCursor caches keyword.id when its own class loads.
     */
    public static final Property<Filter> id =      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<Filter> keyword = new Property<>(__INSTANCE, 1, 2, String.class, "keyword");
    public static final Property<Filter>[] __ALL_PROPERTIES = new Property[]{
            id,
            keyword
    };
    public static final Property<Filter> __ID_PROPERTY = id;
    @Internal
    static final Filter_.FilterIdGetter __ID_GETTER = new Filter_.FilterIdGetter();
    @Override
    public Property<Filter>[] getAllProperties() {return __ALL_PROPERTIES;}
    @Override
    public CursorFactory<Filter> getCursorFactory() {return __CURSOR_FACTORY;}
    /**
     * Declared after getCursorFactory. That method is only called once initialization is done, so
     * the field is set by then.
     */
    public static final CursorFactory<Filter> __CURSOR_FACTORY = new FilterCursor.Factory();
    @Override
    public io.objectbox.internal.IdGetter<Filter> getIdGetter() {return __ID_GETTER;}
    @Override
    public Class<Filter> getEntityClass() {
        return __ENTITY_CLASS;
    }
    @Internal
    static final class FilterIdGetter implements io.objectbox.internal.IdGetter<Filter> {
        public long getId(Filter object) {
            return object.id;
        }
    }
    @Override
    public Property<Filter> getIdProperty() {return __ID_PROPERTY;}
    @Override
    public String getDbName(){return __DB_NAME;}
    @Override
    public int getEntityId(){return __ENTITY_ID;}
    @Override
    public String getEntityName(){return __ENTITY_NAME;}
}
