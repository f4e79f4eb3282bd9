/*
 * Metadata for the Friend entity, id 4: thirteen properties with key as the stored id, a relation
 * to User through userToOneId, the id getter, and the factory for FriendCursor. FriendCursor reads
 * each property's id from here when its class loads. The store reaches the cursor and getter
 * through the EntityInfo methods.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.RelationInfo;

public final class Friend_ implements EntityInfo<Friend> {
    public static final Class<Friend> __ENTITY_CLASS = Friend.class;
    public static final String __DB_NAME = "Friend";
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "Friend";
    /**
     * Must precede every Property field below, which pass it in, because static fields initialize in
     * textual order.
     */
    public static final Friend_ __INSTANCE = new Friend_();
    /**
     * key, at position 0, is the stored id. The String property named id, at position 1, is
     * ordinary data and plays no part in identity.
     */
    public static final Property<Friend> key = new Property<>(__INSTANCE, 0, 1, long.class, "key", true, "key");
    /**
     * Each property's first number is its index in __ALL_PROPERTIES, 0 to 12, and the second is
     * its property id, always one more. FriendCursor sends that second number with each value.
     */
    public static final Property<Friend> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public static final Property<Friend> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    public static final Property<Friend> portraitStr = new Property<>(__INSTANCE, 3, 4, String.class, "portraitStr");
    public static final Property<Friend> displayName = new Property<>(__INSTANCE, 4, 5, String.class, "displayName");
    public static final Property<Friend> region = new Property<>(__INSTANCE, 5, 6, String.class, "region");
    public static final Property<Friend> phoneNumber = new Property<>(__INSTANCE, 6, 7, String.class, "phoneNumber");
    public static final Property<Friend> status = new Property<>(__INSTANCE, 7, 8, String.class, "status");
    public static final Property<Friend> timestamp = new Property<>(__INSTANCE, 8, 9, Long.class, "timestamp");
    public static final Property<Friend> letters = new Property<>(__INSTANCE, 9, 10, String.class, "letters");
    public static final Property<Friend> nameSpelling = new Property<>(__INSTANCE, 10, 11, String.class, "nameSpelling");
    public static final Property<Friend> displayNameSpelling = new Property<>(__INSTANCE, 11, 12, String.class, "displayNameSpelling");
    /**
     * The foreign key to User. The RelationInfo below reads it, so it must stay declared above
     * userToOne.
     */
    public static final Property<Friend> userToOneId = new Property<>(__INSTANCE, 12, 13, long.class, "userToOneId", true);
    /**
     * Same order as the first constructor numbers, with key first and userToOneId last.
     */
    public static final Property<Friend>[] __ALL_PROPERTIES = new Property[]{
            key,
            id,
            name,
            portraitStr,
            displayName,
            region,
            phoneNumber,
            status,
            timestamp,
            letters,
            nameSpelling,
            displayNameSpelling,
            userToOneId
    };
    /**
     * key, not id, is the id property, which matches FriendIdGetter reading object.key.
     */
    public static final Property<Friend> __ID_PROPERTY = key;
    @Internal
    static final Friend_.FriendIdGetter __ID_GETTER = new Friend_.FriendIdGetter();
    /**
     * Links Friend to User_.__INSTANCE through userToOneId. The anonymous getter returns the
     * entity's own ToOne field, the same one FriendCursor.put reads.
     */
    public static final RelationInfo<Friend, User> userToOne = new RelationInfo<>(__INSTANCE, User_.__INSTANCE, userToOneId, new ToOneGetter<Friend>() {
        @Override
        public ToOne<User> getToOne(Friend entity) {
            return entity.userToOne;
        }
    });
    @Override
    public Property<Friend>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Friend> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Initialized after getCursorFactory appears in the text, which works because that method is
     * only called on a fully initialized class.
     */
    public static final io.objectbox.internal.CursorFactory<Friend> __CURSOR_FACTORY = new FriendCursor.Factory();

    @Override
    public io.objectbox.internal.IdGetter<Friend> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Class<Friend> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<Friend> getIdProperty() {
        return __ID_PROPERTY;
    }
    @Internal
    static final class FriendIdGetter implements io.objectbox.internal.IdGetter<Friend> {
        /**
         * Returns key, the same field FriendCursor.put assigns after a write.
         */
        public long getId(Friend object) {
            return object.key;
        }
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }
}
