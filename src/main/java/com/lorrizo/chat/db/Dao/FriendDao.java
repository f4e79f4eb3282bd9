package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.Friend;
import com.lorrizo.chat.db.Entity.Friend_;

import io.objectbox.a_2;

import java.util.List;

public class FriendDao {
    private a_2<Friend> mFriendDao;

    public  FriendDao(a_2<Friend> friendDao) {
        mFriendDao = friendDao;

    }

    public void addFriends(List<Friend> friends) {
        mFriendDao.a(friends);
    }

    public long addFriend(Friend friend) {
        return mFriendDao.c(friend);
    }

    public void removeFriend(Friend friend) {
        mFriendDao.d(friend);
    }

    /**
     * Matches on Friend_.id and returns the first hit, or null when there is none.
     */
    public Friend findById(String id) {
        List<Friend> list = mFriendDao.m().c(Friend_.id, id).c().g();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<Friend> loadAll() {
        return mFriendDao.m().c().g();
    }

    public void deleteAll() {
        mFriendDao.n();
    }

    public void removeFriends(Friend... friends) {
        mFriendDao.b(friends);
    }

    /**
     * The matched list is passed to b() even when it is empty.
     */
    public void removeFriend(String id) {
        List<Friend> list = mFriendDao.m().c(Friend_.id, id).c().g();
        mFriendDao.b(list);
    }

    /**
     * One query per id, run in order. A null ids list throws NullPointerException before the first
     * query.
     */
    public void removeFriends(List<String> ids) {
        for (String id : ids) {
            List<Friend> list = mFriendDao.m().c(Friend_.id, id).c().g();
            mFriendDao.b(list);
        }
    }

}
