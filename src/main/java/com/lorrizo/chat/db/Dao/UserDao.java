/*
 * Keeps User entities in the ObjectBox Box passed to the constructor. Every lookup or removal by
 * String goes through User_.userid.
 */
package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.User;
import com.lorrizo.chat.db.Entity.User_;

import io.objectbox.Box;

import java.util.List;

public class UserDao {
    private Box<User> mUserDao;

    public  UserDao(Box<User> userDao) {
        mUserDao = userDao;

    }

    public void addUsers(List<User> users) {
        mUserDao.put(users);
    }

    public long addUser(User user) {
        return mUserDao.put(user);
    }

    public void removeUser(User user) {
        mUserDao.remove(user);
    }

    /**
     * Returns the first User whose userid equals the argument, or null. The query returns a list
     * rather than a single result, so duplicates do not cause an error.
     */
    public User findById(String userid) {
        List<User> list = mUserDao.query().equal(User_.userid, userid).build().find();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<User> loadAll() {
        return mUserDao.query().build().find();
    }

    /**
     * Clears the whole Box, not just the Users that were loaded earlier.
     */
    public void deleteAll() {
        mUserDao.removeAll();
    }

    public void removeUsers(User... users) {
        mUserDao.remove(users);
    }

    /**
     * The query result goes to remove() as is, even when nothing matched.
     */
    public void removeUser(String id) {
        List<User> list = mUserDao.query().equal(User_.userid, id).build().find();
        mUserDao.remove(list);
    }

    /**
     * Removes every matching User for each id in turn. A null ids list throws before anything is
     * removed.
     */
    public void removeUsers(List<String> ids) {
        for (String id : ids) {
            List<User> list = mUserDao.query().equal(User_.userid, id).build().find();
            mUserDao.remove(list);
        }
    }

}
