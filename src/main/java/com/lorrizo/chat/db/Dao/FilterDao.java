package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.Filter;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class FilterDao {
    private Box<Filter> mFilterDao;

    public FilterDao(Box<Filter> filterDao){
        mFilterDao = filterDao;
    }

    /**
     * removeAll() runs first, even when words is empty, while put() is skipped for an empty list. A null
     * words throws only after removeAll() has already run.
     */
    public void addFilters(List<String> words) {
        mFilterDao.removeAll();
        List<Filter> list = new ArrayList<>();
        for (String word : words) {
            list.add(new Filter(word));
        }
        if(list.size() > 0 ) {
            mFilterDao.put(list);
        }
    }

    /**
     * Any exception from getAll() is printed and treated as no result. Returns null, never an empty
     * list, so callers must check for null.
     */
    public List<Filter> findFilters() {
        List<Filter> list = null;
        try {
             list =  mFilterDao.getAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }
}
