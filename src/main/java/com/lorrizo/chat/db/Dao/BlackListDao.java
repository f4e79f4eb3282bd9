/*
 * Stores, finds and removes BlackList entities through the ObjectBox Box given to the constructor.
 * Each method acts on that Box directly, with no caching in between.
 */
package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.BlackList;
import com.lorrizo.chat.db.Entity.BlackList_;

import io.objectbox.Box;

import java.util.List;

/**
 * Wraps the Box<BlackList> passed in. Every lookup here matches on BlackList_.userId.
 */
public class BlackListDao {
    private Box<BlackList> mBlacklistDao;

    public  BlackListDao(Box<BlackList> blacklistDao) {
        mBlacklistDao = blacklistDao;

    }

    public void addBlacklists(List<BlackList> blacklists) {
        mBlacklistDao.put(blacklists);
    }

    /**
     * Returns the id ObjectBox assigns or keeps for the entity. put inserts when the entity's id
     * is 0 and otherwise replaces the stored object with that id.
     */
    public long addBlacklist(BlackList blacklist) {
        return mBlacklistDao.put(blacklist);
    }

    public void removeBlacklist(BlackList blacklist) {
        mBlacklistDao.remove(blacklist);
    }

    /**
     * If several entries share the userId, only the first one found is returned; null means no
     * match.
     */
    public BlackList findById(String id) {
        List<BlackList> list = mBlacklistDao.query().equal(BlackList_.userId, id).build().find();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<BlackList> loadAll() {
        return mBlacklistDao.query().build().find();
    }

    public void deleteAll() {
        mBlacklistDao.removeAll();
    }

    public void removeBlacklists(BlackList... blacklists) {
        mBlacklistDao.remove(blacklists);
    }

    public void removeBlacklist(String id) {
        List<BlackList> list = mBlacklistDao.query().equal(BlackList_.userId, id).build().find();
        mBlacklistDao.remove(list);
    }

    /**
     * Runs one query and one remove per id, so n ids cost n queries.
     */
    public void removeBlacklists(List<String> ids) {
        for (String id : ids) {
            List<BlackList> list = mBlacklistDao.query().equal(BlackList_.userId, id).build().find();
            mBlacklistDao.remove(list);
        }
    }

}
