/*
 * Tells ObjectBox how the User entity is laid out: its name, entity id and class, 42 properties
 * with their positions and ids, which property is the id and how to read it, and the factory for
 * UserCursor. The store reads all of this through the getters at the end of the class, and
 * UserCursor copies its property ids and id getter from the static fields here. Static fields are
 * initialised top to bottom, so __INSTANCE has to be declared before the Property fields, which
 * pass it to their constructors.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

/**
 * <p>
 * 用户信息实体的数据库操作类
 */
public final class User_ implements EntityInfo<User> {

    /**
     * Name the store uses for the entity, returned by getDbName; here it equals the entity name.
     */
    public static final String __DB_NAME = "User";

    /**
     * Numeric entity id returned by getEntityId; the store uses it to match this description to
     * the stored data.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "User";

    public static final Class<User> __ENTITY_CLASS = User.class;

    /**
     * Handed to the store by getCursorFactory; it creates UserCursor instances for put and reads.
     */
    @SuppressWarnings("unchecked")
    public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();
    /**
     * A single shared id reader, also copied into UserCursor.ID_GETTER.
     */
    @Internal
    static final UserIdGetter __ID_GETTER = new UserIdGetter();

    /**
     * Must come before the Property fields: if it were declared after them, each Property would
     * receive null as its owner, because static fields are initialised in declaration order.
     */
    public static final User_ __INSTANCE = new User_();

    //字段id
    public final static Property<User> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Each Property takes its owner, its position in __ALL_PROPERTIES, its property id, its Java
     * type and its name. Only id, above, is marked as the id property. Positions run 0 to 41 in
     * declaration order, but ids do not follow them.
     */
    public final static Property<User> userid = new Property<>(__INSTANCE, 1, 2, String.class, "userid");
    public final static Property<User> Status = new Property<>(__INSTANCE, 2, 3, String.class, "Status");
    public final static Property<User> Icon = new Property<>(__INSTANCE, 3, 4, String.class, "Icon");
    public final static Property<User> Nickname = new Property<>(__INSTANCE, 4, 5, String.class, "Nickname");
    public final static Property<User> Sex = new Property<>(__INSTANCE, 5, 6, String.class, "Sex");
    public final static Property<User> Age = new Property<>(__INSTANCE, 6, 7, String.class, "Age");
    public final static Property<User> Height = new Property<>(__INSTANCE, 7, 8, String.class, "Height");
    public final static Property<User> Chest = new Property<>(__INSTANCE, 8, 9, String.class, "Chest");
    public final static Property<User> Hobby = new Property<>(__INSTANCE, 9, 10, String.class, "Hobby");
    public final static Property<User> Job = new Property<>(__INSTANCE, 10, 11, String.class, "Job");
    public final static Property<User> Ability = new Property<>(__INSTANCE, 11, 12, String.class, "Ability");
    public final static Property<User> Txtsign = new Property<>(__INSTANCE, 12, 13, String.class, "Txtsign");
    public final static Property<User> Voicesign = new Property<>(__INSTANCE, 13, 14, String.class, "Voicesign");
    public final static Property<User> City = new Property<>(__INSTANCE, 14, 15, String.class, "City");
    public final static Property<User> Birthday = new Property<>(__INSTANCE, 15, 16, String.class, "Birthday");
    public final static Property<User> Charm = new Property<>(__INSTANCE, 16, 17, String.class, "Charm");
    public final static Property<User> Incom = new Property<>(__INSTANCE, 17, 18, String.class, "Incom");
    public final static Property<User> Point = new Property<>(__INSTANCE, 18, 19, String.class, "Point");
    public final static Property<User> Wealth = new Property<>(__INSTANCE, 19, 20, String.class, "Wealth");
    public final static Property<User> Follow = new Property<>(__INSTANCE, 20, 21, String.class, "Follow");
    public final static Property<User> Fans = new Property<>(__INSTANCE, 21, 22, String.class, "Fans");
    public final static Property<User> Vorates = new Property<>(__INSTANCE, 22, 23, String.class, "Vorates");
    public final static Property<User> Vostatus = new Property<>(__INSTANCE, 23, 24, String.class, "Vostatus");
    public final static Property<User> Voicecalltime = new Property<>(__INSTANCE, 24, 25, String.class, "Voicecalltime");
    public final static Property<User> Virates = new Property<>(__INSTANCE, 25, 26, String.class, "Virates");
    public final static Property<User> Vistatus = new Property<>(__INSTANCE, 26, 27, String.class, "Vistatus");
    public final static Property<User> Videocalltime = new Property<>(__INSTANCE, 27, 28, String.class, "Videocalltime");
    public final static Property<User> Chatstatus = new Property<>(__INSTANCE, 28, 29, String.class, "Chatstatus");
    public final static Property<User> Chatforbid = new Property<>(__INSTANCE, 29, 30, String.class, "Chatforbid");
    public final static Property<User> Isauth = new Property<>(__INSTANCE, 30, 31, String.class, "Isauth");
    public final static Property<User> Isdate = new Property<>(__INSTANCE, 31, 32, String.class, "Isdate");
    public final static Property<User> Ismarital = new Property<>(__INSTANCE, 32, 33, String.class, "Ismarital");
    public final static Property<User> Isfollow = new Property<>(__INSTANCE, 33, 34, String.class, "Isfollow");
    public final static Property<User> Isvip = new Property<>(__INSTANCE, 34, 35, String.class, "Isvip");
    public final static Property<User> Vipexpired = new Property<>(__INSTANCE, 35, 36, String.class, "Vipexpired");
    public final static Property<User> Ispay = new Property<>(__INSTANCE, 36, 37, String.class, "Ispay");
    public final static Property<User> Callpraise = new Property<>(__INSTANCE, 37, 38, String.class, "Callpraise");
    /**
     * Position 38 but id 42, while the three properties after it keep ids 39 to 41; UserCursor.put
     * reads this id, so it writes Weekcalltime under 42.
     */
    public final static Property<User> Weekcalltime = new Property<>(__INSTANCE, 38, 42, String.class, "Weekcalltime");
    public final static Property<User> Callsuccesrate = new Property<>(__INSTANCE, 39, 39, String.class, "Callsuccesrate");
    public final static Property<User> Secretphoto = new Property<>(__INSTANCE, 40, 40, String.class, "Secretphoto");
    public final static Property<User> Secretvideo = new Property<>(__INSTANCE, 41, 41, String.class, "Secretvideo");

