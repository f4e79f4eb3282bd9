/*
 * Adds, lists and removes Friend entities in the ObjectBox Box passed to the constructor. Lookups
 * and removals by String key match on Friend_.id.
 */
package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.Friend;
import com.lorrizo.chat.db.Entity.Friend_;

import io.objectbox.Box;

import java.util.List;

public class FriendDao {
    private Box<Friend> mFriendDao;

    public  FriendDao(Box<Friend> friendDao) {
        mFriendDao = friendDao;

    }

    public void addFriends(List<Friend> friends) {
        mFriendDao.put(friends);
    }

    public long addFriend(Friend friend) {
        return mFriendDao.put(friend);
    }

    public void removeFriend(Friend friend) {
        mFriendDao.remove(friend);
    }

    /**
     * Returns the first Friend whose id property equals the argument, or null when none does.
     */
    public Friend findById(String id) {
        List<Friend> list = mFriendDao.query().equal(Friend_.id, id).build().find();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * The query has no conditions, so every stored Friend is returned.
     */
    public List<Friend> loadAll() {
        return mFriendDao.query().build().find();
    }

    public void deleteAll() {
        mFriendDao.removeAll();
    }

    public void removeFriends(Friend... friends) {
        mFriendDao.remove(friends);
    }

    /**
     * The matched list is passed to remove() even when it is empty.
     */
    public void removeFriend(String id) {
        List<Friend> list = mFriendDao.query().equal(Friend_.id, id).build().find();
        mFriendDao.remove(list);
    }

    /**
     * Each id gets its own query and remove, and an id with no match removes nothing.
     */
    public void removeFriends(List<String> ids) {
        for (String id : ids) {
            List<Friend> list = mFriendDao.query().equal(Friend_.id, id).build().find();
            mFriendDao.remove(list);
        }
    }

}
