/*
 * Stores User objects in an ObjectBox store through a cursor tied to one transaction and one
 * native cursor handle. The constructor hands the base class the User_ entity description, and the
 * static fields copy each property id from User_, so put writes every string under the id that
 * User_ declares. put reads the 41 string fields and passes them to the native side four at a
 * time. A final call closes the record and returns its id, which put writes back into the object.
 * The nested Factory is how User_ lets the store create these cursors when a transaction needs
 * one.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * <p>
 * Cursor类
 */
public final class UserCursor extends Cursor<User> {
    /**
     * tx and cursor are the open transaction and its native handle; passing User_.__INSTANCE gives
     * the base class the entity's property list and ids.
     */
    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }

    /**
     * Reads the id through User_'s shared getter, which returns the public id field, so after put
     * it reports the id that put wrote back.
     */
    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Same getter instance that User_.getIdGetter hands to the store, so the cursor and the store
     * read ids the same way.
     */
    private static final User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;

    /**
     * Property ids are read from User_ once, when the class loads, and they are ids rather than
     * positions: Weekcalltime gets 42 while Callsuccesrate, declared after it, gets 39.
     */
    private static final int __ID_userid = User_.userid.id;
    private static final int __ID_Status = User_.Status.id;
    private static final int __ID_Icon = User_.Icon.id;
    private static final int __ID_Nickname = User_.Nickname.id;
    private static final int __ID_Sex = User_.Sex.id;
    private static final int __ID_Age = User_.Age.id;
    private static final int __ID_Height = User_.Height.id;
    private static final int __ID_Chest = User_.Chest.id;
    private static final int __ID_Hobby = User_.Hobby.id;
    private static final int __ID_Job = User_.Job.id;
    private static final int __ID_Ability = User_.Ability.id;
    private static final int __ID_Txtsign = User_.Txtsign.id;
    private static final int __ID_Voicesign = User_.Voicesign.id;
    private static final int __ID_City = User_.City.id;
    private static final int __ID_Birthday = User_.Birthday.id;
    private static final int __ID_Charm = User_.Charm.id;
    private static final int __ID_Incom = User_.Incom.id;
    private static final int __ID_Point = User_.Point.id;
    private static final int __ID_Wealth = User_.Wealth.id;
    private static final int __ID_Follow = User_.Follow.id;
    private static final int __ID_Fans = User_.Fans.id;
    private static final int __ID_Vorates = User_.Vorates.id;
    private static final int __ID_Vostatus = User_.Vostatus.id;
    private static final int __ID_Voicecalltime = User_.Voicecalltime.id;
    private static final int __ID_Virates = User_.Virates.id;
    private static final int __ID_Vistatus = User_.Vistatus.id;
    private static final int __ID_Videocalltime = User_.Videocalltime.id;
    private static final int __ID_Chatstatus = User_.Chatstatus.id;
    private static final int __ID_Chatforbid = User_.Chatforbid.id;
    private static final int __ID_Isauth = User_.Isauth.id;
    private static final int __ID_Isdate = User_.Isdate.id;
    private static final int __ID_Ismarital = User_.Ismarital.id;
    private static final int __ID_Isfollow = User_.Isfollow.id;
    private static final int __ID_Isvip = User_.Isvip.id;
    private static final int __ID_Vipexpired = User_.Vipexpired.id;
    private static final int __ID_Ispay = User_.Ispay.id;
    private static final int __ID_Callpraise = User_.Callpraise.id;
    private static final int __ID_Weekcalltime = User_.Weekcalltime.id;
    private static final int __ID_Callsuccesrate = User_.Callsuccesrate.id;
    private static final int __ID_Secretphoto = User_.Secretphoto.id;
    private static final int __ID_Secretvideo = User_.Secretvideo.id;

    @Override
    public final long put(User entity) {
        String userid = entity.userid;
        // A null value is paired with id 0, which the native collect treats as an empty slot, so
        // the column is left out of the record instead of being stored as an empty string.
        int __id2 = userid != null ? __ID_userid : 0;
        String ESstatus = entity.Status;
        int __id3 = ESstatus != null ? __ID_Status : 0;
        String ESicon = entity.Icon;
        int __id4 = ESicon != null ? __ID_Icon : 0;
        String Nickname = entity.getNickname();
        int __id5 = Nickname != null ? __ID_Nickname : 0;
        // First of ten four-string batches; flag 1 opens the write of one object, so this call has
        // to come before every other collect for the same put.
        collect400000(cursor, 0L, 1,
                __id2, userid, __id3, ESstatus, __id4, ESicon, __id5, Nickname);
        String Sex = entity.getSex();
        int __id6 = Sex != null ? __ID_Sex : 0;
        String Age = entity.getAge();
        int __id7 = Age != null ? __ID_Age : 0;
        String Height = entity.getHeight();
        int __id8 = Height != null ? __ID_Height : 0;
        String Chest = entity.getChest();
        int __id9 = Chest != null ? __ID_Chest : 0;
        // Batches with flag 0 add columns to the record opened above without opening or closing
        // it; together the ten batches carry 40 of the 41 strings.
        collect400000(cursor, 0L, 0,
                __id6, Sex, __id7, Age, __id8, Height, __id9, Chest);
        String Hobby = entity.getHobby();
        int __id10 = Hobby != null ? __ID_Hobby : 0;
        String Job = entity.getJob();
        int __id11 = Job != null ? __ID_Job : 0;
        String Ability = entity.getAbility();
        int __id12 = Ability != null ? __ID_Ability : 0;
        String Txtsign = entity.getTxtsign();
        int __id13 = Txtsign != null ? __ID_Txtsign : 0;
        collect400000(cursor, 0L, 0,
                __id10, Hobby, __id11, Job, __id12, Ability, __id13, Txtsign);
        String Voicesign = entity.getVoicesign();
        int __id14 = Voicesign != null ? __ID_Voicesign : 0;
        String City = entity.getCity();
        int __id15 = City != null ? __ID_City : 0;
        String Birthday = entity.getBirthday();
        int __id16 = Birthday != null ? __ID_Birthday : 0;
        String Charm = entity.getCharm();
        int __id17 = Charm != null ? __ID_Charm : 0;
        collect400000(cursor, 0L, 0,
                __id14, Voicesign, __id15, City, __id16, Birthday, __id17, Charm);
        String Incom = entity.getIncom();
        int __id18 = Incom != null ? __ID_Incom : 0;
        String Point = entity.getPoint();
        int __id19 = Point != null ? __ID_Point : 0;
        String Wealth = entity.getWealth();
        int __id20 = Wealth != null ? __ID_Wealth : 0;
        String Follow = entity.getFollow();
        int __id21 = Follow != null ? __ID_Follow : 0;
        collect400000(cursor, 0L, 0,
                __id18, Incom, __id19, Point, __id20, Wealth, __id21, Follow);
        String Fans = entity.getFans();
        int __id22 = Fans != null ? __ID_Fans : 0;
        String Vorates = entity.getVorates();
        int __id23 = Vorates != null ? __ID_Vorates : 0;
        String Vostatus = entity.getVostatus();
        int __id24 = Vostatus != null ? __ID_Vostatus : 0;
        String Voicecalltime = entity.getVoicecalltime();
        int __id25 = Voicecalltime != null ? __ID_Voicecalltime : 0;
        collect400000(cursor, 0L, 0,
                __id22, Fans, __id23, Vorates, __id24, Vostatus, __id25, Voicecalltime);
        String Virates = entity.getVirates();
        int __id26 = Virates != null ? __ID_Virates : 0;
        String Vistatus = entity.getVistatus();
        int __id27 = Vistatus != null ? __ID_Vistatus : 0;
        String Videocalltime = entity.getVideocalltime();
        int __id28 = Videocalltime != null ? __ID_Videocalltime : 0;
        String Chatstatus = entity.getChatstatus();
        int __id29 = Chatstatus != null ? __ID_Chatstatus : 0;
        collect400000(cursor, 0L, 0,
                __id26, Virates, __id27, Vistatus, __id28, Videocalltime, __id29, Chatstatus);
        String Chatforbid = entity.getChatforbid();
        int __id30 = Chatforbid != null ? __ID_Chatforbid : 0;
        String Isauth = entity.getIsauth();
        int __id31 = Isauth != null ? __ID_Isauth : 0;
        String Isdate = entity.getIsdate();
        int __id32 = Isdate != null ? __ID_Isdate : 0;
        String Ismarital = entity.getIsmarital();
        int __id33 = Ismarital != null ? __ID_Ismarital : 0;
        collect400000(cursor, 0L, 0,
                __id30, Chatforbid, __id31, Isauth, __id32, Isdate, __id33, Ismarital);
        String Isfollow = entity.getIsfollow();
        int __id34 = Isfollow != null ? __ID_Isfollow : 0;
        String Isvip = entity.getIsvip();
        int __id35 = Isvip != null ? __ID_Isvip : 0;
        String Vipexpired = entity.getVipexpired();
        int __id36 = Vipexpired != null ? __ID_Vipexpired : 0;
        String Ispay = entity.getIspay();
        int __id37 = Ispay != null ? __ID_Ispay : 0;
        collect400000(cursor, 0L, 0,
                __id34, Isfollow, __id35, Isvip, __id36, Vipexpired, __id37, Ispay);
        String Callpraise = entity.getCallpraise();
        int __id38 = Callpraise != null ? __ID_Callpraise : 0;
        String Weekcalltime = entity.getWeekcalltime();
        int __id39 = Weekcalltime != null ? __ID_Weekcalltime : 0;
        String Callsuccesrate = entity.getCallsuccesrate();
        int __id40 = Callsuccesrate != null ? __ID_Callsuccesrate : 0;
        String Secretphoto = entity.getSecretphoto();
        int __id41 = Secretphoto != null ? __ID_Secretphoto : 0;
        collect400000(cursor, 0L, 0,
                __id38, Callpraise, __id39, Weekcalltime, __id40, Callsuccesrate, __id41, Secretphoto);
        String Secretvideo = entity.getSecretvideo();
        int __id42 = Secretvideo != null ? __ID_Secretvideo : 0;

        // Closing call: flag 2 completes the record and carries Secretvideo, the last string,
        // while every other slot gets id 0 and a blank value so it is ignored. entity.id is the
        // key: 0 asks the store to assign a new id, and a nonzero id replaces the stored object
        // that has that id.
        long __assignedId = collect313311(cursor, entity.id, 2, __id42, Secretvideo, 0, null, 0, null,
                0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        // Writing the assigned id back means a second put of the same object overwrites its record
        // instead of adding a new one.
        entity.id = __assignedId;
        return __assignedId;
    }
    
    @Internal
    static final class Factory implements CursorFactory<User> {

        @Override
        public Cursor<User> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Each call builds a new cursor bound to the given transaction, so a cursor is not
            // shared across transactions.
            return new UserCursor(tx, cursor, boxStore);
        }
    }
}
