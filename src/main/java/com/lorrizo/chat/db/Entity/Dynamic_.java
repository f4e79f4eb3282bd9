/*
 * Metadata ObjectBox uses for Dynamic: the keyid and dynamicid properties, an id getter that reads
 * keyid, and the factory that builds DynamicCursor. DynamicCursor takes its property ids and id
 * getter from these static fields.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class Dynamic_ implements EntityInfo<Dynamic> {
    public static final Class<Dynamic> __ENTITY_CLASS = Dynamic.class;
    public static final String __DB_NAME = "Dynamic";
    /**
     * Entity ids differ across the classes shown: 1 for BlackList, 2 here, 3 for Filter and 4 for
     * Friend.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "Dynamic";
    public static final Dynamic_ __INSTANCE = new Dynamic_();
    /**
     * keyid is the id property, at position 0 with property id 1. dynamicid follows at position 1
     * with property id 2, the value DynamicCursor sends on put.
     */
    public static final Property<Dynamic> keyid =         new Property<>(__INSTANCE, 0, 1, long.class, "keyid", true, "keyid");
    public static final Property<Dynamic> dynamicid =     new Property<>(__INSTANCE, 1, 2, String.class, "dynamicid");
    public static final Property<Dynamic>[] __ALL_PROPERTIES = new Property[]{
            keyid,
            dynamicid
    };
    public static final Property<Dynamic> __ID_PROPERTY = keyid;
    @Internal
    static final Dynamic_.DynamicIdGetter __ID_GETTER = new Dynamic_.DynamicIdGetter();
    @Override
    public Property<Dynamic>[] getAllProperties() {return __ALL_PROPERTIES;}

    @Override
    public CursorFactory<Dynamic> getCursorFactory() {return __CURSOR_FACTORY;}

    public static final CursorFactory<Dynamic> __CURSOR_FACTORY = new DynamicCursor.Factory();
    @Override
    public io.objectbox.internal.IdGetter<Dynamic> getIdGetter() {return __ID_GETTER;}
    @Override
    public Class<Dynamic> getEntityClass() {
        return __ENTITY_CLASS;
    }
    @Internal
    static final class DynamicIdGetter implements io.objectbox.internal.IdGetter<Dynamic> {
        public long getId(Dynamic object) {
            return object.keyid;
        }
    }
    @Override
    public Property<Dynamic> getIdProperty() {return __ID_PROPERTY;}
    @Override
    public String getDbName(){return __DB_NAME;}

    @Override
    public int getEntityId(){return __ENTITY_ID;}

    @Override
    public String getEntityName(){return __ENTITY_NAME;}
}