    /**
     * Order must match each Property's position argument, 0 for id through 41 for Secretvideo,
     * because the position indexes this array.
     */
    @SuppressWarnings("unchecked")
    public final static Property<User>[] __ALL_PROPERTIES = new Property[]{
            id,
            userid,
            Status,
            Icon,
            Nickname,
            Sex,
            Age,
            Height,
            Chest,
            Hobby,
            Job,
            Ability,
            Txtsign,
            Voicesign,
            City,
            Birthday,
            Charm,
            Incom,
            Point,
            Wealth,
            Follow,
            Fans,
            Vorates,
            Vostatus,
            Voicecalltime,
            Virates,
            Vistatus,
            Videocalltime,
            Chatstatus,
            Chatforbid,
            Isauth,
            Isdate,
            Ismarital,
            Isfollow,
            Isvip,
            Vipexpired,
            Ispay,
            Callpraise,
            Weekcalltime,
            Callsuccesrate,
            Secretphoto,
            Secretvideo
    };

    /**
     * The property marked as the id, returned by getIdProperty; its value is the key that
     * UserCursor.put sends and writes back.
     */
    public final static Property<User> __ID_PROPERTY = id;


    @SuppressWarnings("unchecked")
    @Override
    public Property<User>[] getAllProperties() {
        // Returns the shared static array itself, so any change a caller makes to it is seen by
        // every later caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<User> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<User> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<User> getIdGetter() {
        // Returns the same UserIdGetter that UserCursor uses, so the store and the cursor agree on
        // where a User's id is read from.
        return __ID_GETTER;
    }

    @Internal
    static final class UserIdGetter implements io.objectbox.internal.IdGetter<User> {

        @Override
        public long getId(User object) {
            // A null object throws NullPointerException here, since the field is read without a
            // check.
            return object.id;
        }
    }

}
