package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.User;
import com.lorrizo.chat.db.Entity.User_;

import io.objectbox.a_2;

import java.util.List;

public class UserDao {
    private a_2<User> mUserDao;

    public  UserDao(a_2<User> userDao) {
        mUserDao = userDao;

    }

    public void addUsers(List<User> users) {
        mUserDao.a(users);
    }

    public long addUser(User user) {
        return mUserDao.c(user);
    }

    public void removeUser(User user) {
        mUserDao.d(user);
    }

    /**
     * Matches on User_.userid and returns the first hit, or null when there is none.
     */
    public User findById(String userid) {
        List<User> list = mUserDao.m().c(User_.userid, userid).c().g();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<User> loadAll() {
        return mUserDao.m().c().g();
    }

    public void deleteAll() {
        mUserDao.n();
    }

    public void removeUsers(User... users) {
        mUserDao.b(users);
    }

    /**
     * The query result goes to b() as is, even when nothing matched.
     */
    public void removeUser(String id) {
        List<User> list = mUserDao.m().c(User_.userid, id).c().g();
        mUserDao.b(list);
    }

    /**
     * One query per id, run in order. A null ids list throws NullPointerException before any query
     * runs.
     */
    public void removeUsers(List<String> ids) {
        for (String id : ids) {
            List<User> list = mUserDao.m().c(User_.userid, id).c().g();
            mUserDao.b(list);
        }
    }

}
