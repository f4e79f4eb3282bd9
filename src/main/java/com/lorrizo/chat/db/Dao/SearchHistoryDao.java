package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.SearchHistory;
import com.lorrizo.chat.db.Entity.SearchHistory_;

import io.objectbox.a_2;

import java.util.List;

public class SearchHistoryDao {

    private a_2<SearchHistory> mSearchHistoryDao;

    public SearchHistoryDao(a_2<SearchHistory> searchHistoryDao) {
        mSearchHistoryDao = searchHistoryDao;
    }

    public long addHistory(SearchHistory history) {
        return mSearchHistoryDao.c(history);
    }


    /**
     * When word is not stored, findById returns null, and that null is what d() receives.
     */
    public void delete(String word) {
        SearchHistory history = findById(word);
        mSearchHistoryDao.d(history);
    }

    /**
     * The parameter is the search text itself, matched against SearchHistory_.history. Returns the
     * first match, or null.
     */
    public SearchHistory findById(String history) {
        List<SearchHistory> list = mSearchHistoryDao.m().c(SearchHistory_.history, history).c().g();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<SearchHistory> loadAll() {
        return mSearchHistoryDao.m().c().g();
    }

}
