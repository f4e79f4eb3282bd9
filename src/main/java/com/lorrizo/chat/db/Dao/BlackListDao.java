package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.BlackList;
import com.lorrizo.chat.db.Entity.BlackList_;

import io.objectbox.a_2;

import java.util.List;

/**
 * Wraps the a_2<BlackList> passed in. Every lookup here matches on BlackList_.userId.
 */
public class BlackListDao {
    private a_2<BlackList> mBlacklistDao;

    public  BlackListDao(a_2<BlackList> blacklistDao) {
        mBlacklistDao = blacklistDao;

    }

    public void addBlacklists(List<BlackList> blacklists) {
        mBlacklistDao.a(blacklists);
    }

    public long addBlacklist(BlackList blacklist) {
        return mBlacklistDao.c(blacklist);
    }

    public void removeBlacklist(BlackList blacklist) {
        mBlacklistDao.d(blacklist);
    }

    /**
     * Returns the first match, or null when nothing matches. If several rows share a userId, the
     * query's result order decides which one is returned.
     */
    public BlackList findById(String id) {
        List<BlackList> list = mBlacklistDao.m().c(BlackList_.userId, id).c().g();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<BlackList> loadAll() {
        return mBlacklistDao.m().c().g();
    }

    public void deleteAll() {
        mBlacklistDao.n();
    }

    public void removeBlacklists(BlackList... blacklists) {
        mBlacklistDao.b(blacklists);
    }

    /**
     * The query result is handed on as is, even when nothing matched.
     */
    public void removeBlacklist(String id) {
        List<BlackList> list = mBlacklistDao.m().c(BlackList_.userId, id).c().g();
        mBlacklistDao.b(list);
    }

    /**
     * Runs one query per id, in order. A null ids list throws NullPointerException before any
     * query runs.
     */
    public void removeBlacklists(List<String> ids) {
        for (String id : ids) {
            List<BlackList> list = mBlacklistDao.m().c(BlackList_.userId, id).c().g();
            mBlacklistDao.b(list);
        }
    }

}
