/*
 * Saves search-history entries in an ObjectBox Box and looks them up or deletes them by their
 * history text.
 */
package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.SearchHistory;
import com.lorrizo.chat.db.Entity.SearchHistory_;

import io.objectbox.Box;

import java.util.List;

public class SearchHistoryDao {

    private Box<SearchHistory> mSearchHistoryDao;

    public SearchHistoryDao(Box<SearchHistory> searchHistoryDao) {
        mSearchHistoryDao = searchHistoryDao;
    }

    /**
     * Adds a new entry or overwrites the one with the same ObjectBox id. Nothing here stops two
     * entries from having the same text.
     */
    public long addHistory(SearchHistory history) {
        return mSearchHistoryDao.put(history);
    }


    /**
     * When word is not stored, findById returns null, and nothing is removed.
     */
    public void delete(String word) {
        SearchHistory history = findById(word);
        if (history != null) {
            mSearchHistoryDao.remove(history);
        }
    }

    /**
     * Matches on the history text rather than an id and returns only the first match, so with
     * duplicates delete removes one at a time.
     */
    public SearchHistory findById(String history) {
        List<SearchHistory> list = mSearchHistoryDao.query().equal(SearchHistory_.history, history).build().find();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<SearchHistory> loadAll() {
        return mSearchHistoryDao.query().build().find();
    }

}
