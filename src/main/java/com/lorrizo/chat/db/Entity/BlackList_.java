/*
 * Describes the BlackList entity to ObjectBox: entity id and names, one Property per stored field,
 * the id getter, the cursor factory and the relation to User. BlackListCursor reads its property
 * ids and id getter from these static fields. The store reaches the cursor through
 * getCursorFactory.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.RelationInfo;

public final class BlackList_ implements EntityInfo<BlackList> {
    public static final Class<BlackList> __ENTITY_CLASS = BlackList.class;
    public static final String __DB_NAME = "BlackList";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "BlackList";
    /**
     * Must come before the Property fields, because each passes __INSTANCE and static fields initialize
     * in textual order.
     */
    public static final BlackList_ __INSTANCE = new BlackList_();
    /**
     * The first number is the field's index in __ALL_PROPERTIES, 0 to 4 here. The second is the
     * property id that BlackListCursor passes with the value on put.
     */
    public static final Property<BlackList> id =        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<BlackList> userId =    new Property<>(__INSTANCE, 1, 2, String.class, "userId");
    public static final Property<BlackList> status =    new Property<>(__INSTANCE, 2, 3, String.class, "status");
    public static final Property<BlackList> timestamp = new Property<>(__INSTANCE, 3, 4, Long.class, "timestamp");
    public static final Property<BlackList> userToOneId
                                               = new Property<>(__INSTANCE, 4, 5, long.class, "userToOneId", true);
    /**
     * The order follows the first constructor number, so id sits at index 0 and userToOneId at 4.
     */
    public static final Property<BlackList>[] __ALL_PROPERTIES = new Property[]{
            id,
            userId,
            status,
            timestamp,
            userToOneId
    };
    public static final Property<BlackList> __ID_PROPERTY = id;
    @Internal
    static final BlackList_.BlackListIdGetter __ID_GETTER = new BlackList_.BlackListIdGetter();
    /**
     * Ties the userToOneId column to the User entity. It is declared after userToOneId because it
     * reads that field during static initialization. The getter hands the relation the entity's
     * own ToOne.
     */
    public static final RelationInfo<BlackList, User> userToOne =
                new RelationInfo<>(__INSTANCE, User_.__INSTANCE, userToOneId, new ToOneGetter<BlackList>() {
                    @Override
                    public ToOne<User> getToOne(BlackList entity) {
                        return entity.userToOne;
                    }
                });
    @Override
    public Property<BlackList>[] getAllProperties() {return __ALL_PROPERTIES;}
    @Override
    public io.objectbox.internal.CursorFactory<BlackList> getCursorFactory() {return __CURSOR_FACTORY;}
    /**
     * Declared below its getter, which works because that method runs only after class
     * initialization has finished.
     */
    public static final io.objectbox.internal.CursorFactory<BlackList> __CURSOR_FACTORY = new BlackListCursor.Factory();
    @Override
    public io.objectbox.internal.IdGetter<BlackList> getIdGetter() {return __ID_GETTER;}
    @Override
    public Class<BlackList> getEntityClass() {
        return __ENTITY_CLASS;
    }
    @Internal
    static final class BlackListIdGetter implements io.objectbox.internal.IdGetter<BlackList> {
        public long getId(BlackList object) {
            return object.getId();
        }
    }
    @Override
    public Property<BlackList> getIdProperty() {return __ID_PROPERTY;}
    @Override
    public String getDbName(){return __DB_NAME;}
    @Override
    public int getEntityId(){return __ENTITY_ID;}
    @Override
    public String getEntityName(){return __ENTITY_NAME;}
}
