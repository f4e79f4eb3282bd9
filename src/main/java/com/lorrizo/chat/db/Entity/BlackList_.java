package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.n.c_2;
import io.objectbox.d_2;
import io.objectbox.i;
import io.objectbox.internal.h;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.b_2;

/**
 * Static description of BlackList: its properties, id getter, cursor factory and the userToOne
 * link to User_.
 */
public final class BlackList_ implements d_2<BlackList> {
    public static final Class<BlackList> __ENTITY_CLASS = BlackList.class;
    public static final String __DB_NAME = "BlackList";
    /**
     * Each entity here has its own number: BlackList 1, Dynamic 2, Filter 3, Friend 4.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "BlackList";
    /**
     * Must come before the i fields, because each passes __INSTANCE and static fields initialize
     * in textual order.
     */
    public static final BlackList_ __INSTANCE = new BlackList_();
    public static final i<BlackList> id =        new i<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final i<BlackList> userId =    new i<>(__INSTANCE, 1, 2, String.class, "userId");
    public static final i<BlackList> status =    new i<>(__INSTANCE, 2, 3, String.class, "status");
    public static final i<BlackList> timestamp = new i<>(__INSTANCE, 3, 4, Long.class, "timestamp");
    public static final i<BlackList> userToOneId
                                               = new i<>(__INSTANCE, 4, 5, long.class, "userToOneId", true);
    /**
     * Keep this order in step with the first constructor argument of each field, 0 through 4.
     */
    public static final i<BlackList>[] __ALL_PROPERTIES = new i[]{
            id,
            userId,
            status,
            timestamp,
            userToOneId
    };
    public static final i<BlackList> __ID_PROPERTY = id;
    @c_2
    static final BlackList_.BlackListIdGetter __ID_GETTER = new BlackList_.BlackListIdGetter();
    /**
     * Tied to userToOneId. The callback returns the same entity.userToOne field that
     * BlackListCursor.put reads and writes through.
     */
    public static final b_2<BlackList, User> userToOne =
                new b_2<>(__INSTANCE, User_.__INSTANCE, userToOneId, new h<BlackList>() {
                    @Override
                    public ToOne<User> getToOne(BlackList entity) {
                        return entity.userToOne;
                    }
                });
    @Override
    public i<BlackList>[] getAllProperties() {return __ALL_PROPERTIES;}
    @Override
    public io.objectbox.internal.b_2<BlackList> getCursorFactory() {return __CURSOR_FACTORY;}
    public static final io.objectbox.internal.b_2<BlackList> __CURSOR_FACTORY = new BlackListCursor.Factory();
    @Override
    public io.objectbox.internal.c_2<BlackList> getIdGetter() {return __ID_GETTER;}
    @Override
    public Class<BlackList> getEntityClass() {
        return __ENTITY_CLASS;
    }
    @c_2
    static final class BlackListIdGetter implements io.objectbox.internal.c_2<BlackList> {
        public long getId(BlackList object) {
            return object.getId();
        }
    }
    @Override
    public i<BlackList> getIdProperty() {return __ID_PROPERTY;}
    @Override
    public String getDbName(){return __DB_NAME;}
    @Override
    public int getEntityId(){return __ENTITY_ID;}
    @Override
    public String getEntityName(){return __ENTITY_NAME;}
}
