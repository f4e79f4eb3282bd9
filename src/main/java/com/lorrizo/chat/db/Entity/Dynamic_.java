package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.n.c_2;
import io.objectbox.d_2;
import io.objectbox.i;
import io.objectbox.internal.b_2;

/**
 * Static description of Dynamic. keyid is the id property, and DynamicIdGetter reads it straight
 * from the field.
 */
public final class Dynamic_ implements d_2<Dynamic> {
    public static final Class<Dynamic> __ENTITY_CLASS = Dynamic.class;
    public static final String __DB_NAME = "Dynamic";
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "Dynamic";
    /**
     * Must precede keyid and dynamicid, which pass it in, because static fields initialize in
     * textual order.
     */
    public static final Dynamic_ __INSTANCE = new Dynamic_();
    public static final i<Dynamic> keyid =         new i<>(__INSTANCE, 0, 1, long.class, "keyid", true, "keyid");
    public static final i<Dynamic> dynamicid =     new i<>(__INSTANCE, 1, 2, String.class, "dynamicid");
    /**
     * Order matches the first constructor argument of each field, 0 and 1.
     */
    public static final i<Dynamic>[] __ALL_PROPERTIES = new i[]{
            keyid,
            dynamicid
    };
    public static final i<Dynamic> __ID_PROPERTY = keyid;
    @c_2
    static final Dynamic_.DynamicIdGetter __ID_GETTER = new Dynamic_.DynamicIdGetter();
    @Override
    public i<Dynamic>[] getAllProperties() {return __ALL_PROPERTIES;}

    @Override
    public b_2<Dynamic> getCursorFactory() {return __CURSOR_FACTORY;}

    /**
     * Static, so every cursor for Dynamic comes from this one factory.
     */
    public static final b_2<Dynamic> __CURSOR_FACTORY = new DynamicCursor.Factory();
    @Override
    public io.objectbox.internal.c_2<Dynamic> getIdGetter() {return __ID_GETTER;}
    @Override
    public Class<Dynamic> getEntityClass() {
        return __ENTITY_CLASS;
    }
    @c_2
    static final class DynamicIdGetter implements io.objectbox.internal.c_2<Dynamic> {
        public long getId(Dynamic object) {
            // Reads the public field directly, so it returns 0 for an object that has never been
            // put.
            return object.keyid;
        }
    }
    @Override
    public i<Dynamic> getIdProperty() {return __ID_PROPERTY;}
    @Override
    public String getDbName(){return __DB_NAME;}

    @Override
    public int getEntityId(){return __ENTITY_ID;}

    @Override
    public String getEntityName(){return __ENTITY_NAME;}
}
